/*
 * Runs a keyword search over planner entries, limited by a category index from 0 to 4, and lists
 * the hits. m_TitleIndex is the shared state: the title text, the five category icons, the arrow
 * buttons and horizontal swipes on the title all change it, and every search passes it to
 * SearchModule.setSearch together with the text in m_Keyword. A non-null result buffer is shown
 * through SearchPlannerArrayAdapter; otherwise an empty list with its placeholder text appears.
 * Tapping a row reads the parallel arrays in m_SearchData at the same position and opens the
 * matching screen with date extras parsed from the stored time. The home button and Back return to
 * Main with the date extras this activity was started with.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.Calendar;

/**
 * Acts as the touch listener for the title, the search icon and the home layout. It also acts as a
 * ViewSwitcher.ViewFactory through makeView.
 */
public class SearchPlanner extends BaseActivity implements View.OnTouchListener, ViewSwitcher.ViewFactory
{
	private TextView			m_Title;
	private TextView			m_Search_line;
	
	/**
	 * Active category. It indexes m_TitleList directly, so it must stay within 0–4. The arrows and
	 * the title swipe wrap it around at both ends.
	 */
	private int					m_TitleIndex	= 0;
	private Context				m_Context		= SearchPlanner.this;
	/**
	 * Five category titles filled in onCreate, indexed by m_TitleIndex.
	 */
	private String[]			m_TitleList;
	private String[]			m_EditSelectionStrs;
	/**
	 * Last keyword sent to the search. A tap on the title sets it to null.
	 */
	private String				m_SearchKeyword;
	private ListView			m_SearchResultList;
	private ImageView			buttonHome;
	private ImageView			m_ImageViewSearch;
	private ImageView			m_searchPlanner_01 ;
	private ImageView			m_searchPlanner_02	;
	private ImageView			m_searchPlanner_03	;
	private ImageView			m_searchPlanner_04	;
	private ImageView			m_searchPlanner_05	;
	private LinearLayout		m_Primary_touch_layout;
	private LinearLayout		m_Schedule_touch_layout;
	private LinearLayout		m_Plog_touch_layout;
	private LinearLayout		m_Major_touch_layout;
	private LinearLayout		m_All_touch_layout;
	private LinearLayout		m_LinearLayout_ButtonHome;
	/**
	 * Placeholder text shown only while the list holds no results.
	 */
	private TextView			m_SearchResultListEmpty;
	private ArrayAdapter<String>		mFilteradapter;
	private EditText			m_Keyword;
	/**
	 * X positions of the last down and up events on the title. Comparing them in onTouch decides
	 * the swipe direction.
	 */
	private float				m_TouchDown;
	private float				m_TouchUp;
	/**
	 * Replaced by each search. Its arrays are read by list position, so they stay in step with the
	 * shown strings only until the next search.
	 */
	private SearchResultData	m_SearchData	= new SearchResultData();
	/**
	 * Created with this activity. Every search goes through setSearch with the current category
	 * and keyword.
	 */
	private SearchModule		m_SearchModule	= new SearchModule(this);
	private static int			m_SelectedDialogItem;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_planner);
		m_TitleList				= new String[5];
		m_TitleList[0]			= getString(R.string.FullSearch);
		
		m_TitleList[1]			= getString(R.string.Category_Primary);
		m_TitleList[2]			= getString(R.string.Category_will_schedule);
		m_TitleList[3]			= getString(R.string.major_title);
		m_TitleList[4]			= getString(R.string.Category_recorded_information);
		
		m_EditSelectionStrs		= new String[5];
		m_EditSelectionStrs[0]	= "";
		m_EditSelectionStrs[1]	= "";
		m_EditSelectionStrs[2]	= "";
		m_EditSelectionStrs[3]	= "";
		m_EditSelectionStrs[4]	= "";
		// The starting category comes from the INDEX extra and defaults to 0. A value outside 0–4
		// fails with an out-of-bounds error when onCreateTextSwitcher sets the title.
		m_TitleIndex			= getIntent().getIntExtra("INDEX", 0);
		
		// Order matters here. onCreateTextSwitcher needs m_TitleList and m_TitleIndex set above,
		// and onCreateButton must run before onCreateDummyListView and initListButtonState, which
		// use the views it looks up.
		onCreateEditText();
		onCreateTextSwitcher();	//Title and changeable title,
		onCreateButton();		//button for appearing another menu
		onCreateDummyListView();
		initListButtonState();
		initIconMenuListener();
		
	}
	
	@Override protected void onResume()
	{
		
		//<Show the data that search according to the Keyword
		m_SearchKeyword = m_Keyword.getText().toString();
		
		// On every resume, including the first one after onCreate, the list is rebuilt from the
		// current field text. Returning from an opened entry therefore shows fresh results for the
		// same keyword and category.
		if (m_SearchKeyword.length() == 0)
		{
			onCreateDummyListView();
		}
		else
		{
			// setSearch returns a new SearchResultData. A null m_ResultBuffer means nothing to
			// list and is handled like an empty keyword.
			m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
			if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
			else onCreateDummyListView();
		}
		//Show the data that search according to the Keyword>
		
		super.onResume();
		
	}
	
	/**
	 * Starting icon state. Selected true marks a category that is not active, so only the
	 * all-categories layout is unselected, and it shows the white icon that onCreateButton also
	 * set.
	 */
	private void initListButtonState()
	{
		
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
	 * Each of the five icon layouts works the same way on finger up: it sets m_TitleIndex to its
	 * category, marks itself unselected with its white icon, resets the other four to selected
	 * with plain icons, and reruns the search. Both branches of each isSelected test do the same
	 * thing, so tapping the already active icon just repeats the search. Every handler returns
	 * true so it keeps receiving the rest of the gesture.
	 */
	private void initIconMenuListener()
	{
		
		m_Primary_touch_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				// ACTION_DOWN does nothing here. The work waits for the finger to lift.
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
				}
				else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					if (m_Primary_touch_layout.isSelected())
					{
						
						// The primary icon maps to index 1.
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
					else
					{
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
					
					// An empty field clears the list instead of running a search.
					if (m_Keyword.getText().toString().length() == 0)
					{
						
						onCreateDummyListView();
					}
					else
					{
						m_SearchKeyword = m_Keyword.getText().toString();
						m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
						if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
						else onCreateDummyListView();
					}
					
				}
				return true;
			}
		});
		
		m_Schedule_touch_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
				}
				else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					if (m_Schedule_touch_layout.isSelected())
					{
						// The schedule icon maps to index 2.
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
					else
					{
						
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
					if (m_Keyword.getText().toString().length() == 0)
					{
						onCreateDummyListView();
					}
					else
					{
						m_SearchKeyword = m_Keyword.getText().toString();
						m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
						if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
						else onCreateDummyListView();
					}
				}
				return true;
			}
		});
		
		m_Plog_touch_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
				}
				else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					
					if (m_Plog_touch_layout.isSelected())
					{
						// This icon selects index 4, the last title, not 3.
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
					else
					{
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
				// This refresh sits outside the ACTION_UP branch. It runs for ACTION_DOWN and
				// every other event sent to this layout as well, using whatever index is current
				// at that moment.
				if (m_Keyword.getText().toString().length() == 0)
				{
					onCreateDummyListView();
				}
				else
				{
					m_SearchKeyword = m_Keyword.getText().toString();
					m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
					if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
					else onCreateDummyListView();
				}
				
				return true;
			}
		});
		
		m_Major_touch_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
				}
				else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					if (m_Major_touch_layout.isSelected())
					{
						// The major icon selects index 3.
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
					else
					{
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
					if (m_Keyword.getText().toString().length() == 0)
					{
						onCreateDummyListView();
					}
					else
					{
						
						m_SearchKeyword = m_Keyword.getText().toString();
						m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
						if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
						else onCreateDummyListView();
					}
					
				}
				return true;
			}
		});
		
		m_All_touch_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
				}
				else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					if (m_All_touch_layout.isSelected())
					{
						
						// The all icon returns to index 0, the search over every category.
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
					else
					{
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
				// As with the log icon, this refresh runs for every event on the layout, not only
				// ACTION_UP.
				if (m_Keyword.getText().toString().length() == 0)
				{
					onCreateDummyListView();
				}
				else
				{
					
					m_SearchKeyword = m_Keyword.getText().toString();
					m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
					if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
					else onCreateDummyListView();
				}
				
				return true;
			}
		});
	}
	
	//<Change setting of the resource of the listener
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		// The title gets swipe handling in the else branch. The other views wired here, the search
		// icon and the home layout, get press feedback on down and perform their action on up.
		if (v.getId() != R.id.searchPlanner_TextSwitcher_Subtitle)
		{
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
			{
				changeImageAsFocused(v.getId());
			}
			else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
			{
				changeImageAsUnFocused(v.getId());
				switch (v.getId())
				{
					case R.id.searchPlanner_ImageView_Search:
						
						// Hides the soft keyboard opened from m_Keyword before the search runs.
						InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(m_Keyword.getWindowToken(), 0);
						
						if (m_Keyword.getText().toString().length() == 0)
						{
							
							onCreateDummyListView();
						}
						else
						{
							
							m_SearchKeyword = m_Keyword.getText().toString();
							m_SearchData = m_SearchModule.setSearch(m_TitleIndex, m_SearchKeyword);
							if (m_SearchData.m_ResultBuffer != null) onCreateListView(m_SearchData.m_ResultBuffer);
							else onCreateDummyListView();
						}
						break;
					
					case R.id.searchPlanner_LinearLayout_Home :
						// Goes back to Main with VIEW 1 and the YEAR, MONTH and DAY this activity
						// received, each 0 when missing. CLEAR_TOP removes activities above an
						// existing Main in the task, and finish drops this one.
						Intent intent = new Intent(this, Main.class);
						Intent i = getIntent();
						intent.putExtra("VIEW", 1);
						intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
						intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
						intent.putExtra("DAY", i.getIntExtra("DAY", 0));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					
					default:
						break;
				}
			}
		}
		else
		{
			
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
			{
				// Remembers where the finger landed so the up event can tell the swipe direction.
				m_TouchDown = event.getX();
			}
			else if (event.getAction() == android.view.MotionEvent.ACTION_UP)
			{
				m_TouchUp = event.getX();
				// Finger moved right: step to the previous category, wrapping from 0 to 4.
				// Example: down at x 100 and up at x 180 with index 0 gives index 4 and its title.
				if (m_TouchUp > m_TouchDown)
				{
					if (m_TitleIndex > 0)
					{
						m_TitleIndex--;
						m_Title.setText(m_TitleList[m_TitleIndex]);
					}
					else
					{
						m_TitleIndex = 4;
						m_Title.setText(m_TitleList[m_TitleIndex]);
					}
				}
				else if (m_TouchUp < m_TouchDown)
				{
					// Finger moved left: step to the next category, wrapping from 4 to 0.
					if (m_TitleIndex < 4)
					{
						m_TitleIndex++;
						m_Title.setText(m_TitleList[m_TitleIndex]);
					}
					else
					{
						m_TitleIndex = 0;
						m_Title.setText(m_TitleList[m_TitleIndex]);
					}
				}
				else
				{
					// Equal x positions, as in a plain tap, reset to the full search and clear
					// both the stored keyword and the field.
					m_TitleIndex = 0;
					m_Title.setText(m_TitleList[m_TitleIndex]);
					m_SearchKeyword = null;
					m_Keyword.setText(null);
				}
				// Every category change from the title clears the list instead of searching again.
				// The icon selection states are not touched, so they can disagree with
				// m_TitleIndex until an icon is tapped.
				onCreateDummyListView();
			}
		}
		return true;
	}
	
	@Override public View makeView()
	{
		// Builds a centred title view 60 dp tall with 22 sp text. dp2px turns the height into
		// pixels for this context.
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setHeight(ApplicationBase.dp2px(m_Context, 60));
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		
		return t;
	}
	
	//Change setting of the resource of the listener>
	
	//<Return Plannertype of the searching result
	private long getResultUID(int i)
	{
		// i is a list position. The result arrays run parallel to the displayed strings, so the
		// same position picks the same hit.
		return m_SearchData.m_Result_UID[i];
	}
	
	private String getResultTableName(int i)
	{
		// The table name of a hit decides its icon in the list and, in the full search, which
		// screen opens.
		return m_SearchData.m_Result_TABlE_NAME[i];
	}
	
	private String getResultTime(int i)
	{
		
		// Concatenating with an empty string turns the stored time into text, which
		// onCreateListView then cuts up by character position.
		return "" + m_SearchData.m_Result_TIME[i];
	}
	
	//Return Plannertype of the searching result>
	
	private void onCreateEditText()
	{
		// The field is made as wide as the screen in pixels minus 50 pixels.
		int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		
		m_Keyword = (EditText) findViewById(R.id.searchPlanner_EditText_01);
		// Keywords are capped at 15 characters.
		m_Keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		m_Keyword.setHint(getString(R.string.input_search_word));
		
		m_Keyword.setWidth(width - 50);
		m_Keyword.setText(null);
		m_Keyword.setSingleLine(true);
		
		//Search Key: consume the Enter key press
		m_Keyword.setOnKeyListener(new View.OnKeyListener() {
			
			@Override public boolean onKey(View target, int keyCode, KeyEvent event)
			{
				// Returning true for the down event of Enter stops the single-line field from
				// acting on it. Every other key, and Enter's up event, goes on to default
				// handling.
				return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
			}
		});
	}
	
	private void onCreateTextSwitcher()
	{
		
		// The subtitle is a plain TextView. This activity's onTouch recognises it by its id and
		// treats touches on it as swipes.
		m_Title = (TextView) findViewById(R.id.searchPlanner_TextSwitcher_Subtitle);
		m_Title.setOnTouchListener(this);
		m_Title.setText(m_TitleList[m_TitleIndex]);
		
	}
	
	private void onCreateButton()
	{
		m_LinearLayout_ButtonHome = (LinearLayout) findViewById(R.id.searchPlanner_LinearLayout_Home);
		// The home layout and the search icon share this activity's onTouch, which tells them
		// apart by id.
		m_LinearLayout_ButtonHome.setOnTouchListener(this);
		buttonHome = (ImageView) findViewById(R.id.searchPlanner_ImageButton_Home);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m_ImageViewSearch = (ImageView) findViewById(R.id.searchPlanner_ImageView_Search);
		m_ImageViewSearch.setOnTouchListener(this);
		
		m_Search_line = (TextView) findViewById(R.id.search_line);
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
		// Initial icons match initListButtonState: plain for the four categories and white for
		// all.
		m_searchPlanner_01.setBackgroundResource(R.drawable.icon_list_primarytask);
		m_searchPlanner_02.setBackgroundResource(R.drawable.icon_list_schedule);
		m_searchPlanner_03.setBackgroundResource(R.drawable.icon_list_memo);
		m_searchPlanner_04.setBackgroundResource(R.drawable.icon_list_maintask);
		m_searchPlanner_05.setBackgroundResource(R.drawable.icon_list_all_white);
		
		//button for switching to the previous category
		LinearLayout lLayout_LeftArrow = (LinearLayout) findViewById(R.id.searchPlanner_Layout_LeftArrow);
		// The left arrow steps back like a right swipe on the title, wrapping from 0 to 4, and
		// clears the list without searching.
		lLayout_LeftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v)
			{
				if (m_TitleIndex > 0)
				{
					m_TitleIndex--;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				}
				else
				{
					m_TitleIndex = 4;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				}
				onCreateDummyListView();
			}
		});
		//button for switching to the next category
		LinearLayout lLayout_RightArrow = (LinearLayout) findViewById(R.id.searchPlanner_Layout_RightArrow);
		// The right arrow steps forward, wrapping from 4 to 0, and also clears the list.
		lLayout_RightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v)
			{
				if (m_TitleIndex < 4)
				{
					m_TitleIndex++;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				}
				else
				{
					m_TitleIndex = 0;
					m_Title.setText(m_TitleList[m_TitleIndex]);
				}
				onCreateDummyListView();
			}
		});
	}
	
	private void onCreateListView(final String[] str)
	{
		
		//Show listsearch
		m_Search_line.setVisibility(View.VISIBLE);
		// One Intent is made per list build and reused by every row click. Its target class is set
		// again on each click.
		final Intent i = new Intent();
		// A new adapter is built on every call, so the rows always reflect the array just passed
		// in.
		mFilteradapter = new SearchPlannerArrayAdapter(this, android.R.layout.simple_list_item_1, str);
		m_SearchResultList = (ListView) findViewById(R.id.searchPlanner_ListView_Result);
		m_SearchResultListEmpty = (TextView) findViewById(R.id.searchPlanner_ListView_ResultEmpty);
		m_SearchResultListEmpty.setVisibility(View.GONE);
		m_SearchResultList.setAdapter(mFilteradapter);
		m_SearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Calendar cl = Calendar.getInstance();
				
				// Routing uses the category active at the moment the row is tapped. For index 0
				// the row's table name picks the screen; for 1 to 4 the screen is fixed by the
				// category.
				switch (m_TitleIndex)
				{
					
					case 0 :
						// A name equal to none of the four literals tested here opens nothing. The
						// time string is read by position: characters 0–3 give the year, 4–5 the
						// month and 6–7 the day, and for schedules 8–9 give the hour. The month is
						// lowered by one because Calendar months start at 0, so "03" becomes 2. A
						// string too short for these positions throws from substring.
						if (getResultTableName(position) == "PrimaryTask")
						{
							i.setClass(m_Context, PrimaryTask.class);
							String time = getResultTime(position);
							// cl starts at the current time and only its date fields change, so
							// DAY_OF_WEEK is derived from the parsed date.
							cl.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)) - 1, Integer.parseInt(time
									.substring(6, 8)));
							i.putExtra("YEAR", cl.get(Calendar.YEAR));
							i.putExtra("MONTH", cl.get(Calendar.MONTH));
							i.putExtra("DAY", cl.get(Calendar.DAY_OF_MONTH));
							i.putExtra("DAY_OF_WEEK", cl.get(Calendar.DAY_OF_WEEK));
							startActivity(i);
							
						}
						else if (getResultTableName(position) == "Schedule")
						{
							i.setClass(m_Context, Schedule.class);
							String time = getResultTime(position);
							cl.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)) - 1, Integer.parseInt(time
									.substring(6, 8)));
							// Schedule entries also carry the hour, passed on as TIME.
							cl.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(8, 10)));
							i.putExtra("YEAR", cl.get(Calendar.YEAR));
							i.putExtra("MONTH", cl.get(Calendar.MONTH));
							i.putExtra("DAY", cl.get(Calendar.DAY_OF_MONTH));
							i.putExtra("DAY_OF_WEEK", cl.get(Calendar.DAY_OF_WEEK));
							i.putExtra("TIME", cl.get(Calendar.HOUR_OF_DAY));
							startActivity(i);
							// Schedule and log targets finish this activity. The primary and major
							// targets leave it on the back stack, so onResume searches again on
							// return.
							finish();
						}
						else if (getResultTableName(position) == "MainTask")
						{
							// The major task screen is opened with no extras.
							i.setClass(m_Context, MajorTask.class);
							startActivity(i);
						}
						else if (getResultTableName(position) == "Plog")
						{
							i.setClass(m_Context, Plog.class);
							String time = getResultTime(position);
							cl.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)) - 1, Integer.parseInt(time
									.substring(6, 8)));
							i.putExtra("YEAR", cl.get(Calendar.YEAR));
							i.putExtra("MONTH", cl.get(Calendar.MONTH));
							i.putExtra("DAY", cl.get(Calendar.DAY_OF_MONTH));
							i.putExtra("DAY_OF_WEEK", cl.get(Calendar.DAY_OF_WEEK));
							startActivity(i);
							finish();
						}
						break;
					
					case 1 :
						i.setClass(m_Context, PrimaryTask.class);
						String time123 = getResultTime(position);
						// Same position layout as in case 0: year, one-based month lowered by one,
						// then day.
						cl.set(Integer.parseInt(time123.substring(0, 4)), Integer.parseInt(time123.substring(4, 6)) - 1, Integer.parseInt(time123
								.substring(6, 8)));
						i.putExtra("YEAR", cl.get(Calendar.YEAR));
						i.putExtra("MONTH", cl.get(Calendar.MONTH));
						i.putExtra("DAY", cl.get(Calendar.DAY_OF_MONTH));
						i.putExtra("DAY_OF_WEEK", cl.get(Calendar.DAY_OF_WEEK));
						startActivity(i);
						break;
					
					case 2 :
						i.setClass(m_Context, Schedule.class);
						String time = getResultTime(position);
						cl.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)) - 1, Integer.parseInt(time.substring(6,
								8)));
						// Only schedules read the two extra hour characters, so their time strings
						// must be at least 10 long.
						cl.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(8, 10)));
						i.putExtra("YEAR", cl.get(Calendar.YEAR));
						i.putExtra("MONTH", cl.get(Calendar.MONTH));
						i.putExtra("DAY", cl.get(Calendar.DAY_OF_MONTH));
						i.putExtra("DAY_OF_WEEK", cl.get(Calendar.DAY_OF_WEEK));
						i.putExtra("TIME", cl.get(Calendar.HOUR_OF_DAY));
						startActivity(i);
						finish();
						break;
					
					case 3 :
						i.setClass(m_Context, MajorTask.class);
						startActivity(i);
						break;
					
					case 4 :
						i.setClass(m_Context, Plog.class);
						String time_4 = getResultTime(position);
						cl.set(Integer.parseInt(time_4.substring(0, 4)), Integer.parseInt(time_4.substring(4, 6)) - 1, Integer.parseInt(time_4
								.substring(6, 8)));
						i.putExtra("YEAR", cl.get(Calendar.YEAR));
						i.putExtra("MONTH", cl.get(Calendar.MONTH));
						i.putExtra("DAY", cl.get(Calendar.DAY_OF_MONTH));
						i.putExtra("DAY_OF_WEEK", cl.get(Calendar.DAY_OF_WEEK));
						startActivity(i);
						finish();
						
						break;
					
					default :
						break;
				}
			}
		});
		
	}
	
	private void onCreateDummyListView()
	{
		//disappear listsearch
		m_Search_line.setVisibility(View.GONE);
		// An empty adapter clears any earlier rows from the list.
		ArrayAdapter<String> mFilteradapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		m_SearchResultList = (ListView) findViewById(R.id.searchPlanner_ListView_Result);
		m_SearchResultListEmpty = (TextView) findViewById(R.id.searchPlanner_ListView_ResultEmpty);
		// The placeholder shows and the divider line hides, the reverse of onCreateListView.
		m_SearchResultListEmpty.setVisibility(View.VISIBLE);
		m_SearchResultList.setAdapter(mFilteradapter);
	}
	
	@Override public void onBackPressed()
	{
		// Back opens Main with VIEW 1 and the passed-through date, without the CLEAR_TOP flag that
		// the home button adds, then finishes this activity.
		Intent intent = new Intent(this, Main.class);
		Intent i = getIntent();
		intent.putExtra("VIEW", 1);
		intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", i.getIntExtra("DAY", 0));
		startActivity(intent);
		finish();
		
		super.onBackPressed();
	}
	
	//<Change Image when MenuBarButton Pushed
	private void changeImageAsFocused(int id)
	{
		// Pressed look for the search icon and the home layout. Any other id is ignored.
		switch (id)
		{
			case R.id.searchPlanner_ImageView_Search :
				m_ImageViewSearch.setImageResource(R.drawable.common_search_02);
				break;
			case R.id.searchPlanner_LinearLayout_Home :
				buttonHome.setBackgroundColor(Color.parseColor("#e1deda"));
				m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#e1deda"));
				break;
			default :
				break;
		}
	}
	
	private void changeImageAsUnFocused(int id)
	{
		// Restores the normal look when the finger lifts.
		switch (id)
		{
			case R.id.searchPlanner_ImageView_Search :
				m_ImageViewSearch.setImageResource(R.drawable.common_search_01);
				break;
			case R.id.searchPlanner_LinearLayout_Home :
				buttonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
				m_LinearLayout_ButtonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
				break;
			default :
				break;
		}
	}
	
	/**
	 * Row adapter that pairs each result string with an icon chosen from that hit's table name.
	 */
	private class SearchPlannerArrayAdapter extends ArrayAdapter<String>
	{
		String[]	m_objects;
		
		SearchPlannerArrayAdapter(Context context, int resource, String[] objects)
		{
			super(context, resource, objects);
			// Keeps the array so getView can read a row's text directly by position.
			m_objects = objects;
		}
		
		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// Reuses a recycled row when the list offers one and inflates a new row only
			// otherwise.
			if (null == view)
			{
				LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.image_text_list_layout, null);
			}
			
			ImageView iv_IconItem = (ImageView) view.findViewById(R.id.imageTextListLayout_ImageView_IconItem);
			TextView tv_TextView_DataItem = (TextView) view.findViewById(R.id.imageTextListLayout_TextView_DataItem);
			// The icon comes from getResultTableName, so it reads m_SearchData, not this adapter's
			// array. A name matching none of the four tests leaves whatever drawable the reused or
			// new row already had.
			if (getResultTableName(position) == "PrimaryTask") iv_IconItem.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_list_primarytask));
			else if (getResultTableName(position) == "Schedule")
				iv_IconItem.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_schedule));
			else if (getResultTableName(position) == "MainTask")
				iv_IconItem.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_maintask));
			else if (getResultTableName(position) == "Plog")
				iv_IconItem.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_memo));
			
			iv_IconItem.setAdjustViewBounds(true);
			// With adjustViewBounds on, the icon is held to 20 pixels wide and its height scales
			// to keep the aspect ratio.
			iv_IconItem.setMaxWidth(20);
			tv_TextView_DataItem.setText(m_objects[position]);
			tv_TextView_DataItem.setGravity(Gravity.CENTER_VERTICAL);
			
			return view;
		}
	}
	
}
