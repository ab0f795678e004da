/*
 * Lets the driver submit the activation code for the mobile number passed in the "mobileNumber"
 * extra, then routes the app by the server's answer. sendActivationCode posts the number and the
 * trimmed code through the shared Volley queue. Its listener dismisses the loading dialog and
 * checks the result. On IS_MEMBER it stores the number and the returned id in default shared
 * preferences and opens MainActivity. On NOT_MEMBER it opens RegisterActivity with the number, and
 * on any other result it shows the server's message. The "driverId" and "mobileNumber" keys
 * written here are the ones CommentActivity and ContactUsActivity read.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.R;
import com.calralin.app.driver.RegisterActivity;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.HideKeyboard;
import com.calralin.app.driver.utility.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CodeActivity extends AppCompatActivity {


    SharedPreferences preferences ;
    String mobileNumber;
    TextView txtChangePhoneNumber ;

    TextView VerifyMessage  ;
    EditText edtCode ;
    ConstraintLayout constraint_code ;
    Button btnSendCode ;
    LoadingDialog loadingDialog;
    private CustomToast customToast ;

    /**
     * Result codes from the verify endpoint. Any other value counts as a failure whose text is in
     * the response's "message" field.
     */
    final int IS_MEMBER = 1 ;
    final int NOT_MEMBER = 2 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        customToast = new CustomToast(this);
        initialize();
    }


    /**
     * Left empty so the back key does nothing. The screen is left only by changing the number or
     * by a verify result that opens another screen.
     */
    @Override
    public void onBackPressed(){

    }

    private void initialize() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("لطفا صبر کنید ...");
        loadingDialog.setCancelable(true);

        // Read once here. It is shown in the prompt and sent with every verify request, and it is
        // null if the caller did not set the extra.
        mobileNumber = getIntent().getStringExtra("mobileNumber");

        txtChangePhoneNumber = findViewById(R.id.txtChangePhoneNumber);
        VerifyMessage = findViewById(R.id.txtVerifyMessage);
        edtCode = findViewById(R.id.edtActivisionCode);
        constraint_code = findViewById(R.id.rootVerify);
        btnSendCode = findViewById(R.id.btnSubmit2);


        // Forces the code field to left-to-right so the digits read in the order they are typed,
        // whatever the layout direction.
        ViewCompat.setLayoutDirection(findViewById(R.id.edtActivisionCode),ViewCompat.LAYOUT_DIRECTION_LTR);
        VerifyMessage.setText("لطفا منتظر ارسال کد تایید به \n\n شماره "+ mobileNumber +" باشید.\n");

        txtChangePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current number back as "WrongMobileNumber" and finishes, so going
                // back from the number screen does not return here.
                Intent intent = new Intent(CodeActivity.this,SendMobileNumberActivity.class);
                intent.putExtra("WrongMobileNumber",mobileNumber);
                startActivity(intent);
                finish();
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendActivationCode();
            }
        });


        // Tapping the background closes the soft keyboard.
        constraint_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard.hideKeyboard(CodeActivity.this);
            }
        });


    }

    private void sendActivationCode() {

        // Both the success and the error listener dismiss this dialog, so it is hidden however the
        // request ends.
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/verifyActivationCodeForDriver");

        JSONObject postData = new JSONObject();
        try {
            postData.put("mobileNumber",mobileNumber);
            // Trimmed so a pasted code with stray spaces, e.g. " 1234 ", is sent as "1234".
            postData.put("code",edtCode.getText().toString().trim());
        } catch (JSONException jsonE) {
            jsonE.printStackTrace();
        }

        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so a malformed reply only logs its JSONException and
                // leaves the user on this screen with no message.
                loadingDialog.dismiss();
                try {
                    int result = response.getInt("result");
                    if (result == IS_MEMBER){

                        int driverId = response.getInt("id");

                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so readers in this process see the new values straight
                        // away.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("mobileNumber",mobileNumber);
                        editor.putInt("driverId",driverId);
                        editor.apply();

                        Intent intent = new Intent(CodeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (result == NOT_MEMBER){
                        Intent intent = new Intent(CodeActivity.this, RegisterActivity.class);
                        intent.putExtra("mobileNumber",mobileNumber);
                        startActivity(intent);
                        finish();
                    } else{
                        // If the reply has no "message", getString throws and the catch below only
                        // logs it, so no toast appears.
                        String message = response.getString("message");
                        customToast.makeText(message,Toast.LENGTH_SHORT,CustomToast.WARNING);
                    }
                } catch (JSONException jsonE) {
                    jsonE.printStackTrace();
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                customToast.makeText("خطا دوباره تلاش کنید",Toast.LENGTH_SHORT,CustomToast.DANGER);
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), postData, response, error);
        // Volley delivers both listeners on the main thread, which is why they can touch views and
        // start activities directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Wraps the base context with Calligraphy so its custom fonts apply to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
