/*
 * Tests MainActivity's tabs, drawer and Back handling against the backend, signing in a driver
 * before each activity is built. Driver 1 sees the loads, 2 has an unpaid fee and 3 is not
 * authorized. Static fields of FragmentNewLoads and MainActivity outlive a test, so setUp clears
 * salaryMessage and one test sets isSalaryPay itself. The refresh helper checks that a list being
 * reloaded stays consistent while it is scrolled.
 */
package com.calralin.app.driver;

import static com.calralin.app.driver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.calralin.app.driver.View.Activity.LoadInfoActivity;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.View.Activity.SplashActivity;
import com.calralin.app.driver.View.Activity.WebViewActivity;
import com.calralin.app.driver.View.Fragment.FragmentMyLoads;
import com.calralin.app.driver.View.Fragment.FragmentNewLoads;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabs of MainActivity, its drawer and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Held so that next() and shown() read the activity under test.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        start();
        // salaryMessage is static and would carry one test's fee message into the next; the
        // unpaid-fee test waits for it to become non-null.
        FragmentNewLoads.salaryMessage = null;
    }

    private MainActivity open(int driverId) {
        signIn(driverId);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The fragment currently in frame_container_main, that is, the tab on show.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container_main);
    }

    /** Pulls the shown tab to refresh; while its list is asked for again, scrolling binds no row that has gone. */
    private void refreshScrollingMeanwhile(RecyclerView list, int rows) throws Exception {
        // A list 10 pixels high shows only its first row, so a later scroll has to bind rows
        // afresh.
        layout(list, 10);
        ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stepping one task at a time stops as soon as the list is emptied, before the new answer
        // is delivered.
        stepUntil(() -> rows(list) == 0);
        // Scrolling in that empty window would expose a row bound from the old data.
        list.scrollBy(0, 1000);
        waitUntil(() -> rows(list) == rows);
    }

    @Test
    public void anAuthorizedDriverSeesTheNewLoadsOpensOneAndRefreshesTheList() throws Exception {
        open(1);
        RecyclerView list = main.findViewById(R.id.rcNewLoads);
        waitUntil(() -> rows(list) == 3);
        View first = row(list, 0);
        assertEquals("Steel bars", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        first.performClick();
        Intent info = next();
        assertEquals(LoadInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(101, info.getIntExtra("load_id", 0));
        // A new-load row opens LoadInfoActivity with the load's id and NEW_LOAD.
        assertEquals("NEW_LOAD", info.getStringExtra("loadType"));
        ((MaterialRippleLayout) first.findViewById(R.id.btnCallSender)).getChildView().performClick();
        // The call button dials the sender of load 101.
        assertEquals("tel:09350000011", next().getData().toString());

        // Load index 3 at status 1 joins the new loads, so the refreshed list grows from 3 to 4
        // rows.
        backend.state().getJSONArray("loads").getJSONObject(3).put("status", 1);
        refreshScrollingMeanwhile(list, 4);
    }

    @Test
    public void theSliderPagesTheServersSlidesAndAClickSlideOpensItsPage() throws Exception {
        open(1);
        SliderView slider = main.findViewById(R.id.image_slider_new_loads);
        waitUntil(() -> slider.getAdapter() != null);
        // Two slides arrive, and a click on the first opens WebViewActivity with a page URL built
        // on the backend address.
        assertEquals(2, slider.getAdapter().getCount());
        layout(slider);
        slider.getChildAt(0).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.address() + "pages/news", page.getStringExtra(WebViewActivity.URLWEBVIEW));
    }

    @Test
    public void aDriverWhoIsNotAuthorizedSeesThePanelInsteadOfTheList() throws Exception {
        open(3);
        // Driver 3 sees the not-authorized panel, and the load list stays hidden.
        waitUntil(() -> visible(main.findViewById(R.id.linear_not_authorized_user)));
        assertFalse(visible(main.findViewById(R.id.linear_load)));
    }

    @Test
    public void aDriverWithTheFeeUnpaidSeesTheLoadsButATapAsksForThePayment() throws Exception {
        open(2);
        RecyclerView list = main.findViewById(R.id.rcNewLoads);
        // Driver 2's rows load, but a tap starts no activity; it opens the fee dialog, whose pay
        // button opens driver 2's wallet charge page.
        waitUntil(() -> rows(list) == 3 && FragmentNewLoads.salaryMessage != null);
        row(list, 0).performClick();
        assertNull(next());
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.txtSalary);
        assertEquals("Your monthly fee of 500,000 is unpaid.", ((TextView) dialog).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaySalary).performClick();
        assertEquals(backend.address() + "increaseDriverWalletCharge/2", next().getData().toString());
    }

    private void openFilter(String origin, String destination) throws Exception {
        main.findViewById(R.id.linear_filter).performClick();
        idle();
        AutoCompleteTextView from = main.findViewById(R.id.acCity);
        // The city adapter must hold its four cities before typing; an empty string leaves that
        // field empty.
        waitUntil(() -> from.getAdapter() != null && from.getAdapter().getCount() == 4);
        from.setText(origin);
        ((AutoCompleteTextView) main.findViewById(R.id.acDischarges)).setText(destination);
    }

    @Test
    public void theFilterShowsOnlyTheLoadsOfTheFleetAndCitiesPickedUntilItIsDeleted() throws Exception {
        open(1);
        RecyclerView list = main.findViewById(R.id.rcNewLoads);
        waitUntil(() -> rows(list) == 3);
        openFilter("Tehran", "");
        main.findViewById(R.id.bt_save).performClick();
        // Origin Tehran leaves 2 of the 3 loads.
        waitUntil(() -> rows(list) == 2);
        // An origin cleared later is no longer filtered on.
        openFilter("", "");
        main.findViewById(R.id.bt_save).performClick();
        waitUntil(() -> rows(list) == 3);
        openFilter("Tehran", "Mashhad");
        main.findViewById(R.id.selectedFleet).performClick();
        RecyclerView fleets = main.findViewById(R.id.rcFleetsList);
        waitUntil(() -> rows(fleets) == 2);
        // Row 0 opens a parent's children, and row 1 of those is the fleet picked, whose title
        // then shows.
        row(fleets, 0).performClick();
        row(fleets, 1).performClick();
        assertEquals("Tandem axle", ((TextView) main.findViewById(R.id.txtFleetTitle)).getText().toString());
        main.findViewById(R.id.bt_save).performClick();
        // Tehran to Mashhad with that fleet leaves the one load Cement.
        waitUntil(() -> rows(list) == 1);
        assertEquals("Cement", ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        main.findViewById(R.id.btnDeleteFilter).performClick();
        // Deleting the filter brings back the three loads and clears the static IsLoadsFiltered
        // flag.
        waitUntil(() -> rows(list) == 3);
        assertFalse(FragmentNewLoads.IsLoadsFiltered);
    }

    @Test
    public void thePrivateTabListsTheOffersToThisDriverAndBackReturnsToTheNewLoads() throws Exception {
        open(1);
        FragmentNewLoads.isSalaryPay = false;
        // navigation is a static field of MainActivity, so the tab is switched without a view
        // lookup.
        MainActivity.navigation.setSelectedItemId(R.id.navigation_my_privet_loads);
        idle();
        RecyclerView list = main.findViewById(R.id.rcPrivateLoads);
        waitUntil(() -> rows(list) == 1);
        row(list, 0).performClick();
        // A private-tab row opens load 103, and its call button dials that load's sender.
        assertEquals(103, next().getIntExtra("load_id", 0));
        ((MaterialRippleLayout) row(list, 0).findViewById(R.id.btnCallSender)).getChildView().performClick();
        assertEquals("tel:09350000013", next().getData().toString());
        main.onBackPressed();
        idle();
        // Back from another tab returns to FragmentNewLoads instead of leaving.
        assertTrue(shown() instanceof FragmentNewLoads);
    }

    @Test
    public void theMyLoadsTabMarksTheActiveLoadAndBackReturnsToTheNewLoads() throws Exception {
        open(1);
        MainActivity.navigation.setSelectedItemId(R.id.navigation_my_loads);
        idle();
        RecyclerView list = main.findViewById(R.id.rcMyLoads);
        waitUntil(() -> rows(list) == 2);
        assertEquals("Driver chosen", ((TextView) row(list, 0).findViewById(R.id.txtStatusTitle)).getText().toString());
        assertTrue(prefs().getBoolean("HAS_LOAD", false));
        // Loading My Loads marks load 201 as active: HAS_LOAD becomes true and active_load_id 201.
        assertEquals(201, prefs().getInt("active_load_id", 0));
        row(list, 0).performClick();
        assertEquals("MY_LOAD", next().getStringExtra("loadType"));
        refreshScrollingMeanwhile(list, 2);
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof FragmentNewLoads);
    }

    @Test
    public void aPushReloadShowsMyLoadsAndBackStillReturnsToTheNewLoads() throws Exception {
        open(1);
        // An AUTHORISE local broadcast switches the shown tab to FragmentMyLoads.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("AUTHORISE"));
        idle();
        assertTrue(shown() instanceof FragmentMyLoads);
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof FragmentNewLoads);
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        open(1);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back closes it without a toast.
        main.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        drawer.closeDrawer(GravityCompat.START, false);
        // The first Back after that only shows a toast; 3 seconds later the window has passed, so
        // the next Back again only warns, and a second press within the window finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDrawerSwitchesNotificationsSendsSosOpensPayShareAndLogsOut() throws Exception {
        open(1);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        ((SwitchCompat) drawer.getMenu().getItem(3).getActionView()).setChecked(false);
        // The fourth menu item's switch writes the preference at once and sends disable to the
        // backend afterwards, hence the wait.
        assertFalse(prefs().getBoolean(MainActivity.IS_NOTIFICATION_ENABLE, true));
        JSONObject driver = backend.state().getJSONArray("drivers").getJSONObject(0);
        waitUntil(() -> "disable".equals(driver.optString("notification")));

        // SOS needs fine location, so the permission is granted and a last known GPS fix is set
        // before the backend records one requestSOS from driver 1.
        shadowOf(main).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7);
        here.setLongitude(51.4);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        drawer.getMenu().performIdentifierAction(R.id.nav_request_sos, 0);
        waitUntil(() -> backend.state().optJSONObject("received").optJSONArray("api/v1/driver/requestSOS").length() == 1);
        assertEquals(1, backend.state().getJSONObject("received").getJSONArray("api/v1/driver/requestSOS").getJSONObject(0).getInt("driver_id"));

        drawer.getMenu().performIdentifierAction(R.id.nav_pay_salary, 0);
        // Pay opens driver 1's wallet charge page, share opens a chooser, and the support row
        // dials the number from resources.
        assertEquals(backend.address() + "increaseDriverWalletCharge/1", next().getData().toString());
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        main.findViewById(R.id.linearSupportNumber).performClick();
        assertEquals("tel:" + main.getString(R.string.supportNumber), next().getData().toString());
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout clears driverId to 0 and starts SplashActivity.
        assertEquals(0, prefs().getInt("driverId", -1));
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aLinkExtraShowsTheUpdateDialog() throws Exception {
        signIn(1);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", "https://example.org/app.apk");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A link extra makes MainActivity show an AlertDialog as it starts.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof androidx.appcompat.app.AlertDialog));
    }
}
