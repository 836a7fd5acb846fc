/*
 * Helpers shared by the Robolectric tests: a loop that runs the main looper until a condition
 * holds, direct HTTP calls to the stub server's API, a reader for the server's stored JSON state,
 * and a sign-in through the OTP, login and sign-up calls. The sign-in saves the resulting token
 * and user in the app's preferences. All server access depends on StubServer, whose URL and state
 * directory exist only after its static initializer has run.
 */
package com.app.pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.app.pharma.models.UserDataModel;
import com.app.pharma.utils.AppSharedPref;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.Robolectric;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: waiting for the app's callbacks, and a user signed in through the stub server's API. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper until the condition holds (network callbacks arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time, because the replies come from real network
        // threads and the server process, not from the looper's clock.
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            // The looper is idled before each check, so callbacks that are already posted run
            // first, and a condition that already holds returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails the test with "timed out waiting" once 15 seconds pass without the condition
            // holding.
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            // The short sleep gives background network threads time to post their replies before
            // the next idle.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Builds the screen that the app started with this intent. */
    public static <T extends Activity> T open(Class<T> cls, Intent started) {
        // Fails unless the intent targets cls, so a test notices when the app opened a different
        // screen.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** The stub server's stored state. */
    public static JsonObject serverState() throws Exception {
        // The file is read again on every call, so the result reflects whatever the server has
        // written so far.
        return JsonParser.parseString(new String(Files.readAllBytes(
                new File(StubServer.STATE_DIR, "state.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Calls the stub server directly; form is "k=v&..." (null for GET). */
    public static JsonObject api(String path, String token, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.URL + "api/" + path).openConnection();
        // A null token is sent as an empty X-API-KEY header, for calls made before sign-in.
        c.setRequestProperty("X-API-KEY", token == null ? "" : token);
        // Without form pairs the connection stays a GET, because output is never enabled. With
        // pairs, form must alternate key and value and have an even length, or form[i + 1] is out
        // of bounds.
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                if (body.length() > 0) body.append('&');
                // Only values are URL-encoded, so keys must already be safe for a form. For
                // example, ("mobile_no", "7301100002") gives mobile_no=7301100002.
                body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        // getInputStream throws IOException when the server answers with an HTTP error status, so
        // a refused call fails the test instead of returning JSON.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Registers (or logs in) the mobile through OTP on the server, and saves its token and user as the app's login does. */
    public static String signIn(Context context, String mobile, boolean completeProfile) throws Exception {
        // The OTP is sent and then verified with the code the server wrote into its state
        // directory.
        api("send-otp", null, "mobile_no", mobile);
        api("verify-otp", null, "mobile_no", mobile, "otp", StubServer.otp(mobile));
        JsonObject login = api("login", null, "mobile", mobile, "app_version", "35", "login_type", "1", "device_type", "android");
        // A number the server does not know is signed up. The last name takes the mobile from
        // index 6 on, so 9600200020 gives User0020.
        if (login.get("is_user_exist").getAsInt() != 1) {
            login = api("sign-up", null, "first_name", "Test", "last_name", "User" + mobile.substring(6),
                    "email", "u" + mobile + "@example.com", "mobile_no", mobile);
        }
        // The token and user come from the login reply, or from the sign-up reply when sign-up
        // replaced it.
        String token = login.get("api_token").getAsString();
        JsonObject user = login.getAsJsonObject("user_data");
        UserDataModel model = new UserDataModel();
        model.setUserId(user.get("user_id").getAsString());
        model.setUserName(user.get("user_fullname").getAsString());
        model.setUserMobile(mobile);
        // College, center and state are set only when completeProfile is true. Without them,
        // starting a test asks for a complete profile, as UserJobsTest checks.
        if (completeProfile) {
            model.setCollage("Test College");
            model.setCity_center("Pune");
            model.setState("Maharashtra");
        }
        AppSharedPref pref = new AppSharedPref(context);
        pref.saveApiToken(token);
        pref.saveUserData(model);
        return token;
    }
}
