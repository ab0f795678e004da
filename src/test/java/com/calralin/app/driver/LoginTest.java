/*
 * Covers sign-in: SplashActivity routes by the stored driver id, SendMobileNumberActivity asks the
 * backend for a code, and CodeActivity checks it, then either signs a known driver in or hands a
 * new number to RegisterActivity. The helpers chain the real screens by passing each started
 * intent into the next build, so extras flow as they do in the app. Codes are read back from the
 * backend instead of typed from a fixed value.
 */
package com.calralin.app.driver;

import static com.calralin.app.driver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calralin.app.driver.View.Activity.CodeActivity;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.View.Activity.SendMobileNumberActivity;
import com.calralin.app.driver.View.Activity.SplashActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the number entry and the code check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // The backend is reseeded and no driver is signed in, so each test starts signed out.
        start();
    }

    @Test
    public void launcherSendsAStoredDriverToTheLoadsAndAnyoneElseToTheNumberEntry() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no driverId stored the launcher opens number entry; after signIn(1) it opens
        // MainActivity.
        assertEquals(SendMobileNumberActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        signIn(1);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMalformedNumberIsRefusedAndAGoodOneGetsACodeAndOpensTheCodeScreen() throws Exception {
        SendMobileNumberActivity activity = Robolectric.buildActivity(SendMobileNumberActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.edtMobileNumber);
        number.setText("0912");
        activity.findViewById(R.id.btnSendMobileNumber).performClick();
        idle();
        // A four-digit number is refused on the device: a toast shows and the backend issues no
        // code.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(backend.codeFor("0912"));
        number.setText("09120000001");
        activity.findViewById(R.id.btnSendMobileNumber).performClick();
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), next.getComponent().getClassName());
        // An 11-digit number gets a code, and the number travels to CodeActivity as the
        // mobileNumber extra.
        assertEquals("09120000001", next.getStringExtra("mobileNumber"));
        assertNotNull(backend.codeFor("09120000001"));
    }

    /**
     * Runs number entry for real and builds CodeActivity from the intent it started.
     */
    private CodeActivity codeScreen(String mobileNumber) throws Exception {
        SendMobileNumberActivity send = Robolectric.buildActivity(SendMobileNumberActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.edtMobileNumber)).setText(mobileNumber);
        send.findViewById(R.id.btnSendMobileNumber).performClick();
        waitUntil(send::isFinishing);
        return Robolectric.buildActivity(CodeActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
    }

    private Intent submit(CodeActivity code, String typed) throws Exception {
        // Clearing the last toast lets the wait tell a new toast from an old one; the method
        // returns the started intent, or null when the screen only toasted.
        ShadowToast.reset();
        ((EditText) code.findViewById(R.id.edtActivisionCode)).setText(typed);
        code.findViewById(R.id.btnSubmit2).performClick();
        waitUntil(() -> code.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(code).getNextStartedActivity();
    }

    @Test
    public void theRightCodeSignsAKnownDriverInAndAWrongOneShowsTheServersMessage() throws Exception {
        CodeActivity code = codeScreen("09120000001");
        assertNull(submit(code, "x"));
        // A wrong code shows the server's message and starts nothing.
        assertEquals("The code is wrong", ShadowToast.getTextOfLatestToast());
        Intent next = submit(code, backend.codeFor("09120000001"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The right code for driver 1's number starts MainActivity and stores that driver's id and
        // number.
        assertEquals(1, prefs().getInt("driverId", 0));
        assertEquals("09120000001", prefs().getString("mobileNumber", ""));
    }

    @Test
    public void changeNumberGoesBackToTheNumberEntryPrefilled() throws Exception {
        CodeActivity code = codeScreen("09121111111");
        code.findViewById(R.id.txtChangePhoneNumber).performClick();
        // Change number starts number entry with the number in the intent, and the field is filled
        // from it.
        SendMobileNumberActivity send = Robolectric.buildActivity(SendMobileNumberActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
        assertEquals("09121111111", ((EditText) send.findViewById(R.id.edtMobileNumber)).getText().toString());
    }

    @Test
    public void aNewDriverRegistersWithAFleetPickedFromTheTwoLevelList() throws Exception {
        CodeActivity code = codeScreen("09121111111");
        // 09121111111 belongs to no driver, so the right code leads to RegisterActivity.
        Intent next = submit(code, backend.codeFor("09121111111"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(R.id.edtName)).setText("Nima");
        ((EditText) register.findViewById(R.id.edtLastName)).setText("Rahimi");
        ((EditText) register.findViewById(R.id.edtNationalCode)).setText("0045678901");
        ((EditText) register.findViewById(R.id.edtSmartCode)).setText("5551004");
        register.findViewById(R.id.btnRegister).performClick();
        idle();
        // Registering without a fleet is refused on the device: a toast shows and no driverId is
        // stored.
        assertEquals(0, prefs().getInt("driverId", 0));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.selectedFleet).performClick();
        RecyclerView fleets = register.findViewById(R.id.rcFleetsList);
        waitUntil(() -> rows(fleets) == 2);
        // The fleet list has two levels: row 1 opens its children, also two rows, and row 0 there
        // picks a fleet and hides the list.
        row(fleets, 1).performClick();
        assertEquals(2, rows(fleets));
        row(fleets, 0).performClick();
        assertFalse(visible(register.findViewById(R.id.fleetsList)));
        register.findViewById(R.id.btnRegister).performClick();
        waitUntil(register::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The new driver gets id 4, is stored fourth in drivers, and carries fleet 21, the child
        // that was picked.
        assertEquals(4, prefs().getInt("driverId", 0));
        assertEquals(21, backend.state().getJSONArray("drivers").getJSONObject(3).getInt("fleet_id"));
    }
}
