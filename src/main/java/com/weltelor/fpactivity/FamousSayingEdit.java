/*
 * Edits one personal mission in the Mission table on a screen headed by today's date. Started
 * without extras it creates a mission; started with both GUIDKey and Content it edits that row and
 * shows a delete button. Save inserts or updates by GUIDKey, and delete only sets IsDelete to 1.
 * Both end by finishing, which returns to FamousSaying, whose onResume reloads the list. The
 * database adapter opened in buttonOnCreate stays open until onDestroy.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

public class FamousSayingEdit extends BaseActivity implements View.OnTouchListener{

	// for context
	private Context m_Context									= this;
	
	// for database
	private DBAdapter m_DBAdapter_Personal_Mission;
	private Cursor m_Cursor_Personal_Mission;	
	private String m_PhoneDatakey;



	private EditText m_EditText									= null;
	private Button m_SaveButton									= null;
	private Button m_ClearButton								= null;
	private TextView m_MajorTaskRegistration_TextView			= null;

	private Button m_DeleteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.famous_saying_edit);
		
		resizeDialog(ViewGroup.LayoutParams.FILL_PARENT);

		Calendar c = Calendar.getInstance();
		m_MajorTaskRegistration_TextView							= (TextView)findViewById(R.id.majorTaskRegistration_TextView);


		m_MajorTaskRegistration_TextView.setText(SystemDateFormat.dateString(m_Context, c, SystemDateFormat.DateformatType.YMDE));


		// The edit text must exist before buttonOnCreate, which may fill it with the passed
		// content.
		editTextOnCreate();
		buttonOnCreate();
	}
	
	
	private void editTextOnCreate() {
		m_EditText													= (EditText)findViewById(R.id.famousSayingEdit_EditText_NoMission);
		m_EditText.setHint(getResources().getString(R.string.InputContent));

	}


	private void buttonOnCreate() {
		m_DBAdapter_Personal_Mission = new DBAdapter(this);
		m_DBAdapter_Personal_Mission.open();	
		
		
		m_DeleteButton = (Button)findViewById(R.id.famousSayingEdit_Button_Del);
		m_DeleteButton.setOnTouchListener(this);
		
		Intent i = getIntent();
		
		// The key also decides what saving does: null means insert a new row, otherwise update the
		// row with this GUIDKey.
		m_PhoneDatakey = i.getStringExtra("GUIDKey");
		String editContent = i.getStringExtra("Content");
		
		// Editing an existing mission shows the delete button.
		if(m_PhoneDatakey != null && editContent != null)
		{
			m_DeleteButton.setVisibility(View.VISIBLE);
			m_EditText.setText(editContent);
		}
		else
		{
			m_DeleteButton.setVisibility(View.GONE);
		}
			
		
		
		m_SaveButton												= (Button)findViewById(R.id.famousSayingEdit_Button_Save);
		m_SaveButton.setOnTouchListener(this);

		m_ClearButton												= (Button)findViewById(R.id.famousSayingEdit_Button_Cancle);
		m_ClearButton.setOnTouchListener(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(m_DBAdapter_Personal_Mission != null)
		{
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			changeImageAsFocused(v.getId());
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			changeImageAsUnFocused(v.getId());
			switch(v.getId()){
			case R.id.famousSayingEdit_Button_Save:
				// Empty text keeps the screen open with a hint toast; whitespace-only text still
				// counts as content.
				if(m_EditText.getText().toString().length() == 0 )
				{
					Toast.makeText(this,  getResources().getString(R.string.InputContent), Toast.LENGTH_SHORT).show();
					break;
				}
				
				ContentValues values = new ContentValues();
				values.put("Content", m_EditText.getText().toString());
				values.put("IsDelete", 0);
				// ModifyTime is set to now; CreateTime only when the mission is new, so an edit
				// keeps its creation time.
				values.put("ModifyTime", SystemDateFormat.getSystemNow());
				
				if(m_PhoneDatakey == null)
				{
					values.put("CreateTime", SystemDateFormat.getSystemNow());
					m_DBAdapter_Personal_Mission.insert("Mission", null, values);
				}
				else{					
					m_DBAdapter_Personal_Mission.update("Mission", values, "GUIDKey=?", new String[]{m_PhoneDatakey});
				}
				
				FamousSayingEdit.this.finish();
				
				break;
			// Cancel leaves without writing anything.
			case R.id.famousSayingEdit_Button_Cancle:
				FamousSayingEdit.this.finish();
				break;
			// Only reachable when editing, because the delete button is hidden otherwise, so
			// m_PhoneDatakey is set here.
			case R.id.famousSayingEdit_Button_Del:
				AlertDialog.Builder Alert_builder = new AlertDialog.Builder(FamousSayingEdit.this);
				Alert_builder.setIcon(R.drawable.alert_dialog_icon);
				Alert_builder.setTitle(R.string.delete);

				Alert_builder.setCancelable(true);

				Alert_builder.setMessage(R.string.DeleteQuestionMessage);

				Alert_builder.setPositiveButton(R.string.confirm, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {	
						
						// Missions are only marked as deleted.
						ContentValues values = new ContentValues();
						values.put("IsDelete", 1);
						// Deletion stamps ModifyTime, so the next sync sends it on.
						values.put("ModifyTime", SystemDateFormat.getSystemNow());
						m_DBAdapter_Personal_Mission.update("Mission", values, "GUIDKey=?", new String[]{m_PhoneDatakey});
						
						Toast.makeText(m_Context, R.string.ToastDeleteMessage, Toast.LENGTH_LONG).show();
	
						FamousSayingEdit.this.finish();

					}
				});

				// Cancel only closes the dialog and leaves the editor open.
				Alert_builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});


				Alert_builder.create().show();

				break;
			}
		}

		return true;

	}

	
	
	
	private void changeImageAsFocused(int p_FocusedID){
	}

	private void changeImageAsUnFocused(int p_FocusedID){
	}
	

}
