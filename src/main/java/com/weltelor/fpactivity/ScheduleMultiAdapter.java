/*
 * Turns ScheduleListItem entries into rows of the schedule_item layout, reusing recycled row views
 * when given. Each row shows time and content text, a colour swatch and a repeat icon, and hides
 * any part whose value is missing.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//받아온 배열을 이용해서 리스트의 각 항목들을 작성하는 어댑터 클래스
class ScheduleMultiAdapter extends ArrayAdapter<ScheduleListItem> 
{
	LayoutInflater 					m_LayoutInflater;
	ArrayList<ScheduleListItem> 	m_ArrayList_ScheduleItem;
	
	public ScheduleMultiAdapter(Context context, int textViewResourceId, ArrayList<ScheduleListItem> arrayList_scheduleItem) 
	{
		super(context, textViewResourceId,arrayList_scheduleItem);
		m_LayoutInflater 			= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// Keeps the same list given to ArrayAdapter, so getCount and getItem read that list
		// directly.
		m_ArrayList_ScheduleItem 	= arrayList_scheduleItem;
	}
	
	@Override
	public int getCount() 
	{
		return m_ArrayList_ScheduleItem.size();
	}

	@Override
	public ScheduleListItem getItem(int position)
	{
		return m_ArrayList_ScheduleItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are plain positions, so they change when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row keeps the previous item's state, so every branch below sets visibility
		// both ways.
		if(convertView== null)
		{
			convertView=m_LayoutInflater.inflate(R.layout.schedule_item,parent,false);				
		}
		
		TextView timeText = (TextView)convertView.findViewById(R.id.scheduleItem_TextView_Time);
		if(m_ArrayList_ScheduleItem.get(position).getTime() !=null)
		{
			
			timeText.setText(m_ArrayList_ScheduleItem.get(position).getTime());
			timeText.setVisibility(View.VISIBLE);
		}
		else
		{
			timeText.setVisibility(View.GONE);
		}

		TextView contentText=(TextView)convertView.findViewById(R.id.scheduleItem_TextView_Content);
		if (m_ArrayList_ScheduleItem.get(position).getContent() !=null)
		{			
			contentText.setText(m_ArrayList_ScheduleItem.get(position).getContent());
			// Category 1 gets one text colour and every other category the other.
			if(m_ArrayList_ScheduleItem.get(position).getCategory() == 1)
			{ 
				contentText.setTextColor(Color.parseColor("#c45e35")); // 주황색								
			}
			else 
			{
				contentText.setTextColor(Color.parseColor("#49423a")); // 검정색        								
			}
			contentText.setVisibility(View.VISIBLE);
		}
		else
		{
			contentText.setVisibility(View.GONE);
		}
		
		
		ImageView iv = (ImageView)convertView.findViewById(R.id.scheduleItem_Imageview_google);
		if (m_ArrayList_ScheduleItem.get(position).getColor() != null)
		{
			iv.setVisibility(View.VISIBLE);
			// The colour string is parsed as a decimal int and used as an ARGB colour; a
			// non-numeric string throws NumberFormatException.
			iv.setBackgroundColor(Integer.parseInt(m_ArrayList_ScheduleItem.get(position).getColor()));
		}
		else
		{
			iv.setVisibility(View.GONE);
		}			


		ImageView iv1=(ImageView)convertView.findViewById(R.id.scheduleItem_Imageview_repeat);
		if(m_ArrayList_ScheduleItem.get(position).getRepeat())
		{
			iv1.setVisibility(View.VISIBLE);
		}
		else
		{
			iv1.setVisibility(View.GONE);
		}	
		
		return convertView;
	}
}
