/*
 * Checks the content screens end to end, with each test starting signed in: news, downloads, the
 * document viewer, and the drawer's about and contact pages. Screens that show server lists are
 * read through PackageJobsTest.row, which waits for the request to fill the list. Drawer pages are
 * reached through fromDrawer, which opens a fresh home screen first.
 */
package com.app.pharma;

import static com.app.pharma.TestSupport.open;
import static com.app.pharma.PackageJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.home.DownloadListActivity;
import com.app.pharma.ui.home.MainActivity;
import com.app.pharma.ui.home.NewsListActivity;
import com.app.pharma.ui.home.PDFViewerActivity;
import com.app.pharma.ui.other.AboutUsActivity;
import com.app.pharma.ui.other.ContactUsNewActivity;
import com.app.pharma.utils.BundleConstant;
import com.google.android.material.navigation.NavigationView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    @Before
    public void signIn() throws Exception {
        String unused = StubServer.URL;
        // Runs before every test, so each screen below opens as this signed-in user.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "9600200010", false);
    }

    /**
     * Fires the drawer menu item by id on a new home screen, as a user's choice would, and opens
     * whatever activity the home screen started in response.
     */
    private static <T extends Activity> T fromDrawer(int item, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
        return open(cls, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newsItemOpensItsUrl() {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        // Tapping the first news row must open a VIEW intent whose data is that row's PDF on the
        // stub server.
        row(news.findViewById(R.id.rvItems), 0).performClick();
        Intent tab = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(StubServer.URL + "static/gpat-notice.pdf", tab.getDataString());
    }

    @Test
    public void downloadOpensViewerAndEnqueuesOnlyWithStoragePermission() {
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        View item = row(list.findViewById(R.id.rvItems), 0);
        String doc = StubServer.URL + "static/gpat-syllabus.pdf";
        item.findViewById(R.id.tvOpen).performClick();
        // The open action hands the document off to an external viewer, with the document URL
        // appended unencoded as its url parameter.
        assertEquals("http://docs.google.com/viewer?url=" + doc, shadowOf(list).getNextStartedActivity().getDataString());

        // Enqueued downloads are counted on the shadow of the system download service.
        ShadowDownloadManager dm = shadowOf((DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE));
        item.findViewById(R.id.tvDownload).performClick();
        // Without storage permission, the tap enqueues nothing.
        assertEquals(0, dm.getRequestCount());
        // With both read and write storage permissions granted, the same tap enqueues exactly one
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item.findViewById(R.id.tvDownload).performClick();
        assertEquals(1, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(0));
        assertEquals(Uri.parse(doc), request.getUri());
        // The saved file is named after the last path segment of the document URL.
        assertEquals("gpat-syllabus.pdf", request.getDestination().getLastPathSegment());
        assertEquals("Your download start", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentViewerLoadsTheDocumentItIsGiven() {
        // Using two different documents shows that the viewer loads the extras it is given rather
        // than a fixed path.
        for (String name : new String[] {"gpat-syllabus.pdf", "formula-sheet.pdf"}) {
            String doc = StubServer.URL + "static/" + name;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class)
                    .putExtra(BundleConstant.INSTANCE.getKEY_DOC_TITLE(), name)
                    .putExtra(BundleConstant.INSTANCE.getKEY_DOC_PATH(), doc);
            PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
            // The action bar title is the document name with one leading space.
            assertEquals(" " + name, viewer.getSupportActionBar().getTitle().toString());
            assertEquals(doc, shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void aboutUsShowsServerHtml() {
        AboutUsActivity about = fromDrawer(R.id.nav_about, AboutUsActivity.class);
        ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.webview));
        // The page HTML comes from a server request, so the test waits until loadDataWithBaseURL
        // has been called.
        TestSupport.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals("<h3>About us</h3><p>We prepare pharmacy students for GPAT, NIPER, Drug Inspector and Pharmacist"
                + " exams with mock tests, solutions and all-India ranks.</p>", web.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void contactUsShowsServerContactsAndDialsAPhone() {
        ContactUsNewActivity contact = fromDrawer(R.id.nav_contact, ContactUsNewActivity.class);
        View phone = row(contact.findViewById(R.id.rvContacts), 0);
        // Both server addresses are shown in one text, joined by a comma and a space.
        assertEquals("support@example.com, admissions@example.com",
                ((TextView) contact.findViewById(R.id.tvEmail)).getText().toString());
        RecyclerView centers = contact.findViewById(R.id.rvCenters);
        // The second centre row is checked, so the list must show more than its first entry.
        assertEquals("Nagpur Centre", ((TextView) row(centers, 1).findViewById(R.id.tvCenterName)).getText().toString());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.mainContainer).getVisibility());
        phone.findViewById(R.id.tvBtnCall).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number as a tel: URI exactly as served, spaces included.
        assertEquals("tel:+91 98765 43210", dial.getDataString());
    }
}
