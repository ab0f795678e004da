/*
 * Drives the load screens against the backend: LoadInfoActivity's status steps, cancel and ready
 * dialogs, DrawSignActivity, CommentActivity, InquiryActivity and TenderResultActivity. Each test
 * starts with a reseeded backend and driver 1 signed in. It builds a screen with Robolectric, runs
 * the main looper until the backend's answer shows, and then checks both the views and the
 * backend's state. For load 201 that state is the record at index 3 of loads, which every action
 * on 201 changes.
 */
package com.calralin.app.driver;

import static com.calralin.app.driver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calralin.app.driver.View.Activity.CommentActivity;
import com.calralin.app.driver.View.Activity.DrawSignActivity;
import com.calralin.app.driver.View.Activity.InquiryActivity;
import com.calralin.app.driver.View.Activity.LoadInfoActivity;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.View.Activity.TenderResultActivity;
import com.hsalf.smileyrating.SmileyRating;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A load's details and status steps, the signature, comments, price inquiry, tender result. */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    @Before
    public void setUp() throws Exception {
        // start() reseeds the backend, so each test begins from the same loads, comments and
        // inquiries whatever earlier tests changed.
        start();
        // Stores driver 1's id and mobile number in the default preferences before any screen is
        // built.
        signIn(1);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Reads a load from the backend's live state, so it shows what the app sent rather than what a
     * screen displays; tests also write to it to set up a case.
     */
    private static JSONObject load(int index) throws Exception {
        return backend.state().getJSONArray("loads").getJSONObject(index);
    }

    /**
     * Waits for bearingInfo to become visible, which marks the load's details as arrived; loadType
     * decides which actions the screen offers, so MY_LOAD shows cancel and NEW_LOAD does not.
     */
    private LoadInfoActivity info(int loadId, String loadType) throws Exception {
        LoadInfoActivity info = Robolectric.buildActivity(LoadInfoActivity.class,
                intent(LoadInfoActivity.class).putExtra("load_id", loadId).putExtra("loadType", loadType)).setup().get();
        waitUntil(() -> visible(info.findViewById(R.id.bearingInfo)));
        return info;
    }

    @Test
    public void eachStatusButtonMovesTheLoadOnAndTheScreenFollows() throws Exception {
        LoadInfoActivity info = info(201, "MY_LOAD");
        assertEquals("Tiles", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Caspian Cargo", ((TextView) info.findViewById(R.id.txtBearingTitle)).getText().toString());
        assertEquals("از Tabriz به Tehran", ((TextView) info.findViewById(R.id.txtFromToCity)).getText().toString());
        // The driver holds load 201, so the cancel action is offered.
        assertTrue(visible(info.findViewById(R.id.linearCancelLoad)));
        info.findViewById(R.id.fab_origin_location).performClick();
        // The origin button starts a navigation intent whose destination query parameter holds the
        // origin's coordinates.
        assertEquals("38.08,46.29", shadowOf(info).getNextStartedActivity().getData().getQueryParameter("destination"));

        // Each step clicks the current button, waits for the next one to show, and then confirms
        // the backend's status: 6 after loading and 7 after carriage.
        info.findViewById(R.id.btnChangeStatusToOnLoading).performClick();
        waitUntil(() -> visible(info.findViewById(R.id.btnChangeTheStatusToCarriage)));
        assertFalse(visible(info.findViewById(R.id.btnChangeStatusToOnLoading)));
        assertEquals(6, load(3).getInt("status"));
        info.findViewById(R.id.btnChangeTheStatusToCarriage).performClick();
        waitUntil(() -> visible(info.findViewById(R.id.linearLayoutGetSignatureFromReceiver)));
        assertFalse(visible(info.findViewById(R.id.btnChangeTheStatusToCarriage)));
        assertEquals(7, load(3).getInt("status"));
        // At status 7 the signature row opens DrawSignActivity instead of sending a request.
        info.findViewById(R.id.linearLayoutGetSignatureFromReceiver).performClick();
        assertEquals(DrawSignActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDischargedLoadShowsNoStepAndANewLoadNoCancel() throws Exception {
        // Load 202 is past every step, so none of the four step or cancel views shows.
        LoadInfoActivity done = info(202, "MY_LOAD");
        for (int id : new int[]{R.id.constraintCancleLoad, R.id.btnChangeStatusToOnLoading, R.id.btnChangeTheStatusToCarriage, R.id.linearLayoutGetSignatureFromReceiver}) {
            assertFalse(visible(done.findViewById(id)));
        }
        assertFalse(visible(info(101, "NEW_LOAD").findViewById(R.id.constraintCancleLoad)));
    }

    @Test
    public void cancellingAfterTheConfirmationSetsStatusFour() throws Exception {
        LoadInfoActivity info = info(201, "MY_LOAD");
        // Cancel first shows a confirmation AlertDialog; its positive button sends the request,
        // and the screen then finishes with the load at status 4.
        info.findViewById(R.id.linearCancelLoad).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(info::isFinishing);
        assertEquals(4, load(3).getInt("status"));
    }

    @Test
    public void readySendsTheDriversPriceAndAnEmptyPriceGetsAToast() throws Exception {
        LoadInfoActivity info = info(101, "NEW_LOAD");
        // The ready dialog is prefilled with 9000000 from the load; an emptied field is refused
        // with a toast, and only the second click adds inquiry index 1.
        info.findViewById(R.id.relative_I_Ready).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.etSuggestedPrice_I_Ready);
        assertEquals("9000000", price.getText().toString());
        price.setText("");
        dialog.findViewById(R.id.btnSaveSuggestion_I_Ready).performClick();
        assertEquals("لطفا قیمت پیشنهادی خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        price.setText("7900000");
        dialog.findViewById(R.id.btnSaveSuggestion_I_Ready).performClick();
        // The dialog has no view that changes on success, so the wait is on the toast that begins
        // with Your price.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Your price"));
        JSONObject sent = backend.state().getJSONArray("inquiries").getJSONObject(1);
        // The price arrives as the plain number 7900000, tagged with driver 1's id.
        assertEquals(7900000, sent.getInt("price"));
        assertEquals(1, sent.getInt("driver_id"));
    }

    @Test
    public void theReceiversSignatureDischargesTheLoadAndAnEmptyPadIsRefused() throws Exception {
        // Status 7 and HAS_LOAD are set by hand so that load 201 is ready for signing before the
        // info screen opens.
        load(3).put("status", 7);
        prefs().edit().putBoolean("HAS_LOAD", true).commit();
        info(201, "MY_LOAD");
        // DrawSignActivity is built with no extras; the load it discharges is the one opened on
        // the info screen just before.
        DrawSignActivity sign = Robolectric.buildActivity(DrawSignActivity.class).setup().get();
        sign.findViewById(R.id.btnSaveSign).performClick();
        // Saving an untouched pad is refused with a toast.
        assertEquals("لطفا امضا کنید", ShadowToast.getTextOfLatestToast());
        View pad = sign.findViewById(R.id.signaturePad);
        // The pad is laid out at 1000 by 2000 pixels so that the touch points fall inside it.
        layout(pad);
        long now = SystemClock.uptimeMillis();
        // A down and then a move draw a stroke, which makes the pad non-empty.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 200, 0));
        sign.findViewById(R.id.btnSaveSign).performClick();
        waitUntil(sign::isFinishing);
        // A saved signature moves the load to status 8, stores a non-empty signature and clears
        // HAS_LOAD.
        assertEquals(8, load(3).getInt("status"));
        assertFalse(load(3).getString("signature").isEmpty());
        assertFalse(prefs().getBoolean("HAS_LOAD", true));
    }

    @Test
    public void commentsShowTheirIconsAndANewOneNeedsFiveLettersAndASmiley() throws Exception {
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                intent(CommentActivity.class).putExtra("model", "load").putExtra("fk", "201")).setup().get();
        RecyclerView list = comments.findViewById(R.id.rcv_comment);
        // Load 201 has two comments; the first row's icon is ic_great and the second row's user
        // name shows a fixed label.
        waitUntil(() -> rows(list) == 2);
        assertEquals(R.drawable.ic_great, shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_ic_item_comment)).getDrawable()).getCreatedFromResId());
        assertEquals("کاربر مهمان", ((TextView) row(list, 1).findViewById(R.id.tv_user_name_item_comment)).getText().toString());
        EditText text = comments.findViewById(R.id.et_Send_Comment);
        // "good" has four letters and is refused by the length check; "great" passes it but still
        // needs a smiley.
        text.setText("good");
        comments.findViewById(R.id.btn_Save_Comment).performClick();
        assertEquals("لطفا دیدگاه خود را وارد کتید ( حداقل پنج حرف )", ShadowToast.getTextOfLatestToast());
        text.setText("great");
        comments.findViewById(R.id.btn_Save_Comment).performClick();
        assertEquals("لطفا نظر خود را با ایموجی بیان کنید", ShadowToast.getTextOfLatestToast());
        ((SmileyRating) comments.findViewById(R.id.smiley_rating_comment)).getChildAt(3).performClick();
        // Child 3 of the SmileyRating is picked before saving and is stored as point 4.
        comments.findViewById(R.id.btn_Save_Comment).performClick();
        waitUntil(comments::isFinishing);
        JSONObject saved = backend.state().getJSONArray("comments").getJSONObject(2);
        assertEquals(4, saved.getInt("point"));
        assertEquals("Reza Karimi", saved.getString("fullName"));
    }

    @Test
    public void commentsWithoutTheirExtrasCloseWithAToast() {
        // Without the fk extra the screen finishes during setup with a toast, so nothing has to be
        // waited for.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent(CommentActivity.class).putExtra("model", "load")).setup().get();
        assertTrue(comments.isFinishing());
        assertEquals("خطا در دریافت آیدی بار", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRequestShowsControllerErrorsMessage() throws Exception {
        // Removing comments from the backend state makes the request fail with 422, and the nil
        // label ends with that status in parentheses.
        backend.state().remove("comments");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                intent(CommentActivity.class).putExtra("model", "load").putExtra("fk", "201")).setup().get();
        TextView nil = comments.findViewById(R.id.txv_nil_comment);
        waitUntil(() -> visible(nil));
        assertTrue(nil.getText().toString().endsWith("( 422 ) "));
    }

    /**
     * Opens an inquiry with 8500000 as the driver's proposed price and waits until the list title
     * is filled, which marks the inquiry as loaded.
     */
    private InquiryActivity inquiry(int loadId) throws Exception {
        InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class,
                intent(InquiryActivity.class).putExtra("load_id", loadId).putExtra("proposedPriceForDriver", 8500000)).setup().get();
        TextView title = inquiry.findViewById(R.id.txt_list_title);
        waitUntil(() -> title.getText().length() > 0);
        return inquiry;
    }

    @Test
    public void anOpenInquiryCountsDownAndStoresTheTypedPrice() throws Exception {
        InquiryActivity inquiry = inquiry(101);
        // The proposed price extra is shown grouped as 8,500,000.
        assertEquals("قیمت صافی: 8,500,000 تومان", ((TextView) inquiry.findViewById(R.id.txt_filter_price)).getText().toString());
        assertTrue(visible(inquiry.findViewById(R.id.linear_remaining_time)));
        EditText price = inquiry.findViewById(R.id.etInquiry);
        inquiry.findViewById(R.id.btnAddInquiry).performClick();
        // Adding with an empty field is refused with a toast.
        assertEquals("لطفا قیمت را وارد نمایید", ShadowToast.getTextOfLatestToast());
        price.setText("7900000");
        // The field's watcher regroups the typed digits at once, so setText alone already reads
        // 7,900,000.
        assertEquals("7,900,000", price.getText().toString());
        inquiry.findViewById(R.id.btnAddInquiry).performClick();
        waitUntil(() -> visible(inquiry.findViewById(R.id.cvYourPrice)));
        assertEquals("7,900,000", ((TextView) inquiry.findViewById(R.id.txtPrice)).getText().toString());
        // The backend stores 7900000, so the commas are stripped before the price is sent.
        assertEquals(7900000, backend.state().getJSONArray("inquiries").getJSONObject(1).getInt("price"));
    }

    @Test
    public void theCountdownShowsMinutesAndSecondsWithZerosAndClosesTheScreenAtTheEnd() throws Exception {
        // startsIn of -475 puts the window's start 475 seconds in the past; the regex allows a few
        // seconds of slack for the time that passes before the text is read.
        backend.state().getJSONArray("inquiryWindows").getJSONObject(0).put("startsIn", -475);
        InquiryActivity inquiry = inquiry(101);
        assertTrue(((TextView) inquiry.findViewById(R.id.txt_remaining_time)).getText().toString().matches("02:0[0-5]"));
        // Idling 130 seconds of main-looper time runs the countdown past zero, which finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertTrue(inquiry.isFinishing());
    }

    @Test
    public void anInquiryNotStartedOrFinishedHidesTheCountdownAndAFinishedOneThePriceEntry() throws Exception {
        // Inquiry 102 has not started, so the countdown is hidden but price entry still shows; 103
        // has finished, so price entry is hidden.
        InquiryActivity notStarted = inquiry(102);
        assertFalse(visible(notStarted.findViewById(R.id.linear_remaining_time)));
        assertTrue(visible(notStarted.findViewById(R.id.linear_price_suggestion)));
        InquiryActivity finished = inquiry(103);
        assertFalse(visible(finished.findViewById(R.id.linear_price_suggestion)));
    }

    @Test
    public void aWonTenderLeadsToTheLoadAndALostOneHome() throws Exception {
        TenderResultActivity won = Robolectric.buildActivity(TenderResultActivity.class,
                intent(TenderResultActivity.class).putExtra("isWin", true).putExtra("load_id", 201)).setup().get();
        // A win shows ic_check, and the load button starts an intent that, built into
        // LoadInfoActivity, opens load 201 as the driver's own with cancel offered.
        assertEquals(R.drawable.ic_check, shadowOf(((ImageView) won.findViewById(R.id.imgStatuse)).getDrawable()).getCreatedFromResId());
        won.findViewById(R.id.btn_get_load_info).performClick();
        Intent details = shadowOf(won).getNextStartedActivity();
        LoadInfoActivity info = Robolectric.buildActivity(LoadInfoActivity.class, details).setup().get();
        waitUntil(() -> visible(info.findViewById(R.id.bearingInfo)));
        assertTrue(visible(info.findViewById(R.id.linearCancelLoad)));

        // With no extras isWin reads as false: ic_cancel shows, the load button is hidden, and
        // home opens MainActivity.
        TenderResultActivity lost = Robolectric.buildActivity(TenderResultActivity.class, intent(TenderResultActivity.class)).setup().get();
        assertEquals(R.drawable.ic_cancel, shadowOf(((ImageView) lost.findViewById(R.id.imgStatuse)).getDrawable()).getCreatedFromResId());
        assertFalse(visible(lost.findViewById(R.id.btn_get_load_info)));
        lost.findViewById(R.id.btn_go_home_result).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
    }
}
