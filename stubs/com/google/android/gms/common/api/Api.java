// Stand-in for Play services' Api (not the real library): only the client-builder types that plus/zzc uses.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.zzr;

public final class Api {
    private Api() {
    }

    public interface zze {
    }

    public static abstract class zza {
        public abstract zze zza(Context context, Looper looper, zzr settings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }
}
