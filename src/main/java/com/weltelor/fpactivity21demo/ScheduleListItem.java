/*
 * Immutable holder for one schedule row's index, time text, content, repeat flag, color string and
 * category. The package-private constructor sets every value once, and the getters return them
 * unchanged, since there are no setters.
 */
package com.weltelor.fpactivity21demo;

class ScheduleListItem
{
	
	private int m_Index;
	private String m_Time;
	private String m_Content;
	private boolean m_Isrepeat;
	private String m_Color;
	private int m_Category;
	
	ScheduleListItem(int index, String time, String content, boolean repeat, String color, int category)
	{
		m_Index = index;
		m_Time = time;
		m_Content = content;
		m_Isrepeat = repeat;
		m_Color = color;
		m_Category = category;
	}
	
	public int getIndex()
	{
		return m_Index;
	}
	
	public String getTime()
	{
		return m_Time;
	}
	
	public String getContent()
	{
		return m_Content;
	}
	
	public boolean getRepeat()
	{
		return m_Isrepeat;
	}
	
	public String getColor()
	{
		return m_Color;
	}
	
	public int getCategory()
	{
		return m_Category;
	}
}
