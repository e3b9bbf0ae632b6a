/*
 * Holds one all-day list row: content text, an integer category and an all-day marker string, set
 * once in the constructor and read through getters.
 */
package com.weltelor.fpactivity21demo;

class ScheduleListItem_Allday {
	private String m_Content;
	private int m_Category;
	private String m_Allday;
	
	ScheduleListItem_Allday(String content, int category, String allday) {
		m_Content = content;
		m_Category = category;
		m_Allday = allday;
	};

	public String getContent() {
		return m_Content;
	};
	public int getCategory() {
		return m_Category;
	};
	public String getAllday() {
		return m_Allday;
	};
};
