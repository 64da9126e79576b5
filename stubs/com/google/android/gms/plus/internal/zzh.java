// Stand-in for Google+'s client type zzh (not the real library): built by plus/zzc; never connects.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzr;

public final class zzh implements Api.zze {
    public zzh(Context context, Looper looper, zzr settings, zzn session,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }
}
