/*
 * Verifies a phone number with a code sent by SMS, then opens the sync screen. The typed number
 * goes to a worker thread that posts it to a web service and takes the reply body as the expected
 * code. A Handler created on the UI thread brings the result back, where it is stored in
 * m_AuthenticationNumber. The code the user types is compared locally against it, with up to three
 * tries. On a match the number is written to a file before moving on. The worker thread and the
 * progress dialog are torn down by resource_Release, which is called from dialog buttons, from the
 * result handler and from onStop.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class SyncManager_Authentication extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Public copy of the endpoint; the worker thread posts to its own private field holding the
     * same address.
     */
    public static final String URL_AUTH_SMS = "http://service.example/OpenAPI/CloudWebBackup/AuthSMS.aspx";
    /**
     * Name of the file in the app's file directory that Save_PhoneNumber writes the verified
     * number into.
     */
    public static final String PHONENUMBER_FILE_NAME = "myPhoneNumber";
    private Button m_Button_Get_AuthNumber;
    private Button m_Button_Check_AuthNumber;
    private ProgressDialog m_ProgressDialog_GetAuthNumber;

    /**
     * Id passed to onCreateDialog when there is no network connection.
     */
    private static final int DIALOG_INTERNET_CHECK = 0;

    // handler
    private Handler m_Handler_Auth;

    private AuthenticationThread m_Thread_Auth;
    private String m_PhoneNumber;
    /**
     * Code expected from the user. It is null until the server answers, and it is set back to null
     * once all tries are used up, which forces a new request.
     */
    private String m_AuthenticationNumber;
    public boolean thread = true;

    private EditText m_EditText_AuthNumber;
    private EditText m_EditText_PhoneNumber;

    private int m_retry_count = 3; // 기본 3번 입력 가능
    private String authnumber = "";

    private LinearLayout m_SyncManager_LinearLayout_Home;
    private ImageView m_ImageView_Home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen interrupts any running request and closes the progress dialog, so no
        // spinner is left over when the user comes back.
        resource_Release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by the progress and alert dialogs. Returning true consumes the first press of the
     * Search or Menu key, so those keys cannot act while a dialog is open. Any other key, or a
     * repeated press, returns false and is handled normally.
     */
    DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
                return true;
            } else {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0))
                    return true;
                else
                    return false;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps this view receiving the gesture, so the matching
            // ACTION_UP arrives here too.
            case MotionEvent.ACTION_DOWN: {
                changeImageAsFocused(v.getId());
                return true;
            }

            case MotionEvent.ACTION_UP: {
                int tID = v.getId();
                changeImageAsUnFocused(tID);
                switch (tID) {
                    case R.id.syncManager_LinearLayout_Home: {
                        // Going home clears the stack above Main and passes VIEW=1 plus the YEAR,
                        // MONTH and DAY extras this screen received, each defaulting to 0 when
                        // absent.
                        Intent intent = new Intent(this, Main.class);
                        Intent i = getIntent();
                        intent.putExtra("VIEW", 1);
                        intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
                        intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
                        intent.putExtra("DAY", i.getIntExtra("DAY", 0));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    private void init() {
        initUIComponents();

        // The Handler is created here, inside onCreate on the main thread, so it binds to the main
        // Looper.
        m_Handler_Auth = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handle_AuthNumber_Result(msg);
            }
        };
    }

    private void initUIComponents() {
        setContentView(R.layout.sync_manager_authentication);
        // <HOME 이동>
        m_SyncManager_LinearLayout_Home = (LinearLayout) findViewById(R.id.syncManager_LinearLayout_Home);
        m_SyncManager_LinearLayout_Home.setOnTouchListener(this);
        m_ImageView_Home = (ImageView)findViewById(R.id.syncManager_ImageView_Home);

        m_Button_Get_AuthNumber = (Button) findViewById(R.id.button_GetAuthNumber);
        m_Button_Get_AuthNumber.setOnClickListener(this);
        m_Button_Check_AuthNumber = (Button) findViewById(R.id.button_CheckAuthNumber);
        m_Button_Check_AuthNumber.setOnClickListener(this);
        m_EditText_PhoneNumber = (EditText) findViewById(R.id.editText_phoneNumber);
        m_EditText_AuthNumber = (EditText) findViewById(R.id.editText_AuthNumber);
    }

    private void get_AuthNumber() {
        // onCreateDialog is called directly here rather than through showDialog; it builds and
        // shows the alert itself.
        if (!ApplicationBase.netConnectionCheck(this)) {
            onCreateDialog(DIALOG_INTERNET_CHECK);
        } else {
            // The number is captured at request time. Save_PhoneNumber later writes this value,
            // not whatever the field holds when the code is confirmed.
            m_PhoneNumber = m_EditText_PhoneNumber.getText().toString();
            m_Thread_Auth = new AuthenticationThread(m_PhoneNumber, this, m_Handler_Auth);
            m_Thread_Auth.start();

            // The spinner cannot be cancelled by the user. It stays up until resource_Release
            // dismisses it: on success in the result handler, or when the failure alert's button
            // is pressed.
            m_ProgressDialog_GetAuthNumber = new ProgressDialog(this);
            m_ProgressDialog_GetAuthNumber.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_ProgressDialog_GetAuthNumber.setMessage(getResources().getString(R.string.generate_licencenumber));
            m_ProgressDialog_GetAuthNumber.setCancelable(false);
            m_ProgressDialog_GetAuthNumber.setOnKeyListener(onKey);
            m_ProgressDialog_GetAuthNumber.show();
        }
    }


    // * 해당버튼을 눌러 액션이 수행될때 호출되는 콜백 메소드
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_GetAuthNumber: {
                if (m_EditText_PhoneNumber.getText().toString().length() == 0) {
                    Toast.makeText(SyncManager_Authentication.this, R.string.SyncInputPhoneNumber, Toast.LENGTH_SHORT).show();
                } else {
                    // If a code was already received, the user is asked to confirm before a new
                    // request replaces it. Confirming first releases any running request and
                    // dialog.
                    if (m_AuthenticationNumber != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SyncManager_Authentication.this);
                        builder.setIcon(R.drawable.alert_dialog_icon);
                        builder.setTitle(R.string.exist_licencenumber);
                        builder.setCancelable(true);
                        builder.setMessage(getResources().getString(R.string.question_exist_licencenumber));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                resource_Release();
                                get_AuthNumber();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        get_AuthNumber();
                    }
                }
                break;
            }
            case R.id.button_CheckAuthNumber: {
                // Checking is only possible after a code has arrived and before all tries have
                // been used up.
                if(m_AuthenticationNumber == null) {
                    Toast.makeText(SyncManager_Authentication.this, R.string.recommand_receive_licencenumber, Toast.LENGTH_SHORT).show();
                }else{
                    String input_AuthNumber = m_EditText_AuthNumber.getText().toString();
                    if (input_AuthNumber.length() == 0) {
                        // 인증번호 입력 alert
                        Toast.makeText(SyncManager_Authentication.this, R.string.recommand_input_licencenumber, Toast.LENGTH_SHORT).show();
                    } else if (input_AuthNumber.equals(m_AuthenticationNumber)) {
                        // 성공
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resource_Release();
                                Save_PhoneNumber();
                            }
                        };

                        create_AlertDialog(getResources().getString(R.string.success_licencenumber)
                                , getResources().getString(R.string.complete_licencenumber)
                                , getResources().getString(R.string.confirm), listener);
                    } else {
                        // Tries count down from 3. First wrong entry: 3 becomes 2 and the message
                        // ends with 2. Second: 1 is shown. Third: the count is 1, which is not
                        // above 1, so this branch is skipped and the expected code is cleared. The
                        // count itself is only reset when a new code arrives.
                        if (m_retry_count > 1) {
                            m_retry_count--;
                            create_AlertDialog(getResources().getString(R.string.error_licencenumber)
                                    , getResources().getString(R.string.notmatch_licencenumber) + m_retry_count
                                    , getResources().getString(R.string.confirm), null);
                        } else {
                            create_AlertDialog(getResources().getString(R.string.fail_licencenumber)
                                    , getResources().getString(R.string.recommand_fail_licencenumber)
                                    , getResources().getString(R.string.confirm), null);
                                m_AuthenticationNumber = null;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a non-cancellable alert with one button. When listener is null, the button runs
     * resource_Release, which also dismisses a progress dialog still showing underneath.
     */
    private void create_AlertDialog(String title, String msg, String buttontext, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(SyncManager_Authentication.this);
        AlertDialog alertdialog = ab.create();
        alertdialog.setIcon(R.drawable.alert_dialog_icon);
        alertdialog.setTitle(title);
        alertdialog.setCancelable(false);
        alertdialog.setOnKeyListener(onKey);
        alertdialog.setMessage(msg);
        if (listener == null) {
            alertdialog.setButton(AlertDialog.BUTTON_POSITIVE, buttontext, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    resource_Release();
                }
            });
        } else {
            alertdialog.setButton(AlertDialog.BUTTON_POSITIVE, buttontext, listener);
        }
        alertdialog.show();
    }

    private void handle_AuthNumber_Result(Message msg) {
        // Skips results that arrive after the activity began finishing, so no dialog is shown on a
        // closing window.
        if (isFinishing()) {
            return;
        }
        if (msg.getData().getBoolean("MSG_RESULT")) {
            m_AuthenticationNumber = msg.getData().getString("MSG_AUTH_NUMBER");
            // A fresh code restores the full number of tries.
            m_retry_count = 3;// 성공하면 기본 3번 입력 가능

            Toast.makeText(SyncManager_Authentication.this, R.string.send_licencenumber, Toast.LENGTH_SHORT).show();
            m_EditText_AuthNumber.requestFocus();
            // Dismisses the spinner and drops the finished thread reference.
            resource_Release();
        } else {
            // MSG_DATA is set only by the unknown-host path of the worker. Every other failure
            // falls back to the generic error text.
            String ExceptionMsg = msg.getData().getString("MSG_DATA");

            if (ExceptionMsg == null) {
                create_AlertDialog(getResources().getString(R.string.fail_create_licencenumber)
                        , getResources().getString(R.string.error_create_licencenumber)
                        , getResources().getString(R.string.confirm), null);
            } else {
                create_AlertDialog(getResources().getString(R.string.fail_create_licencenumber)
                        , ExceptionMsg
                        , getResources().getString(R.string.confirm), null);
            }
        }
    }

    /**
     * Non-static inner class, so the getResources call in its catch block uses the enclosing
     * activity. Each run sends exactly one message on every path. MSG_RESULT is always present;
     * MSG_AUTH_NUMBER is added on success and MSG_DATA for an unknown host.
     */
    public class AuthenticationThread extends Thread {

        private final String URL_AUTH_SMS = "http://service.example/OpenAPI/CloudWebBackup/AuthSMS.aspx";
        private final String RKEY = "YOUR_RKEY";
        private final int AUTHENTICATION_NUMBER_LENGTH = 6;
        private String AUTHENTICATION_NUMBER = null;
        ByteBuffer FrameBB = null;
        SyncManager m_SyncManager;
        Context m_Context;
        Handler m_Handler;
        private String m_PhoneNumber;

        AuthenticationThread(String phonenumber, Context context, Handler handler) {
            m_PhoneNumber = phonenumber;
            m_Context = context;
            m_Handler = handler;
        }

        /**
         * Only forwards to Thread.interrupt. The blocking HTTP call in run does not check the
         * interrupt flag.
         */
        @Override
        public void interrupt() {
            super.interrupt();
        }

        @Override
        public void run() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                // Sends the request as multipart form data with two text parts: rkey, holding the
                // fixed key, and rphonenum, holding the number.
                MultipartEntity multipartEntity = new MultipartEntity();
                ContentBody contentBodyPhoneNumber = new StringBody(m_PhoneNumber);
                ContentBody contentBodyRKey = new StringBody(RKEY);

                multipartEntity.addPart("rkey", contentBodyRKey);
                multipartEntity.addPart("rphonenum", contentBodyPhoneNumber);

                HttpPost httppost = new HttpPost(URL_AUTH_SMS);
                httppost.setEntity(multipartEntity);

                HttpResponse httpResponse = httpclient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();

                if (httpEntity != null) {
                    InputStream in = httpEntity.getContent();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuffer strbuf = new StringBuffer();
                    // Reading line by line drops the line breaks, so a body of "123456" followed
                    // by a newline becomes "123456". A multi-line body is joined into one string.
                    while ((line = rd.readLine()) != null) {
                        strbuf.append(line);
                    }

                    // An empty body leaves the code null, which is reported as a failure.
                    if (strbuf.length() != 0) {
                        AUTHENTICATION_NUMBER = strbuf.toString();
                    }
                    httpEntity.consumeContent();
                    httpclient.getConnectionManager().shutdown();
                }

                // The message is taken from the activity's Handler, so its data is read on the UI
                // thread in handle_AuthNumber_Result.
                Message msg = m_Handler.obtainMessage();
                Bundle b = new Bundle();
                if (AUTHENTICATION_NUMBER != null) {
                    b.putBoolean("MSG_RESULT", true);
                    b.putString("MSG_AUTH_NUMBER", AUTHENTICATION_NUMBER);
                } else {
                    b.putBoolean("MSG_RESULT", false);
                }
                msg.setData(b);
                m_Handler.sendMessage(msg);
            } catch (java.net.UnknownHostException ue) {
                ue.printStackTrace();
                Message msg = m_Handler.obtainMessage();
                Bundle b = new Bundle();
                b.putBoolean("MSG_RESULT", false);
                b.putString("MSG_DATA", getResources().getString(R.string.confirm_internet_licencenumber));
                msg.setData(b);
                m_Handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = m_Handler.obtainMessage();
                Bundle b = new Bundle();
                b.putBoolean("MSG_RESULT", false);
                msg.setData(b);
                m_Handler.sendMessage(msg);
            }
        }
    }

    /**
     * Pressed-state feedback: sets the home bar's background while a finger is down. Other view
     * ids are ignored.
     */
    private void changeImageAsFocused(int tId){
        switch (tId){
            case R.id.syncManager_LinearLayout_Home : {
                m_SyncManager_LinearLayout_Home.setBackgroundColor(Color.parseColor("#e1deda"));
                break;}
        }
    }
    /**
     * Restores the home bar's normal background when the finger lifts.
     */
    private void changeImageAsUnFocused(int tId){
        switch (tId){
            case R.id.syncManager_LinearLayout_Home : {
                m_SyncManager_LinearLayout_Home.setBackgroundColor(Color.parseColor("#f2f0ec"));
                break;}
        }
    }


    /**
     * Can be called any number of times. Each part is nulled after release, so a second call does
     * nothing. The thread is interrupted only while it is still alive.
     */
    private void resource_Release() {
        if ((m_Thread_Auth != null) && (m_Thread_Auth.isAlive())) {
            m_Thread_Auth.interrupt();
            m_Thread_Auth = null;
        }

        if (m_ProgressDialog_GetAuthNumber != null) {
            m_ProgressDialog_GetAuthNumber.dismiss();
            m_ProgressDialog_GetAuthNumber = null;
        }
    }


    private void Save_PhoneNumber() {
        try {
            // createNewFile does nothing if the file exists. FileOutputStream then truncates it,
            // so the file holds only the latest number, as bytes in the platform default charset.
            File PhoneNumberFile = new File(ApplicationBase.getPath_FILE(this), PHONENUMBER_FILE_NAME);
            PhoneNumberFile.createNewFile();
            OutputStream os = new FileOutputStream(PhoneNumberFile);
            os.write(m_PhoneNumber.getBytes());
            os.close();
        } catch (Exception e1) {
            e1.printStackTrace();
            // If saving fails, the user stays on this screen and no sync screen is opened.
            create_AlertDialog(getResources().getString(R.string.fail_store_licencenumber)
                    , getResources().getString(R.string.error_store_licencenumber)
                    , getResources().getString(R.string.confirm), null);
            return;
        }

        // Opens SyncManager with the same date extras this screen received, each defaulting to 0,
        // and AUTHENTICATION set to "YES". This screen is then finished.
        Intent intent = new Intent(SyncManager_Authentication.this, SyncManager.class);
        Intent i = getIntent();
        intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
        intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
        intent.putExtra("DAY", i.getIntExtra("DAY", 0));
        intent.putExtra("AUTHENTICATION", "YES");
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivity(intent);
        finish();
    }


    /**
     * The builder's show() displays the dialog as it is built. The empty button handler simply
     * lets the dialog close. Any id other than DIALOG_INTERNET_CHECK returns null.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        switch (id) {
            case DIALOG_INTERNET_CHECK:
                String tempStr = getResources().getString(R.string.InternetCheckQuestion);
                dialog = new AlertDialog.Builder(SyncManager_Authentication.this)
                        .setTitle(getResources().getString(R.string.NetWork))
                        .setMessage(tempStr)
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).show();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
}
