/* Stand-in for the old AdMob SDK; see Ad.java. */
package com.google.ads;

public class AdRequest {
    /** Why no ad came. The stand-in always has one, so only a caller reports these. */
    public enum ErrorCode {
	NO_FILL
    }
}
