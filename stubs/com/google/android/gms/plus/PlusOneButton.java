// Stand-in for Google+'s PlusOneButton (not the real library): an empty view keeping its settings.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    private int size;
    private int annotation;
    private String url;

    public PlusOneButton(Context context) {
        super(context);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}
