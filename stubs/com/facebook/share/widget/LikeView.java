// Stand-in for Facebook's LikeView (not the real library): a placeholder control showing the word
// "Like", so that it has a size after layout.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LikeView extends FrameLayout {
    public enum Style { BUTTON }

    public enum AuxiliaryViewPosition { INLINE }

    public enum ObjectType { OPEN_GRAPH }

    public LikeView(Context context) {
        super(context);
        TextView word = new TextView(context);
        word.setText("Like");
        word.setTextColor(Color.WHITE);
        word.setBackgroundColor(Color.rgb(59, 89, 152));
        word.setPadding(16, 8, 16, 8);
        addView(word);
    }

    public void setLikeViewStyle(Style style) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }

    /**
     * Ignored here; AndEngine's real LikeView would like this object.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
