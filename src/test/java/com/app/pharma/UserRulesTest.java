/*
 * Robolectric tests of the user rules: the OTP screen's input checks and its resend countdown,
 * when AppSharedPref reports a completed profile, and which empty or bad fields the profile and
 * sign-up forms refuse. Each UI test drives a real activity, clicks its button, and compares
 * dialogText() against the expected message. The helpers app() and dialogText() come from
 * UserJobsTest, and the wait and sign-in helpers come from TestSupport.
 */
package com.app.pharma;

import static com.app.pharma.UserJobsTest.app;
import static com.app.pharma.UserJobsTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.app.pharma.models.UserDataModel;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.user.OtpVerifyActivity;
import com.app.pharma.ui.user.RegisterActivity;
import com.app.pharma.ui.user.UpdateProfileActivity;
import com.app.pharma.utils.AppSharedPref;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
    @BeforeClass
    public static void server() {
        // This only touches StubServer once, before any test in this class. The value read is
        // thrown away.
        String unused = StubServer.URL;
    }

    @Test
    public void otpScreenNeedsSixDigitsAndAllowsResendAfter90Seconds() throws Exception {
        // The mobile number goes in under "key_mobile_no", and setup() takes the activity through
        // create, start and resume.
        OtpVerifyActivity otp = Robolectric.buildActivity(OtpVerifyActivity.class,
                new Intent(app(), OtpVerifyActivity.class).putExtra("key_mobile_no", "7301100011")).setup().get();
        TextView resend = otp.findViewById(R.id.tvResendOtp);
        // This waits until the resend link turns disabled, so the countdown that the later timing
        // checks measure against has started.
        TestSupport.idleUntil(() -> !resend.isEnabled());
        otp.findViewById(R.id.tvBtnNext).performClick();
        // With nothing typed, Next asks for an OTP. The next step shows that five digits are still
        // refused as invalid.
        assertEquals(otp.getString(R.string.msg_please_enter_OTP), dialogText());
        ((EditText) otp.findViewById(R.id.otpView)).setText("12345");
        otp.findViewById(R.id.tvBtnNext).performClick();
        assertEquals(otp.getString(R.string.msg_please_enter_valid_OTP), dialogText());

        // The 90-second countdown is timed from the wait above. At 85 s the link is still off, and
        // after 5 s more (85 + 5 = 90) it is on and reads "Resend OTP".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(85));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(resend.isEnabled());
        assertEquals("Resend OTP", resend.getText().toString());
        // Clicking Resend disables the link again, which shows the countdown restarts.
        resend.performClick();
        TestSupport.idleUntil(() -> !resend.isEnabled());
    }

    @Test
    public void profileCountsCompleteOnlyWithCollegeCenterAndState() {
        AppSharedPref pref = new AppSharedPref(app());
        // Robolectric gives each test fresh preferences, so no user is saved yet.
        assertFalse(pref.isProfileCompleted());
        // Each of the first three rows blanks one field, college, city center or state. Only the
        // last row fills all three.
        String[][] cases = {{"", "Pune", "Delhi"}, {"College", "", "Delhi"}, {"College", "Pune", ""}, {"College", "Pune", "Delhi"}};
        for (String[] c : cases) {
            UserDataModel user = new UserDataModel();
            user.setCollage(c[0]);
            user.setCity_center(c[1]);
            user.setState(c[2]);
            pref.saveUserData(user);
            // c == cases[3] compares references, so it is true only for the last row. The expected
            // flags are false, false, false, true.
            assertEquals(c == cases[3], pref.isProfileCompleted());
        }
    }

    @Test
    public void profileAndSignUpFormsRefuseMissingFields() throws Exception {
        // The assertions below expect the form to be prefilled from this signed-in user, with
        // state Maharashtra and college Test College.
        TestSupport.signIn(app(), "7301100012", true);
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        Spinner state = profile.findViewById(R.id.spinnerState);
        assertEquals("Maharashtra", state.getSelectedItem().toString());
        assertEquals("Test College", ((EditText) profile.findViewById(R.id.etCollege)).getText().toString());
        EditText name = profile.findViewById(R.id.etName);
        // A single space counts as no first name.
        name.setText(" ");
        profile.findViewById(R.id.tvBtnUpdate).performClick();
        assertEquals(profile.getString(R.string.msg_please_enter_your_first_name), dialogText());
        name.setText("Meera");
        ((EditText) profile.findViewById(R.id.etCityCenter)).setText("");
        profile.findViewById(R.id.tvBtnUpdate).performClick();
        assertEquals(profile.getString(R.string.msg_please_enter_your_city_center), dialogText());
        ((EditText) profile.findViewById(R.id.etCityCenter)).setText("Pune");
        // Item 0 of the state spinner counts as no state chosen, and its message is this literal
        // text rather than a string resource.
        state.setSelection(0);
        profile.findViewById(R.id.tvBtnUpdate).performClick();
        assertEquals("Please select your state", dialogText());

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app(), RegisterActivity.class).putExtra("key_mobile_no", "7301100013")).setup().get();
        ((EditText) reg.findViewById(R.id.etFirstName)).setText("Neha");
        ((EditText) reg.findViewById(R.id.etLastName)).setText("Shah");
        ((EditText) reg.findViewById(R.id.etEmail)).setText("neha@example");
        // The names are filled, so only the email is judged: "neha@example", with no dot after the
        // @, is refused.
        reg.findViewById(R.id.tvBtnSignUp).performClick();
        assertEquals(reg.getString(R.string.msg_please_enter_valid_email_id), dialogText());
    }
}
