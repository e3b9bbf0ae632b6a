/*
 * Shows a full-window help screen with an image chosen from the system language, a checkbox and a
 * confirm button. The checkbox listener keeps its state in ischeck. The confirm button's touch
 * listener reads that field when the finger lifts: if it is set, it stores false under
 * HELPVIEWMODE through SharedPreferencesHelper, then finishes the activity.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

import java.util.Locale;

public class HelpActivity extends BaseActivity {
    private final String TAG = HelpActivity.class.getSimpleName();
    private Locale systemLocale = null;
    private String strLanguage = null;

    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context, since inside
     * them this refers to the listener.
     */
    private Context mContext;

    /**
     * Written only by the checkbox listener and read on confirm. It starts false, so confirming
     * without touching the box stores nothing.
     */
    private boolean ischeck = false;

    private ImageView m_Help_ImageView;
    private LinearLayout m_HelpActivityContainer;
    private Button confirmbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //----------------------------------------------------------------------------------
        //
        // 액션바제목제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //----------------------------------------------------------------------------------
        //
        // 팝업
        setContentView(R.layout.helpactivity);
        //----------------------------------------------------------------------------------
        //
        // 팝업사이즈
        resizeDialog(ViewGroup.LayoutParams.MATCH_PARENT);
        //----------------------------------------------------------------------------------
        //
        // Context
        mContext = this;
        //----------------------------------------------------------------------------------
        //
        // Locale
        systemLocale = mContext.getResources().getConfiguration().locale;
        // getLanguage gives a lower-case language code such as "ko" or "ja", which the branches
        // below compare against.
        strLanguage = systemLocale.getLanguage();
        //----------------------------------------------------------------------------------
        //
        // 팝업overlay
        m_HelpActivityContainer = (LinearLayout) findViewById(R.id.helpactivity);
        //----------------------------------------------------------------------------------
        //
        // Help ImageView
        m_Help_ImageView = (ImageView) findViewById(R.id.help_ImageView);

        // Korean and Japanese each get their own image. Any other language, for example "fr",
        // falls back to the English one.
        if ( strLanguage.equals("ko")) {
            m_Help_ImageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),R.drawable.help_img_ko)));
        } else if ( strLanguage.equals("ja")) {
            m_Help_ImageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),R.drawable.help_img_ja)));
        } else {
            m_Help_ImageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),R.drawable.help_img_en)));
        }
        //----------------------------------------------------------------------------------
        //
        // help_check
        CheckBox check = (CheckBox) findViewById(R.id.help_check);
        check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.getId() == R.id.help_check) {
                    if (isChecked) {
                        ischeck = true;
                    } else {
                        ischeck = false;
                    }
                }

            }
        });
        //----------------------------------------------------------------------------------
        //
        // confirmbtn
        confirmbtn = (Button) findViewById(R.id.help_Confirm);
        Button.OnTouchListener confirm_OnTouchListener = new Button.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the whole gesture, so the button's own
                // touch handling never runs and a click listener on it would not fire. The work
                // happens on ACTION_UP, even if the finger has moved off the button.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a checked box writes anything. Unchecking never stores true, so an
                        // earlier false under HELPVIEWMODE stays in place.
                        if (ischeck) {
                            SharedPreferencesHelper SP_Helper = SharedPreferencesHelper.getInstance(mContext);
                            SP_Helper.setBoolean("HELPVIEWMODE", false);
                        }
                        finish();

                        finish();

                        break;
                    default:
                        break;
                }

                return true;
            }
        };

        confirmbtn.setOnTouchListener(confirm_OnTouchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
