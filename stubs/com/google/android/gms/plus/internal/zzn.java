// Stand-in for Google+'s session type zzn (not the real library): takes the values plus/zzc passes; keeps nothing.
package com.google.android.gms.plus.internal;

public final class zzn {
    public zzn(String accountName, String[] scopes, String[] visibleActions, String[] requiredFeatures,
            String authPackageName, String callingPackageName, String applicationName,
            PlusCommonExtras extras) {
    }
}
