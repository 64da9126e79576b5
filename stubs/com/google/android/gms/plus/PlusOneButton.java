// Stand-in for Google+'s PlusOneButton (not the real library): an empty view.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    public PlusOneButton(Context context) {
        super(context);
    }

    public void setSize(int size) {
    }

    public void setAnnotation(int annotation) {
    }

    public void initialize(String url, int activityRequestCode) {
    }
}
