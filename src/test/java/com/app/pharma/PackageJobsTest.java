/*
 * Checks the package and purchase screens. The static helpers are shared with other tests: row
 * waits for a list to fill and lays it out, dialogText waits for a dialog's message, and packages
 * and details walk from a signed-in home screen to a package list and then to one package's
 * details. The tests cover browsing, a purchase that is not paid, a paid purchase whose first
 * report to the server fails, and the free package's date-gated tests.
 */
package com.app.pharma;

import static com.app.pharma.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.home.MainActivity;
import com.app.pharma.ui.home.PackageActivity;
import com.app.pharma.ui.home.PackageDetailsActivity;
import com.app.pharma.ui.payment.PayUPaymentActivity;
import com.app.pharma.ui.test.MyPackageActivity;
import com.app.pharma.ui.test.TestCategoryActivity;
import com.app.pharma.ui.test.TestListActivity;
import com.app.pharma.ui.test.TestStartActivity;
import com.app.pharma.utils.AppSharedPref;
import com.google.gson.JsonObject;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackageJobsTest {

    /** The row at pos of a list, once the screen's request has filled it. */
    static View row(RecyclerView rv, int pos) {
        // Waits until the list's adapter holds more than pos items, because the screen fills the
        // list from a request.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        // RecyclerView creates holders only for rows within its laid-out height. Measuring and
        // laying out at a fixed 1080 × 4000 px lets findViewHolderForAdapterPosition find the row;
        // a row beyond that height would give null here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Waits for a dialog and gives its message. */
    static String dialogText() {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Only the latest dialog is read, so any earlier dialog that is still showing is ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Home (signed in) → the grid's package item at pos → the package list. */
    static PackageActivity packages(String mobile, int pos) throws Exception {
        String unused = StubServer.URL;
        // Signs in with the given mobile number before the home screen is built.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), mobile, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the grid row at pos makes the home screen start the package list, which is then
        // opened from that intent.
        row(main.findViewById(R.id.rvItem), pos).performClick();
        return open(PackageActivity.class, shadowOf(main).getNextStartedActivity());
    }

    static PackageDetailsActivity details(PackageActivity list, int pos) {
        row(list.findViewById(R.id.rvItems), pos).performClick();
        return open(PackageDetailsActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void dashboardPackageOpensListThenDetails() throws Exception {
        PackageActivity list = packages("9600200001", 1); // menu 2: packages 21, 22
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvItems)).getAdapter().getItemCount());
        PackageDetailsActivity details = details(list, 0);
        // The first package, 21, shows its selling price as the rupee string, a space and 999.
        assertEquals(details.getString(R.string.rupee) + " 999",
                ((TextView) details.findViewById(R.id.tvSellPrice)).getText().toString());
        // The description is loaded into the WebView as HTML data, not from a URL.
        String html = shadowOf((WebView) details.findViewById(R.id.webViewDescription)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Full-length GPAT mock tests"));
    }

    @Test
    public void unpaidPurchaseIsReportedAndRecordedAsFailed() throws Exception {
        PackageDetailsActivity details = details(packages("9600200002", 1), 1); // package 22
        // Buying package 22 when the payment does not complete ends in a failure dialog.
        details.findViewById(R.id.tvBtnBuyNow).performClick();
        assertEquals("Payment failed: Payment not completed. Please try again.", dialogText());
        String uid = new AppSharedPref(details).getUserData().getUserId();
        JsonObject state = TestSupport.serverState();
        int failed = 0;
        // Orders of other users in the shared server state are skipped; this user must have
        // exactly one order, for package 22, marked failed.
        for (String id : state.getAsJsonObject("orders").keySet()) {
            JsonObject o = state.getAsJsonObject("orders").getAsJsonObject(id);
            if (o.get("user").getAsString().equals(uid)) {
                assertEquals("22", o.get("pkg").getAsString());
                assertEquals("failed", o.get("status").getAsString());
                failed++;
            }
        }
        assertEquals(1, failed);
    }

    @Test
    public void paidPurchaseWhoseReportFailsIsReportedAgainOnOk() throws Exception {
        String unused = StubServer.URL;
        Application app = RuntimeEnvironment.getApplication();
        String token = TestSupport.signIn(app, "9600200004", false);
        // The order for package 21 is created directly through the API, so its id can be put into
        // the payment result.
        String order = TestSupport.api("get-order-id/21", token).getAsJsonObject("data").get("order_id").getAsString();
        PayUPaymentActivity pay = Robolectric.buildActivity(PayUPaymentActivity.class).setup().get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, reporting the payment result to the server fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A paid answer, which only a test hands in: the payment stand-in answers unpaid.
        JSONObject result = new JSONObject().put("txnid", order).put("mihpayid", "MP1").put("amount", "999.0");
        // The result is delivered as if the payment screen returned RESULT_OK for the payment
        // SDK's request code, with a SUCCESSFUL transaction response.
        shadowOf(pay).callOnActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(
                        TransactionResponse.TransactionStatus.SUCCESSFUL, new JSONObject().put("result", result).toString())));
        // The failed report shows the generic API-failure alert.
        assertEquals(app.getString(R.string.alert_api_failed), dialogText());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, OK on that alert sends the report again. The test then waits
        // for the success dialog and finds the order marked paid on the server.
        UserJobsTest.pressOk();
        TestSupport.idleUntil(() -> dialogText().startsWith("Payment successful"));
        assertEquals("paid", TestSupport.serverState().getAsJsonObject("orders").getAsJsonObject(order).get("status").getAsString());
    }

    @Test
    public void myPackageLeadsToCategoriesAndDateGatedTests() throws Exception {
        String unused = StubServer.URL;
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9600200003", false);
        MyPackageActivity mine = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
        View free = row(mine.findViewById(R.id.rvItems), 0);
        assertEquals("Free Mock Test Series", ((TextView) free.findViewById(R.id.tvPackageName)).getText().toString());
        free.performClick();
        TestCategoryActivity cats = open(TestCategoryActivity.class, shadowOf(mine).getNextStartedActivity());

        row(cats.findViewById(R.id.rvPrevious_year), 0).performClick(); // category 103
        TestListActivity future = open(TestListActivity.class, shadowOf(cats).getNextStartedActivity());
        row(future.findViewById(R.id.rvItems), 0).findViewById(R.id.tvStart).performClick(); // test 1003
        // The expected date is three days from today, formatted as day, short month name, comma
        // and year in the default locale.
        String date = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.getDefault()));
        assertEquals("Test will be available at " + date, dialogText());
        // A test before its date starts no activity, so the dialog is the only response to the
        // tap.
        assertEquals(null, shadowOf(future).getNextStartedActivity());

        row(cats.findViewById(R.id.rvPreparation), 0).performClick(); // category 101
        TestListActivity open = open(TestListActivity.class, shadowOf(cats).getNextStartedActivity());
        row(open.findViewById(R.id.rvItems), 0).findViewById(R.id.tvStart).performClick(); // test 1001
        // Test 1001 in category 101 is already open, so its start button leads to the start
        // screen.
        assertEquals(TestStartActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }
}
