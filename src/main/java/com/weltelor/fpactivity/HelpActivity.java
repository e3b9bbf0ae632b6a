/*
 * Shows a help image chosen by the device language, with a checkbox and a confirm button. The
 * checkbox state is mirrored into m_isCheck. When the confirm button is released with the box
 * ticked, "HELPVIEWMODE" is stored as false through SharedPreferencesHelper, and then the activity
 * finishes.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

import java.util.Locale;

public class HelpActivity extends BaseActivity {
	
	private final String TAG = "HelpActivity";

	private Context mContext;
	
	private Button confirmbtn;
	
	private ImageView m_Help_ImageView;
	
	private Locale m_systemLocale = null;
	private String m_strLanguage = null;
	
	private boolean m_isCheck = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpactivity);
		resizeDialog(-1);
		
		mContext = this;	
		
		m_systemLocale = getResources().getConfiguration().locale;
		m_strLanguage = m_systemLocale.getLanguage();
		m_Help_ImageView = (ImageView)findViewById(R.id.help_ImageView);
		
		// Only Korean and Japanese have their own images; every other language code falls back to
		// the English image.
		if (m_strLanguage.equals("ko"))	{
			m_Help_ImageView.setImageDrawable(new BitmapDrawable(getResources(),(BitmapFactory.decodeResource(getResources(), R.drawable.help_img_ko))));
		} else if (m_strLanguage.equals("ja")) {
			m_Help_ImageView.setImageDrawable(new BitmapDrawable(getResources(),(BitmapFactory.decodeResource(getResources(), R.drawable.help_img_ja))));
		} else {
			m_Help_ImageView.setImageDrawable(new BitmapDrawable(getResources(),(BitmapFactory.decodeResource(getResources(), R.drawable.help_img_en))));
		}

		CheckBox checkbox = (CheckBox)findViewById(R.id.help_check);
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The switch matches help_check, the only view this listener is attached to.
				switch(buttonView.getId()){
				
				case R.id.help_check:
					if(isChecked){
						m_isCheck = true;
					} else{
						m_isCheck = false;
					}
					break;
					
				}
			}
			
		});
		
		confirmbtn = (Button)findViewById(R.id.help_Confirm);
		confirmbtn.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Acts only on ACTION_UP and returns true for every event, so the button consumes
				// its whole touch stream. With the box unticked, the screen just closes and the
				// preference is left as it was.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(m_isCheck == true)
						SharedPreferencesHelper.getInstance(mContext).setBoolean("HELPVIEWMODE", false);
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
