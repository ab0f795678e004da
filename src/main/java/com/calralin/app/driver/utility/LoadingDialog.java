package com.calralin.app.driver.utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner dialog shown while the server is asked.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
