package com.weltelor.fpactivity21demo.manager.db;

/**
 * Holds one primary-task row. The dates are kept as strings, and RepeatTime and Status use the
 * codes listed below.
 */
public class PrimaryManager {

		public long ID;
		public String Content;
		public String TaskDate;
		public String RepeatStartDate;
		public String RepeatEndDate;
		public String CreateTime;
		public int RepeatWeekOrder;
		public int RepeatDayOfWeek;
		public int RepeatDay;
		public int RepeatMonth;
		public int Repeat;
		
		// 0 : 주기 설정 없음
		// 1 : 요일 
		// 2 : 날짜
		// 3 : 매년 날짜 
		public int RepeatTime;
		public int Priority;
		
	    // -1 : 연기 처리 
		// 0 : 분류되지 않을
		// 1 : 분류된 주제에 속한 
		// 2: 원형 나침반에 속한 
		public int Status;
		
		public String Phonedatakey;
}
