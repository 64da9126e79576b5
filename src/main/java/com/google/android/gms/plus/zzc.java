/*
 * Builds the client object for an API connection, with getPriority reporting 2. zza casts the
 * options to Plus.PlusOptions and turns their zzkhl entries into a String array. With the
 * settings' account name, zzv.zzc of settings.zzamg() and the context package name (passed twice),
 * they form a zzn, which goes to a new zzh with the looper and both callbacks.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzr;
import com.google.android.gms.common.util.zzv;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzh;
import com.google.android.gms.plus.internal.zzn;

final class zzc
  extends Api.zza
{
  public final int getPriority()
  {
    return 2;
  }
  
  public final Api.zze zza(Context context, Looper looper, zzr settings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
  {
    Plus.PlusOptions plusOptions = (Plus.PlusOptions)options;
    Plus.PlusOptions effectiveOptions;
    // Null options are accepted; a default Plus.PlusOptions stands in, so the later zzkhl access
    // still has an object.
    if (plusOptions == null) {
      effectiveOptions = new Plus.PlusOptions();
    } else {
      effectiveOptions = plusOptions;
    }
    zzn plusSession = new zzn(settings.zzamd().name, zzv.zzc(settings.zzamg()), effectiveOptions.zzkhl.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras());
    return new zzh(context, looper, settings, plusSession, connectionCallbacks, connectionFailedListener);
  }
}
