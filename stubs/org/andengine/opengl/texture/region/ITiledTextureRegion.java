// Stand-in for AndEngine's ITiledTextureRegion (not the real library): an asset split into a grid of equal tiles.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();
}
