/*
 * Binds a list of ScheduleListItem_Allday entries to rows built from the schedule_item_allday
 * layout. Count and items come straight from the list handed to the constructor. getView reuses a
 * recycled row when one is given, then fills an all-day label and a content line, and shows or
 * hides each one depending on which fields of the item are set.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ScheduleMultiAdapter_Allday extends ArrayAdapter<ScheduleListItem_Allday> {

    Context mContext; 
    LayoutInflater m_LayoutInflater; 
    ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem;

    public ScheduleMultiAdapter_Allday(Context context, int textViewResourceId, ArrayList<ScheduleListItem_Allday> objects) {
        super(context, textViewResourceId, objects); 
        m_LayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // getCount and getItem read this reference, so later changes to the caller's list are
        // reflected here.
        m_ArrayList_ScheduleItem = objects; 
        mContext = context; 
    }

    @Override
    public int getCount() {
        return m_ArrayList_ScheduleItem.size(); 
    }

    @Override
    public ScheduleListItem_Allday getItem(int position) {
        return m_ArrayList_ScheduleItem.get(position); 
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id belongs to a slot and not to a particular
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView; 
        // A recycled row is reused as it is, and a new row is inflated only when none is given.
        if (v == null) {
            v = m_LayoutInflater.inflate(R.layout.schedule_item_allday, parent, false); 
        }

        TextView alldayName = (TextView)v.findViewById(R.id.scheduleItem_TextView_AlldayText); 
        // Both branches set visibility because a recycled row keeps whatever state its previous
        // item left on it.
        if (m_ArrayList_ScheduleItem.get(position).getAllday() != null) {
            alldayName.setText(mContext.getString(R.string.schedule_allday)); 
            alldayName.setVisibility(View.VISIBLE); 
        }
        else { 
            alldayName.setVisibility(View.GONE); 
        }

        TextView scheduleName = (TextView)v.findViewById(R.id.scheduleItem_TextView_Allday); 
        if (m_ArrayList_ScheduleItem.get(position).getContent() != null) {
            scheduleName.setText(m_ArrayList_ScheduleItem.get(position).getContent()); 

            // Category 1 gets one text colour and every other category gets the other.
            if(m_ArrayList_ScheduleItem.get(position).getCategory() == 1) {
                scheduleName.setTextColor(Color.parseColor("#c45e35")); 
            }
            else {
                scheduleName.setTextColor(Color.parseColor("#49423a")); 
            }
            scheduleName.setVisibility(View.VISIBLE); 
        }
        else {
            scheduleName.setVisibility(View.GONE); 
        }

        return v; 
    }

}
