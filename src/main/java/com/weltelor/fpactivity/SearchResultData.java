package com.weltelor.fpactivity;

/**
 * Parallel arrays: index i of each array describes one match. All of them stay null when nothing
 * matched.
 */
public class SearchResultData {
	public String[] m_ResultBuffer; //결과 값 저장 배열

	// 결과 값 : uid 저장 배열
	public long[] m_Result_UID; //결과 값 : 고유 아이디만 저장하는 배열.SearchModule에서 사용하는 인덱스 번호로
								//고유 번호를 찾을 수 있다.

	public long[] m_Result_TIME; //결과 값: 각 항목의 시간 값(TaskDate, StartTime, CreateTime)을 저장하는 배열

	public String[] m_Result_TABlE_NAME; //결과 값: 저장하려는 데이터의 테이블 이름을 저장하는 배열
										//어떤 데이터 베이스에서 자료를 가저왔는지 구분한다. 
}
