// Stand-in for Google+'s PlusCommonExtras (not the real library): carries nothing.
package com.google.android.gms.plus.internal;

public class PlusCommonExtras {
}
