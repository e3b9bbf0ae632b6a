/*
 * Parallel arrays where index i describes one search hit: text, row id, time and table.
 */
package com.weltelor.fpactivity21demo;

public class SearchResultData {
	public String m_ResultBuffer[];
	public long m_Result_UID[];
	public long m_Result_TIME[];
	public String m_Result_TABlE_NAME[];
}
