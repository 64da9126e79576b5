// Stand-in for Google+'s Plus (not the real library): only the options plus/zzc reads.
package com.google.android.gms.plus;

import java.util.HashSet;
import java.util.Set;

public final class Plus {
    private Plus() {
    }

    public static final class PlusOptions {
        final Set<String> zzkhl = new HashSet<>();

        PlusOptions() {
        }
    }
}
