/*
 * Holds the content text of one major task for MajorArrayAdapter.
 */
package com.weltelor.fpactivity;

class MajorListItem {

    private String m_Content;

    MajorListItem(String Content) {
        m_Content = Content;
    }

    public String getContent() {
        return m_Content;
    }
}
