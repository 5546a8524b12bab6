/*
 * Stand-in for the old AdMob SDK, which no registry serves: only the members that the game's
 * Ad class calls. There is no ad server; see AdView.
 */
package com.google.ads;

/** What the listener's callbacks are handed: the view that asked for the ad. */
public interface Ad {
}
