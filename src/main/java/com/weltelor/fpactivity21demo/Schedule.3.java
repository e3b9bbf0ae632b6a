/*
 * Builds a one-day schedule screen from the entries in the shared static array. Timed entries
 * become boxes placed absolutely on a grid of 31-dp rows, and all-day entries go into a list above
 * that grid. fillData_TimeTable clears the screen and reloads the entries. It skips masked or
 * replaced occurrences of repeating entries and sets side by side any timed entries that start on
 * the same row. It then wires the all-day list: a tap opens editing or a repeat dialog, and a
 * long-press starts a drag whose drop column in a bottom band picks an export, share or delete
 * action. count_Check finally sizes the all-day list for at most three rows.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The two column-name interfaces bring their constants into scope; the listener interfaces let the
 * activity itself handle clicks and touches.
 */
public class Schedule extends BaseActivity implements View.OnClickListener,View.OnTouchListener,CalendarsColumns,EventsColumns{
	
	private DBAdapter m_DBAdapter_Schedule;		//일정 DB
	private Context m_Context =this;
	

	/**
	 * Count of filled slots in m_Schedule_DB; every loop here treats indexes 0 to m_DBCnt-1 as
	 * valid, and the per-box arrays are sized from it.
	 */
	public static int m_DBCnt=0;
	private TextView m_Schedule_TextView_ScheduleView;

	/**
	 * Indexed by m_ScheduleTableCnt, the order in which boxes are added, not by entry index; slot
	 * n is the text child of m_button_layout[n].
	 */
	private TextView[] m_Button_Schedule;//본문에 들어가는 일정일때들
	private LinearLayout[] m_button_layout;
	private int m_Year;
	private int m_Month;
	private int m_Day;
	/**
	 * Rebuilt on each fill: counts drawn timed and all-day entries whose AccessLevel is not 700.
	 */
	private int m_Count_Holiday=0;
	private int buttonindex=-1;
	/**
	 * Next free slot in the box arrays; it ends equal to the number of timed boxes drawn.
	 */
	private int m_ScheduleTableCnt=0;
	private ListView m_ListView_Schedule_Allday; //리스트뷰
	private ArrayList<ScheduleListItem_Allday> m_ArrayList_ScheduleItem_Allday;
	private ScheduleMultiAdapter_Allday m_ScheduleMultiAdapter_Allday;
	private LinearLayout m_Linearlayout_Allday;
	/**
	 * Parallel to the all-day list items: position p holds that entry's Id and phonedatakey so
	 * list handlers can find it again; these arrays need room for every all-day entry before a
	 * fill runs.
	 */
	private Long[] m_RowIds_Allday;
	private String[] m_Phonedatakey_Allday;

	/**
	 * Filled when the schedule DB is read and shared statically; the fill loop reads flags, times
	 * and grid positions from it.
	 */
	public static Schedule_DB[] m_Schedule_DB;		//일정 구조체 이름
	private int m_CurrentTag;

	private TextView m_ImageView_FingerTrace;
	private CountDownTimer m_CountDownTimer;
	private CountDownTimer m_CountDownTimer_Hor_Scroll;
	/**
	 * Screen density multiplier used to turn dp values such as 31, 50 and 230 into pixels.
	 */
	private static float density;
	private long m_MillisInFuture;
	private long m_CountDownInterval;	
	private LinearLayout schedule_primarytask_button;
	private LinearLayout schedule_majortask_button;
	private LinearLayout schedule_plog_button;
	private LinearLayout schedule_google_cal_button;
	private LinearLayout schedule_sms_button;
	private LinearLayout schedule_ImageView_DeleteIcon;
	/**
	 * Number of all-day rows added so far, which also serves as the next free index in the all-day
	 * id arrays.
	 */
	private int Allday_List_View;
	/**
	 * While true, long-pressing an all-day row does not start the drag gesture.
	 */
	private boolean m_IsFullScreenMode;
	
