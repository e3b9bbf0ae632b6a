package com.weltelor.fpactivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener, View.OnClickListener {

    private ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem_Allday;

	private ScheduleMultiAdapter_Allday m_ScheduleMultiAdapter_Allday;

	private CountDownTimer m_CountDownTimer;
	private CountDownTimer m_CountDownTimer_Hor_Scroll;
	private long m_MillisInFuture;
	private long m_CountDownInterval;
	
    private int m_Year;
	private int m_Month;
	private int m_Day;
	
    private Context m_Context = this;

    private int m_Count_Holiday = 0;

    private ScheduleManager []m_Schedule_DB;
	private int m_CurrentTag;

	private static float density;

	private boolean m_IsFullScreenMode;

    private TextView m_Schedule_TextView_ScheduleView;
    
	private TextView []m_Button_Schedule;
    private TextView m_ImageView_FingerTrace;

	private LinearLayout []m_button_layout;
	private LinearLayout m_Linearlayout_Allday;

	private LinearLayout schedule_primarytask_button;
	private LinearLayout schedule_majortask_button;
	private LinearLayout schedule_plog_button;
	private LinearLayout schedule_google_cal_button;
	private LinearLayout schedule_sms_button;
	private LinearLayout schedule_ImageView_DeleteIcon;
	
	private int mButtonindex = -1;

	private Long []m_RowIds_Allday;
	private String []m_Phonedatakey_Allday;
	
	private ListView m_ListView_Schedule_Allday;

	private ScheduleRepeat m_ScheduleRepeat;	  	// 반복일정
	private int m_ScheduleTableCnt = 0; 			// 일간 일정 테이블 생성 개수
	private int DBScheduleCnt;

	private int Allday_List_View;
	
	private View.OnTouchListener m_OnButtonTouchListener;
	private View.OnLongClickListener m_OnButtonLongClickListener;
	
    /**
     * Rebuilds the selected day's view from m_Schedule_DB. All-day and multi-day rows go to the
     * all-day list, and timed rows become boxes placed absolutely on the time grid. Rows sharing a
     * start slot split the width evenly.
     */
    private void fillData_TimeTable() {
		m_CurrentTag = -1;

        mButtonindex = -1;
        m_Count_Holiday = 0;

		String StartTime;
		String EndTime;
		boolean bDate;
		String inTime = "";
		String inTimeDiv = "";
		String outTime = "";
		String outTimeDiv = "";
		boolean b24;
		int startime;
		int endtime;
		int startmin;
		int endmin;

		Allday_List_View = 0;
		
		String SelectDay = "" + m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
        clearScreen(); /* 스크린내 모든 정보 삭제 */
        arrayset(); 
        
		m_Schedule_TextView_ScheduleView.setText(" : " + getString(R.string.ScheduleTimetable));
		
		// With no rows the method returns here, so no list listeners are set and count_Check is
		// not called.
		if(DBScheduleCnt == 0){
			m_Linearlayout_Allday.setVisibility(View.GONE);
			return;
		} 
		else{
			// The box arrays are sized to the full row count as an upper bound. Only the first
			// m_ScheduleTableCnt entries are filled.
			m_Button_Schedule = new TextView[DBScheduleCnt];
			m_button_layout = new LinearLayout[DBScheduleCnt];
		}
		
		int mWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        AbsoluteLayout am = (AbsoluteLayout)findViewById(R.id.schedule_AbsoluteLayout);
        
		m_ArrayList_ScheduleItem_Allday = new ArrayList<ScheduleListItem_Allday>();

		for (int i = 0; i < DBScheduleCnt; i++) {

		 /*********************************** Repeat ************************************************/
			if(m_Schedule_DB[i].Repeat > 0)
			{
				m_ScheduleRepeat = new ScheduleRepeat(m_Context);
				// 오늘 날짜에 해당하지 않거나 오늘 회차가 취소된 반복일정은 건너뜀
				if (m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[i], m_Year, m_Month, m_Day)) {
					if(m_Schedule_DB[i].Html_uri != null){
						int touch_flag = 0;

						// Exceptions are matched to the repeating row by equal Content, not by ID.
						// A Status "2" exception whose original instance falls on the selected day
						// hides the repeating row for that day.
						for(int k = 0; k < DBScheduleCnt; k++){
							if(m_Schedule_DB[i].Content.equals(m_Schedule_DB[k].Content)){
								if(m_Schedule_DB[k].Original_event != null && m_Schedule_DB[k].Status != null){
									if (m_Schedule_DB[k].Status.equals("2")) {
										Calendar cal = Calendar.getInstance();
										cal.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
										
										if(m_Year == cal.get(Calendar.YEAR) && m_Month == cal.get(Calendar.MONTH)
												&& m_Day == cal.get(Calendar.DAY_OF_MONTH)){
											touch_flag = 1;
											break;
										}
									}
								}
							}
						}
						// The k loop has already ended, so this continue moves the outer loop to
						// the next row.
						if(touch_flag == 1)
							continue;
					}
				}
				else
					continue;
			}

			/*********************************** Repeat ************************************************/
			
			// Original ID 가 있는 일정은 나오지 않도록
			if(m_Schedule_DB[i].Original_event != null)
				continue;

			StartTime = m_Schedule_DB[i].StartTime;
			EndTime = m_Schedule_DB[i].EndTime;
            
			// StartTime and EndTime must hold at least 12 characters. Characters 0-8 are the date
			// compared with SelectDay, 8-10 are the hour and 10-12 are the minute. Shorter strings
			// throw StringIndexOutOfBoundsException.
			int dayCompare = m_Schedule_DB[i].StartTime.substring(0, 8).compareTo(m_Schedule_DB[i].EndTime.substring(0, 8));
			bDate = dayCompare != 0;
			// Timed events that span more than one date go to the all-day list instead of the time
			// grid.
			if(m_Schedule_DB[i].Allday == 1 || bDate)
			 { // 전일일정
				int etime = 0;
				int stime = 0;
				
				// stime or etime is set only on the first or last day of a multi-day event. Middle
				// days match neither, so the title stays " ".
				if(bDate && m_Schedule_DB[i].Allday != 1)
				{
					if(!StartTime.substring(0, 8).equals(EndTime.substring(0, 8)))
					{
						if(StartTime.substring(0, 8).equals(SelectDay))
						{
							stime++;
						}
						else if(EndTime.substring(0, 8).equals(SelectDay))
						{
							etime++;
						}
					}
					
					inTime = m_Schedule_DB[i].StartTime.substring(8,10);
					inTimeDiv = m_Schedule_DB[i].StartTime.substring(10,12);
					outTime = m_Schedule_DB[i].EndTime.substring(8,10);
					outTimeDiv = m_Schedule_DB[i].EndTime.substring(10,12);
					startime = Integer.parseInt(inTime);
					endtime = Integer.parseInt(outTime);
					startmin = Integer.parseInt(inTimeDiv);
					endmin = Integer.parseInt(outTimeDiv);
					
					b24 = DateFormat.is24HourFormat(getBaseContext());
					
					// In 12-hour mode, hours above 12 are reduced, so 15 becomes 3 with "PM". Hour
					// 12 stays 12 with "PM". In 24-hour mode the prefixes are empty.
					if(!b24){
						if(startime < 12){
							inTime = "AM";
						}
						else{
							inTime = "PM";
							if(startime > 12)
								startime = startime - 12;
						}
						if(endtime >= 12){
							outTime = "PM";
							if(endtime > 12)
								endtime = endtime - 12; 
						}
						else{
							outTime = "AM";
						}
					}
					else{
						inTime = "";
						outTime = "";
					}

					String title = " ";
					if(stime ==1)
					{
						title =" [" +  inTime  +" " +  ApplicationBase.pad(startime) + ":" + ApplicationBase.pad(startmin) + " ~]";
					}
					else if(etime ==1)
					{
						title =" [~ " + outTime  +" " +  ApplicationBase.pad(endtime) + ":" + ApplicationBase.pad(endmin) + "]";
					}
					
					m_ArrayList_ScheduleItem_Allday.add(new ScheduleListItem_Allday(title+m_Schedule_DB[i].Content, m_Schedule_DB[i].Category, null));
				}
				else
                    m_ArrayList_ScheduleItem_Allday.add(new ScheduleListItem_Allday(m_Schedule_DB[i].Content, m_Schedule_DB[i].Category, getString(R.string.schedule_allday)) );

				// Each list entry's row ID and phone data key go in parallel arrays. The index is
				// the entry's position in m_ArrayList_ScheduleItem_Allday, so the click handlers
				// use list position to find the row.
				m_RowIds_Allday[Allday_List_View] = m_Schedule_DB[i].ID;
				m_Phonedatakey_Allday[Allday_List_View] = m_Schedule_DB[i].Phonedatakey;
				// Every shown row counts toward m_Count_Holiday unless its AccessLevel is 700. The
				// timed branch applies the same rule.
				if(m_Schedule_DB[i].AccessLevel != 700)
                    m_Count_Holiday++;
                Allday_List_View = Allday_List_View + 1;
			} else {
				// 같은 시작 위치의 일정 개수를 세어 일정 가로크기 표현
				int duplication_count = 1;
                int duplication_seq = 0;

				for(int d=0; d<DBScheduleCnt; d++) {
					// Only timed rows that are not exceptions are counted. The same repeat-day and
					// exception checks as the outer loop decide whether row d is drawn today.
					if(m_Schedule_DB[d].Allday != 1 && m_Schedule_DB[d].Original_event == null) {
												
						// Row i is already counted in the initial value, so it only records its
						// slot here.
						if(i == d){
							duplication_seq = duplication_count -1;
							continue;
						}

						if(m_Schedule_DB[d].Repeat > 0) {
							m_ScheduleRepeat = new ScheduleRepeat(m_Context);
							// 반복일정들 계산해서 d번 일정이 속해있어야 할 범위안에 속하면 카운트 ++
							if (m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[d], m_Year, m_Month, m_Day)) {
								if(m_Schedule_DB[d].Html_uri != null){
									int touch_flag = 0;

									for(int k = 0; k < DBScheduleCnt; k++){
										if(m_Schedule_DB[d].Content.equals(m_Schedule_DB[k].Content)){
											if(m_Schedule_DB[k].Original_event != null && m_Schedule_DB[k].Status != null){
												if (m_Schedule_DB[k].Status.equals("2")) {
													Calendar cal = Calendar.getInstance();
													cal.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
													
													if(m_Year == cal.get(Calendar.YEAR) && m_Month == cal.get(Calendar.MONTH)
															&& m_Day == cal.get(Calendar.DAY_OF_MONTH)){
														touch_flag = 1;
														break;
													}
												}
											}
										}
									}
									// This continue skips only row d, so it does not add to the
									// count.
									if(touch_flag == 1)
										continue;
								}
							}
							else
								continue;
						}
						if(m_Schedule_DB[d].ButtonStart_Y == m_Schedule_DB[i].ButtonStart_Y) {
							duplication_count++;
						}
					}
				}
				
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m_button_layout[m_ScheduleTableCnt] = new LinearLayout(this);
				m_button_layout[m_ScheduleTableCnt] = (LinearLayout)vi.inflate(R.layout.schedule_item_box, null);
				m_button_layout[m_ScheduleTableCnt].setBackgroundResource(R.drawable.schedule_time_bg_blue);
				// schedule_item_box must keep its child order. Child 0 is the text, 1 is the
				// calendar colour mark and 2 is the repeat icon.
				m_Button_Schedule[m_ScheduleTableCnt] = (TextView)m_button_layout[m_ScheduleTableCnt].getChildAt(0);
                m_button_layout[m_ScheduleTableCnt].getBackground().setAlpha(200);
                m_button_layout[m_ScheduleTableCnt].setPadding(10, 10, 10, 0);

				// 일정 내용이 공백이면 내용 없음 표시
				if(m_Schedule_DB[i].Content.trim().equals("")) {
					m_Button_Schedule[m_ScheduleTableCnt].setText(R.string.empty_title);
				} else {
					m_Button_Schedule[m_ScheduleTableCnt].setText(m_Schedule_DB[i].Content);
				}
				
				// 버튼의 내용에 카테고리 별 색상 변경
				m_Button_Schedule[m_ScheduleTableCnt].setTextAppearance(this, android.R.style.TextAppearance_Medium);
				m_Button_Schedule[m_ScheduleTableCnt].setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				m_Button_Schedule[m_ScheduleTableCnt].setGravity(Gravity.TOP);
				
                if(m_Schedule_DB[i].Category == 1)
                    m_Button_Schedule[m_ScheduleTableCnt].setTextColor(Color.parseColor("#c45e35"));
                else
                    m_Button_Schedule[m_ScheduleTableCnt].setTextColor(Color.parseColor("#49423a"));
                
                // The tag is the index i into m_Schedule_DB, not the box index m_ScheduleTableCnt.
                m_button_layout[m_ScheduleTableCnt].setTag(""+i);
                m_button_layout[m_ScheduleTableCnt].setOnTouchListener(m_OnButtonTouchListener);
                m_button_layout[m_ScheduleTableCnt].setOnLongClickListener(m_OnButtonLongClickListener);
				
                ImageView schedule_google_cal_point_img = (ImageView) m_button_layout[m_ScheduleTableCnt].getChildAt(1);
                
                if(m_Schedule_DB[i].isGoogleCalendar) {
                	schedule_google_cal_point_img.setVisibility(View.VISIBLE);
                	schedule_google_cal_point_img.setBackgroundColor(m_Schedule_DB[i].Color);
                }
                else {
                	schedule_google_cal_point_img.setVisibility(View.GONE);                	
                }                

                ImageView schedule_repeat_img = (ImageView)m_button_layout[m_ScheduleTableCnt].getChildAt(2);
                
                if(m_Schedule_DB[i].Repeat > 0) {
                	schedule_repeat_img.setVisibility(View.VISIBLE);
                }
                else {
                	schedule_repeat_img.setVisibility(View.GONE);                	
                }  

				// Box geometry works on a 30 dp grid with a 50 dp left column. For example, with
				// mWidth 1080, density 3, duplication_count 2 and duplication_seq 1: the column is
				// 150 px and 930 px is left over. Width is 930/2-4 = 461 px and tX is
				// 150+(930/2+2) = 617 px. With ButtonHeight 2, tH is (60-4)*3 = 168 px. With
				// ButtonStart_Y 4, tY is (120+2)*3 = 366 px. The width and tX gaps are raw pixels,
				// while the height and tY gaps are in dp.
				float tHeight = m_Schedule_DB[i].ButtonHeight*30-4;
				
				AbsoluteLayout.LayoutParams tL;
                int width = (mWidth-(int)(50*density))/duplication_count-4;
                int tH = (int)(tHeight * density);
                int tX = (int)(50*density) + (duplication_seq*(mWidth-(int)(50*density))/duplication_count+2);
                int tY = (int) (((30*m_Schedule_DB[i].ButtonStart_Y)+2) * density) ;
                tL = new AbsoluteLayout.LayoutParams(width ,tH , tX, tY);
				
                am.addView(m_button_layout[m_ScheduleTableCnt], tL);
                
				m_ScheduleTableCnt++; //  마지막 번호 버튼 증가      
				
				if(m_Schedule_DB[i].AccessLevel != 700)
	                m_Count_Holiday++;
			}
        }
        
        // The list listeners and adapter are set only when at least one all-day item was added.
        // Otherwise the list area is hidden.
        if(Allday_List_View != 0){
        	m_ListView_Schedule_Allday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					ScheduleListItem_Allday mListData =  (ScheduleListItem_Allday) m_ArrayList_ScheduleItem_Allday.get(position);
					Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);
					if(mListData.getContent() != null) {
						int i = 0;
						for(i = 0; i < DBScheduleCnt; i++){
			                // The row is found by matching both the ID and the phone data key
			                // stored for this list position.
			                if((m_Schedule_DB[i].ID == m_RowIds_Allday[position]) && (m_Schedule_DB[i].Phonedatakey == m_Phonedatakey_Allday[position]))
			                	break;
						}
						
						// For personal planner rows, AccessLevel 200 is read-only. A repeating row
						// opens dialog 1, and any other row opens ScheduleRegistration by _id and
						// GUIDKey. For Google rows, only AccessLevel 700 is editable, and a
						// repeating one opens dialog 6.
						if(!m_Schedule_DB[i].isGoogleCalendar) {			// 개인 플레이너
							if(m_Schedule_DB[i].AccessLevel == 200)
                            {
                                Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                if(m_Schedule_DB[i].Repeat>0)
                                    onCreateDialog(1, i);
                                else
                                {
                                    intent.putExtra("CALENDAR", "Franklin Planner");
                                    intent.putExtra("_id", m_RowIds_Allday[position]);
                                    intent.putExtra("GUIDKey", m_Phonedatakey_Allday[position]);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                }
                            }
						} else {
							if(m_Schedule_DB[i].AccessLevel == 700){
								if(m_Schedule_DB[i].Repeat>0){
								    onCreateDialog(6, i);
								}
								else{
									intent.putExtra("CALENDAR", m_Schedule_DB[i].CalName);
									intent.putExtra("GOOGLE_ID", m_RowIds_Allday[position]);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									startActivity(intent);
								}
							}
							else
								Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
        	m_ListView_Schedule_Allday.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// In full-screen mode the long press is consumed without starting a drag.
					if(m_IsFullScreenMode)
						return true;
					
					final ScheduleListItem_Allday mListData =  (ScheduleListItem_Allday) m_ArrayList_ScheduleItem_Allday.get(position);
					
					// A long press installs this touch listener, so the drag that follows is
					// handled as a drop onto the bottom bar. ACTION_UP removes the listener again.
					m_ListView_Schedule_Allday.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							float x = event.getX();
							float y = event.getY();
							
							m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
		        	    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace.getLayoutParams();
		        	    	// The finger trace is drawn 45 dp left of and 35 dp below the touch
		        	    	// point.
		        	    	lp.x = (int)x - (int)(45*density);
		        	    	lp.y = (int)y + (int)(35*density);
		        	    	m_ImageView_FingerTrace.setLayoutParams(lp);
		        	    	
		        	    	int mWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		        	    	int mHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		        	    	
		        	    	// The bottom bar is split into six equal sections, in this order:
		        	    	// primary, major, plog, Google calendar, SMS and delete. With mWidth
		        	    	// 1080 each section is 180 px. An x exactly on a boundary matches no
		        	    	// section, because the comparisons are strict.
		        	    	double section_ele = ((((double)1*mWidth)/6));
		        	    	double section1 = section_ele;
		        	    	double section2 = section_ele*2;
		        	    	double section3 = section_ele*3;
		        	    	double section4 = section_ele*4;
		        	    	double section5 = section_ele*5;
		        	    	double section6 = section_ele*6;
		        	    	
		        	    	if(event.getAction() == MotionEvent.ACTION_MOVE){
		        	    		// The drop zone is the bottom 230 dp of the display height.
		        	    		// Outside it, any scroll timer is cancelled and every section is
		        	    		// reset.
		        	    		if( y > (mHeight - (int)(230*density))){
		        	    			
		        	    			/* Hor_Scroll 이벤트 작성 */
		        	    			if( x < (int)(40*density)){
		        	    				m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval){
                	        	    		public void onFinish(){
                	        	    			m_CountDownTimer_Hor_Scroll.start();
                	        	    		}
                							public void onTick(long millisUntilFinished){
                	        	    		}
                	        	    	};
                	        	    	m_CountDownTimer_Hor_Scroll.start();	
		        	    			}
		        	    			else if(x > (int)(250*density)){
		        	    				m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval){
                	        	    		public void onFinish(){
                	        	    			m_CountDownTimer_Hor_Scroll.start();
                	        	    		}
                							public void onTick(long millisUntilFinished){
                	        	    		}
                	        	    	};
                	        	    	m_CountDownTimer_Hor_Scroll.start();	
		        	    			}
		        	    			else if(m_CountDownTimer_Hor_Scroll != null){
		        	    				m_CountDownTimer_Hor_Scroll.cancel();
		        	    			}
		        	    			
		        	    			/* 컬러 변경 */
		        	    			if( x < section1){
		        	    				schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b")); 
                        				schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section1 < x  && x< section2){
		        	    				schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b")); 
	        							schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	        							schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section2 < x && x < section3){
		        	    				schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			        					schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section3 < x && x < section4){
		        	    				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
	                        			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section4 < x && x < section5){
		        	    				schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
	                        			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
									else if( section5 < x && x < section6){
		        	    				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
	                        			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
	                        			schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    			}
            					}
            					else{
            						/* 컬러 변경 */
            						if(m_CountDownTimer_Hor_Scroll != null){
	        	    					m_CountDownTimer_Hor_Scroll.cancel();
	    					        }
            						schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                					schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                					schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                        			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                        			schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                        			schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));    			
                				}
                				return true;
            				}
							else if(event.getAction() == MotionEvent.ACTION_UP){
								m_ImageView_FingerTrace.setVisibility(View.GONE);
								m_ListView_Schedule_Allday.setFocusableInTouchMode(false);
								m_ListView_Schedule_Allday.setOnTouchListener(null);
							
								Long l_RowIds = m_RowIds_Allday[position];
								String l_Phonedatakey = m_Phonedatakey_Allday[position];
								
								int index = 0;
								
								for(index = 0; index < DBScheduleCnt; index++){
									if((m_Schedule_DB[index].ID == l_RowIds) && (m_Schedule_DB[index].Phonedatakey == l_Phonedatakey))
										break;
								}
								
								String timetable_starttime = m_Schedule_DB[index].StartTime.substring(8,12);
								String timetable_endtime = m_Schedule_DB[index].EndTime.substring(8,12);
								String timetable_content = m_Schedule_DB[index].Content;
									
								// Both timers are stopped before any action, because the scroll
								// timer would otherwise keep restarting itself.
								if(m_CountDownTimer != null){
									m_CountDownTimer.cancel();
								}
								if(m_CountDownTimer_Hor_Scroll != null){
	    							m_CountDownTimer_Hor_Scroll.cancel();
								}
								
								if(y >= (mHeight - (int)(230*density))){								
									if( x < section1){
		        	    				schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				privatetaskexport(timetable_content);
                        			}
									else if( section1 < x  && x< section2){
		        	    				schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                        				majorexport(timetable_content);
		        	    			}
									else if( section2 < x && x < section3){
		        	    				schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				plogexport(timetable_content);
		        	    			}
									else if( section3 < x && x < section4){
		        	    				schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				// Export is offered for Google calendar rows and for any
		        	    				// row whose AccessLevel is not 200.
		        	    				if(m_Schedule_DB[index].isGoogleCalendar || m_Schedule_DB[index].AccessLevel != 200){
		        	    					if(!googleexport(index, l_RowIds, l_Phonedatakey)){
		        	    						Toast.makeText(m_Context, getString(R.string.schedule_google_calendar_unable_export), Toast.LENGTH_SHORT).show();
												// When the export fails, only the toast is shown and
												// the touch is consumed.
												return true;
		        	    					}	
                        				}
		        	    			}
									else if( section4 < x && x < section5){
		        	    				schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				share(timetable_content);
		        	    			}
									else if( section5 < x && x < section6){
		        	    				schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
		        	    				if(mListData.getContent() != null) {
		        	    					delete(index, l_RowIds, l_Phonedatakey);
		        	    				}
	                    			}	
									return true;
								}
								else{
									// A drop above the bar does not move an all-day item; it only
									// shows this notice.
									Toast.makeText(m_Context, "전일일정은 시간변경을 할 수 없습니다.", Toast.LENGTH_SHORT).show();
									return true;
								}
							}
							else
							{
								return true;
							}
						}
					});
					
					return true;
				}
			});
        	m_Linearlayout_Allday.setVisibility(View.VISIBLE);
        	
        	m_ScheduleMultiAdapter_Allday = new ScheduleMultiAdapter_Allday(this, R.layout.schedule_item_allday, m_ArrayList_ScheduleItem_Allday);
        	m_ListView_Schedule_Allday.setAdapter(m_ScheduleMultiAdapter_Allday);
        }
        else {
        	m_Linearlayout_Allday.setVisibility(View.GONE);
        }
        
        // Runs only when rows exist, after all boxes and list items have been counted.
        count_Check();
        
	}
}
