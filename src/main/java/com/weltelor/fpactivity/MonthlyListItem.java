/*
 * Immutable holder for one entry of a monthly list: content, display text, id, key and four int
 * attributes. The constructor is package-private and the class has no setters, so values are fixed
 * once built. KIND_* values tag the entry's source, but the constructor accepts any int and does
 * not check it.
 */
package com.weltelor.fpactivity;

public class MonthlyListItem {
	
	//---Multidata Item///////////////////////////////////////////////////////////////
	
	//kind
	public static final int KIND_SCHEDULE = 1;
	public static final int KIND_GOOGLE = 2;
	public static final int KIND_PRIMARYTASK = 3;
	public static final int KIND_PLOG = 4;
	//---Multidata Item///////////////////////////////////////////////////////////////

	private String m_Content;
	private String m_ContentText;
	/**
	 * The id is held as a String, unlike the Long row id used elsewhere.
	 */
	private String m_ID ;
	private String m_Phonedatakey;
	
	/**
	 * Expected to be one of the KIND_* constants; nothing here enforces that.
	 */
	private int m_Kind;
	private int m_Repeat;
	private int m_AccessLevel;
	private int m_Calcolor;

	
	//생성자

	 MonthlyListItem(String Content, String ContentText, String ID, String phonedatakey, int Kind, int Repeat, int AccessLevel, int Calcolor )
	{
		m_Content = Content;
		m_ContentText = ContentText;
		m_ID = ID;
		m_Phonedatakey = phonedatakey;
		//---Multidata Item///////////////////////////////////////////////////////////////
		m_Kind = Kind;
		m_Repeat = Repeat;
		m_AccessLevel = AccessLevel;
		m_Calcolor = Calcolor;
		//---Multidata Item///////////////////////////////////////////////////////////////
	}

	 
   
	 public String getContent()
	 {
		 return m_Content;
	 }
	 
	 public String getContentText()
	 {
		 return m_ContentText;
	 }

	 public String getID()
	 {
		 return m_ID;
	 }
	 
	 public String getPhonedatakey() {
		return m_Phonedatakey;
	}
	 
	//---Multidata Item///////////////////////////////////////////////////////////////
	 public int getKind()
	 {
		 return m_Kind;
	 }
	 
	 public int getRepeat()
	 {
		 return m_Repeat;
	 }
	 
	 /**
	  * Returns the access level passed to the constructor; the getter name differs from the field
	  * name.
	  */
	 public int getAccess()
	 {
		 return m_AccessLevel;
	 }
	 
	 public int getColor()
	 {
		 return m_Calcolor;
	 }
	//---Multidata Item///////////////////////////////////////////////////////////////
	
	 
}
