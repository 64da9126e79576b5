// Stand-in for Play services' ConnectionResult (not the real library): no sign-in happens, so it carries nothing.
package com.google.android.gms.common;

public final class ConnectionResult {
}
