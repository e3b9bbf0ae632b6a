/*
 * Lets the user pick which category of famous saying the main screen shows, and which of their own
 * missions from the "Mission" table goes with it. onCreate loads the category titles from a
 * string-array resource and restores the last saved title. onResume rebuilds the mission radio
 * list from the database every time, so rows added, edited or soft-deleted in FamousSayingEdit
 * show up on return. One touch handler serves the category button, Save, Write and Home. Choices
 * are stored in SharedPreferences under "famoussaying_index" (the title text itself) and
 * "famoussaying_key" (a mission's GUIDKey). Save, Home and Back return to Main with VIEW=1 and the
 * YEAR/MONTH/DAY extras this screen was started with.
 */
package com.weltelor.fpactivity21demo;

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

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

import java.util.Locale;

public class FamousSaying extends BaseActivity implements View.OnTouchListener, ViewSwitcher.ViewFactory {

	// 오늘의 명언
	private String[] m_TitleList = null;
	/**
	 * Index into m_TitleList of the category shown now; the dialog and the arrows change it before
	 * it is confirmed.
	 */
	private int m_TitleIndex = 0;
	/**
	 * Screen density from onCreate, used to turn dp into pixels for radio button heights; it is
	 * static, so every instance shares it.
	 */
	private static float density;

	private Button m_TextSwitcher;
	private LinearLayout m_LinearLayout_Write;
	private LinearLayout m_LinearLayout_Home;
	/**
	 * Reassigned in onCreate; used as the context for dialogs, toasts, intents and preferences.
	 */
	private Context m_Context = this;

	private Cursor m_Cursor_Personal_Mission;
	private DBAdapter m_DBAdapter_Personal_Mission;
	private LinearLayout m_Personal_Mission_List;
	private LinearLayout m_Personal_Mission_Title;
	private RadioGroup m_RadioGroup;
	/**
	 * GUIDKey of each mission, in the same order as the radio buttons, so a button's tag indexes
	 * this array; null when no list is shown.
	 */
	private String[] m_PhoneDataKey;
	/**
	 * Position of the selected mission among the radio buttons, not a view id.
	 */
	private int m_current_SelectedID;
	private int m_Personal_Mission_cnt;

	/**
	 * Last confirmed category index; a cancelled dialog restores m_TitleIndex from it, so browsing
	 * in the dialog is undone.
	 */
	private int m_FamousSayingTitleIndex_prev = 0;

	private Button l_SaveButton;
	private ImageView buttonWrite;
	private ImageView buttonHome;

