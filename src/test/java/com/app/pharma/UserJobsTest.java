/*
 * Robolectric tests of the user flows: OTP login and sign-up, the profile that a test start
 * demands, the drawer's share, my-tests and logout items, and push messages with device tokens.
 * Flows that cross screens are chained by hand: the test takes a started intent from one
 * activity's shadow, builds the next activity from it, and feeds that activity's result back with
 * receiveResult. Each outcome is checked both in the app's saved preferences and in the stub
 * server's stored state, so every test uses its own mobile number.
 */
package com.app.pharma;

import static com.app.pharma.TestSupport.open;
import static com.app.pharma.TestSupport.serverState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.app.pharma.models.TestModel;
import com.app.pharma.models.UserDataModel;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.home.MainActivity;
import com.app.pharma.ui.test.MyPackageActivity;
import com.app.pharma.ui.test.TestActivity;
import com.app.pharma.ui.test.TestStartActivity;
import com.app.pharma.ui.user.LoginActivity;
import com.app.pharma.ui.user.OtpVerifyActivity;
import com.app.pharma.ui.user.RegisterActivity;
import com.app.pharma.ui.user.UpdateProfileActivity;
import com.app.pharma.utils.AppSharedPref;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    @BeforeClass
    public static void server() {
        // Reading the URL starts the stub server once, before any test in this class builds a
        // screen.
        String unused = StubServer.URL;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Message of the showing latest dialog, else null. */
    static String dialogText() {
        // Returns null when no dialog was shown or it has been dismissed. It assumes the dialog
        // has the standard message view.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses OK on the latest dialog; its click is handled on the main looper. */
    static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle, the assertions that follow would see the state from before the OK
        // handler ran.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The server's stored record of the user with this mobile. */
    static JsonObject serverUser(String mobile) throws Exception {
        // Scans every stored user and returns the first whose mobile matches, or null. Users are
        // found by mobile because the test does not know the server's key for a user.
        for (Map.Entry<String, JsonElement> e : serverState().getAsJsonObject("users").entrySet()) {
            if (e.getValue().getAsJsonObject().get("mobile").getAsString().equals(mobile)) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    /** Enters the number on the login screen and passes the OTP screen with the code the server sent. */
    static void passOtp(LoginActivity login, String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        // The login screen starts the OTP screen for a result, so the intent is taken with
        // getNextStartedActivityForResult.
        login.findViewById(R.id.tvBtnNext).performClick();
        Intent otpIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        OtpVerifyActivity otp = open(OtpVerifyActivity.class, otpIntent);
        // The test treats a disabled resend button as the sign that the OTP has been sent, and
        // only then reads the code from the server's state.
        TestSupport.idleUntil(() -> !otp.findViewById(R.id.tvResendOtp).isEnabled());
        ((EditText) otp.findViewById(R.id.otpView)).setText(StubServer.otp(mobile));
        otp.findViewById(R.id.tvBtnNext).performClick();
        // Waits until verification succeeds and the OTP screen finishes itself.
        TestSupport.idleUntil(otp::isFinishing);
        // Passes the OTP screen's result code and intent back to the login screen, which
        // Robolectric does not do on its own.
        shadowOf(login).receiveResult(otpIntent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
    }

    /**
     * The number already exists on the server, but local data is cleared, so home shows "User" in
     * the drawer. Logging in through the profile icon must save the server's name, the mobile, and
     * a token that the server state maps to the same user id. The number was registered with the
     * last name User0002, from index 6 of 7301100002.
     */
    @Test
    public void otpLoginOfKnownNumberSavesUserAndShowsNameInDrawer() throws Exception {
        String mobile = "7301100002";
        TestSupport.signIn(app(), mobile, false);
        AppSharedPref pref = new AppSharedPref(app());
        pref.clearData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView header = ((NavigationView) main.findViewById(R.id.navView)).getHeaderView(0).findViewById(R.id.tvUserName);
        assertEquals("User", header.getText().toString());
        header.getRootView().findViewById(R.id.ivProfile).performClick();
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = open(LoginActivity.class, loginIntent);
        passOtp(login, mobile);
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserDataModel user = pref.getUserData();
        assertEquals("Test User0002", user.getUserName());
        assertEquals(mobile, user.getUserMobile());
        assertEquals(user.getUserId(), serverState().getAsJsonObject("tokens").get(pref.getApiToken()).getAsString());
        // The drawer header shows the new name only after the login result reaches home.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals("Test User0002", header.getText().toString());
    }

    @Test
    public void loginRefusesEmptyAndShortNumberAndWrongOtp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = login.findViewById(R.id.etMobile);
        // Three spaces count as no number at all, and the six digits below count as an invalid
        // number. Neither case starts a screen.
        number.setText("   ");
        login.findViewById(R.id.tvBtnNext).performClick();
        assertEquals(login.getString(R.string.msg_please_enter_your_mobile_number), dialogText());
        number.setText("730110");
        login.findViewById(R.id.tvBtnNext).performClick();
        assertEquals(login.getString(R.string.msg_please_enter_your_mobile_valid_number), dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());

        String mobile = "7301100003";
        // The OTP screen is built directly with the mobile extra, without going through login.
        OtpVerifyActivity otp = Robolectric.buildActivity(OtpVerifyActivity.class,
                new Intent(app(), OtpVerifyActivity.class).putExtra("key_mobile_no", mobile)).setup().get();
        TestSupport.idleUntil(() -> !otp.findViewById(R.id.tvResendOtp).isEnabled());
        String code = StubServer.otp(mobile);
        ((EditText) otp.findViewById(R.id.otpView)).setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        otp.findViewById(R.id.tvBtnNext).performClick();
        TestSupport.idleUntil(() -> "Invalid OTP".equals(dialogText()));
        // A wrong code leaves the OTP screen open.
        assertFalse(otp.isFinishing());
    }

    /**
     * After the OTP step, an unknown number makes login start registration for a result.
     * Registration must arrive with the number filled in, save the joined name together with the
     * server's user id and a token, and its result must finish login with RESULT_OK.
     */
    @Test
    public void unknownNumberSignsUpAfterOtp() throws Exception {
        String mobile = "7301100004";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passOtp(login, mobile);
        // Registration is started from a network callback, so the test waits until a start for a
        // result has been recorded.
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent regIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity reg = open(RegisterActivity.class, regIntent);
        assertEquals(mobile, ((EditText) reg.findViewById(R.id.etMobile)).getText().toString());
        ((EditText) reg.findViewById(R.id.etFirstName)).setText("Asha");
        ((EditText) reg.findViewById(R.id.etLastName)).setText("Rao");
        ((EditText) reg.findViewById(R.id.etEmail)).setText("asha.rao@example.com");
        reg.findViewById(R.id.tvBtnSignUp).performClick();
        TestSupport.idleUntil(reg::isFinishing);
        AppSharedPref pref = new AppSharedPref(app());
        assertEquals("Asha Rao", pref.getUserData().getUserName());
        assertEquals(serverUser(mobile).get("id").getAsString(), pref.getUserData().getUserId());
        assertFalse(pref.getApiToken().isEmpty());
        shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * Starting a test without college, center and state shows the complete-profile message and
     * starts nothing until OK is pressed. OK then opens the profile screen for a result, and once
     * that result comes back the test screen opens.
     */
    @Test
    public void testNeedsCompleteProfileWhichUpdateProfileSendsWithPhoto() throws Exception {
        String mobile = "7301100005";
        TestSupport.signIn(app(), mobile, false);
        TestModel model = new TestModel();
        model.setTestId("1001");
        TestStartActivity start = Robolectric.buildActivity(TestStartActivity.class,
                new Intent(app(), TestStartActivity.class).putExtra("key_test_bean", model)).setup().get();
        start.findViewById(R.id.tvStartTest).performClick();
        assertEquals(start.getString(R.string.msg_complete_profile), dialogText());
        assertNull(shadowOf(start).peekNextStartedActivityForResult());
        pressOk();
        IntentForResult profileRequest = shadowOf(start).getNextStartedActivityForResult();
        UpdateProfileActivity profile = open(UpdateProfileActivity.class, profileRequest.intent);

        // With storage and camera already granted, tapping the photo goes straight to the crop
        // screen.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ImageView photo = profile.findViewById(R.id.ivProfile);
        // The current drawable is kept so that the wait below can tell the picked image apart from
        // it.
        Drawable avatar = photo.getDrawable();
        photo.performClick();
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // A 40 by 30 PNG is written to the cache, and its URI is returned under the crop library's
        // result extra.
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(picked)));
        TestSupport.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable && photo.getDrawable() != avatar);

        String newMobile = "7301100015"; // a number verified by OTP, as the server asks for a change
        TestSupport.api("send-otp", null, "mobile_no", newMobile);
        TestSupport.api("verify-otp", null, "mobile_no", newMobile, "otp", StubServer.otp(newMobile));
        ((EditText) profile.findViewById(R.id.etMobile)).setText(newMobile);
        ((EditText) profile.findViewById(R.id.etName)).setText("Ravi Kumar");
        ((EditText) profile.findViewById(R.id.etCollege)).setText("City College");
        ((EditText) profile.findViewById(R.id.etCityCenter)).setText("Nagpur");
        ((Spinner) profile.findViewById(R.id.spinnerState)).setSelection(3);
        // Index 3 of the state spinner is expected to be Gujarat, as both checks below read it
        // back.
        profile.findViewById(R.id.tvBtnUpdate).performClick();
        // Waits for the update-success message. Pressing OK then finishes the profile screen.
        TestSupport.idleUntil(() -> profile.getString(R.string.msg_update_profile).equals(dialogText()));
        pressOk();
        assertTrue(profile.isFinishing());

        UserDataModel saved = new AppSharedPref(app()).getUserData();
        assertEquals(newMobile + "|Ravi Kumar|City College|Nagpur|Gujarat", saved.getUserMobile() + "|"
                + saved.getUserName() + "|" + saved.getCollage() + "|" + saved.getCity_center() + "|" + saved.getState());
        // The saved image path must point to a file that exists.
        assertTrue(new File(saved.getImage()).isFile());
        JsonObject server = serverUser(newMobile);
        assertEquals("Ravi Kumar|City College|Nagpur|Gujarat", server.get("name").getAsString() + "|"
                + server.get("collage").getAsString() + "|" + server.get("center").getAsString() + "|" + server.get("state").getAsString());
        // The server stores the upload under its name in uploads/. The first two bytes are the
        // JPEG start marker, so the PNG that was picked was re-encoded before it was uploaded.
        byte[] upload = Files.readAllBytes(new File(StubServer.STATE_DIR, "uploads/" + server.get("image").getAsString()).toPath());
        assertEquals((byte) 0xFF, upload[0]);
        assertEquals((byte) 0xD8, upload[1]);

        // Returning the profile result to the test-start screen now opens the test.
        shadowOf(start).receiveResult(profileRequest.intent, shadowOf(profile).getResultCode(), null);
        assertEquals(TestActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerSharesAppAndLogsOut() throws Exception {
        TestSupport.signIn(app(), "7301100006", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.navView)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.app.pharma.pharmasapience"));
        main.onNavigationItemSelected(menu.findItem(R.id.nav_my_test));
        assertEquals(MyPackageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logout finishes home, clears the registration and leaves an empty token, then starts a
        // new home screen. On that screen, my tests asks for login.
        main.onNavigationItemSelected(menu.findItem(R.id.nav_logout));
        assertTrue(main.isFinishing());
        AppSharedPref pref = new AppSharedPref(app());
        assertFalse(pref.isUserRegistered());
        assertEquals("", pref.getApiToken());
        MainActivity fresh = open(MainActivity.class, shadowOf(main).getNextStartedActivity());
        fresh.onNavigationItemSelected(((NavigationView) fresh.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_my_test));
        assertEquals(LoginActivity.class.getName(), shadowOf(fresh).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pushPostsNotificationAndNewTokenReachesServerAtLogin() throws Exception {
        String mobile = "7301100007";
        TestSupport.signIn(app(), mobile, false);
        AppSharedPref pref = new AppSharedPref(app());
        // Local data is cleared first. A push bundle with a title and a message must post exactly
        // one notification carrying both.
        pref.clearData();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("title", "Exam alert");
        push.putString("message", "New test published today");
        service.onMessageReceived(new RemoteMessage(push));
        List<Notification> posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Exam alert", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New test published today", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The new token is saved as the device token after the clear. The next OTP login sends it,
        // and the server stores it on the user's record.
        service.onNewToken("fcm-token-7");
        assertEquals("fcm-token-7", pref.getDeviceToken());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passOtp(login, mobile);
        TestSupport.idleUntil(login::isFinishing);
        assertEquals("fcm-token-7", serverUser(mobile).get("device_token").getAsString());
    }
}
