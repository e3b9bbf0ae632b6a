/*
 * Binds a list of ScheduleListItem rows to views inflated from the schedule_item layout. The
 * adapter keeps its own reference to the list it hands to ArrayAdapter, so getCount, getItem and
 * getView all read that same list. getView reuses a recycled view when one is offered, then sets
 * the time, content, colour marker and repeat icon from the item at that position.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ScheduleMultiAdapter extends ArrayAdapter<ScheduleListItem> {

	LayoutInflater m_LayoutInflater;
	ArrayList<ScheduleListItem> m_ArrayList_ScheduleItem;

	public ScheduleMultiAdapter(Context context, int textViewResourceId, ArrayList<ScheduleListItem> PrimaryItem) {
		super(context, textViewResourceId, PrimaryItem);
		// The inflater is fetched once here and reused for every row that needs a new view.
		m_LayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_ArrayList_ScheduleItem = PrimaryItem;
	}

    public int getCount () {
        return m_ArrayList_ScheduleItem.size();
    }

    public ScheduleListItem getItem (int position) {
        return m_ArrayList_ScheduleItem.get(position);
    }

    public long getItemId (int position) {
        // The position doubles as the id, so an item's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    public View getView (int position, View convertView, ViewGroup parent) {

        View v = convertView;
        
		// A new view is inflated only when no recycled one is supplied; passing false leaves it
		// unattached so the list adds it itself.
		if (v == null) {
            final int res = R.layout.schedule_item;
            
            v = m_LayoutInflater.inflate(res, parent, false);
        }

		TextView txt2 = (TextView)v.findViewById(R.id.scheduleItem_TextView_Time);
		// Each child gets its visibility set in both branches, because a recycled view still shows
		// whatever the previous row left in it.
		if(m_ArrayList_ScheduleItem.get(position).getTime() != null) {
			txt2.setText(m_ArrayList_ScheduleItem.get(position).getTime());
			txt2.setVisibility(View.VISIBLE);
		}
		else {
			txt2.setVisibility(View.GONE);
		}

		TextView txt3 = (TextView)v.findViewById(R.id.scheduleItem_TextView_Content);
		if(m_ArrayList_ScheduleItem.get(position).getContent() != null) {
			txt3.setText(m_ArrayList_ScheduleItem.get(position).getContent());

			// Category 1 gets the highlight colour; every other value gets the default dark text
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

		ImageView googleimg = (ImageView)v.findViewById(R.id.scheduleItem_Imageview_google);

		if(m_ArrayList_ScheduleItem.get(position).getColor() != null) {
			googleimg.setVisibility(View.VISIBLE);
			// The colour string is parsed as a decimal int and used as the colour value, so a
			// non-numeric string throws NumberFormatException.
			googleimg.setBackgroundColor(Integer.parseInt(m_ArrayList_ScheduleItem.get(position).getColor()));
		}
		else {
			googleimg.setVisibility(View.GONE);
		}

		ImageView repeatimg = (ImageView)v.findViewById(R.id.scheduleItem_Imageview_repeat);

		if(m_ArrayList_ScheduleItem.get(position).getRepeat() == true) {
			repeatimg.setVisibility(View.VISIBLE);
		}
		else {
			repeatimg.setVisibility(View.GONE);
		}

        return v;
        
        
	}


};