	private Locale systemLocale = null;
	private String strLanguage = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.famous_saying);

		final DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Must be set before onResume builds the radio buttons, which multiply by it.
		density = outMetrics.density;

		m_Context = this;

		systemLocale = m_Context.getResources().getConfiguration().locale;
		strLanguage = systemLocale.getLanguage();

		// Order matters: the title list has to be loaded before any touch can index it.
		onCreateTextSwitcher();
		onCreateButton();
	}

	@Override
	protected void onResume() {
		// Runs on each resume, not only on create, so the mission list reflects changes made in
		// FamousSayingEdit.
		onCreateTextView();
		super.onResume();
	}

	/**
	 * Returns true, so every touch is consumed and click listeners on these views never fire; all
	 * actions run on ACTION_UP.
	 */
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (v.getId()) {
		case R.id.famousSaying_TextSwitcher_MainDisplaySetup:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				final AlertDialog.Builder ab2 = new AlertDialog.Builder(m_Context);
				ab2.setTitle(getString(R.string.famoussay_set2));
				ab2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						// Cancel discards a choice picked in the dialog by going back to the last
						// confirmed index.
						m_TitleIndex = m_FamousSayingTitleIndex_prev;
					}
				});
				ab2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						// Saves the title text rather than the index, and onCreateTextSwitcher
						// finds the index again by comparing strings.
						SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_index", m_TitleList[m_TitleIndex]);
						m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);

						// The mission key is saved only when missions exist and the list was
						// built; m_current_SelectedID is kept within the list size by
						// onCreateTextView.
						if (m_Personal_Mission_cnt != 0 && m_PhoneDataKey != null) {
							if (m_PhoneDataKey[m_current_SelectedID] != null) {
								SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_key", m_PhoneDataKey[m_current_SelectedID]);
							}
						}

						// 마지막 설정값 저장
						m_FamousSayingTitleIndex_prev = m_TitleIndex;

						Toast.makeText(m_Context, getString(R.string.save_content), Toast.LENGTH_LONG).show();
					}
				});

				// Each tap on a choice only updates m_TitleIndex; nothing is saved until Confirm.
				ab2.setSingleChoiceItems(m_TitleList, m_TitleIndex, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						m_TitleIndex = which;
					}
				});

				final AlertDialog alert2 = ab2.create();
				alert2.show();
			}
			break;

		default:
			// Write and Home are shaded while pressed and restored on release; other views ignore
			// these calls.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				changeImageAsFocused(v.getId());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				changeImageAsUnFocused(v.getId());
				switch (v.getId()) {
				case R.id.famousSaying_Button_MainDisplaySetup_Button1:
					// Same saving as the dialog's Confirm, except that
					// m_FamousSayingTitleIndex_prev is not updated, because the screen then
					// closes.
					SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_index", m_TitleList[m_TitleIndex]);
					if (m_Personal_Mission_cnt != 0 && m_PhoneDataKey != null) {
						if (m_PhoneDataKey[m_current_SelectedID] != null) {
							SharedPreferencesHelper.getInstance(m_Context).setString("famoussaying_key", m_PhoneDataKey[m_current_SelectedID]);
						}
					}
					to_main();
					finish();
					break;

				case R.id.famousSaying_LinearLayout_Write:
					final Intent intent = new Intent(m_Context, FamousSayingEdit.class);
					startActivity(intent);
					break;

				case R.id.famousSaying_LinearLayout_Home:
					final Intent intent_left = new Intent(this, Main.class);
					final Intent i_Home = getIntent();
					intent_left.putExtra("VIEW", 1);
					intent_left.putExtra("YEAR", i_Home.getIntExtra("YEAR", 0));
					intent_left.putExtra("MONTH", i_Home.getIntExtra("MONTH", 0));
					intent_left.putExtra("DAY", i_Home.getIntExtra("DAY", 0));
					// CLEAR_TOP makes an existing Main already on the back stack come to the
					// front, and removes the activities above it.
					intent_left.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent_left);
					finish();
					break;
				default:
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Closes the database before leaving; because the field is nulled, onDestroy will not close it
	 * a second time.
	 */
	private void to_main() {
		if (m_DBAdapter_Personal_Mission != null) {
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}

		final Intent intent_left = new Intent(FamousSaying.this, Main.class);
		final Intent i_Home = getIntent();
		intent_left.putExtra("VIEW", 1);
		intent_left.putExtra("YEAR", i_Home.getIntExtra("YEAR", 0));
		intent_left.putExtra("MONTH", i_Home.getIntExtra("MONTH", 0));
		intent_left.putExtra("DAY", i_Home.getIntExtra("DAY", 0));
		startActivity(intent_left);
		finish();
		super.onBackPressed();
	}

	/**
	 * Builds a centered TextView 55dp tall with 16sp text.
	 */
	public View makeView() {
		final TextView l_TextSwitcher = new TextView(this);
		l_TextSwitcher.setGravity(Gravity.CENTER);
		l_TextSwitcher.setHeight(ApplicationBase.dp2px(m_Context, 55));
		l_TextSwitcher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return l_TextSwitcher;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
		}
	}

	private void onCreateTextSwitcher() {
		// The dialog, the arrows and the saved preference all index this array.
		m_TitleList = getResources().getStringArray(R.array.famous_kind_select);

		m_TextSwitcher = (Button) findViewById(R.id.famousSaying_TextSwitcher_MainDisplaySetup);

		m_TextSwitcher.setOnTouchListener(this);

		final String l_Data = SharedPreferencesHelper.getInstance(m_Context).getString("famoussaying_index", null);

		// With nothing saved, index 0 is shown. When a title is saved, for example one equal to
		// m_TitleList[1], both indices become 1; if no title matches, they keep their start value
		// of 0.
		if (l_Data == null || l_Data.length() == 0) {
			m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);
		} else {
			for (int i = 0; i < m_TitleList.length; ++i) {
				if (l_Data.equals(m_TitleList[i])) {
					m_TitleIndex = i;
					m_FamousSayingTitleIndex_prev = i;
					break;
				}
			}
			m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);
		}

		m_current_SelectedID = 0;
	}

	private void onCreateTextView() {
		m_Personal_Mission_Title = (LinearLayout) findViewById(R.id.linearLayout_Title);
		m_Personal_Mission_List = (LinearLayout) findViewById(R.id.linearLayout_PersonalMissionList);
		m_RadioGroup = (RadioGroup) findViewById(R.id.radioGroup_PersonalMission);
		// Clears buttons built on an earlier resume so the list is not shown twice.
		m_RadioGroup.removeAllViews();

		final TextView l_TextView = (TextView) findViewById(R.id.famousSaying_TextView_MainDisplaySetup_Title4);
		l_TextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Intent intent = new Intent(m_Context, FamousSayingEdit.class);
				startActivity(intent);
			}
		});

		m_DBAdapter_Personal_Mission = new DBAdapter(this);

		m_DBAdapter_Personal_Mission.open();

		// 과제 데이터를 화면에 보여주기 위해 Mission테이블에 접근한다.
		m_Cursor_Personal_Mission = m_DBAdapter_Personal_Mission.select("Mission", new String[] { "_id", "Content", "GUIDKey" }, "IsDelete=0", null, null, null, null);

		// The activity then manages the cursor's lifecycle; moveToFirst puts it on the first row,
		// which the Content check below reads.
		startManagingCursor(m_Cursor_Personal_Mission);
		m_Cursor_Personal_Mission.moveToFirst();
		m_Personal_Mission_cnt = m_Cursor_Personal_Mission.getCount();

		// The list can shrink after a delete in the editor. For example, with selection 3 and only
		// 2 rows left, the selection resets to 0.
		if (m_current_SelectedID >= m_Personal_Mission_cnt) {
			m_current_SelectedID = 0;
		}

		if (m_Personal_Mission_cnt == 0) {
			l_TextView.setText(getString(R.string.NomyMissionstatement));
			m_Personal_Mission_List.setVisibility(LinearLayout.GONE);
			m_Personal_Mission_Title.setVisibility(LinearLayout.VISIBLE);
		} else {
			final String famoussaying = m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content"));

			// Only the first row's Content is checked; if it is empty, the whole list is hidden as
			// though there were no missions.
			if (famoussaying.length() == 0) {
				m_PhoneDataKey = null;
				l_TextView.setText(getString(R.string.NomyMissionstatement));
				m_Personal_Mission_List.setVisibility(LinearLayout.GONE);
				m_Personal_Mission_Title.setVisibility(LinearLayout.VISIBLE);
			} else {
				m_Personal_Mission_List.setVisibility(LinearLayout.VISIBLE);
				m_Personal_Mission_Title.setVisibility(LinearLayout.GONE);

				// 키값 저장용도로 배열을 사용 한다.
				m_PhoneDataKey = new String[m_Personal_Mission_cnt];

				// 이전에 선택된 아이템을 기본값으로 표시 해준다.
				final String resultKey = SharedPreferencesHelper.getInstance(m_Context).getString("famoussaying_key", null);

				// radio button 만들기
				for (int idx = 0; idx < m_Personal_Mission_cnt; idx++) {
					// The tag holds the index so the listener can find this button's GUIDKey. The
					// first tap on a button selects it; a second tap on the button already
					// selected opens the editor with its key and text. For example, selected 0,
					// tap 2, and the selection becomes 2; tap 2 again and FamousSayingEdit opens
					// for row 2.
					final RadioButton rb = new RadioButton(this);
					rb.setTag(idx);
					rb.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							final int position = Integer.parseInt(v.getTag().toString());

							if (m_current_SelectedID == position) {
								final Intent intent = new Intent(m_Context, FamousSayingEdit.class);
								final RadioButton r = (RadioButton) v;
								intent.putExtra("GUIDKey", m_PhoneDataKey[position]);
								intent.putExtra("Content", r.getText());
								startActivity(intent);

							} else {
								m_current_SelectedID = position;

							}
						}

					});
					m_PhoneDataKey[idx] = m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("GUIDKey"));

					// Height is 30dp turned into pixels; at density 2.0 that is 60px.
					rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) ((int) 30 * density)));
					rb.setText(m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content")));
					rb.setSingleLine();
					rb.setEllipsize(TextUtils.TruncateAt.END);

					rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					rb.setTextColor(Color.parseColor("#464646"));
					final View ruler = new View(this);
					ruler.setBackgroundColor(Color.parseColor("#d7d1cc"));
					ruler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
					// Each mission adds two children, its button and then a 2px divider, so the
					// group holds twice as many views as missions.
					m_RadioGroup.addView(rb);
					final String key = m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("GUIDKey"));
					// Restores the saved choice by matching GUIDKey, so it follows the mission
					// even when its position changes; with no match the button stays unchecked.
					if (resultKey != null) {
						if (resultKey.equals(key)) {
							m_current_SelectedID = idx;
							rb.setChecked(true);
						}
					}
					m_RadioGroup.addView(ruler);

					// Moves to the next row so the next pass reads the next mission.
					m_Cursor_Personal_Mission.moveToNext();
				}

				m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(final RadioGroup group, final int checkedId) {
					}

				});
			}
		}

		final LinearLayout leftarrow = (LinearLayout) findViewById(R.id.famousSaying_Layout_MainDisplaySetup_LeftArrow);
		leftarrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Moving left from index 0 wraps to index 2.
				if (m_TitleIndex > 0) {
					--m_TitleIndex;
					m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);
				} else {
					m_TitleIndex = 2;
					m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);
				}
			}

		});

		final LinearLayout rightarrow = (LinearLayout) findViewById(R.id.famousSaying_Layout_MainDisplaySetup_RightArrow);
		rightarrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Moving right from index 2 wraps to 0, so the arrows cycle over indices 0 to 2.
				if (m_TitleIndex < 2) {
					++m_TitleIndex;
					m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);
				} else {
					m_TitleIndex = 0;
					m_TextSwitcher.setText(m_TitleList[m_TitleIndex]);
				}
			}

		});
	}

	private void createPersonalMissionList() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Catches any exit that did not go through to_main or onBackPressed, which close the
		// adapter and null it first.
		if (m_DBAdapter_Personal_Mission != null) {
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}
	}

	private void onCreateButton() {
		m_LinearLayout_Write = (LinearLayout) findViewById(R.id.famousSaying_LinearLayout_Write);
		m_LinearLayout_Write.setOnTouchListener(this);
		buttonWrite = (ImageView) findViewById(R.id.famousSaying_ImageButton_Write);

		m_LinearLayout_Home = (LinearLayout) findViewById(R.id.famousSaying_LinearLayout_Home);
		m_LinearLayout_Home.setOnTouchListener(this);
		buttonHome = (ImageView) findViewById(R.id.famousSaying_ImageButton_Home);

		l_SaveButton = (Button) findViewById(R.id.famousSaying_Button_MainDisplaySetup_Button1);
		l_SaveButton.setOnTouchListener(this);
	}

	/**
	 * Same return to Main as to_main, carrying VIEW=1 and the incoming date extras; unlike Save,
	 * it stores no choice.
	 */
	@Override
	public void onBackPressed() {
		if (m_DBAdapter_Personal_Mission != null) {
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}

		final Intent intent_left = new Intent(FamousSaying.this, Main.class);
		final Intent i_Home = getIntent();
		intent_left.putExtra("VIEW", 1);
		intent_left.putExtra("YEAR", i_Home.getIntExtra("YEAR", 0));
		intent_left.putExtra("MONTH", i_Home.getIntExtra("MONTH", 0));
		intent_left.putExtra("DAY", i_Home.getIntExtra("DAY", 0));
		startActivity(intent_left);
		finish();
		super.onBackPressed();
	}

	/**
	 * The pressed shade is set on both the row and its icon, so the whole button looks pressed.
	 */
	private void changeImageAsFocused(final int viewid) {
		switch (viewid) {
		case R.id.famousSaying_LinearLayout_Write:
			m_LinearLayout_Write.setBackgroundColor(Color.parseColor("#e1deda"));
			buttonWrite.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.famousSaying_LinearLayout_Home:
			m_LinearLayout_Home.setBackgroundColor(Color.parseColor("#e1deda"));
			buttonHome.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the resting background again on the row and its icon.
	 */
	private void changeImageAsUnFocused(final int viewid) {
		switch (viewid) {
		case R.id.famousSaying_LinearLayout_Write:
			m_LinearLayout_Write.setBackgroundColor(Color.parseColor("#f2f0ec"));
			buttonWrite.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.famousSaying_LinearLayout_Home:
			m_LinearLayout_Home.setBackgroundColor(Color.parseColor("#f2f0ec"));
			buttonHome.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		default:
			break;
		}
	}
}
