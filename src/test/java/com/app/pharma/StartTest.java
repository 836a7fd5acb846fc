/*
 * Checks how the app starts: after three seconds of main-looper time the splash screen opens the
 * home screen, and the home screen fills its menu grid and banner slider from the stub server.
 */
package com.app.pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.home.MainActivity;
import com.app.pharma.ui.splash.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensHomeWithServerMenusAndSlider() {
        // Reading the URL runs StubServer's initializer, so the server is up and the base URL is
        // set before the splash screen makes any call.
        String unused = StubServer.URL;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the looper clock forward three seconds and runs whatever became due, so a
        // delayed launch from the splash fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The home screen is built from the intent the splash started, because Robolectric records
        // started activities and does not launch them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rvItem);
        ViewPager slider = main.findViewById(R.id.bannerPager);
        // Both adapters are set from network callbacks that arrive on the main looper, so the test
        // idles until both exist.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && slider.getAdapter() != null);
        // The stub server's dashboard must yield exactly six menu items.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(slider.getAdapter().getCount() > 0);
    }
}
