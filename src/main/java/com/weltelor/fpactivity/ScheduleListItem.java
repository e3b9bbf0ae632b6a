/*
 * Row data for a schedule list: index, time text, content, repeat flag, colour string and
 * category. The constructor sets them once, and they are only read back through getters.
 */
package com.weltelor.fpactivity;

class ScheduleListItem
{
	private String m_Time;
	private String m_Content;
	private boolean m_Isrepeat;
	private String m_Color;
	private int m_Index;
	
	private int m_Category;
	
	ScheduleListItem(int index, String time, String content, boolean isrepeat, String color, int category)
	{
		this.m_Index		= index;
		this.m_Time 		= time;
		this.m_Content 	= content;
		this.m_Isrepeat 	= isrepeat;	
		this.m_Color 		= color;
		this.m_Category 	= category;
	}
	
	public int getIndex()
	{
		return m_Index;
	}
	
	public String getTime()
	{
		return this.m_Time;
	}
	
	public String getContent()
	{
		return this.m_Content;
	}
	
	public boolean getRepeat()
	{
		return this.m_Isrepeat;
	}
	
	/**
	 * ScheduleMultiAdapter parses this string as a decimal integer colour, so when not null it
	 * must be numeric.
	 */
	public String getColor()
	{
		return this.m_Color;
	}
	
	public int getCategory()
	{
		return this.m_Category;
	}
}
