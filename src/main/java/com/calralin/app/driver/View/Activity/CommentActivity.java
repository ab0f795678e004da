/*
 * Shows the comments for one item, identified by the "model" and "fk" extras, and lets the driver
 * post a new comment with a smiley rating. onCreate binds the views, reads the extras, then asks
 * ApiComment for the list, passing this activity as the InterfaceComment callback.
 * onResponseGetListComment fills the RecyclerView or shows the empty or error text. Saving checks
 * the text length and that a smiley was chosen, then calls setComment with the driver id from
 * shared preferences. OnResponseSendComment closes the loading view, shows the message, and on
 * success resets the form and finishes.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hsalf.smileyrating.SmileyRating;
import com.calralin.app.driver.Api.ApiComment;
import com.calralin.app.driver.Function.Interfaces.InterfaceComment;
import com.calralin.app.driver.Function.adapters.CommentAdapter;
import com.calralin.app.driver.Function.controller.ViewLoading;
import com.calralin.app.driver.Function.models.ModelComment;
import com.calralin.app.driver.R;

import java.util.List;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener, InterfaceComment {

    /**
     * Intent extra keys a caller must set. Both values are read as strings.
     */
    public static final String MODEL = "model";
    public static final String FK = "fk";
    private static final String TAG = "CommentActivity";
    SmileyRating smileyRatingComment;
    private EditText etSendComment;
    private Button btnSaveComment;
    private Button btnCommentClose;
    private CommentAdapter commentAdapter;
    SharedPreferences preferences;
    ApiComment apiComment;
    private int driver_id;
    /**
     * 0 means no smiley has been chosen yet, and sendComment refuses to send while it stays 0.
     */
    private int rating = 0;
    private float ratingUser = 0;
    private Intent intent;
    private String fk = "-1";//received from previous activity
    private String model = "-1";//received from previous activity
    private RecyclerView rcvComment;
    ProgressBar pbrComment;
    TextView txvNil;
    private ViewLoading viewLoading;
    private ImageView ivBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();
        getIntentCommentActivity();
        viewLoading = new ViewLoading(this);
        apiComment = new ApiComment(this);
        // Must run after getIntentCommentActivity, because model and fk keep their "-1" defaults
        // until that method reads the extras.
        apiComment.getComment(this, model, fk);

    }

    private void initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 0 when no driver id was saved. It is later sent as a string, e.g. 42 becomes
        // "42".
        driver_id = preferences.getInt("driverId",0);

        smileyRatingComment = findViewById(R.id.smiley_rating_comment);


        etSendComment = findViewById(R.id.et_Send_Comment);
        btnSaveComment = findViewById(R.id.btn_Save_Comment);
        btnCommentClose = findViewById(R.id.btn_Comment_Close);
        rcvComment = findViewById(R.id.rcv_comment);
        pbrComment = findViewById(R.id.pbr_comment_activity);
        txvNil = findViewById(R.id.txv_nil_comment);

        // This field shares the activity's click handler, but onClick has no case for its id, so
        // clicking it changes nothing.
        etSendComment.setOnClickListener(this);
        smileyRatingComment.setSmileySelectedListener(new SmileyRating.OnSmileySelectedListener() {
            @Override
            public void onSmileySelected(SmileyRating.Type type) {
                // Stores the numeric rating of the chosen face. This is the only place where
                // rating becomes non-zero.
                rating = type.getRating();
            }
        });

        ivBack = findViewById(R.id.iv_back_toolbar_activity_comment);

        btnSaveComment.setOnClickListener(this);
        btnCommentClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        setSmiley();

    }


    /**
     * Gives each of the five faces its own label and a background colour from the app's colour
     * resources.
     */
    private void setSmiley() {
        smileyRatingComment.setTitle(SmileyRating.Type.TERRIBLE, "خیلی بد");
        smileyRatingComment.setFaceBackgroundColor(SmileyRating.Type.TERRIBLE, getResources().getColor(R.color.colorDanger));

        smileyRatingComment.setTitle(SmileyRating.Type.BAD, "بد");
        smileyRatingComment.setFaceBackgroundColor(SmileyRating.Type.BAD, getResources().getColor(R.color.colorRed));

        smileyRatingComment.setTitle(SmileyRating.Type.OKAY, "متوسط");
        smileyRatingComment.setFaceBackgroundColor(SmileyRating.Type.OKAY, getResources().getColor(R.color.colorWarning));

        smileyRatingComment.setTitle(SmileyRating.Type.GOOD, "خوب");
        smileyRatingComment.setFaceBackgroundColor(SmileyRating.Type.GOOD, getResources().getColor(R.color.colorlightgreen));

        smileyRatingComment.setTitle(SmileyRating.Type.GREAT, "عالی");
        smileyRatingComment.setFaceBackgroundColor(SmileyRating.Type.GREAT, getResources().getColor(R.color.colorSuccess));
    }


    private void getIntentCommentActivity() {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // If there are no extras at all, the activity warns and closes.
        if (bundle == null) {

            Toast.makeText(this, "خطا در دیافت اطلاعات مورد نیاز", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // "-1" marks a missing extra. fk is checked first, so when both extras are missing
            // only the fk error is shown.
            model = bundle.getString(MODEL, "-1");
            fk = bundle.getString(FK, "-1");
            Log.i(TAG, "getIntentCommentActivity: " + fk + " " + model);
            if (fk.equals("-1")) {
                Toast.makeText(this, "خطا در دریافت آیدی بار", Toast.LENGTH_LONG).show();
                finish();
            } else if (model.equals("-1")) {
                Toast.makeText(this, "خطا در دریافت Model بار", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {

        // The back icon and the close button both just finish, while the save button checks the
        // input and sends it.
        switch (v.getId()) {

            case R.id.iv_back_toolbar_activity_comment:
            case R.id.btn_Comment_Close:
                finish();
                break;
            case R.id.btn_Save_Comment:
                // when Save Button Click

                sendComment();

                break;

        }

    }


    private void sendComment() {
        String message = "";
        // The length must be at least 5. Spaces count because nothing is trimmed, so "hello" (5)
        // is accepted.
        if (etSendComment.getText() == null || etSendComment.getText().length() < 5)
            message = "لطفا دیدگاه خود را وارد کتید ( حداقل پنج حرف )";
        else if (rating == 0)
            message = "لطفا نظر خود را با ایموجی بیان کنید";
        // An empty message means both checks passed. Otherwise the text of the first failing check
        // is shown and nothing is sent.
        if (message.equals("")) {
            viewLoading.show();
            // The loading view shown here is closed again in OnResponseSendComment.
            apiComment.setComment(this, etSendComment.getText().toString(), rating, model, fk, driver_id + "");
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResponseGetListComment(boolean isSuccess, List<ModelComment.Result> results, String message) {
        // The progress bar is hidden on both success and failure.
        pbrComment.setVisibility(View.GONE);
        if (!isSuccess) {
            // On failure the server's message replaces the list.
            txvNil.setVisibility(View.VISIBLE);
            rcvComment.setVisibility(View.GONE);
            txvNil.setText(message);

        } else {
            //set Data to view
            setDataComment(results);

        }
    }


    @Override
    public void OnResponseSendComment(Boolean isSuccess, String message) {
        viewLoading.close();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (isSuccess) {
            // The form is reset only on success. On failure the typed text and the chosen rating
            // stay, so the driver can send again.
            rating = 0;
            etSendComment.setText("");
            smileyRatingComment.setRating(SmileyRating.Type.NONE);
            finish();
        }

    }

    private void setDataComment(List<ModelComment.Result> dataList) {

        // An empty list shows a fixed "no comments" text instead of an empty RecyclerView.
        if (dataList.size()==0){
            txvNil.setVisibility(View.VISIBLE);
            rcvComment.setVisibility(View.GONE);
            txvNil.setText("هیچ نظری ثبت نشده است");
            return;
        }
        txvNil.setVisibility(View.GONE);
        rcvComment.setVisibility(View.VISIBLE);

        // Each call sets a new adapter and layout manager, replacing any earlier list.
        commentAdapter = new CommentAdapter(CommentActivity.this, dataList);
        rcvComment.setLayoutManager(new LinearLayoutManager(CommentActivity.this));
        rcvComment.setAdapter(commentAdapter);
    }


    /**
     * toggleSoftInput flips the keyboard's current state rather than setting it, so the result
     * depends on whether the keyboard is already showing.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }


}
