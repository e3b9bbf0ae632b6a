/*
 * Runs the planner's search screen. The user picks a search scope, held as an index 0–4 in
 * m_TitleIndex, types a keyword of up to 15 characters, and SearchModule.setSearch fills a
 * SearchResultData. That data's parallel arrays feed both the custom list adapter and the
 * item-click handler. The scope index is shared state: it is written by the title swipe, the two
 * arrows and the five icon tabs, and read at click time to choose which screen to open. An empty
 * keyword or a null result buffer always falls back to the empty "dummy" list. Home and back
 * return to Main, passing on the YEAR/MONTH/DAY extras this screen was started with.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.Calendar;

/**
 * Serves as the touch listener for the title, Home and search views. Its makeView builds a centred
 * TextView.
 */
public class SearchPlanner extends BaseActivity implements OnTouchListener, ViewFactory {

	private static int m_SelectedDialogItem = 0;

	private LinearLayout m_LinearLayout_ButtonHome;
	private ListView m_SearchResultList;
	private TextView m_SearchResultListEmpty;
	private TextView m_Title;
	private ImageView buttonHome;
	/**
	 * Replaced by a new adapter on every search that returns a non-null result buffer.
	 */
	private ArrayAdapter<String> mFilteradapter;

	private int m_TitleIndex = 0; // 0: 전체, 1: 1차작업, 2: 일정, 3: 주요작업, 4: 메모
	private ImageView m_ImageViewSearch;
	private EditText m_Keyword;
	/**
	 * Snapshot of the keyword last sent to the search module. A centre tap on the title sets it to
	 * null.
	 */
	private String m_SearchKeyword;
	private Context m_Context = this;
	private float m_TouchDown, m_TouchUp;				// TextSwitcher에서의 터치이벤트 발생지점
	/**
	 * Its arrays m_ResultBuffer, m_Result_UID, m_Result_TABlE_NAME and m_Result_TIME are indexed
	 * by list position. The adapter and the click handler both rely on the whole object being
	 * replaced together on each search.
	 */
	private SearchResultData m_SearchData = new SearchResultData();	// SearchModule에서 리턴받을 결과값을 가져옴
	private SearchModule m_SearchModule = new SearchModule(this);	// 검색 코어 모듈
	/**
	 * Filled in onCreate so that each position matches the scope meaning of m_TitleIndex.
	 */
	private String m_TitleList[] = new String[5];							// TextSwitcher에 출력되는 문자열 리스트, 자세한 내용은 onCreate에서
	private String m_EditSelectionStrs[] = {"", "", "", "", "" };
	private TextView m_Search_line;

	/**
	 * For these tab layouts the active tab is the one whose selected state is false. Every
	 * inactive tab is set to true.
	 */
	private LinearLayout m_Schedule_touch_layout;
	private LinearLayout m_All_touch_layout;
	private LinearLayout m_Plog_touch_layout;
	private LinearLayout m_Major_touch_layout;
	private LinearLayout m_Primary_touch_layout;

