/*
 * Turns Volley request errors and caught exceptions into message strings for the user.
 * checkVolleyError maps an HTTP status code to a fixed text and appends the code in parentheses.
 * The two exception helpers log the message and stack trace under the caller's tag, then return a
 * fixed prefix joined to the exception's message.
 */
package com.calralin.app.driver.Function.controller;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONException;

public class ControllerError {
    private Context context;

    public ControllerError(Context context) {

        this.context = context;

    }


    public String checkVolleyError(VolleyError error) {


        String resultError;
        String message = null;
        // Volley leaves networkResponse null when a request fails without an HTTP reply, such as
        // no connection or a timeout. In that case the switch is skipped.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                    resultError = "این URL پیدا نشد";

                    break;
                case 403:
                    resultError = "این  URL  درست ست نشده است !!!";
                    break;

                case 500:
                    resultError = " خطای سمت سرور رخ داد لطفا دوباره تلاش کنید در صورت مشاهده دوباره خطا لطفا با پشتیبانی تماس بگیرید";
                    break;
                case 422:
                    resultError = " خطا در ارسال پارمتر های مورد نیاز به سرور   لطفا با پشتیبانی تماس بگیرید";
                    break;
                case 401:

                    resultError = " لطفا دوباره وارد شوید";
                    break;
                default:

                    resultError = "خطایی ناشناخته";
                    break;
            }

            // For example, status 404 gives the not-found text followed by "  ( 404 ) ". A code
            // not listed, such as 502, takes the default text with its own number.
            message = resultError + "  ( " + response.statusCode + " ) ";


        }
        // message is still null only when there was no response, since every switch branch sets
        // it. The fallback then returns a fixed 403 text.
        if (message == null)
            message = "  Bad URL ( 403 ) ";

        return message;

    }


    public String checkJSONException(String Tag, JSONException e) {
        String error;
        e.printStackTrace();
        error = "خطایی رخ داد";
        Log.e(Tag, "JSONException : " + e.getMessage());
        // No separator is added, so the exception message follows the prefix directly. A null
        // message appends the text "null".
        error = error + e.getMessage();
        return error;
    }


    public String checkException(String Tag, Exception e) {


        String error;
        Log.e(Tag, "JSONException : " + e.getMessage());
        e.printStackTrace();
        error = "خطایی رخ داد";

        error = error + e.getMessage();
        return error;
    }
}
