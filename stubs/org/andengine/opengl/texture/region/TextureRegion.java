// Stand-in for AndEngine's TextureRegion (not the real library): size and asset path of one image region.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
    private final String mAssetPath;
    private final float mWidth, mHeight;

    public TextureRegion(String pAssetPath, float pWidth, float pHeight) {
        mAssetPath = pAssetPath;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() { return mWidth; }
    public float getHeight() { return mHeight; }
    public String getAssetPath() { return mAssetPath; }
}
