// Stand-in for AndEngine's TMXTile (not the real library): a cell's global tile id (0 = empty).
package org.andengine.extension.tmx;

public class TMXTile {
    private final int mGlobalTileID;

    TMXTile(int pGlobalTileID) { mGlobalTileID = pGlobalTileID; }

    public int getGlobalTileID() { return mGlobalTileID; }
}
