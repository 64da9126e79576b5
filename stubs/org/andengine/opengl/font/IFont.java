// Stand-in for AndEngine's IFont (not the real library): font metrics only; no glyphs.
package org.andengine.opengl.font;

public interface IFont {
    float getLineHeight();
}
