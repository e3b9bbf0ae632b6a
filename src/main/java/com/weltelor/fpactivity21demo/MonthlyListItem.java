/*
 * Holds one entry's display data (two content strings, an ID, a phonedatakey, a kind, a repeat
 * value, an access level and a colour), set once in the constructor and afterwards only read
 * through getters.
 */
package com.weltelor.fpactivity21demo;

public class MonthlyListItem {
	/**
	 * Values meant for the kind field; the constructor accepts any int and does not check it
	 * against these.
	 */
	public final static int KIND_SCHEDULE = 1;
	public final static int KIND_GOOGLE = 2;
	public final static int KIND_PRIMARYTASK = 3;
	public final static int KIND_PLOG = 4;
	
	private String m_Content;
	private String m_ContentText;
	private String m_ID;
	private String m_Phonedatakey;
	private int m_Kind;
	private int m_Repeat;
	private int m_AccessLevel;
	private int m_Calcolor;
	
	MonthlyListItem(String content, String contentText, String id, String phonedatakey, int kind, int repeat, int access, int calcolor)
	{
		m_Content = content;
		m_ContentText = contentText;
		m_ID = id;
		m_Phonedatakey = phonedatakey;
		m_Kind = kind;
		m_Repeat = repeat;
		m_AccessLevel = access;
		m_Calcolor = calcolor;
	}

	public String getContent() {
		return m_Content;
	}
	
	public String getContentText() {
		return m_ContentText;
	}
	
	public String getID() {
		return m_ID;
	}

	public String getPhonedatakey() {
		return m_Phonedatakey;
	}

	public int getKind() {
		return m_Kind;
	}

	public int getRepeat() {
		return m_Repeat;
	}
	
	public int getAccess() {
		return m_AccessLevel;
	}

	public int getColor() {
		return m_Calcolor;
	}
	
}
