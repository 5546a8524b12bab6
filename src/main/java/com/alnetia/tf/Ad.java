/*
 * Keeps a registry of banner ad views that native code creates, shows, hides and removes by
 * integer id. create_admob_advertisement hands out the next id at once, then posts the view's
 * construction to the main thread through main_handler. The other calls are posted to the same
 * handler, so they run after that construction. TfAdListener reports each load's outcome back to
 * JNILib. All shared state is guarded by the ad_id_to_view monitor.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Ad {
    /**
     * Last id handed out. It is pre-incremented under the map lock, so ids start at 1 and 0 is
     * free to mean no ad or a failure.
     */
    public static int next_ad_id = 0;
    /**
     * Maps each live id to its view. Its monitor also guards next_ad_id and hidden_ad_ids. Entries
     * are added on the main thread, only after the view has been added to the layout.
     */
    public static Map<Integer, com.google.ads.Ad> ad_id_to_view =
	new HashMap<Integer, com.google.ads.Ad>();
    /**
     * Ids that native code hid, so a load or refresh does not show them again. Guarded by
     * ad_id_to_view.
     */
    public static Set<Integer> hidden_ad_ids = new HashSet<Integer>();

    /**
     * Set by TfActivity.onCreate. Each public method here uses main_handler, so these must be set
     * before native code touches ads.
     */
    public static Activity activity;
    public static Handler main_handler;
    public static RelativeLayout view_group;
    
    public static TfAdListener ad_listener = new TfAdListener();

    private static class TfAdListener implements AdListener {
	/**
	 * Looks the view up by identity with a linear scan of the map. Returns 0 for an unknown view,
	 * such as one already removed. Callers hold the map lock.
	 */
	private int get_ad_id(com.google.ads.Ad adView)
	{
	    for (Map.Entry<Integer, com.google.ads.Ad> entry : ad_id_to_view.entrySet()) {
		if (entry.getValue() == adView) {
		    return entry.getKey();
		}
	    }
	    
	    return 0;
	}
	
        public void onReceiveAd(com.google.ads.Ad adView) {
	    Log.d("tf", "onReceiveAd");
	    synchronized (ad_id_to_view) {
		int ad_id = get_ad_id(adView);
		// An id of 0 means the view was removed before its load finished, so native code is not
		// told.
		if (ad_id != 0) {
		    JNILib.adAdmobLoadGood(ad_id);
		    // If hide_admob_advertisement ran before the load completed, the ad stays invisible.
		    if (!hidden_ad_ids.contains(ad_id)) {
			((AdView) adView).setVisibility(View.VISIBLE);
		    }
		}
	    }
	}
    
        public void onFailedToReceiveAd(com.google.ads.Ad adView, AdRequest.ErrorCode error) {
	    Log.d("tf", "onFailedToReceiveAd " + error.toString());
	    synchronized (ad_id_to_view) {
		int ad_id = get_ad_id(adView);
		if (ad_id != 0) {
		    JNILib.adAdmobLoadBad(ad_id);

		    // The failed ad leaves the map and the layout, so later show, hide and remove calls
		    // for this id do nothing.
		    ad_id_to_view.remove(ad_id);
		    view_group.removeView((AdView) adView);
		}
	    }
	}
    
        public void onPresentScreen(com.google.ads.Ad ad) {
	    Log.d("tf", "onPresentScreen");
	}

	public void onDismissScreen(com.google.ads.Ad ad) {
	    Log.d("tf", "onDismissScreen");
	}
	
	public void onLeaveApplication(com.google.ads.Ad ad) {
	    Log.d("tf", "onLeaveApplication");
	}
    }
    
    public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    
    public static int create_admob_advertisement(float x, float y, float w, float h,
						 float degrees)
    {
	Log.d("tf", "ad: creating new ad for activity" + activity);
	Log.d("tf", "x " + x + " y " + y + " w " + w + " h " + h + " deg " +
	      degrees);
	
	int ad_id;
	synchronized (ad_id_to_view) {
	    ad_id = ++next_ad_id;
	}
	
	float density = activity.getResources().getDisplayMetrics().density;
	Log.d("tf", "ad: density of pixels is " + density + ".");
	
	Log.d("tf", "ad: screen " + JNILib.screen_width + " " + JNILib.screen_height + ".");
	
	// Native x, y, w and h are density-independent units, with the origin at screen centre and y
	// pointing up. The result is the top-left corner in pixels. Example with a 480x800 screen,
	// density 1.5, x=y=0, w=320 and h=50: real_x = 240 + 0 - 240 = 0, and real_y = 400 - 0 - 37.5
	// = 362.5, which the int cast below truncates to a margin of 362.
	float real_x = JNILib.screen_width  / 2.0f + x * density - w / 2.0f * density;
	float real_y = JNILib.screen_height / 2.0f - y * density - h / 2.0f * density;
	
	Log.d("tf", "ad: position real x "+ real_x + " y " + real_y);
	
	final float ad_w = w * density;
	final float ad_h = h * density;
	
	// A final copy lets the Runnable capture the id, because ad_id itself is reassigned in the
	// catch.
	final int tmp_ad_id = ad_id;
	
	Log.d("tf", "ad: position x "+ real_x + " y " + real_y);
	Log.d("tf", "ad: size w "+ ad_w + " h " + ad_h);
	
	try {
	    Log.d("tf", "main_handler " + main_handler);
	    // The id is returned before the view exists. Show, hide and remove calls post to this same
	    // handler, so they run after this creation.
	    main_handler.post(new Runnable() {
		    public void run() {
			Log.d("tf", "Going to create a new ad.");
		    
			final AdView av = new TfAdView(activity, AdSize.BANNER, MY_AD_UNIT_ID);
			// The view starts invisible. onReceiveAd makes it visible only after a successful
			// load.
			av.setVisibility(View.INVISIBLE);
		    av.setAdListener(ad_listener);
		    
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ad_w, (int) ad_h);
			params.leftMargin = (int) real_x;
			params.topMargin  = (int) real_y;

			view_group.addView(av, params);
		    
		    // The view is registered before loadAd, so the listener callbacks can resolve it to
		    // its id.
		    synchronized (ad_id_to_view) {
			ad_id_to_view.put(tmp_ad_id, av);
		    }
		    
		    av.loadAd(new AdRequest());
		    
		    Log.d("tf", "Done creating new ad.");
		}
	    });
	} catch (Exception ex) {
	    Log.w("tf", "Caught an exception: " + ex.toString());
	    ex.printStackTrace();
	    
	    // Returning 0 tells native code that creation failed. The counter has still advanced, so
	    // this id is never handed out again.
	    ad_id = 0;
	}
	
	return ad_id;
    }

    public static void remove_admob_advertisement(final int ad_id)
    {
	// Removing an unknown or already removed id does nothing.
	main_handler.post(new Runnable() {
		public void run() {
		    synchronized (ad_id_to_view) {
			AdView av = (AdView) ad_id_to_view.remove(ad_id);
			if (av != null) {
			    view_group.removeView(av);
			}
		    }
		}
	    });
    }
    
    public static void show_admob_advertisement(final int ad_id)
    {
	main_handler.post(new Runnable() {
		public void run() {
		    synchronized (ad_id_to_view) {
			AdView av = (AdView) ad_id_to_view.get(ad_id);
			if (av != null) {
			    // Clearing the hidden mark means a load that finishes later will also leave the ad
			    // visible.
			    hidden_ad_ids.remove(ad_id);
			    av.setVisibility(View.VISIBLE);
			}
		    }
		}
	    });
    }
    
    public static void hide_admob_advertisement(final int ad_id)
    {
	main_handler.post(new Runnable() {
		public void run() {
		    synchronized (ad_id_to_view) {
			AdView av = (AdView) ad_id_to_view.get(ad_id);
			if (av != null) {
			    // Recorded so that a load finishing after this call does not make the ad visible
			    // again.
			    hidden_ad_ids.add(ad_id);
			    av.setVisibility(View.INVISIBLE);
			}
		    }
		}
	    });
    }
}
