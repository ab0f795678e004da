package com.calralin.app.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests need of the host: the backend stand-in, Picasso's provider, the main looper. */
public class Host {

    public static BackendServer backend;

    /** Starts the backend stand-in once, points the app at it, and seeds it anew. */
    public static BackendServer start() throws Exception {
        if (backend == null) {
            backend = new BackendServer(0);
            System.setProperty("calralin.server", backend.address());
        }
        backend.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calralin.app.driver.com.squareup.picasso");
        return backend;
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static void signIn(int driverId) {
        prefs().edit().putInt("driverId", driverId).putString("mobileNumber", "0912000000" + driverId).commit();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the backend. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for the backend", condition.getAsBoolean());
    }

    /** Runs the main looper one task at a time until the condition holds, so that later answers wait. */
    public static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("timed out waiting for the backend", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out on a 1000 by 2000 pixel screen. */
    public static void layout(View view) {
        layout(view, 2000);
    }

    /** Lays a view out 1000 pixels wide and as high as given: a short list shows its first row and scrolls to the rest. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
    }

    /** Lays a list out and returns its row at the position. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