	/**
	 * In order, these are the primary-task, schedule, memo, major-task and all icons. The active
	 * tab shows the "_white" drawable, and the icon order differs from the m_TitleIndex order.
	 */
	private ImageView m_searchPlanner_01;
	private ImageView m_searchPlanner_02;
	private ImageView m_searchPlanner_03;
	private ImageView m_searchPlanner_04;
	private ImageView m_searchPlanner_05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_planner);

		// Position in this array is the scope index: 0 all, 1 primary, 2 schedule, 3 major, 4
		// memo.
		m_TitleList[0] = getString(R.string.FullSearch);
		m_TitleList[1] = getString(R.string.Category_Primary);
		m_TitleList[2] = getString(R.string.Category_will_schedule);
		m_TitleList[3] = getString(R.string.major_title);
		m_TitleList[4] = getString(R.string.Category_recorded_information);

		Intent intent = getIntent();

		// Defaults to 0 (all scope). It must be in 0–4 because onCreateTextSwitcher uses it as an
		// index into m_TitleList.
		m_TitleIndex = intent.getIntExtra("INDEX", 0);

		// Order matters here: the title needs m_TitleList and m_TitleIndex already set, and
		// onCreateButton must run before the dummy list and tab setup because it looks up
		// m_Search_line and the tab views they use.
		onCreateEditText();
		onCreateTextSwitcher();
		onCreateButton();
		onCreateDummyListView();
		
		// Highlights the All tab and leaves the other four inactive.
		initListButtonState();
		initIconMenuListener();
	}

	// 화면으로 돌아왔을 때 입력된 검색어로 다시 검색
	@Override
	protected void onResume() {
		// The keyword box keeps its text across pause and resume, so returning from a result
		// screen shows the same search again for the current scope.
		m_SearchKeyword = m_Keyword.getText().toString();

		if (m_SearchKeyword.length() == 0) {
			onCreateDummyListView();
		} else {
			// A null m_ResultBuffer means nothing was found, so the empty view is shown instead.
			m_SearchData = m_SearchModule.setSearch(m_TitleIndex,
					m_SearchKeyword);
			if (m_SearchData.m_ResultBuffer != null)
				onCreateListView(m_SearchData.m_ResultBuffer);
			else
				onCreateDummyListView();
		}

		super.onResume();
	}

	/**
	 * Selected = true marks a tab inactive. Only All gets false and its white icon, which matches
	 * the initial icons set in onCreateButton.
	 */
	private void initListButtonState() {
		m_Primary_touch_layout.setSelected(true);
		m_Schedule_touch_layout.setSelected(true);
		m_Plog_touch_layout.setSelected(true);
		m_Major_touch_layout.setSelected(true);
		m_All_touch_layout.setSelected(false);
		
		m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
		m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
		m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
		m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
		m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all_white);
	}

	/**
	 * Each of the five tabs, on ACTION_UP, sets m_TitleIndex to its scope, marks itself active
	 * with the white icon, restores the other four, and then re-runs or clears the search. Both
	 * branches of each isSelected check do the same thing, so tapping the already active tab
	 * simply searches again.
	 */
	private void initIconMenuListener() {
		m_Primary_touch_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Nothing happens on press. The listener still returns true so that it keeps
				// receiving the gesture through to ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (m_Primary_touch_layout.isSelected()) {
						// Primary tasks are scope 1, matching m_TitleList[1].
						m_TitleIndex = 1;

						m_Primary_touch_layout.setSelected(false);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					} else {
						m_TitleIndex = 1;

						m_Primary_touch_layout.setSelected(false);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					}

					// 검색어가 입력되어 있는 상태에서 검색범위를 바꾸면 검색이 이루어져야 하고
					// 검색어가 없는 상태에서 검색범위를 바꾸면 더미 리스트를 보여주어야 함
					if (m_Keyword.getText().toString().length() == 0) {
						onCreateDummyListView();
					} else {
						// The keyword is read fresh from the box, so text typed since the last
						// search is used.
						m_SearchKeyword = m_Keyword.getText().toString();
						m_SearchData = m_SearchModule.setSearch(m_TitleIndex,
								m_SearchKeyword);

						if (m_SearchData.m_ResultBuffer != null)
							onCreateListView(m_SearchData.m_ResultBuffer);
						else
							onCreateDummyListView();
					}
				}
				// Consuming every event, including ACTION_DOWN, is what lets ACTION_UP reach this
				// listener.
				return true;
			}
		});

		m_Schedule_touch_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (m_Schedule_touch_layout.isSelected()) {
						// Schedule is scope 2.
						m_TitleIndex = 2;

						m_Schedule_touch_layout.setSelected(false);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule_white);
						m_Primary_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					} else {
						m_TitleIndex = 2;

						m_Schedule_touch_layout.setSelected(false);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule_white);
						m_Primary_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					}

					// 검색어가 입력되어 있는 상태에서 검색범위를 바꾸면 검색이 이루어져야 하고
					// 검색어가 없는 상태에서 검색범위를 바꾸면 더미 리스트를 보여주어야 함
					if (m_Keyword.getText().toString().length() == 0) {
						onCreateDummyListView();
					} else {
						m_SearchKeyword = m_Keyword.getText().toString();
						m_SearchData = m_SearchModule.setSearch(m_TitleIndex,
								m_SearchKeyword);

						if (m_SearchData.m_ResultBuffer != null)
							onCreateListView(m_SearchData.m_ResultBuffer);
						else
							onCreateDummyListView();
					}
				}
				return true;
			}
		});

		m_Plog_touch_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (m_Plog_touch_layout.isSelected()) {
						// Memo is scope 4 even though its icon is the third one
						// (m_searchPlanner_03).
						m_TitleIndex = 4;

						m_Plog_touch_layout.setSelected(false);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Primary_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					} else {
						m_TitleIndex = 4;

						m_Plog_touch_layout.setSelected(false);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Primary_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					}
				}

				// 검색어가 입력되어 있는 상태에서 검색범위를 바꾸면 검색이 이루어져야 하고
				// 검색어가 없는 상태에서 검색범위를 바꾸면 더미 리스트를 보여주어야 함
				if (m_Keyword.getText().toString().length() == 0) {
					onCreateDummyListView();
				} else {
					m_SearchKeyword = m_Keyword.getText().toString();
					m_SearchData = m_SearchModule.setSearch(m_TitleIndex,
							m_SearchKeyword);

					if (m_SearchData.m_ResultBuffer != null)
						onCreateListView(m_SearchData.m_ResultBuffer);
					else
						onCreateDummyListView();
				}
				return true;
			}
		});

		m_Major_touch_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (m_Major_touch_layout.isSelected()) {
						// Major tasks are scope 3, and their icon is m_searchPlanner_04.
						m_TitleIndex = 3;

						m_Major_touch_layout.setSelected(false);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Primary_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					} else {
						m_TitleIndex = 3;

						m_Major_touch_layout.setSelected(false);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Primary_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_All_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all);
					}

					// 검색어가 입력되어 있는 상태에서 검색범위를 바꾸면 검색이 이루어져야 하고
					// 검색어가 없는 상태에서 검색범위를 바꾸면 더미 리스트를 보여주어야 함
					if (m_Keyword.getText().toString().length() == 0) {
						onCreateDummyListView();
					} else {
						m_SearchKeyword = m_Keyword.getText().toString();
						m_SearchData = m_SearchModule.setSearch(m_TitleIndex,
								m_SearchKeyword);

						if (m_SearchData.m_ResultBuffer != null)
							onCreateListView(m_SearchData.m_ResultBuffer);
						else
							onCreateDummyListView();
					}
				}
				return true;
			}
		});

		m_All_touch_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (m_All_touch_layout.isSelected()) {
						// All is scope 0, the default used by the INDEX extra.
						m_TitleIndex = 0;

						m_All_touch_layout.setSelected(false);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Primary_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
					} else {
						m_TitleIndex = 0;

						m_All_touch_layout.setSelected(false);
						m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all_white);
						m_Schedule_touch_layout.setSelected(true);
						m_Primary_touch_layout.setSelected(true);
						m_Plog_touch_layout.setSelected(true);
						m_Major_touch_layout.setSelected(true);
						m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
						m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
						m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
						m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
					}
				}

				// 검색어가 입력되어 있는 상태에서 검색범위를 바꾸면 검색이 이루어져야 하고
				// 검색어가 없는 상태에서 검색범위를 바꾸면 더미 리스트를 보여주어야 함
				if (m_Keyword.getText().toString().length() == 0) {
					onCreateDummyListView();
				} else {
					m_SearchKeyword = m_Keyword.getText().toString();
					m_SearchData = m_SearchModule.setSearch(m_TitleIndex,
							m_SearchKeyword);

					if (m_SearchData.m_ResultBuffer != null)
						onCreateListView(m_SearchData.m_ResultBuffer);
					else
						onCreateDummyListView();
				}
				return true;
			}
		});
	}

	/**
	 * Handles the title as a swipe area and the Home and search views as buttons. The title's down
	 * and up X positions decide the direction of the scope change.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
			case R.id.searchPlanner_TextSwitcher_Subtitle:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The press position is kept in a field so the later ACTION_UP can compare
					// against it.
					m_TouchDown = (float) event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_TouchUp = (float) event.getX();
	
					// 이전, 다음, 원위치 처리
					if (m_TouchUp > m_TouchDown) {
						if (m_TitleIndex > 0) {
							--m_TitleIndex;
							m_Title.setText(m_TitleList[m_TitleIndex]);
						} else {
							m_TitleIndex = 4;
							m_Title.setText(m_TitleList[m_TitleIndex]);
						}
					} else if (m_TouchUp < m_TouchDown) {
						if (m_TitleIndex < 4) {
							++m_TitleIndex;
							m_Title.setText(m_TitleList[m_TitleIndex]);
						} else {
							m_TitleIndex = 0;
							m_Title.setText(m_TitleList[m_TitleIndex]);
						}
					} else {
						// Equal X counts as a tap in place: the scope returns to all and the
						// keyword is cleared.
						m_TitleIndex = 0;
						// 원위치를 터치한 경우 검색 키워드를 초기화
						m_Title.setText(m_TitleList[m_TitleIndex]);
						m_SearchKeyword = null;
						m_Keyword.setText(null);
					}
	
					// Any title change clears the results rather than searching; a new search
					// needs the search button or a tab.
					onCreateDummyListView();
				}
				break;
			default:
				// Press shows the pressed look and release restores it, and only release performs
				// the action.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					changeImageAsFocused(v.getId());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					changeImageAsUnFocused(v.getId());
	
					switch (v.getId()) {
						case R.id.searchPlanner_LinearLayout_Home: {
							// Returns to Main's view 1, passing on the date extras this screen was
							// started with (0 when absent). FLAG_ACTIVITY_CLEAR_TOP brings back an
							// existing Main by removing the activities above it.
							Intent intent = new Intent(SearchPlanner.this, Main.class);
							Intent i = getIntent();
							intent.putExtra("VIEW", 1);
							intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
							intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
							intent.putExtra("DAY", i.getIntExtra("DAY", 0));
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
							break;
	
						case R.id.searchPlanner_ImageView_Search: {
							// Hides the soft keyboard before showing results so the list is not
							// covered.
							InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							mImm.hideSoftInputFromWindow(m_Keyword.getWindowToken(), 0);
	
							if (m_Keyword.getText().toString().length() == 0) {
								onCreateDummyListView();
							} else {
								m_SearchKeyword = m_Keyword.getText().toString();
								m_SearchData = m_SearchModule.setSearch(
										m_TitleIndex, m_SearchKeyword);
	
								if (m_SearchData.m_ResultBuffer != null)
									onCreateListView(m_SearchData.m_ResultBuffer);
								else
									onCreateDummyListView();
							}
						}
							break;
					}
				}
				break;
		}
		return true;
	}

	@Override
	public View makeView() {
		// Produces a centred title view; its height comes from ApplicationBase.dp2px(m_Context,
		// 60) and its text size is 22sp.
		TextView textView = new TextView(this);

		textView.setGravity(Gravity.CENTER);
		textView.setHeight(ApplicationBase.dp2px(m_Context, 60));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

		return textView;
	}

	private long getResultUID(int itemIndex) {
		// Reads the UID at the list position from the last search result.
		long itemUID = m_SearchData.m_Result_UID[itemIndex];

		return itemUID;
	}

	private String getResultTableName(int itemIndex) {
		// Returns one of the names the click handler and adapter test: "PrimaryTask", "Schedule",
		// "MainTask" or "Plog".
		return m_SearchData.m_Result_TABlE_NAME[itemIndex];
	}

	private String getResultTime(int itemIndex) {
		// Concatenating with "" turns the stored time into a String. Callers read the year from
		// chars 0–3, month 4–5, day 6–7 and, for schedules, the hour from 8–9.
		return ""
				+ m_SearchData.m_Result_TIME[itemIndex];
	}

	private void onCreateEditText() {
		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		// Used so the keyword box is 50 px narrower than the screen.
		int screenWidth = metrics.widthPixels;

		m_Keyword = (EditText) findViewById(R.id.searchPlanner_EditText_01);
		// The length filter caps the keyword at 15 characters, whether typed or pasted.
		m_Keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });

		m_Keyword.setHint(getString(R.string.input_search_word));
		m_Keyword.setWidth((int) (screenWidth - 50));
		m_Keyword.setText(null);
		m_Keyword.setSingleLine(true);

		// 엔터키 입력(ACTION_DOWN)은 소비하여 줄바꿈을 막음
		m_Keyword.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				// Only the ENTER press is consumed. Every other key, and the ENTER release,
				// returns false so normal editing continues.
				return keyCode == KeyEvent.KEYCODE_ENTER
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN;
			}
		});
	}

	private void onCreateTextSwitcher() {
		m_Title = (TextView) findViewById(R.id.searchPlanner_TextSwitcher_Subtitle);
		// Touches on the title go to this activity's onTouch, which handles swipes and centre
		// taps.
		m_Title.setOnTouchListener(this);

		// Shows the scope name for the starting index read from INDEX.
		m_Title.setText(m_TitleList[m_TitleIndex]);
	}

	private void onCreateButton() {
		m_LinearLayout_ButtonHome = (LinearLayout) findViewById(R.id.searchPlanner_LinearLayout_Home);
		// Home and search both route to onTouch, which tells them apart by view id.
		m_LinearLayout_ButtonHome.setOnTouchListener(this);

		buttonHome = (ImageView) findViewById(R.id.searchPlanner_ImageButton_Home);

		InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		m_ImageViewSearch = (ImageView) findViewById(R.id.searchPlanner_ImageView_Search);
		m_ImageViewSearch.setOnTouchListener(this);
		
		m_Search_line= (TextView) findViewById(R.id.search_line);
		
		m_Primary_touch_layout = (LinearLayout) findViewById(R.id.primary_touch_layout);
		m_Schedule_touch_layout = (LinearLayout) findViewById(R.id.schedule_touch_layout);
		m_Plog_touch_layout = (LinearLayout) findViewById(R.id.plog_touch_layout);
		m_Major_touch_layout = (LinearLayout) findViewById(R.id.major_touch_layout);
		m_All_touch_layout = (LinearLayout) findViewById(R.id.all_touch_layout);

		m_searchPlanner_01 = (ImageView) findViewById(R.id.searchPlanner_01);
		m_searchPlanner_02 = (ImageView) findViewById(R.id.searchPlanner_02);
		m_searchPlanner_03 = (ImageView) findViewById(R.id.searchPlanner_03);
		m_searchPlanner_04 = (ImageView) findViewById(R.id.searchPlanner_04);
		m_searchPlanner_05 = (ImageView) findViewById(R.id.searchPlanner_05);
		
		m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
		m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
		m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
		m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
		// Matches initListButtonState: only the All icon starts white.
		m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all_white);
		
		//left arrow listener
		LinearLayout leftarrow = (LinearLayout) findViewById(R.id.searchPlanner_Layout_LeftArrow);
		leftarrow.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Same step as a right swipe on the title: back one scope, with 0 wrapping to 4.
				if (m_TitleIndex > 0) {
					--m_TitleIndex;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				} else {
					m_TitleIndex = 4;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				}
				// Changing scope with an arrow clears the list and keeps the typed keyword.
				onCreateDummyListView();
			}
		});
		
		//right arrow listener
		LinearLayout rightarrow = (LinearLayout) findViewById(R.id.searchPlanner_Layout_RightArrow);
		rightarrow.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Same step as a left swipe: forward one scope, with 4 wrapping to 0.
				if (m_TitleIndex < 4) {
					++m_TitleIndex;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				} else {
					m_TitleIndex = 0;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				}
				onCreateDummyListView();
			}
		});
	}

	// 검색결과를 보여주는 ListView를  생성
	private void onCreateListView(String[] SearchResult) {
		// The divider line is only visible while real results are listed. onCreateDummyListView
		// hides it again.
		m_Search_line.setVisibility(View.VISIBLE);

		// Created once per result list and captured by the click listener, so every click on this
		// list reuses this Intent; each branch sets the class and extras it needs.
		final Intent intent = new Intent();

		// ArrayAdapter는 두번째 인자로 출력하려는 리소스의 타입을 지정하여 String일 경우 TextView로 출력.
		mFilteradapter = new SearchPlannerArrayAdapter(this,
				android.R.layout.simple_list_item_1, SearchResult);

		m_SearchResultList = (ListView) findViewById(R.id.searchPlanner_ListView_Result);
		m_SearchResultListEmpty = (TextView) findViewById(R.id.searchPlanner_ListView_ResultEmpty);
		// The empty-result text is hidden whenever a result list is shown.
		m_SearchResultListEmpty.setVisibility(View.GONE);
		
		// 데이터 출력
		m_SearchResultList.setAdapter(mFilteradapter);
		// The handler reads m_TitleIndex when the click happens, not when the list was built.
		m_SearchResultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// calendar.set(y, m, d) replaces only the date, so the time-of-day fields keep the
				// current time. DAY_OF_WEEK is then computed from the new date.
				Calendar calendar = Calendar.getInstance();
				String time;

				// 출력할 때는 전체검색 결과만 모아놨고
				// 실제 내용을 보러 갈 때는 전체 테이블에 있는 데이터를 참조해야 함
				// 따라서 출력할 때는 통합했지만 보러 갈 때는 구별을 해야 하는데 그걸 switch로 해야 함
				switch (m_TitleIndex) {
					case 0: // 전체검색 모드
							// 해당 아이템의 테이블명에 따라 각각 처리해 주어야 함
	
						if (getResultTableName(position) == "PrimaryTask") {
							intent.setClass(m_Context, PrimaryTask.class);
	
							// 검색결과로 나온 시간 받아서 이걸 설정
							time = getResultTime(position);
							// Calendar months start at 0, so a month substring "03" becomes 2. The
							// MONTH extra therefore carries the zero-based value.
							calendar.set(Integer.parseInt(time.substring(0, 4)),
									Integer.parseInt(time.substring(4, 6)) - 1,
									Integer.parseInt(time.substring(6, 8)));
	
							intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
							intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
							intent.putExtra("DAY",
									calendar.get(Calendar.DAY_OF_MONTH));
	
							intent.putExtra("DAY_OF_WEEK",
									calendar.get(Calendar.DAY_OF_WEEK));
							
							startActivity(intent);
							
						} else if (getResultTableName(position) == "Schedule") {
							intent.setClass(m_Context, Schedule.class);
	
							time = getResultTime(position);
							calendar.set(Integer.parseInt(time.substring(0, 4)),
									Integer.parseInt(time.substring(4, 6)) - 1,
									Integer.parseInt(time.substring(6, 8)));
							// Schedules also take the hour from chars 8–9 and pass it as TIME.
							calendar.set(Calendar.HOUR_OF_DAY,
									Integer.parseInt(time.substring(8, 10)));
	
							intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
							intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
							intent.putExtra("DAY",
									calendar.get(Calendar.DAY_OF_MONTH));
	
							intent.putExtra("DAY_OF_WEEK",
									calendar.get(Calendar.DAY_OF_WEEK));
	
							intent.putExtra("TIME",
									calendar.get(Calendar.HOUR_OF_DAY));
							
							startActivity(intent);
							// The search screen is closed after opening a schedule or memo, but
							// stays underneath a primary or major task screen.
							finish();
							
						} else if (getResultTableName(position) == "MainTask") {
							// Major tasks are opened without any date extras.
							intent.setClass(m_Context, MajorTask.class);
							startActivity(intent);
							
						} else if (getResultTableName(position) == "Plog") {
							intent.setClass(m_Context, Plog.class);
	
							time = getResultTime(position);
							calendar.set(Integer.parseInt(time.substring(0, 4)),
									Integer.parseInt(time.substring(4, 6)) - 1,
									Integer.parseInt(time.substring(6, 8)));
	
							intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
							intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
							intent.putExtra("DAY",
									calendar.get(Calendar.DAY_OF_MONTH));
	
							intent.putExtra("DAY_OF_WEEK",
									calendar.get(Calendar.DAY_OF_WEEK));
							
							startActivity(intent);
							finish();
						}
						break;
	
					case 1: // 1차작업
						// In a single-table scope the row's table is assumed from the scope, so
						// the table name is not checked.
						intent.setClass(m_Context, PrimaryTask.class);
	
						// 검색결과로 나온 시간 받아서 이걸 설정
						time = getResultTime(position);
						calendar.set(Integer.parseInt(time.substring(0, 4)),
								Integer.parseInt(time.substring(4, 6)) - 1,
								Integer.parseInt(time.substring(6, 8)));
	
						intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
						intent.putExtra("DAY", calendar.get(Calendar.DAY_OF_MONTH));
						intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
						startActivity(intent);
						break;
	
					case 2: // 일정
						intent.setClass(m_Context, Schedule.class);
	
						time = getResultTime(position);
						calendar.set(Integer.parseInt(time.substring(0, 4)),
						Integer.parseInt(time.substring(4, 6)) - 1,
						Integer.parseInt(time.substring(6, 8)));
						// Chars 8–9 give the hour. For example, "14" sets HOUR_OF_DAY to 14, which
						// is passed as TIME.
						calendar.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(time.substring(8, 10)));
	
						intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
						intent.putExtra("DAY", calendar.get(Calendar.DAY_OF_MONTH));
						intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
						intent.putExtra("TIME", calendar.get(Calendar.HOUR_OF_DAY));
	
						startActivity(intent);
						finish();
						break;
	
					case 3: // 주요작업
						// Same as the all-scope MainTask branch: no extras.
						intent.setClass(m_Context, MajorTask.class);
						startActivity(intent);
						break;
	
					case 4: // 메모
						intent.setClass(m_Context, Plog.class);
	
						time = getResultTime(position);
						// Same zero-based month conversion as above; the memo screen then replaces
						// this one.
						calendar.set(Integer.parseInt(time.substring(0, 4)),
						Integer.parseInt(time.substring(4, 6)) - 1,
						Integer.parseInt(time.substring(6, 8)));
	
						intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
						intent.putExtra("DAY", calendar.get(Calendar.DAY_OF_MONTH));
						intent.putExtra("DAY_OF_WEEK",calendar.get(Calendar.DAY_OF_WEEK));
	
						startActivity(intent);
						finish();
						break;
				}
			}
		});
	}

	// 아무 검색결과도 없을 때 더미 리스트를 출력함
	private void onCreateDummyListView() {
		// Shows an empty adapter with the empty-result text and hides the divider. It is used for
		// an empty keyword, a null result and every scope change from the title or arrows.
		m_Search_line.setVisibility(View.GONE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);

		m_SearchResultList = (ListView) findViewById(R.id.searchPlanner_ListView_Result);

		m_SearchResultListEmpty = (TextView) findViewById(R.id.searchPlanner_ListView_ResultEmpty);
		m_SearchResultListEmpty.setVisibility(View.VISIBLE);

		m_SearchResultList.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// Same extras as the Home button, but without FLAG_ACTIVITY_CLEAR_TOP; finish() runs
		// before the default back handling.
		Intent intent = new Intent(SearchPlanner.this, Main.class);
		Intent i = getIntent();
		intent.putExtra("VIEW", 1);
		intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", i.getIntExtra("DAY", 0));
		startActivity(intent);
		finish();

		super.onBackPressed();
	}

	/**
	 * Pressed look for Home and search; any other id is ignored.
	 */
	private void changeImageAsFocused(int selectedItemIndex) {
		switch (selectedItemIndex) {
			case R.id.searchPlanner_LinearLayout_Home:
				// Home's pressed look sets the same background colour on both the icon and its
				// layout; changeImageAsUnFocused puts the normal colour back on release.
				buttonHome.setBackgroundColor(Color.parseColor("#e1deda"));
				m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
				break;
	
			case R.id.searchPlanner_ImageView_Search:
				m_ImageViewSearch.setImageResource(R.drawable.common_search_02);
				break;
		}
	}

	/**
	 * Undoes changeImageAsFocused on release, for the same two ids.
	 */
	private void changeImageAsUnFocused(int selectedItemIndex) {
		switch (selectedItemIndex) {
			case R.id.searchPlanner_LinearLayout_Home:
				buttonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
				m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
				break;
	
			case R.id.searchPlanner_ImageView_Search:
				m_ImageViewSearch.setImageResource(R.drawable.common_search_01);
				break;
		}
	}

	// ArrayAdapter는 두번째 인자로 출력하려는 리소스의 타입을 지정하여 String일 경우 TextView로 출력.
	private class SearchPlannerArrayAdapter extends ArrayAdapter<String> {

		/**
		 * The same String array the adapter was built with, the result buffer, and it holds the
		 * row text for each position.
		 */
		String m_objects[];

		SearchPlannerArrayAdapter(Context context, int textViewResourceId,	String[] objects) {
			super(context, textViewResourceId, objects);
			m_objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses a recycled row when one is given and inflates image_text_list_layout
					// only when needed.
					View row = convertView;
			
					if (row == null) {
						LayoutInflater inflater = (LayoutInflater) m_Context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						row = inflater.inflate(R.layout.image_text_list_layout, null);
					}
			
					ImageView mIcon = (ImageView) row
							.findViewById(R.id.imageTextListLayout_ImageView_IconItem);
					TextView mText = (TextView) row
							.findViewById(R.id.imageTextListLayout_TextView_DataItem);
			
					// The icon is chosen from the table name at the same position in m_SearchData,
					// so the rows depend on m_SearchData still being the search that produced
					// m_objects.
					if (getResultTableName(position) == "PrimaryTask") {
						mIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_primarytask));
					} else if (getResultTableName(position) == "Schedule") {
						mIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_schedule));
					} else if (getResultTableName(position) == "MainTask") {
						mIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_maintask));
					} else if (getResultTableName(position) == "Plog") {
						mIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_memo));
					}
			
					mIcon.setAdjustViewBounds(true);
					// With adjustViewBounds on, the icon is limited to 20 px wide and keeps its
					// aspect ratio.
					mIcon.setMaxWidth(20);
					// The row text is taken from m_objects at the same position as the table name
					// used for the icon.
					mText.setText(m_objects[position]);
					mText.setGravity(Gravity.CENTER_VERTICAL);
			
					return row;
		}
	}
}
