/* Stand-in for the old AdMob SDK; see Ad.java. */
package com.google.ads;

public class AdSize {
    /**
     * Carries no size here, unlike the SDK's 320 by 50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();
}