	private void fillData_TimeTable()
	{
		// Selection state from the previous build is dropped, since boxes are recreated below.
		m_CurrentTag=-1;
		buttonindex=-1;
		int i;
		int j;
		int maskdata_exist; 
		int width=0;
		int sametimecnt=1;
		int setx=0;
		m_Count_Holiday=0;

		Cursor cursor;

		Allday_List_View=0;

		// Clears the old boxes before new ones are added to the absolute layout, so repeated fills
		// do not stack views.
		clearScreen();//초기화;

		m_Schedule_TextView_ScheduleView.setText(" : " + getString(R.string.ScheduleTimetable));

		// With zero entries there is nothing to lay out, so only the all-day strip is hidden and
		// the remaining state keeps its reset values.
		if(Schedule_DB_Read()==0)//DB에서 데이터 읽어오기
		{
			m_Linearlayout_Allday.setVisibility(View.GONE);
		}
		else
		{
			m_Button_Schedule = new TextView[m_DBCnt];
			m_ScheduleTableCnt=0;
			m_button_layout = new LinearLayout[m_DBCnt];
			// Full screen width in pixels; a 50-dp time-label gutter is taken off it below to get
			// the width shared by box columns.
			width=getApplicationContext().getResources().getDisplayMetrics().widthPixels; //디스플레이 폭 크리
			AbsoluteLayout ab = (AbsoluteLayout) findViewById(R.id.schedule_AbsoluteLayout);

			m_ArrayList_ScheduleItem_Allday=new ArrayList<ScheduleListItem_Allday>();

			i=0;
			// i advances by hand, and each skip branch also resets sametimecnt and setx before
			// continue, because both hold layout for the current entry only.
			while(i<m_DBCnt)
			{

				if(m_Schedule_DB[i].Repeat>0)//반복일때
				{
					cursor=null;
					// For a repeating entry, Mask rows with DataType 2 keyed by its phonedatakey
					// list occurrences that must not be shown.
					cursor=m_DBAdapter_Schedule.selectAll("Mask", "DataType=2 and RepeatFK='"+m_Schedule_DB[i].phonedatakey+"'", null, null, null, null);
					maskdata_exist=0;

					if(cursor!=null)
					{
						int cnt=cursor.getCount(); //결과 카운트
						
						if(cnt>0)
						{
							if(cursor.moveToFirst())
							{
								for (int k = 0; k <cnt; k++) {
									StringBuilder Starttime;
									StringBuilder Endtime;
									// When the stored start and end share their date part (first
									// eight characters), the comparison uses the displayed day's
									// date plus stored characters 8 to 13, so a repeating entry is
									// checked as if it occurred on the shown day; multi-day
									// entries compare their full stored strings.
									if(m_Schedule_DB[i].StartTime.substring(0, 8).equals(m_Schedule_DB[i].EndTime.substring(0, 8)))
									{
										String todaydate=m_Year+ApplicationBase.pad(m_Month+1)+ApplicationBase.pad(m_Day);
										Starttime = new StringBuilder().append(todaydate).append(m_Schedule_DB[i].StartTime.substring(8, 14));
										Endtime = new StringBuilder().append(todaydate).append(m_Schedule_DB[i].EndTime.substring(8, 14));
									}else
									{
										Starttime = new StringBuilder().append(m_Schedule_DB[i].StartTime);
										Endtime = new StringBuilder().append(m_Schedule_DB[i].EndTime);
									}
									
									String maskstartdate=cursor.getString(cursor.getColumnIndex("StartDay"));
									String maskenddate=cursor.getString(cursor.getColumnIndex("EndDay"));
									
									Log.e("LDWLDW", "maskstartdate="+maskstartdate+" maskenddate="+maskenddate);
									Log.e("LDWLDW", "Starttime.toString()="+Starttime.toString()+" Endtime.toString()="+Endtime.toString());
									
									// Both the start and the end of a mask row must match; a row
									// matching only one of them does not hide the entry.
									if(maskstartdate.equals(Starttime.toString())&&maskenddate.equals(Endtime.toString()))
									{
										maskdata_exist=1;
										break;

									}
									cursor.moveToNext();//다음레코드
								}
							}
						}
					}
					cursor.close();
					if(maskdata_exist==1)
					{	
						i++;
						sametimecnt=1;
						setx=0;
						continue;
					}					
				
					// A second way to hide a repeating occurrence: another entry with the same
					// Content, a non-null Original_event and Status "2" whose
					// Original_instance_time falls on the displayed year, month and day.
					if(m_Schedule_DB[i].Html_uri!=null)
					{
						int k=0;
						maskdata_exist=0;
						for(k=0;k<m_DBCnt;k++)
						{
							if(m_Schedule_DB[i].Content.equals(m_Schedule_DB[k].Content)&&m_Schedule_DB[k].Original_event!=null&&m_Schedule_DB[k].Status!=null)
							{
								if(m_Schedule_DB[k].Status.equals("2"))
								{
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
									// m_Month is compared straight to Calendar.MONTH, so it is
									// zero-based here, matching the +1 used when the date string
									// is built.
									if((m_Year==calendar.get(Calendar.YEAR))&&(m_Month==calendar.get(Calendar.MONTH)) && (m_Day==calendar.get(Calendar.DAY_OF_MONTH)))
									{
										maskdata_exist=1;
										break;
									}
								}
							}

						}
						if(maskdata_exist==1)
						{	
							i++;
							sametimecnt=1;
							setx=0;
							continue;
						}					
						
					}
				}
				// Entries that carry an Original_event are never drawn as boxes of their own,
				// whatever their other fields are.
				if(m_Schedule_DB[i].Original_event!=null)
				{	
					i++;
					sametimecnt=1;
					setx=0;
					continue;
				}

				// All-day entries go only to the list; they take no grid column and never count
				// toward sametimecnt of timed entries.
				if(m_Schedule_DB[i].Allday ==1)//일일일정
				{	
					m_ArrayList_ScheduleItem_Allday.add(new ScheduleListItem_Allday(m_Schedule_DB[i].Content,m_Schedule_DB[i].Category,getString(R.string.schedule_allday)) );
					m_RowIds_Allday[Allday_List_View]=m_Schedule_DB[i].Id;
					m_Phonedatakey_Allday[Allday_List_View]=m_Schedule_DB[i].phonedatakey;
					if(m_Schedule_DB[i].AccessLevel!=700)
						m_Count_Holiday++;

					i++;
					sametimecnt=1;
					setx=0;
					Allday_List_View++;
					continue;
				}

				// Counts how many drawable timed entries start on the same grid row as entry i,
				// and where i falls among them; the count starts at 1 for i itself.
				FOR_END:
					for(j=0;j<m_DBCnt;j++)
					{
						if((!(m_Schedule_DB[j].Allday ==1)) && m_Schedule_DB[j].Original_event==null )//전일일정 check
						{
							// When j reaches i, the number of earlier same-row entries becomes i's
							// column: with three same-row entries, the second gets setx 1.
							if(i==j)
								setx=sametimecnt-1;
							else
							{
								// The same mask and replacement checks as for i, so a hidden
								// occurrence does not claim a column beside visible ones.
								if(m_Schedule_DB[j].Repeat>0)//반복일때
								{
									cursor=null;
									cursor=m_DBAdapter_Schedule.selectAll("Mask", "DataType=2 and RepeatFK='"+m_Schedule_DB[j].phonedatakey+"'", null, null, null, null);
									maskdata_exist=0;
									if(cursor!=null)
									{
										int cnt=cursor.getCount(); //결과 카운트
										if(cnt>0)
										{
											if(cursor.moveToFirst())
											{
												for (int k = 0; k < cnt; k++) 
												{
													StringBuilder Starttime;
													StringBuilder Endtime;
													if(m_Schedule_DB[j].StartTime.substring(0, 8).equals(m_Schedule_DB[j].EndTime.substring(0, 8)))
													{
														String todaydate=m_Year+ApplicationBase.pad(m_Month+1)+ApplicationBase.pad(m_Day);
														Starttime = new StringBuilder().append(todaydate).append(m_Schedule_DB[j].StartTime.substring(8, 14));
														Endtime = new StringBuilder().append(todaydate).append(m_Schedule_DB[j].EndTime.substring(8, 14));
													}else
													{
														Starttime = new StringBuilder().append(m_Schedule_DB[j].StartTime);
														Endtime = new StringBuilder().append(m_Schedule_DB[j].EndTime);
													}
														
													String maskstartdate=cursor.getString(cursor.getColumnIndex("StartDay"));
													String maskenddate=cursor.getString(cursor.getColumnIndex("EndDay"));
													
													if(maskstartdate.equals(Starttime.toString())&&maskenddate.equals(Endtime.toString()))
													{
														maskdata_exist=1;
														break;
													}
													cursor.moveToNext(); //다음레코드
												}
											}
										}
									}

									cursor.close();
									if(maskdata_exist==1)
									{	
										// Skips this j only; the outer scan over j continues.
										continue FOR_END;
									}						
									
									if(m_Schedule_DB[j].Html_uri!=null)
									{
										int k=0;
										maskdata_exist=0;
										for(k=0;k<m_DBCnt;k++)
										{
										
											if(m_Schedule_DB[j].Content.equals(m_Schedule_DB[k].Content)&&m_Schedule_DB[k].Original_event!=null&&m_Schedule_DB[k].Status!=null)
											{
												if(m_Schedule_DB[k].Status.equals("2"))
												{
													Calendar calendar = Calendar.getInstance();
													calendar.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
													if((m_Year==calendar.get(Calendar.YEAR))&&(m_Month==calendar.get(Calendar.MONTH)) && (m_Day==calendar.get(Calendar.DAY_OF_MONTH)))
													{
														maskdata_exist=1;
														break;
													}
												}
											}

										}
										if(maskdata_exist==1)
										{	
											continue FOR_END;
										}					
										
									}
								}
								// Only equal start rows are grouped; entries that overlap but
								// start on different rows each get the full width.
								if(m_Schedule_DB[j].ButtonStart_Y==m_Schedule_DB[i].ButtonStart_Y)
								{
									sametimecnt++;
								}
							}
						}
					}
				LayoutInflater inflate=null;
				inflate=( LayoutInflater )this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m_button_layout[m_ScheduleTableCnt] = new LinearLayout(this);
				// The inflated view replaces the LinearLayout built one line earlier;
				// schedule_item_box must have the text at child 0, the calendar-color image at 1
				// and the repeat icon at 2.
				m_button_layout[m_ScheduleTableCnt] = (LinearLayout)inflate.inflate(R.layout.schedule_item_box, null);
				m_button_layout[m_ScheduleTableCnt].setBackgroundResource(R.drawable.schedule_time_bg_blue);
				m_Button_Schedule[m_ScheduleTableCnt]=(TextView)((LinearLayout)m_button_layout[m_ScheduleTableCnt]).getChildAt(0);
				// Alpha 200 of 255 leaves the box background slightly see-through.
				m_button_layout[m_ScheduleTableCnt].getBackground().setAlpha(200);//음영
				m_button_layout[m_ScheduleTableCnt].setPadding(10, 10, 10, 0);

				m_Button_Schedule[m_ScheduleTableCnt].setText(m_Schedule_DB[i].Content);
				m_Button_Schedule[m_ScheduleTableCnt].setTextAppearance(this, android.R.style.TextAppearance_Medium);
				m_Button_Schedule[m_ScheduleTableCnt].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				m_Button_Schedule[m_ScheduleTableCnt].setGravity(Gravity.TOP);
				
				// Category 1 gets one text color; every other category value gets the second.
				if(m_Schedule_DB[i].Category==1)
					m_Button_Schedule[m_ScheduleTableCnt].setTextColor(Color.parseColor("#c45e35"));//개인
				else
					m_Button_Schedule[m_ScheduleTableCnt].setTextColor(Color.parseColor("#49423a"));//회사


				// The tag stores the entry index i as a string, so box touch handlers can map a
				// view back to m_Schedule_DB.
				m_button_layout[m_ScheduleTableCnt].setTag(""+i);
				m_button_layout[m_ScheduleTableCnt].setOnTouchListener(m_OnButtonTouchListener);
				m_button_layout[m_ScheduleTableCnt].setOnLongClickListener(m_OnButtonLongClickListener);
				
				ImageView googleimage=(ImageView)((LinearLayout)m_button_layout[m_ScheduleTableCnt]).getChildAt(1);
				if(m_Schedule_DB[i].isgooglecalendar)
				{
					googleimage.setVisibility(View.VISIBLE);
					googleimage.setBackgroundColor(m_Schedule_DB[i].Color);
				}else{
					googleimage.setVisibility(View.GONE);
				}
				
				ImageView repeatimage=(ImageView)((LinearLayout)m_button_layout[m_ScheduleTableCnt]).getChildAt(2);
				if(m_Schedule_DB[i].Repeat>0)
				{
					repeatimage.setVisibility(View.VISIBLE);
				}else{
					repeatimage.setVisibility(View.GONE);
				}

			
				// Example at 480 px width and density 1.5: gutter 75, so 405 px is shared; two
				// same-row entries give 405/2-4 = 198 px each.
				int layout_width=(width-(int)(50*density))/sametimecnt-4;
				// 31 dp per grid row, less 4 dp of spacing: a ButtonHeight of 2 at density 1.5
				// gives (62-4)*1.5 = 87 px.
				int layout_height=(int)((31*(m_Schedule_DB[i].ButtonHeight)-4)*density);//0.5시간
				// Same example: setx 1 of 2 gives 405*1/2 = 202 (integer division), plus 2, plus
				// the 75 px gutter, so x is 279.
				int layout_x=(width-(int)(50*density))*setx/sametimecnt+2+(int)(50*density);
				// ButtonStart_Y 4 at density 1.5 gives (124+2)*1.5 = 189 px from the top.
				int layout_y=(int)((31*(m_Schedule_DB[i].ButtonStart_Y)+2)*density);
				AbsoluteLayout.LayoutParams parambtn = new AbsoluteLayout.LayoutParams(layout_width,layout_height,layout_x,layout_y);
				ab.addView(m_button_layout[m_ScheduleTableCnt],parambtn);

				m_ScheduleTableCnt++;
				
				if(m_Schedule_DB[i].AccessLevel!=700)
					m_Count_Holiday++;

				i++;
				sametimecnt=1;
				setx=0;
			}
			
			// List listeners and the adapter are set only when at least one all-day row was
			// collected; otherwise the strip is hidden.
			if(Allday_List_View!=0)
			{
				m_ListView_Schedule_Allday.setOnItemClickListener(new AdapterView.OnItemClickListener() //리스트뷰 클릭 이벤트
				{
					public void onItemClick(AdapterView<?> parent, View v, int position, long id)
					{
						int i;
						ScheduleListItem_Allday p = m_ArrayList_ScheduleItem_Allday.get(position);
						Intent intent = new Intent(Schedule.this, com.weltelor.fpactivity21demo.ScheduleRegistration.class);

						if(p.getContent()!=null)
						{	
							// Matches both Id and phonedatakey, because Id alone may repeat across
							// sources; the first match wins.
							for(i=0;i<m_DBCnt;i++)
							{
								if(m_Schedule_DB[i].Id==m_RowIds_Allday[position].longValue()&&m_Schedule_DB[i].phonedatakey==m_Phonedatakey_Allday[position])
									break;
							}
							// Local entries: AccessLevel 200 only shows a toast, repeating entries
							// open dialog 1, and others open the registration screen with row id
							// and key. Calendar entries can be edited only at AccessLevel 700.
							if(!m_Schedule_DB[i].isgooglecalendar)
							{
								if(m_Schedule_DB[i].AccessLevel==200)
								{
									Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
								}
								else if(m_Schedule_DB[i].Repeat>0)
								{
									onCreateDialog(1,i);
								}else
								{
									intent.putExtra("CALENDAR","Franklin Planner");
									intent.putExtra("_id",m_RowIds_Allday[position]);
									intent.putExtra("GUIDKey", m_Phonedatakey_Allday[position]);
									intent.addFlags(1);
									startActivity(intent);
								}
							}else
							{
								if(m_Schedule_DB[i].AccessLevel==700)
								{
									if(m_Schedule_DB[i].Repeat>0)
									{
										onCreateDialog(6,i);
									}else
									{
										intent.putExtra("CALENDAR",m_Schedule_DB[i].CalName);
										intent.putExtra("GOOGLE_ID",m_RowIds_Allday[position]);
										intent.addFlags(1);
										startActivity(intent);
									}
								}else
								{
									Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
				
				m_ListView_Schedule_Allday.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
					{

						// Returning true below still consumes the long press in full-screen mode,
						// so no drag starts and no click follows.
						if(!m_IsFullScreenMode)//전체화면 모드가 아닐때만..
						{
							ScheduleListItem_Allday p = m_ArrayList_ScheduleItem_Allday.get(position);

							// The drag is handled by a touch listener added for this gesture only;
							// ACTION_UP removes it again.
							m_ListView_Schedule_Allday.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) 
								{
									int width=0,height=0;
									float x1_value =event.getX();
									float y1_value =event.getY(); 
									m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
									AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams)m_ImageView_FingerTrace.getLayoutParams();
									// Offsets the finger-trace view from the touch point so it is
									// not hidden under the finger.
									paramimage.x = (int)x1_value-(int)(45*density);
									paramimage.y = (int)y1_value+(int)(35*density);
									m_ImageView_FingerTrace.setLayoutParams(paramimage);



									width=getApplicationContext().getResources().getDisplayMetrics().widthPixels; //디스플레이 폭 크리
									height=getApplicationContext().getResources().getDisplayMetrics().heightPixels; //디스플레이 높이 크기
									// The drop band is split into six equal columns of screen
									// width: at 480 px, aa is 80, so x = 250 lies between cc (240)
									// and dd (320) and picks the fourth action.
									double aa=(1.0*width)/6;
									double bb=2.0*aa;
									double cc=3.0*aa;
									double dd=4.0*aa;
									double ee=5.0*aa;
									double ff=6.0*aa;

									if(event.getAction()== MotionEvent.ACTION_MOVE)
									{
										// The drop band is the bottom 230 dp of the screen; moves
										// above it cancel the timer and reset all six colors.
										if(y1_value >(height-(int)(230*density)))
										{
											// Near the left edge (under 40 dp) or past 250 dp, a
											// timer is started after any old one is cancelled; in
											// between, it is only cancelled.
											if(x1_value <(int)(40*density))
											{
												if(m_CountDownTimer_Hor_Scroll != null)
													m_CountDownTimer_Hor_Scroll.cancel();
												// onFinish restarts the same timer, so it repeats
												// until a later move or the finger lift cancels it.
												m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {

													public void onTick(long millisUntilFinished) {
													}

													public void onFinish() {
														m_CountDownTimer_Hor_Scroll.start();
													}
												};
												m_CountDownTimer_Hor_Scroll.start();
											}else if(x1_value >(int)(250*density))
											{
												if(m_CountDownTimer_Hor_Scroll != null)
													m_CountDownTimer_Hor_Scroll.cancel();
												m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {

													public void onTick(long millisUntilFinished) {
													}

													public void onFinish() {
														m_CountDownTimer_Hor_Scroll.start();
													}
												};
												m_CountDownTimer_Hor_Scroll.start();
											}else{
												if(m_CountDownTimer_Hor_Scroll != null)
													m_CountDownTimer_Hor_Scroll.cancel();
											}
											// The column under the finger gets the first color and
											// the other five get the second; an x exactly on a
											// column boundary matches no branch, so the colors
											// stay as they were.
											if(x1_value <aa)//개인업무
											{
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
											}else if(aa <x1_value &&x1_value < bb)//팀업무
											{
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
											}else if(bb <x1_value&&x1_value < cc)//플로그
											{
												schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
											}else if(cc <x1_value&&x1_value < dd)//구글 캘린더
											{
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
											}else if(dd <x1_value&&x1_value < ee)//SMS
											{
												schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
											}else if(ee <x1_value&&x1_value < ff)//삭제
											{
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
												schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
											}
										}else{
											if(m_CountDownTimer_Hor_Scroll != null)
												m_CountDownTimer_Hor_Scroll.cancel();
											schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
											schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
											schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
											schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
											schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
											schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
										}
									}else if(event.getAction()== MotionEvent.ACTION_UP)
									{
										// On lift the gesture ends: the trace is hidden and the
										// list's touch listener removed, so ordinary touches work
										// again.
										m_ImageView_FingerTrace.setVisibility(View.GONE);



										m_ListView_Schedule_Allday.setFocusableInTouchMode(false);
										m_ListView_Schedule_Allday.setOnTouchListener(null);
										
										Long mRowId=m_RowIds_Allday[position];
										String mPhonedatakey=m_Phonedatakey_Allday[position];
										int i;
										// Finds the dragged entry again by Id and phonedatakey, as
										// in the tap handler.
										for(i=0;i<m_DBCnt;i++)
										{
											if(m_Schedule_DB[i].Id==mRowId.longValue()&&m_Schedule_DB[i].phonedatakey==mPhonedatakey)
												break;
										}

										String STARTTIME=m_Schedule_DB[i].StartTime.substring(8, 12);//시작시간
										String ENDTIME=m_Schedule_DB[i].EndTime.substring(8, 12);//종료시간
										String Subject=m_Schedule_DB[i].Content;//내용;

										// Both timers stop so that no repeating timer keeps
										// running after the finger is lifted.
										if(m_CountDownTimer != null)
											m_CountDownTimer.cancel();

										if(m_CountDownTimer_Hor_Scroll != null)
											m_CountDownTimer_Hor_Scroll.cancel();


										// Unlike the move test, this uses >=, so a lift exactly on
										// the band's top edge still counts as a drop.
										if(y1_value >=(height-(int)(230*density)))
										{
											if(x1_value <aa)//개인업무
											{
												schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
												privatetaskexport(Subject);
											}else if(aa <x1_value &&x1_value < bb)//팀업무
											{
												schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
												majorexport(Subject);
											}else if(bb <x1_value&&x1_value <cc)//플로그
											{
												schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
												plogexport(Subject);
											}else if(cc <x1_value&&x1_value < dd)//구글 캘린더
											{
												schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
												
												// Calendar export runs for calendar entries or for
												// any entry whose AccessLevel is not 200; a false
												// return shows a toast.
												if(m_Schedule_DB[i].isgooglecalendar
														||m_Schedule_DB[i].AccessLevel!=200
														){
													if(!googleexport(i,mRowId,mPhonedatakey))
														Toast.makeText(m_Context, getString(R.string.schedule_google_calendar_unable_export), Toast.LENGTH_SHORT).show();
												}

											}else if(dd <x1_value&&x1_value < ee)//SMS
											{
												schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
												share(Subject);
											}else if(ee <x1_value&&x1_value < ff)//삭제
											{
												schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));

												// Delete runs only when the dragged list item has
												// content.
												if(p.getContent()!=null)
												{	
													delete(i,mRowId,mPhonedatakey);
												}
											}
										}
										else{
											// A drop above the band does nothing but show a toast
											// message.
											Toast.makeText(m_Context, "전일일정은 시간변경을 할 수 없습니다.", Toast.LENGTH_SHORT).show();
										}

									}
									// Consuming every event keeps the list from scrolling or
									// reacting to taps while the drag lasts.
									return true;
								}
							});

						}//if(!m_IsFullScreenMode)
					return true;
					}
				});

				m_Linearlayout_Allday.setVisibility(View.VISIBLE);
				// The adapter is built after the loop, so it holds every collected all-day row in
				// the same order as the id arrays.
				m_ScheduleMultiAdapter_Allday = new ScheduleMultiAdapter_Allday(Schedule.this,R.layout.schedule_item_allday,m_ArrayList_ScheduleItem_Allday);
				m_ListView_Schedule_Allday.setAdapter(m_ScheduleMultiAdapter_Allday);//어댑터를 리스트뷰에 연결
			}
			else
			{
				m_Linearlayout_Allday.setVisibility(View.GONE);
			}

			// Runs whenever entries were read; with no all-day rows it leaves the height
			// unchanged, since the strip is hidden anyway.
			count_Check();

		}
	}

	/**
	 * Set on every timed box; it must be assigned before a fill, or the boxes get no touch
	 * handler.
	 */
	private View.OnTouchListener m_OnButtonTouchListener;

	private View.OnLongClickListener m_OnButtonLongClickListener;

	private void count_Check()
	{
		ViewGroup.LayoutParams calendar_param = (ViewGroup.LayoutParams)m_Linearlayout_Allday.getLayoutParams();
		// 31 dp per all-day row, capped at 93 dp: three or more rows show three and scroll; zero
		// leaves the height as it is.
		if (Allday_List_View==1){
			int aa=(int)(31*density);
			calendar_param.height = aa;
		}
		else if (Allday_List_View==2){
			int bb=(int)(62*density);
			calendar_param.height = bb;
		}else if (Allday_List_View>=3){
			int cc=(int)(93*density);
			calendar_param.height = cc;
		}
	}




}
