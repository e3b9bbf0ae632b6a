/*
 * Holds one list row: an icon resource id, a priority string and content text, all set once in the
 * constructor.
 */
package com.weltelor.fpactivity21demo;

class ListItem {
	private String m_Content;
	private String m_Priority;
	private int m_Icon;
	
	ListItem(int icon, String priotity, String content)
	{
		m_Icon = icon;
		m_Priority = priotity;
		m_Content = content;
	}
	
	public int getIcon(){
		return m_Icon;
	}
	
	public String getPriority(){
		return m_Priority;
	}
	
	public String getContent(){
		return m_Content;
	}
}
