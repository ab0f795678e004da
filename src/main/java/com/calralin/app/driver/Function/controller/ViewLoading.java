/*
 * Wraps one ProgressDialog that is built in the constructor. Callers call show() to display it and
 * close() to dismiss it. The context-only constructor uses a fixed title and message and makes the
 * dialog non-cancelable. The other two constructors take caller text: one also sets cancelability,
 * and the other leaves the dialog's default.
 */
package com.calralin.app.driver.Function.controller;

import android.app.ProgressDialog;
import android.content.Context;

public class ViewLoading {
    private ProgressDialog progressDialog;
    private Context context;

    public ViewLoading(Context context) {
        this.context = context;


        progressDialog = new ProgressDialog(this.context);


        progressDialog.setTitle("لطفا صبر کنید ...");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.setMessage("در حال ارتباط با سرور");
    }
    public ViewLoading(Context context,String title , String message ,boolean isCancelable) {
        this.context = context;


        progressDialog = new ProgressDialog(this.context);


        progressDialog.setTitle(title);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setMessage(message);
    }
    /**
     * Cancelability is not set here, so the ProgressDialog default applies until
     * setCancelableViewLoading changes it.
     */
    public ViewLoading(Context context,String title , String message) {
        this.context = context;


        progressDialog = new ProgressDialog(this.context);


        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
    }

    public void show() {
        progressDialog.show();
    }

    public void close() {
        progressDialog.dismiss();
    }

    /**
     * Can be called after construction, including while the dialog is showing, to switch whether
     * back or outside taps dismiss it.
     */
    public void setCancelableViewLoading(boolean cancelable){
        progressDialog.setCancelable(cancelable);

    }
}
