/*
 * Gives the whole app one Volley request queue and a static handle on the Application object.
 * onCreate stores the instance, which every API class reaches through getInstance. The queue is
 * made lazily on the first request, and every request is tagged with TAG. The current-activity
 * field is only stored and returned here.
 */
package com.calralin.app.driver.VollayApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue of the app and the activity that is in front.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate, which runs before any activity, so getInstance and getContext return null
     * only before that point.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Made on first use from the application context, so the queue outlives any single
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // A shared tag on all requests lets them be cancelled together through the queue.
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
