/* Stand-in for the old AdMob SDK; see Ad.java. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner that is a plain solid placeholder. With no ad server to ask, loadAd answers on the
 * main thread's next turn that the placeholder was received.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * Ignores size and unit id; the SDK uses both to size and fetch ads.
     */
    public AdView(Activity activity, AdSize size, String ad_unit_id) {
	super(activity);
	setBackgroundColor(Color.rgb(255, 200, 0));
    }

    public void setAdListener(AdListener listener) {
	this.listener = listener;
    }

    public void loadAd(AdRequest request) {
	new Handler(Looper.getMainLooper()).post(new Runnable() {
		public void run() {
		    if (listener != null) {
			listener.onReceiveAd(AdView.this);
		    }
		}
	    });
    }
}
