// Stand-in for Play services' client settings type zzr (not the real library): the account and scopes plus/zzc reads.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class zzr {
    private final Account account;
    private final Set<Scope> scopes;

    public zzr(Account account, Set<Scope> scopes) {
        this.account = account;
        this.scopes = scopes;
    }

    public final Account zzamd() {
        return account;
    }

    public final Set<Scope> zzamg() {
        return scopes;
    }
}
