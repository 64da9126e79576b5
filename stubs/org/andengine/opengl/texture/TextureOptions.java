// Stand-in for AndEngine's TextureOptions (not the real library): named constants only.
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions DEFAULT = new TextureOptions();
    public static final TextureOptions BILINEAR = new TextureOptions();
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
    public static final TextureOptions REPEATING_BILINEAR = new TextureOptions();

    private TextureOptions() {}
}
