/*
 * Immutable holder for one list row: an icon value, a priority string and the content text, all
 * set in the constructor and read through getters.
 */
package com.weltelor.fpactivity;

class ListItem {

    private int m_Icon;
    private String m_Priority;
    private String m_Content;

    ListItem(int Icon, String Priority, String Content) {
        m_Icon = Icon;
        m_Priority = Priority;
        m_Content = Content;
    }

    public int getIcon() {
        return m_Icon;
    }
    public String getPriority() {
        return m_Priority;
    }
    public String getContent() {
        return m_Content;
    }


}
