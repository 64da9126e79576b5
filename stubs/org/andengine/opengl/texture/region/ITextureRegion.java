// Stand-in for AndEngine's ITextureRegion (not the real library): a region sized from its PNG asset.
// getAssetPath is no AndEngine member: it is there for the screen that ./play prints.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
    float getWidth();
    float getHeight();
    String getAssetPath();
}
