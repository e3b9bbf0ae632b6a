/*
 * ArrayAdapter that shows each MajorListItem's content text in a major_task_item row. getCount,
 * getItem and getView all read the list passed to the constructor.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Custom Adapter
class MajorArrayAdapter extends ArrayAdapter<MajorListItem> {
	private LayoutInflater m_LayoutInflater;
	private ArrayList<MajorListItem> m_ArrayList_MajorListItem_Src;
	

	public MajorArrayAdapter(Context context, int textViewResourceId, ArrayList<MajorListItem> arrayList_MajorListItem) {
		super(context, textViewResourceId, arrayList_MajorListItem);
		m_LayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_ArrayList_MajorListItem_Src = arrayList_MajorListItem;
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
		// The position doubles as the id, so ids follow list order and change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;

		// A recycled row view is reused, and a new one is inflated only when none is offered;
		// attachToRoot is false because the list attaches the row itself.
		if (view == null) {
			int res = R.layout.major_task_item;
			view = m_LayoutInflater.inflate(res, viewGroup, false);
		}
		
		TextView list_content = (TextView) view.findViewById(R.id.majorTaskItem_TextView_Content);
		list_content.setText(m_ArrayList_MajorListItem_Src.get(position).getContent());		
		return view;
	}

}
