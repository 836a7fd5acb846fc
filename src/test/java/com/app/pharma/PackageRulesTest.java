/*
 * Robolectric tests of the package screens against the stub server: how a package row shows its
 * price or lets the user open it, which category sections are hidden, how tests with bad publish
 * dates are refused, and how the package API reports a refusal or a missing network. Each test
 * signs in its own mobile number, so server state left by one test, such as a bought package, does
 * not change another. The helpers build an activity from an intent that carries one extra and read
 * views from the first row of its list.
 */
package com.app.pharma;

import static com.app.pharma.PackageJobsTest.dialogText;
import static com.app.pharma.PackageJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.pharma.adaptor.TestListItemAdapter;
import com.app.pharma.models.DashboardResponseModel;
import com.app.pharma.models.PackageResponseModel;
import com.app.pharma.models.TestModel;
import com.app.pharma.network.network.RetroApiListener;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.provider.PackageApiProvider;
import com.app.pharma.ui.home.PackageActivity;
import com.app.pharma.ui.test.MyPackageActivity;
import com.app.pharma.ui.test.TestCategoryActivity;
import com.app.pharma.ui.test.TestListActivity;
import com.app.pharma.utils.AppSharedPref;
import com.app.pharma.utils.BundleConstant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackageRulesTest {
    /**
     * Signs in without a complete profile and returns the API token, which tests use when they
     * call the server directly.
     */
    private static String signIn(String mobile) throws Exception {
        // Reading this field runs StubServer's static initializer, which starts the server and
        // sets the app.web.base.url property before any screen is built.
        String unused = StubServer.URL;
        return TestSupport.signIn(RuntimeEnvironment.getApplication(), mobile, false);
    }

    /**
     * Builds an activity and takes it through create, start and resume, with one extra in its
     * intent. A String value goes in as a string extra and any other value is cast to a dashboard
     * item, so a value of another type throws ClassCastException.
     */
    private static <T> T screen(Class<T> cls, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (value instanceof String) intent.putExtra(key, (String) value);
        else intent.putExtra(key, (DashboardResponseModel.DashBoardItem) value);
        // The raw Class cast lets buildActivity take the generic type, and the result is cast back
        // to T without a check.
        return (T) Robolectric.buildActivity((Class) cls, intent).setup().get();
    }

    /**
     * Opens the package list for a dashboard menu item whose package id is menuId, and returns the
     * view of the list's first row.
     */
    private static View packageRow(String menuId) {
        DashboardResponseModel.DashBoardItem menu = new DashboardResponseModel.DashBoardItem();
        menu.setPackageId(menuId);
        PackageActivity list = screen(PackageActivity.class, BundleConstant.INSTANCE.getKEY_PACKAGE(), menu);
        return row(list.findViewById(R.id.rvItems), 0);
    }

    /**
     * Assumes the view with this id is a TextView, or the cast throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The discount comes from the MRP and the cost: (1499 - 799) / 1499 is 46.7%, shown as 47%
     * off. The label is therefore rounded, not truncated, which would give 46%. A bought row hides
     * the whole price block and shows the open label instead.
     */
    @Test
    public void unboughtPackageShowsStruckMrpCostAndRoundedDiscountBoughtOneOpens() throws Exception {
        signIn("9600200020");
        View paid = packageRow("3"); // package 31: MRP 1499, cost 799
        String rupee = paid.getContext().getString(R.string.rupee);
        assertEquals(rupee + " 1499", text(paid, R.id.tvRate));
        // A struck-through MRP shows up only as a flag on the text paint, not in the text itself.
        assertTrue((((TextView) paid.findViewById(R.id.tvRate)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(rupee + " 799", text(paid, R.id.tvSellPrice));
        assertEquals("47% off", text(paid, R.id.tvDiscount));
        assertEquals(View.GONE, paid.findViewById(R.id.tvOpen).getVisibility());

        View free = packageRow("1"); // package 11, free, so bought
        assertEquals(View.VISIBLE, free.findViewById(R.id.tvOpen).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.layoutRate).getVisibility());
        // Robolectric records the started activity on the application's shadow and does not launch
        // it, so the test reads the intent to check the target and the package id.
        free.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra(BundleConstant.INSTANCE.getKEY_PACKAGE_ID()));
    }

    /**
     * The test first buys package 21: it fetches an order id and reports a payment for it. On the
     * category screen for that package only the preparation section has rows, so the practice and
     * previous-year sections must be hidden.
     */
    @Test
    public void emptyCategorySectionsAreHidden() throws Exception {
        String token = signIn("9600200021");
        String order = TestSupport.api("get-order-id/21", token).getAsJsonObject("data").get("order_id").getAsString();
        TestSupport.api("success-payment-frm-app", token, "txnid", order, "net_amount_debit", "999.0");
        TestCategoryActivity cats = screen(TestCategoryActivity.class, BundleConstant.INSTANCE.getKEY_PACKAGE_ID(), "21");
        // The first preparation row must exist before visibility is read, so the categories are
        // already in the list when the sections are checked.
        row(cats.findViewById(R.id.rvPreparation), 0);
        assertEquals(View.VISIBLE, cats.findViewById(R.id.layoutPrepration).getVisibility());
        assertEquals(View.GONE, cats.findViewById(R.id.layoutPractice).getVisibility());
        assertEquals(View.GONE, cats.findViewById(R.id.layoutPrevYear).getVisibility());
    }

    /**
     * After the screen has loaded, its adapter is replaced with one holding two tests. One has an
     * empty publish date and the other a date string in a plain form. Both rows must show no date,
     * and tapping start must show the availability dialog, never open a test.
     */
    @Test
    public void testWithEmptyOrUnparseablePublishDateIsRefused() throws Exception {
        signIn("9600200022");
        TestListActivity list = screen(TestListActivity.class, BundleConstant.INSTANCE.getKEY_TEST_CAT_ID(), "101");
        RecyclerView rv = list.findViewById(R.id.rvItems);
        row(rv, 0); // loaded: the server date is known
        List<TestModel> tests = new ArrayList<>();
        for (String date : Arrays.asList("", "2020-01-01")) {
            TestModel t = new TestModel();
            t.setTest_publishdata(date);
            tests.add(t);
        }
        rv.setAdapter(new TestListItemAdapter(list, list, tests));
        for (int i = 0; i < 2; i++) {
            View item = row(rv, i);
            assertEquals("", text(item, R.id.tvDate));
            item.findViewById(R.id.tvStart).performClick();
            assertTrue(dialogText().startsWith("Test will be available at"));
            // Dismissing and resetting the dialog shadow makes the next pass of the loop read a
            // new dialog, not the one left from the first row.
            ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        }
        // Neither row may have started a test screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * The saved token is replaced with one the server does not know, so the my-packages call is
     * refused. The screen shows the server's "Please login" message, and the empty view takes the
     * place of the list.
     */
    @Test
    public void serverRefusalShowsItsErrors() throws Exception {
        signIn("9600200023");
        new AppSharedPref(RuntimeEnvironment.getApplication()).saveApiToken("unknown-token");
        MyPackageActivity mine = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
        assertEquals("Please login", dialogText());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rvItems).getVisibility());
    }

    /**
     * When there is no active network, the provider fails without contacting the server. The
     * callback has already run when getMyPackageList returns, since nothing idles the looper
     * between the call and the assertion, and no dialog is shown.
     */
    @Test
    public void offlineFailsAtOnceAndShowsNothing() throws Exception {
        signIn("9600200024");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyPackageActivity mine = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
        // This one-element array lets the anonymous listener record what it was given, because it
        // can capture only effectively final locals. The value "success" marks the path that must
        // not run.
        String[] failed = {null};
        new PackageApiProvider(mine).getMyPackageList(new RetroApiListener<PackageResponseModel>() {
            @Override public void onApiFailed(String message) { failed[0] = message; }
            @Override public void onApiSuccess(PackageResponseModel response) { failed[0] = "success"; }
        });
        assertEquals(app.getString(R.string.alert_api_failed), failed[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // The screen's own load also ran with no network, so its list adapter holds no rows.
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.rvItems)).getAdapter().getItemCount());
    }
}
