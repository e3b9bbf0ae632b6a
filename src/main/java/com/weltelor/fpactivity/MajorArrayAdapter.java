/*
 * Shows each MajorListItem's content text in a major_task_item row. A new row is inflated only
 * when the list passes no recycled view; otherwise the recycled one is reused.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class MajorArrayAdapter extends ArrayAdapter<MajorListItem> {
    private ArrayList<MajorListItem> m_ArrayList_MajorListItem_Src;
    private LayoutInflater m_LayoutInflater;

    public MajorArrayAdapter(Context context, int textViewResourceId, ArrayList<MajorListItem> arrayList_MajorListItem_Src) {
        super(context, textViewResourceId, arrayList_MajorListItem_Src);
        m_LayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same list given to super is kept here and read directly by getCount, getItem and
        // getView.
        this.m_ArrayList_MajorListItem_Src = arrayList_MajorListItem_Src;
    }

    @Override
    public int getCount() {
        return m_ArrayList_MajorListItem_Src.size();
    }
    @Override
    public MajorListItem getItem(int position) {
        return m_ArrayList_MajorListItem_Src.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position is the id, since items carry no id of their own.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old values, so whatever the row shows has to be set again
        // below; only the content text is set.
        if (convertView == null) {
            convertView = m_LayoutInflater.inflate(R.layout.major_task_item, parent, false);
        }

        TextView tv_Content = (TextView) convertView.findViewById(R.id.majorTaskItem_TextView_Content);
        tv_Content.setText(m_ArrayList_MajorListItem_Src.get(position).getContent());

        return convertView;
    }
}
