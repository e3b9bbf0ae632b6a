/*
 * Shows the startup logos, makes sure a device GUID exists in shared preferences, then either asks
 * for the planner password or opens Main after a one-second delay. checkLock decides which: with
 * the lock on and a password stored it launches PlannerAccount for a result, and onActivityResult
 * finishes on cancel or calls appstart on success. appstart runs a CountDownTimer whose onFinish
 * opens Main with a fade transition and closes this screen.
 */
package com.weltelor.fpactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.ViewUnbindHelper;

import java.util.UUID;

public class Intro extends BaseActivity {
    private static final String TAG = "Intro";
    /**
     * Request code handled in onActivityResult: success runs checkLock again, and cancellation
     * closes the screen.
     */
    private static final int OLLEHAPPFREELIC = 9999;
    private Context m_ContextThis = this;
    FrameLayout _introframe;
    private CountDownTimer coundowntimer;
    ImageView iv_logo_top;
    ImageView iv_logo_bottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro);
        //그래픽 대응 : 이미지 변경
        iv_logo_top = (ImageView)  findViewById(R.id.intro_logo_top);
        iv_logo_bottom = (ImageView)  findViewById(R.id.intro_logo_bottom);
        iv_logo_top.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_top)));
        // Only the bottom logo depends on ApplicationBase.isPennote; the top logo is the same in
        // both cases.
        if(ApplicationBase.isPennote(m_ContextThis)) {
            iv_logo_bottom.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_bottom_pennote)));
        }else iv_logo_bottom.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_bottom_activity)));

        setDeviceGuid();
        checkLock();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ViewUnbindHelper.unbindReferences(_introframe);
        ViewUnbindHelper.unbindReferences(iv_logo_top);
        ViewUnbindHelper.unbindReferences(iv_logo_bottom);
        super.onDestroy();
    }

    private void intro_check() {
        SharedPreferencesHelper m_ComSharedPreferencesHelper = SharedPreferencesHelper.getInstance(m_ContextThis);
        m_ComSharedPreferencesHelper.setString("POPUPMODE", "OFF");
    }
    private void setDeviceGuid() {
        SharedPreferencesHelper m_ComSharedPreferencesHelper = SharedPreferencesHelper.getInstance(m_ContextThis);
        // "null" is a literal string default here, so a GUID is generated only when the key is
        // absent, on first run, and the stored one is kept after that.
        String sDeviceKey = m_ComSharedPreferencesHelper.getString("DEVICE_GUID", "null");
        if(sDeviceKey.equals("null")) {
            String uuid = UUID.randomUUID().toString();
            m_ComSharedPreferencesHelper.setString("DEVICE_GUID", uuid);
            Log.i(TAG,"DEVICE_GUID : " + uuid);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OLLEHAPPFREELIC) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG,"9999 RESULT_OK");
                checkLock();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG,"9999 RESULT_CANCELED");
                finish();
            }
        }
        // The lock screen was started with PlannerAccount.class.hashCode() as its request code, so
        // the same value identifies its result; result codes other than OK and CANCELED are
        // ignored.
        if(requestCode == PlannerAccount.class.hashCode()){
            if (resultCode == Activity.RESULT_CANCELED) finish();
            else if(resultCode == Activity.RESULT_OK)appstart();
        }
    }
    private void checkLock() {
        PlannerAccountManager mPlannerAccountManager = new PlannerAccountManager(m_ContextThis);
        // The lock flag and a stored password are both needed; a lock with no password goes
        // straight to appstart.
        if (mPlannerAccountManager.getLock() && mPlannerAccountManager.getPW() != null) {
            Intent ActPlannerAccount = new Intent(m_ContextThis, PlannerAccount.class);
            ActPlannerAccount.putExtra("MODE", 1);
            startActivityForResult(ActPlannerAccount, PlannerAccount.class.hashCode());
        } else {
            appstart();
        }
    }

    /**
     * Total delay before Main opens, in milliseconds; mCountDown is the tick interval, and onTick
     * does nothing.
     */
    private long time = 1000;
    private long mCountDown = 1;

    private void appstart() {
        coundowntimer = new CountDownTimer(time, mCountDown) {
            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {

                startActivity(new Intent(m_ContextThis, Main.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Finishing after starting Main keeps the intro off the back stack.
                finish();
            }

        }.start();
    }

}
