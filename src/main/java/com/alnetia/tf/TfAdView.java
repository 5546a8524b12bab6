/*
 * Adds nothing to the SDK's AdView and passes activity, size and ad unit id straight through.
 */
package com.alnetia.tf;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

/** The banner view that Ad places in the layout. */
public class TfAdView extends AdView {
    public TfAdView(Activity activity, AdSize size, String ad_unit_id) {
	super(activity, size, ad_unit_id);
    }
}
