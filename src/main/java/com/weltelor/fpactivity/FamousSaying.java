/*
 * Lets the user choose which kind of saying to show, from the famous_kind_select string array, and
 * which personal mission goes with it. Both choices are stored in SharedPreferences:
 * "famoussaying_index" holds the kind's text and "famoussaying_key" holds the mission's GUIDKey.
 * onCreate loads the kinds and restores the saved one, while onResume rebuilds the mission radio
 * list from undeleted Mission rows each time. m_TitleIndex, m_current_SelectedID and
 * m_PhoneDataKey are shared by the arrow, dialog, radio and save handlers. Exits to Main pass
 * VIEW=1 plus the YEAR, MONTH and DAY extras this activity got, each defaulting to 0.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import java.util.Locale;

public class FamousSaying extends BaseActivity implements View.OnTouchListener, ViewSwitcher.ViewFactory {


	private LinearLayout m_LinearLayout_Write;
	private LinearLayout m_LinearLayout_Home;

	private Button l_SaveButton;

	private RadioGroup m_RadioGroup;

	private ImageView buttonHome;
	private ImageView buttonWrite;
	private Button m_TextSwitcher;

	private float m_TouchDown;
	private float m_TouchUp;

	private Context m_Context = this;

	private DBAdapter m_DBAdapter_Personal_Mission;
	private Cursor m_Cursor_Personal_Mission;

	private LinearLayout m_Personal_Mission_List;
	private LinearLayout m_Personal_Mission_Title;

	/**
	 * Number of rows the last mission query returned; 0 means no radio buttons were built.
	 */
	private int m_Personal_Mission_cnt;
	/**
	 * Position of the chosen mission in the radio list and in m_PhoneDataKey; onCreateTextView
	 * keeps it below m_Personal_Mission_cnt, resetting it to 0 otherwise.
	 */
	private int m_current_SelectedID;

	/**
	 * GUIDKey of each listed mission, indexed like the radio buttons' tags; entries stay null when
	 * the list is hidden because the first row's content is empty.
	 */
	private String[] m_PhoneDataKey;
	/**
	 * Screen density, e.g. 2.0 on a 320 dpi screen, used to turn the 30 dp radio button height
	 * into pixels.
	 */
	private static float density;
	private String[] TITLE_LIST = null;
	/**
	 * Index into TITLE_LIST of the kind currently shown; the arrows and the dialog change it
	 * before it is saved.
	 */
	private int m_TitleIndex = 0;

	/**
	 * Last kind index that was loaded or confirmed in the dialog; Cancel in the dialog sets
	 * m_TitleIndex back to it.
	 */
	private int m_FamousSayingTitleIndex_prev = 0;
	private Locale systemLocale= null;
	private String strLanguage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_saying);

	   // Density is read here, before onResume builds the radio buttons whose height depends on
	   // it.
	   DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    density  = metrics.density;

		m_Context = this;
		systemLocale = getResources().getConfiguration().locale;
		strLanguage = systemLocale.getLanguage();
		
		// The kind selector is set up first; it also resets m_current_SelectedID to 0, which
		// onCreateTextView may then move to the saved mission.
		onCreateTextSwitcher();
		onCreateButton();
	}
	
	@Override
	protected void onResume(){
		// The mission list is rebuilt on every resume rather than once in onCreate, so missions
		// added, edited or deleted in FamousSayingEdit show up when that screen finishes.
		onCreateTextView();
		super.onResume();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true at the end consumes every touch, so the ACTION_UP branches act as the
		// click handling: the kind selector opens a dialog, the other registered views are handled
		// by id.
		if(v.getId() != R.id.famousSaying_TextSwitcher_MainDisplaySetup){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Only the Write and Home layouts change colour on press; the save button's id
				// matches no case there.
				changeImageAsFocused(v.getId());
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				changeImageAsUnFocused(v.getId());

				switch(v.getId()){
				case R.id.famousSaying_LinearLayout_Write:
					Intent i = new Intent(m_Context, FamousSayingEdit.class);
					startActivity(i);
					break;
				case R.id.famousSaying_LinearLayout_Home:
					
					// Unlike to_main and onBackPressed, Home sets FLAG_ACTIVITY_CLEAR_TOP, so if
					// Main is already in the task the activities above it are finished and it is
					// brought forward.
					Intent main_2 = new Intent(FamousSaying.this, Main.class);
					Intent intent = getIntent();
					main_2.putExtra("VIEW", 1);
					main_2.putExtra("YEAR",intent.getIntExtra("YEAR", 0));
					main_2.putExtra("MONTH",intent.getIntExtra("MONTH", 0));
					main_2.putExtra("DAY",intent.getIntExtra("DAY", 0));
					
					main_2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
					startActivity(main_2);
					finish();

					break;
				case R.id.famousSaying_Button_MainDisplaySetup_Button1:
					// The kind is stored by its text, not its position; onCreateTextSwitcher finds
					// it again by matching against TITLE_LIST.
					SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_index", TITLE_LIST[m_TitleIndex]);
					
					// Only store the selected key when a mission list exists.
					if(m_Personal_Mission_cnt != 0)
						if(m_PhoneDataKey[m_current_SelectedID] != null)
							SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_key",  m_PhoneDataKey[m_current_SelectedID]);

					to_main();
					finish();

					break;
				}

			}
		}
		else
		{
			if(event.getAction() == MotionEvent.ACTION_UP){

				// Dialog changes to m_TitleIndex are provisional: picking an item sets it at once,
				// Cancel puts back m_FamousSayingTitleIndex_prev, and only Confirm saves it and
				// makes it the new fallback.
				AlertDialog.Builder Alert_builder = new AlertDialog.Builder(m_Context);
				Alert_builder.setTitle(getString(R.string.famoussay_set2));

				Alert_builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						m_TitleIndex = m_FamousSayingTitleIndex_prev;
						
					}
				});

				Alert_builder.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirm saves the kind and, if missions are listed, the selected key
						// right away without leaving the screen.
						SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_index", TITLE_LIST[m_TitleIndex]);
						m_TextSwitcher.setText(TITLE_LIST [m_TitleIndex]);
						
						if(m_Personal_Mission_cnt != 0)
							if(m_PhoneDataKey[m_current_SelectedID] != null)
								SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_key",  m_PhoneDataKey[m_current_SelectedID]);
						
						m_FamousSayingTitleIndex_prev = m_TitleIndex;
						Toast.makeText(m_Context, getString(R.string.save_content) , Toast.LENGTH_LONG).show();
					
					}
				});

				// The list opens with the current m_TitleIndex already checked.
				Alert_builder.setSingleChoiceItems(TITLE_LIST,
						m_TitleIndex, new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog, int item) 
							{
								m_TitleIndex = item;

							}
						});

				Alert_builder.create().show();
			}
		}

		return true;
	}
	/**
	 * Exit path for the save button: releases the database adapter opened in onCreateTextView,
	 * then starts Main with the date extras and finishes.
	 */
	private void to_main(){
		if(m_DBAdapter_Personal_Mission != null)
		{
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}

		Intent i = new Intent(FamousSaying.this, Main.class);
		Intent intent = getIntent();
		i.putExtra("VIEW", 1);

		i.putExtra("YEAR",intent.getIntExtra("YEAR", 0));
		i.putExtra("MONTH",intent.getIntExtra("MONTH", 0));
		i.putExtra("DAY",intent.getIntExtra("DAY", 0));
		startActivity(i);
		finish();
		super.onBackPressed();
	}


	/**
	 * Builds the view a ViewSwitcher asks for: a centred TextView 55 dp tall with 16 sp text.
	 */
	@Override
	public View makeView() {
		
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setHeight(ApplicationBase.dp2px(m_Context, 55));
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		return t;
	}	


	@Override
	public void onConfigurationChanged(Configuration configs) { 

		super.onConfigurationChanged(configs);
	}

	/**
	 * Restores the saved kind by exact text match; if nothing is saved, or the text is no longer
	 * in the array, m_TitleIndex stays 0. Example: saved text equal to TITLE_LIST[2] sets both
	 * m_TitleIndex and the fallback to 2.
	 */
	private void onCreateTextSwitcher() {
		TITLE_LIST = getResources().getStringArray(R.array.famous_kind_select);


		m_TextSwitcher = (Button)findViewById(R.id.famousSaying_TextSwitcher_MainDisplaySetup);
		m_TextSwitcher.setOnTouchListener(this);

		String preview = SharedPreferencesHelper.getInstance(m_Context).getString("famoussaying_index", null);

		if(preview != null && preview.length() != 0)
		{
			for(int i = 0; i < TITLE_LIST.length; i++){
				if( preview.equals(TITLE_LIST[i] ) )
				{
					m_TitleIndex = i;
					m_FamousSayingTitleIndex_prev = i;
					break;
				}
			}
		}

		m_TextSwitcher.setText(TITLE_LIST [m_TitleIndex]);
		
		m_current_SelectedID = 0;

	}

	/**
	 * Rebuilds the mission section: clears the radio group, queries undeleted missions, shows
	 * either the no-mission message or one radio button per row, then wires the kind arrows.
	 */
	private void onCreateTextView() {



		m_Personal_Mission_Title = (LinearLayout)findViewById(R.id.linearLayout_Title);
		m_Personal_Mission_List = (LinearLayout)findViewById(R.id.linearLayout_PersonalMissionList);
		m_RadioGroup = (RadioGroup)findViewById(R.id.radioGroup_PersonalMission);

		// Clearing first keeps repeated onResume calls from appending the same missions again.
		m_RadioGroup.removeAllViews();

		TextView noMyMissionTv = (TextView)findViewById(R.id.famousSaying_TextView_MainDisplaySetup_Title4);
		// The message view also opens the editor without extras, which creates a new mission.
		noMyMissionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(m_Context, FamousSayingEdit.class);
				startActivity(i);

			}
		});

		m_DBAdapter_Personal_Mission = new DBAdapter(this);
		m_DBAdapter_Personal_Mission.open();

		m_Cursor_Personal_Mission = m_DBAdapter_Personal_Mission.select(
				"Mission"
				, new String[]{"_id", "Content", "GUIDKey"}
		, "IsDelete=0", null, null, null, null);
		// Hands the cursor over to the activity's lifecycle management.
		startManagingCursor(m_Cursor_Personal_Mission);
		// Positions on the first row so its Content can be checked below; with zero rows the first
		// branch avoids reading it.
		m_Cursor_Personal_Mission.moveToFirst();

		m_Personal_Mission_cnt = m_Cursor_Personal_Mission.getCount();
		m_PhoneDataKey = new String[m_Personal_Mission_cnt];

		// Keeps the selection a valid index after missions are deleted; e.g. with selection 3 and
		// only 2 rows left it falls back to 0.
		if(m_current_SelectedID >= m_Personal_Mission_cnt )
			m_current_SelectedID = 0;


		if(m_Personal_Mission_cnt == 0)
		{
			noMyMissionTv.setText(getString(R.string.NomyMissionstatement));

			m_Personal_Mission_List.setVisibility(View.GONE);		
			m_Personal_Mission_Title.setVisibility(View.VISIBLE);

		}
		else if(m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content")).length() == 0)
		{
			// Only the first row's Content is tested here, so an empty first entry hides the whole
			// list even if later rows have text.
			noMyMissionTv.setText(getString(R.string.NomyMissionstatement));

			m_Personal_Mission_List.setVisibility(View.GONE);		
			m_Personal_Mission_Title.setVisibility(View.VISIBLE);

		}
		else
		{
			m_Personal_Mission_List.setVisibility(View.VISIBLE);		
			m_Personal_Mission_Title.setVisibility(View.GONE);

			// Index i of m_PhoneDataKey matches the tag of radio button i.
			String selectedPhoneKey = SharedPreferencesHelper.getInstance(m_Context).getString("famoussaying_key", null);
				
			// The cursor advances together with i, so row i fills radio button i and
			// m_PhoneDataKey[i].
			for(int i = 0; i < m_Personal_Mission_cnt; i++, m_Cursor_Personal_Mission.moveToNext()){
				RadioButton radioButton = new RadioButton(this);
				radioButton.setTag(i);
				radioButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag holds the row position i set below, which also indexes
						// m_PhoneDataKey.
						int sid = Integer.parseInt(v.getTag().toString());

						// A second tap on the selected mission opens it for editing.
						if(m_current_SelectedID == sid)
						{
						Intent i = new Intent(m_Context, FamousSayingEdit.class);
						
						RadioButton rBtn = (RadioButton) v;
						i.putExtra("GUIDKey",  m_PhoneDataKey[sid]);
						i.putExtra("Content",  rBtn.getText()) ;
						startActivity(i);		
						
						}
						else
							m_current_SelectedID = sid;
						
					}
				});

				
				m_PhoneDataKey[i] = m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("GUIDKey"));
				// Height is 30 dp converted with density, e.g. 60 px at density 2.0.
				radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(30 * density)));
				radioButton.setText(m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content")));

				radioButton.setSingleLine();
				radioButton.setEllipsize(TextUtils.TruncateAt.END);  
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				radioButton.setTextColor(Color.parseColor("#464646"));
				
	      		// A 2 px divider is added after each button, so the group's children alternate
	      		// button, divider.
	      		View v = new View(this);
	      		v.setBackgroundColor(Color.parseColor("#d7d1cc"));
	      		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT , 2));
	      		
				m_RadioGroup.addView(radioButton);
				
				
				// select radiobutton inner layout setting.
				String phoneKey =m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("GUIDKey")); 
				// The mission whose GUIDKey matches the saved key is pre-checked and becomes the
				// selection; if none matches, m_current_SelectedID keeps its earlier value.
				if(selectedPhoneKey != null && selectedPhoneKey.equals(phoneKey))
				{
					m_current_SelectedID = i;
					
					radioButton.setChecked(true);
				}
				
			
				m_RadioGroup.addView(v);
			}


			m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					
				}


			});
		}

		// The arrows cycle m_TitleIndex through 0 to 2 without saving: left from 0 wraps to 2,
		// right from 2 wraps to 0. Example: at 1, right gives 2 and right again gives 0.
		final LinearLayout leftarrowLayout =(LinearLayout) findViewById(R.id.famousSaying_Layout_MainDisplaySetup_LeftArrow);
		leftarrowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(m_TitleIndex > 0)
				{
					m_TitleIndex --;

					m_TextSwitcher.setText(TITLE_LIST[m_TitleIndex]);

				}
				else
				{
					m_TitleIndex = 2;
					m_TextSwitcher.setText(TITLE_LIST[m_TitleIndex]);
				}

				
			}

		});

		final LinearLayout rightArrowlayout =(LinearLayout) findViewById(R.id.famousSaying_Layout_MainDisplaySetup_RightArrow);
		rightArrowlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(m_TitleIndex < 2)
				{
					m_TitleIndex++;
					m_TextSwitcher.setText(TITLE_LIST[m_TitleIndex]);
				}
				else
				{
					m_TitleIndex = 0;
					m_TextSwitcher.setText(TITLE_LIST[m_TitleIndex]);
				}

			
			}

		});



	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter only if no exit path has already closed it and set it to null.
		if(m_DBAdapter_Personal_Mission != null)
		{
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}
	}

	/**
	 * Registers this activity as touch listener for Write, Home and save, so onTouch handles all
	 * three; the image views are kept for their press colours.
	 */
	private void onCreateButton(){
		
		m_LinearLayout_Write = (LinearLayout)findViewById(R.id.famousSaying_LinearLayout_Write);
		m_LinearLayout_Write.setOnTouchListener(FamousSaying.this);
		buttonWrite = (ImageView)findViewById(R.id.famousSaying_ImageButton_Write);

		m_LinearLayout_Home = (LinearLayout)findViewById(R.id.famousSaying_LinearLayout_Home);
		m_LinearLayout_Home.setOnTouchListener(FamousSaying.this);
		buttonHome = (ImageView)findViewById(R.id.famousSaying_ImageButton_Home);

		l_SaveButton = (Button)findViewById(R.id.famousSaying_Button_MainDisplaySetup_Button1);
		l_SaveButton.setOnTouchListener(FamousSaying.this);

	}


	private void createPersonalMissionList(){
	}

	/**
	 * Back goes to Main with the same date extras as to_main instead of only leaving this screen.
	 */
	@Override
	public void onBackPressed(){


		if(m_DBAdapter_Personal_Mission != null)
		{
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}

		Intent i = new Intent(this, Main.class);
		Intent intent = getIntent();
		i.putExtra("VIEW", 1);

		
		i.putExtra("YEAR",intent.getIntExtra("YEAR", 0));
		i.putExtra("MONTH",intent.getIntExtra("MONTH", 0));
		i.putExtra("DAY",intent.getIntExtra("DAY", 0));

		startActivity(i);
		finish();
		super.onBackPressed();
	}

	/**
	 * Pressed colour for the Write and Home buttons; changeImageAsUnFocused restores the resting
	 * colour on release.
	 */
	private void changeImageAsFocused(int p_FocusedID){

		switch(p_FocusedID){
		case R.id.famousSaying_LinearLayout_Write:
			m_LinearLayout_Write.setBackgroundColor(Color.parseColor("#e1deda"));
			buttonWrite.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.famousSaying_LinearLayout_Home:
			m_LinearLayout_Home.setBackgroundColor(Color.parseColor("#e1deda"));
			buttonHome.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		}

	}

	private void changeImageAsUnFocused(int p_FocusedID){

		switch(p_FocusedID){
		case R.id.famousSaying_LinearLayout_Write:
			m_LinearLayout_Write.setBackgroundColor(Color.parseColor("#f2f0ec"));
			buttonWrite.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.famousSaying_LinearLayout_Home:
			m_LinearLayout_Home.setBackgroundColor(Color.parseColor("#f2f0ec"));
			buttonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		}
	}
}
