/*
 * Dialog-style notice screen with a scrollable text, a "do not show again" checkbox and a confirm
 * button. The checkbox listener only records its state in m_isCheck. The confirm button reads that
 * flag on release and, when checked, writes false to the NOTICEVIEWMODE10 preference through
 * SharedPreferencesHelper before closing. Unchecking before confirming leaves the preference as it
 * was.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import java.util.Locale;

public class NoticeActivity extends BaseActivity {

    private String m_strLanguage;
    private final String TAG = "HelpActivity";
    private ImageView m_Help_ImageView;
    private Context mContext;
    private Button confirmbtn;
    private Locale m_systemLocale = null;

    private boolean m_isCheck = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noticeactivity);
        // Passes FILL_PARENT to the base class's resizeDialog after the layout is set.
        resizeDialog(LayoutParams.FILL_PARENT);

        mContext = this;
        m_systemLocale = getResources().getConfiguration().locale;
        m_strLanguage = m_systemLocale.getLanguage();
        
        TextView tv=(TextView)findViewById(R.id.textView);
        // The movement method makes the notice text scroll inside its TextView.
        tv.setMovementMethod(new ScrollingMovementMethod());
        
        ((CheckBox)findViewById(R.id.help_check)).setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The id check keeps this listener acting only for the help_check box.
                if(buttonView.getId() == R.id.help_check)
                {
                    if(isChecked)
                    {
                        m_isCheck = true;
                    }
                    else
                    {
                        m_isCheck = false;
                    }
                }
            }
        });

        // confirm버튼 //confirm 버튼 누를 시 닫음/
        confirmbtn = (Button) this.findViewById(R.id.help_Confirm);
        confirmbtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on release; press and move events are consumed by returning true
                // without closing.
                if (event.getAction() == MotionEvent.ACTION_UP) { 
                    
                    if(m_isCheck)
                    {
                        // Writing false only when checked means the notice is turned off only on
                        // an explicit opt-out; an unchecked confirm does not change the stored
                        // value.
                        SharedPreferencesHelper.getInstance(mContext).setBoolean("NOTICEVIEWMODE10", false);
                    }
                    
                    finish();
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
