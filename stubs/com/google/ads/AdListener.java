/* Stand-in for the old AdMob SDK; see Ad.java. */
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);
    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}
