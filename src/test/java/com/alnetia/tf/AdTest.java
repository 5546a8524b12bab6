/*
 * Makes the calls the engine would make, then checks banner layout, visibility and the engine load
 * reports that follow. Posted main-thread work only runs when a test drains the looper.
 */
package com.alnetia.tf;

import static com.alnetia.tf.TfActivityTest.engine;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The test acts as the engine, calling Ad's static methods; density is 1.5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class AdTest {
    /**
     * Runs every task due on the main looper, including tasks queued while it runs, so a load
     * answer posted by AdView also runs here.
     */
    static void idle() {
	shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resets static state that would otherwise carry over between tests, sets the screen size
     * JNIView would set, and clears the log so engine() sees only this test's calls.
     */
    @Before public void start_game() {
	TfActivityTest.start();
	idle();
	JNILib.screen_width = 480;
	JNILib.screen_height = 800;
	Ad.next_ad_id = 0;
	Ad.ad_id_to_view.clear();
	Ad.hidden_ad_ids.clear();
	ShadowLog.clear();
    }

    @Test public void create_places_banner_and_reports_load() {
	// With next_ad_id reset to 0, the first two creations are expected to return 1 and 2.
	assertEquals(1, Ad.create_admob_advertisement(0, 0, 320, 50, 0));
	assertEquals(2, Ad.create_admob_advertisement(0, 0, 320, 50, 0));
	idle();

	TfAdView banner = (TfAdView) Ad.view_group.getChildAt(1);
	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
	// The expected 480 by 75 is 320 by 50 times the hdpi density of 1.5.
	assertEquals(480, params.width);
	assertEquals(75, params.height);
	assertEquals(0, params.leftMargin);
	assertEquals(362, params.topMargin);
	assertEquals(View.VISIBLE, banner.getVisibility());
	assertEquals(asList("adAdmobLoadGood(1)", "adAdmobLoadGood(2)"), engine());
    }

    @Test public void failed_load_forgets_id() {
	int id = Ad.create_admob_advertisement(0, 0, 320, 50, 0);
	// Runs just the first queued task, so the failure below is delivered before the drain at the
	// next idle.
	shadowOf(Looper.getMainLooper()).runOneTask();
	View banner = Ad.view_group.getChildAt(1);
	AdListener listener = Ad.ad_listener;
	listener.onFailedToReceiveAd((AdView) banner, AdRequest.ErrorCode.NO_FILL);
	assertFalse(Ad.ad_id_to_view.containsKey(id));

	Ad.show_admob_advertisement(id);
	Ad.remove_admob_advertisement(id);
	idle();
	assertEquals(View.INVISIBLE, banner.getVisibility());
	assertNull(banner.getParent());
	// Only the failure is expected, so the receive that AdView queued and that ran at idle adds no
	// report.
	assertEquals(asList("adAdmobLoadBad(1)"), engine());
    }

    @Test public void show_hide_remove_banner() {
	int id = Ad.create_admob_advertisement(0, 0, 320, 50, 0);
	idle();
	View banner = Ad.view_group.getChildAt(1);
	AdListener listener = Ad.ad_listener;
	Ad.hide_admob_advertisement(id);
	idle();
	listener.onReceiveAd((AdView) banner);
	assertEquals(View.INVISIBLE, banner.getVisibility());
	Ad.show_admob_advertisement(id);
	// Id 99 was never created, so these calls are expected to change nothing.
	Ad.hide_admob_advertisement(99);
	Ad.remove_admob_advertisement(99);
	idle();
	assertEquals(View.VISIBLE, banner.getVisibility());
	assertSame(Ad.view_group, banner.getParent());

	Ad.remove_admob_advertisement(id);
	idle();
	assertNull(banner.getParent());
	assertFalse(Ad.ad_id_to_view.containsKey(id));
	listener.onReceiveAd((AdView) banner);
	// Two reports are expected: the receive AdView posted after creation and the direct call made
	// while the banner was hidden. The call after removal adds none.
	assertEquals(asList("adAdmobLoadGood(1)", "adAdmobLoadGood(1)"), engine());
    }
}
