/*
 * Holds the content, category and all-day string of one all-day schedule row, set once and read
 * through getters.
 */
package com.weltelor.fpactivity;

class ScheduleListItem_Allday
{
	private String m_Content;
	private int m_Category;
	private String m_Allday;

	ScheduleListItem_Allday(String content, int category, String allday)
	{
		this.m_Content 	= content;
		this.m_Category 	= category;
		this.m_Allday 	= allday;
	}
	
	public String getContent()
	{
		return this.m_Content;
	}
	
	public int getCategory()
	{
		return this.m_Category;
	}
	
	public String getAllday()
	{
		return this.m_Allday;
	}
	
	
}
