/*
 * Holds one content string, read by MajorArrayAdapter for each row.
 */
package com.weltelor.fpactivity21demo;

class MajorListItem {
	private String m_Content;

	MajorListItem(String content) {
		m_Content = content;
	}

	public String getContent() {
		return m_Content;
	}
}
