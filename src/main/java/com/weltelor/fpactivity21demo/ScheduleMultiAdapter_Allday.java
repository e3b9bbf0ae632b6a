/*
 * Binds ScheduleListItem_Allday rows to views inflated from schedule_item_allday, using the same
 * recycle-then-fill pattern as the timed-row adapter. The context is kept so getView can load the
 * all-day label from resources. The item's own all-day string is only tested for null and is never
 * displayed. Content text colour follows the same category rule as the timed rows.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ScheduleMultiAdapter_Allday extends ArrayAdapter<ScheduleListItem_Allday> {

	LayoutInflater m_LayoutInflater;
    ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem;
    /**
     * Kept only for the string resource lookup in getView.
     */
    Context mContext;

	public ScheduleMultiAdapter_Allday(Context context, int textViewResourceId, ArrayList<ScheduleListItem_Allday> PrimaryItem) {
		super(context, textViewResourceId, PrimaryItem);
		m_LayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_ArrayList_ScheduleItem = PrimaryItem;
        mContext = context;
	}

    public int getCount () {
        return m_ArrayList_ScheduleItem.size();
    }

    public ScheduleListItem_Allday getItem (int position) {
        return m_ArrayList_ScheduleItem.get(position);
    }

    public long getItemId (int position) {
        return position;
    }

    public View getView (int position, View convertView, ViewGroup parent) {

        View v = convertView;
        
		if (v == null) {
            final int res = R.layout.schedule_item_allday;
            
            v = m_LayoutInflater.inflate(res, parent, false);
        }

		TextView txt2 = (TextView)v.findViewById(R.id.scheduleItem_TextView_AlldayText);
		// Only presence matters: any non-null value shows the fixed resource string rather than
		// the stored value.
		if(m_ArrayList_ScheduleItem.get(position).getAllday() != null) {
			txt2.setText(mContext.getString(R.string.schedule_allday));
			txt2.setVisibility(View.VISIBLE);
		}
		else {
            txt2.setVisibility(View.GONE);
		}

		TextView txt3 = (TextView)v.findViewById(R.id.scheduleItem_TextView_Allday);
		
		// Visibility is set in both branches so a recycled view never keeps the previous row's
		// content.
		if(m_ArrayList_ScheduleItem.get(position).getContent() != null) {
			txt3.setText(m_ArrayList_ScheduleItem.get(position).getContent());

			// Category 1 gets the highlight colour; any other value gets the default dark text
			// colour.
			if(m_ArrayList_ScheduleItem.get(position).getCategory() == 1) {
				txt3.setTextColor(Color.parseColor("#c45e35"));
			}
			else {
				txt3.setTextColor(Color.parseColor("#49423a"));
			}
			txt3.setVisibility(View.VISIBLE);
		}
		else {
			txt3.setVisibility(View.GONE);
		}

        return v;
        
        
	}
};
