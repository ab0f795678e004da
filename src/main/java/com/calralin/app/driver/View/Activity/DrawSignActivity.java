/*
 * Captures the receiver's signature by finger and sends it to the server for the current load. The
 * save button goes ahead only once SignaturePad has recorded a movement. sendSignature then
 * renders the pad into a bitmap the size of the view and encodes it as one base64 PNG line. It
 * posts that line with the load id from LoadInfoActivity and the stored driver id. A "result" of 1
 * clears HAS_LOAD and closes the screen; any other reply or a network error leaves the screen open
 * with a toast so the driver can try again.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.R;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver signs the load of LoadInfoActivity.load_id on the pad; saving sends the signature as a
 * base64 PNG and marks the load as discharged.
 */
public class DrawSignActivity extends AppCompatActivity {

    SignaturePad signaturePad;
    LoadingDialog loadingDialog;
    SharedPreferences preferences;
    private CustomToast customToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_sign);
        customToast = new CustomToast(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("درحال ثبت امضا...");
        loadingDialog.setCancelable(false);
        signaturePad = findViewById(R.id.signaturePad);
        findViewById(R.id.btnSaveSign).setOnClickListener(v -> {
            // isEmpty turns false only after a drag, so a lone tap does not count as a signature.
            if (signaturePad.isEmpty()) {
                customToast.makeText("لطفا امضا کنید", Toast.LENGTH_SHORT, CustomToast.WARNING);
            } else {
                sendSignature();
            }
        });
    }

    private void sendSignature() {
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/driver/changeTheStatusToDischarge");
        // The bitmap matches the view's current size in pixels, and draw paints the view into it
        // exactly as it appears on screen.
        Bitmap bitmap = Bitmap.createBitmap(signaturePad.getWidth(), signaturePad.getHeight(), Bitmap.Config.ARGB_8888);
        signaturePad.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG ignores the quality value of 100, so the image is kept lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject js = new JSONObject();
        try {
            js.put("load_id", LoadInfoActivity.load_id);
            // 0 if no driver id has been stored.
            js.put("driver_id", preferences.getInt("driverId", 0));
            // NO_WRAP keeps the base64 text on one line, with no line breaks inside the JSON
            // string.
            js.put("signature", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = response -> {
            // Dismissed before the reply is read, so it closes even when parsing fails.
            loadingDialog.dismiss();
            try {
                if (response.getInt("result") == 1) {
                    // As in LoadInfoActivity.changeStatus(7), the load is no longer active.
                    preferences.edit().putBoolean("HAS_LOAD", false).apply();
                    finish();
                } else {
                    customToast.makeText(response.getString("message"), Toast.LENGTH_SHORT, CustomToast.WARNING);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
        Response.ErrorListener errorListener = error -> {
            // Closing the dialog lets the driver press save again after the error.
            loadingDialog.dismiss();
            customToast.makeText("خطا دوباره تلاش کنید", Toast.LENGTH_SHORT, CustomToast.DANGER);
        };
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, server.getUrl(), js, listener, errorListener));
    }

    /**
     * Draws the strokes of the finger in black.
     */
    public static class SignaturePad extends View {
        /**
         * One path holds every stroke; moveTo on each touch-down starts a new stroke without
         * joining it to the previous one.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Cleared only on ACTION_MOVE, so touches without movement leave the pad counted as empty.
         */
        private boolean empty = true;

        public SignaturePad(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        public boolean isEmpty() {
            return empty;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                empty = false;
            }
            // Invalidating on every event makes onDraw repaint the whole path.
            invalidate();
            // Returning true claims the gesture, so the later move events keep arriving here.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }
    }
}
