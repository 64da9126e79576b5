// Stand-in for Play services' scope helper zzv (not the real library): scopes to their URI strings.
package com.google.android.gms.common.util;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class zzv {
    private zzv() {
    }

    public static String[] zzc(Set<Scope> scopes) {
        String[] uris = new String[scopes.size()];
        int i = 0;
        for (Scope scope : scopes) uris[i++] = scope.getScopeUri();
        return uris;
    }
}
