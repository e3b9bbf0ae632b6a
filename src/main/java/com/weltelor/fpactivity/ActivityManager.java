/*
 * Keeps a single process-wide list of activities so they can be finished together: callers
 * register with addActivity, unregister with removeActivity, and finishAllActivity calls finish on
 * every entry still held.
 */
package com.weltelor.fpactivity;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class ActivityManager extends BaseActivity
{
    private static ActivityManager activityManager = null;
    private ArrayList<Activity> activityList = null;

    private ActivityManager()
    {
        activityList = new ArrayList<Activity>();
    }

    /**
     * Creates the shared instance lazily on the first call; every later call returns that same
     * object and its list.
     */
    public static ActivityManager getInstance()
    {
        if (activityManager == null)
        {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    public ArrayList<Activity> getActivityList()
    {
        return this.activityList;
    }

    public void addActivity(Activity activity)
    {
        Log.d("EEE", "activity : " + activity);
        this.activityList.add(activity);
        Log.d("EEE", "activityList : " + activityList);
    }

    public boolean removeActivity(Activity activity)
    {
        // Returns false when the activity was never added.
        return this.activityList.remove(activity);
    }

    public void finishAllActivity()
    {
        Log.d("EEE", "activityList : " + activityList);
        for (Activity activity : this.activityList)
        {
            activity.finish();
        }
    }

}
