/*
 * Builds a toast whose view is a padded TextView coloured by type: WARNING gives black text on
 * colorWarning, DANGER white on colorDanger, and any other value, including the 0 passed by the
 * two-argument makeText, white on colorSuccess.
 */
package com.calralin.app.driver.utility;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calralin.app.driver.R;

/**
 * A toast on a coloured band: green by default, yellow for WARNING, red for DANGER.
 */
public class CustomToast {

    public static final int WARNING = 1;
    public static final int DANGER = 2;
    private final Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    public void makeText(String text, int duration) {
        makeText(text, duration, 0);
    }

    public void makeText(String text, int duration, int type) {
        // Toast.makeText supplies the text and duration, and setView then replaces the toast's
        // default look with the coloured TextView.
        Toast toast = Toast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 16, 32, 16);
        view.setTextColor(type == WARNING ? Color.BLACK : Color.WHITE);
        int color = type == WARNING ? R.color.colorWarning : type == DANGER ? R.color.colorDanger : R.color.colorSuccess;
        view.setBackgroundColor(ContextCompat.getColor(context, color));
        toast.setView(view);
        toast.show();
    }
}
