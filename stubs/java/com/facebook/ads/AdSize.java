// Stand-in for the Facebook Audience Network SDK: ads never fill; only the members the app calls.
// Only the banner size the app asks for.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
