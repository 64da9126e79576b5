// Stand-in for AndEngine's TiledTextureRegion (not the real library): an asset split into columns x rows tiles;
// width and height are those of one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int mTileCount;

    public TiledTextureRegion(String pAssetPath, float pWidth, float pHeight, int pColumns, int pRows) {
        super(pAssetPath, pWidth / pColumns, pHeight / pRows);
        mTileCount = pColumns * pRows;
    }

    public int getTileCount() { return mTileCount; }
}
