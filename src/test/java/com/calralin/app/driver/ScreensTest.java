/*
 * Robolectric tests that drive single screens and helpers of the driver app, each with driver 1
 * signed in: changing the profile's fleet, the contact form, the web page, the image slider
 * adapter with the settings screen, turning server errors into messages, and choosing a comment
 * icon by point. Screens are built with Robolectric.buildActivity and driven by clicks. Results
 * are read from views, from toasts and from backend.state(), the backend's JSON state. Where an
 * answer comes from the network, the test waits for it with waitUntil rather than checking at
 * once.
 */
package com.calralin.app.driver;

import static com.calralin.app.driver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.calralin.app.driver.Function.Preferences;
import com.calralin.app.driver.Function.adapters.CommentAdapter;
import com.calralin.app.driver.Function.adapters.SlidingImageAdapter;
import com.calralin.app.driver.Function.controller.ControllerError;
import com.calralin.app.driver.Function.models.ModelComment;
import com.calralin.app.driver.View.Activity.ContactUsActivity;
import com.calralin.app.driver.View.Activity.WebViewActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile, contact us, the web page, the sliding images and settings, and the rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        // start() runs before signIn(1), so every test here runs as driver 1; the contact test's
        // expected sender number depends on that.
        start();
        signIn(1);
    }

    @Test
    public void theProfileShowsTheDriverAndChangesTheFleetThroughTheTwoLevelList() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView fleet = profile.findViewById(R.id.txtFleet);
        // The name is checked only after the fleet text has filled in, so the profile answer is
        // known to have arrived.
        waitUntil(() -> fleet.getText().length() > 0);
        assertEquals("Reza Karimi", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Truck - Single axle", fleet.getText().toString());
        profile.findViewById(R.id.imgEditFleet).performClick();
        RecyclerView list = profile.findViewById(R.id.rcFleetsList);
        waitUntil(() -> rows(list) == 2);
        // Two clicks on the second row walk the two-level list, one level down and then a choice.
        // The list must then hide, the fleet text must change, and the backend's first driver must
        // hold fleet 22.
        row(list, 1).performClick();
        row(list, 1).performClick();
        View fleetsList = profile.findViewById(R.id.fleetsList);
        waitUntil(() -> !visible(fleetsList));
        assertEquals("Trailer - Refrigerated", fleet.getText().toString());
        assertEquals(22, backend.state().getJSONArray("drivers").getJSONObject(0).getInt("fleet_id"));

        // Back pressed with the fleet list open must only close the list; the activity has to keep
        // running.
        profile.findViewById(R.id.imgEditFleet).performClick();
        profile.onBackPressed();
        assertFalse(visible(fleetsList));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void contactUsDialsSupportAndSendsAMessageOfTenLettersOrMore() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.linearSupportNumber).performClick();
        // getNextStartedActivity takes the dial intent off Robolectric's queue, so it has to be
        // the first activity the support row starts.
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).getNextStartedActivity().getAction());
        EditText message = contact.findViewById(R.id.etMessage);
        ((EditText) contact.findViewById(R.id.etTitle)).setText("Route");
        // "too short" has 9 characters, one under the limit of 10, so the send must be refused
        // with the expected toast.
        message.setText("too short");
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("پیام ارسالی باید حداقل 10 حرف باشد", ShadowToast.getTextOfLatestToast());
        message.setText("The road to Tabriz is closed");
        contact.findViewById(R.id.btnSend).performClick();
        // The message box empties only after a send succeeds, so this wait marks the request as
        // done before the recorded body is read.
        waitUntil(() -> message.getText().length() == 0);
        // The first body recorded under the sendMessage path must carry driver 1's mobile number
        // and the title typed above.
        JSONObject sent = backend.state().getJSONObject("received").getJSONArray("api/v1/bearing/sendMessage").getJSONObject(0);
        assertEquals("09120000001", sent.getString("mobileNumber"));
        assertEquals("Route", sent.getString("title"));
    }

    @Test
    public void theWebPageShowsItsUrlAndAnEmptyOneClosesWithAToast() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.URLWEBVIEW, backend.address() + "pages/news");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The URL passed in the URLWEBVIEW extra must be the last one the WebView loaded.
        assertEquals(backend.address() + "pages/news", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_page)).getLastLoadedUrl());
        // Built with no extra at all, the activity must finish at once and leave the expected
        // toast.
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("این آدرس پیدا نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSlidingImagesPageTheirDrawablesAndTheSettingsScreenOpens() {
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        SlidingImageAdapter adapter = new SlidingImageAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(R.drawable.ic_truck, R.drawable.ic_check)));
        assertEquals(2, adapter.getCount());
        // Position 1 of the two drawables must show the second one, ic_check.
        View page = (View) adapter.instantiateItem(pager, 1);
        ImageView image = page.findViewById(R.id.img_imageslider);
        assertEquals(R.drawable.ic_check, shadowOf(image.getDrawable()).getCreatedFromResId());
        adapter.destroyItem(pager, 1, page);
        // After destroyItem, the container must hold no child views.
        assertEquals(0, pager.getChildCount());
        // The settings screen only needs to build and offer a list view.
        assertNotNull(Robolectric.buildActivity(Preferences.class).setup().get().getListView());
    }

    @Test
    public void serverErrorsBecomeMessagesWithTheirCode() {
        ControllerError errors = new ControllerError(RuntimeEnvironment.getApplication());
        // Each code is wrapped in parentheses after its text; 404 has its own message, while 418
        // falls to the unknown-error text.
        assertEquals("این URL پیدا نشد  ( 404 ) ", errors.checkVolleyError(new VolleyError(new NetworkResponse(404, new byte[0], false, 0, Collections.emptyList()))));
        assertEquals("خطایی ناشناخته  ( 418 ) ", errors.checkVolleyError(new VolleyError(new NetworkResponse(418, new byte[0], false, 0, Collections.emptyList()))));
        // A VolleyError with no network response still yields a message, which reports 403 as its
        // code.
        assertEquals("  Bad URL ( 403 ) ", errors.checkVolleyError(new VolleyError()));
        // The tag argument "t" does not show in the result; only the exception's message follows
        // the fixed prefix.
        assertEquals("خطایی رخ دادNo value for ok", errors.checkJSONException("t", new JSONException("No value for ok")));
    }

    @Test
    public void commentIconsFollowThePointInOneUnitBands() {
        // Points 2 and 4 must keep the lower icon of their band (bad, good), while 2.5 and 4.1
        // must take the next one up (ok, great).
        String json = "{\"result\":[{\"point\":2},{\"point\":2.5},{\"point\":4},{\"point\":4.1}]}";
        List<ModelComment.Result> comments = new Gson().fromJson(json, ModelComment.class).getResult();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new CommentAdapter(RuntimeEnvironment.getApplication(), comments));
        // icons[i] is the drawable expected for the comment at row i of the JSON above.
        int[] icons = {R.drawable.ic_bad, R.drawable.ic_ok, R.drawable.ic_good, R.drawable.ic_great};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(list, i).findViewById(R.id.iv_ic_item_comment);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
