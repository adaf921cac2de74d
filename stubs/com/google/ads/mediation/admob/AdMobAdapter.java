/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.ads.mediation.admob;

/** Names the adapter whose extras a request carries. */
public final class AdMobAdapter {
}
