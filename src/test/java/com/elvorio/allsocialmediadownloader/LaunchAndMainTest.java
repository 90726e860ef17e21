/*
 * Robolectric tests that drive the splash, the main activity, the home entries and the drawer
 * entries, and check the intents they start. Time moves forward by idling the main looper for set
 * durations, so delayed posts run once the clock reaches them. Fragment switches need an explicit
 * idle before they are checked. Started activities are taken from the shadow's queue one at a
 * time, in the order they started.
 */
package com.elvorio.allsocialmediadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvorio.allsocialmediadownloader.activity.FaceBookActivity;
import com.elvorio.allsocialmediadownloader.activity.InstagramActivity;
import com.elvorio.allsocialmediadownloader.activity.MainActivity;
import com.elvorio.allsocialmediadownloader.activity.SplashActivity;
import com.elvorio.allsocialmediadownloader.activity.WADirectActivity;
import com.elvorio.allsocialmediadownloader.activity.WpActivity;
import com.elvorio.allsocialmediadownloader.fragment.HomeFragment;
import com.elvorio.allsocialmediadownloader.fragment.NewDrawerMenuFragment;
import com.elvorio.allsocialmediadownloader.fragment.SavedMediaFragment;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 1 to 4: the splash, the main screen, the home screen and the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndMainTest {

    @Test
    public void splashWithPermissionsOpensMainAfterThreeSecondsAndResetsCounter() {
        // With storage granted first, the splash takes the path that opens the main screen instead
        // of asking for permission.
        TestSupport.grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Set after setup, so the last assertion can pass only if the splash resets the counter
        // later, when it opens the main screen.
        AppUtils.putPrefInt(splash, "pref_media_count", 7);
        // At 2900 ms nothing has started. The next idle brings the clock to 3100 ms, past three
        // seconds, so by then the main screen must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, AppUtils.getPrefInt(splash, "pref_media_count", -1));
    }

    @Test
    public void splashAsksForPermissionsAndFinishesWhenDenied() {
        // Without a grant beforehand, the splash requests permissions instead of opening the main
        // screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 1001 is the request code the splash is expected to use, and the result passed below
        // carries the same code.
        assertEquals(1001, shadowOf(splash).getLastRequestedPermission().requestCode);

        // One denial between the two results is enough for the splash to finish.
        splash.onRequestPermissionsResult(1001, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bottomNavigationSwitchesScreensAndOpensDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigationMenu);
        // Right after setup, the home screen is already in the content container and an ad view is
        // the first child of the banner container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        navigation.setSelectedItemId(R.id.itemGallery);
        // Fragment transactions are posted to the main looper, so the looper is idled before each
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SavedMediaFragment);

        navigation.setSelectedItemId(R.id.itemTab);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);

        // This item opens the drawer rather than swapping the content fragment.
        navigation.setSelectedItemId(R.id.itemMenu);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation, so the animation is advanced before isDrawerOpen is
        // checked.
        TestSupport.animate(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer) instanceof NewDrawerMenuFragment);
    }

    @Test
    public void homeEntriesOpenTheirTools() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.View home = main.findViewById(R.id.container_body);
        int[] entries = {R.id.llWpStatus, R.id.llFacebook, R.id.llInstagram, R.id.llWaDirect};
        Class<?>[] tools = {WpActivity.class, FaceBookActivity.class, InstagramActivity.class, WADirectActivity.class};
        // Each click starts one activity, and getNextStartedActivity removes it from the queue, so
        // each pass sees only its own entry's intent.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(tools[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void drawerEntriesCloseTheDrawerAndOpenTheirTools() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigationMenu)).setSelectedItemId(R.id.itemMenu);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        TestSupport.animate(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The entry is looked up inside the drawer fragment's view, because the home screen has an
        // entry with the same id.
        main.findViewById(R.id.fragment_drawer).findViewById(R.id.llInstagram).performClick();
        TestSupport.animate(drawer);
        assertEquals(InstagramActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tool's launch and the closed drawer are both checked, so the drawer's close hook
        // must have run on this tap.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
