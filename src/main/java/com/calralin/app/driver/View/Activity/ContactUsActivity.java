/*
 * Lets the driver dial the support number or send a titled message to support. The send button
 * requires a message of at least 10 characters. sendMessage then posts it, with the mobile number
 * stored in default shared preferences and role "driver", through the shared Volley queue under a
 * non-cancelable loading dialog. On result SUCCESS the fields are cleared and a confirmation is
 * shown. Any other result shows the server's message, and a network error shows a generic failure
 * toast.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.R;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactUsActivity extends AppCompatActivity {

    LinearLayout linearSupportNumber ;
    EditText etTitle , etMessage ;
    SharedPreferences preferences ;
    LoadingDialog loadingDialog ;
    private CustomToast customToast ;
    String mobileNumber ;
    Button btnSend ;

    /**
     * The only result value treated as success. Any other value shows the reply's "message".
     */
    final int SUCCESS = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        customToast = new CustomToast(this);
        initialize();
    }

    private void initialize() {

        Toolbar toolbar =  findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected maps to finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "0" is used when no number has been saved, and it is then sent as is.
        mobileNumber = preferences.getString("mobileNumber", "0");


        linearSupportNumber = findViewById(R.id.linearSupportNumber);
        etTitle = findViewById(R.id.etTitle);
        etMessage = findViewById(R.id.etMessage);
        btnSend = findViewById(R.id.btnSend);

        linearSupportNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String phone=getResources().getString(R.string.supportNumber);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = etTitle.getText().toString();
                String message = etMessage.getText().toString();
                // Only the message is checked. Spaces count toward the length and the title may be
                // empty, so a 9-character message is refused but "0123456789" is accepted.
                if (message.length() < 10) {
                    customToast.makeText("پیام ارسالی باید حداقل 10 حرف باشد", Toast.LENGTH_SHORT,CustomToast.WARNING);

                } else {
                    sendMessage(title, message);
                }
            }
        });

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("درحال ثبت پیام...");
        // Not cancelable, so the user cannot dismiss it while the request is running. Both
        // listeners dismiss it.
        loadingDialog.setCancelable(false);

    }

    private void sendMessage(String title, String message) {

        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/bearing/sendMessage");

        JSONObject postData = new JSONObject();
        try {
            postData.put("mobileNumber",mobileNumber);
            postData.put("title",title);
            postData.put("message",message);
            postData.put("role","driver");
            // In org.json, putting a null value removes the key, so these three fields are left
            // out of the request body.
            postData.put("email",null);
            postData.put("name",null);
            postData.put("lastName",null);
        } catch (JSONException jsonE) {
            jsonE.printStackTrace();
        }

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "result" throws here. The catch only logs it, and the
                    // dismiss call after the try still runs.
                    int result = response.getInt("result");
                    if (result == SUCCESS){
                        etTitle.setText("");
                        etMessage.setText("");
                        customToast.makeText("پیام شما ثبت شد",Toast.LENGTH_SHORT);
                    } else{
                        String message = response.getString("message");
                        customToast.makeText(""+message,Toast.LENGTH_SHORT,CustomToast.WARNING);
                    }
                } catch (JSONException jsonE) {
                    jsonE.printStackTrace();
                }
                loadingDialog.dismiss();
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customToast.makeText("خطا لطفا دوباره تلاش کنید",Toast.LENGTH_SHORT,CustomToast.DANGER);
                loadingDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), postData, response, error);
        // 10000 ms timeout, one retry and multiplier 1.0. Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 20000 ms, about 30 s in total before onErrorResponse
        // runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
