// Stand-in for Google Mobile Ads' AdSize (not the real library): the banner size constant.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
