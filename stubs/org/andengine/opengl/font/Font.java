// Stand-in for AndEngine's Font (not the real library): keeps the size (line height = size); renders no glyphs.
package org.andengine.opengl.font;

public class Font implements IFont {
    private final float mSize;

    Font(float pSize) { mSize = pSize; }

    public void load() {}
    public float getLineHeight() { return mSize; }
}
