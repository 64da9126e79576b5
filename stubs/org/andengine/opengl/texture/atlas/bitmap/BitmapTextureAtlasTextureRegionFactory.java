// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (not the real library): regions sized from the PNG header of the asset;
// a missing asset fails.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

    public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
        int[] size = size(pContext, sAssetBasePath + pAssetPath);
        pAtlas.mSources.add(size);
        return new TextureRegion(sAssetBasePath + pAssetPath, size[0], size[1]);
    }

    /**
     * Ignores pAtlas, pX and pY, whereas AndEngine adds the image to that atlas at that position.
     */
    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pX, int pY) {
        int[] size = size(pContext, sAssetBasePath + pAssetPath);
        return new TextureRegion(sAssetBasePath + pAssetPath, size[0], size[1]);
    }

    public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pColumns, int pRows) {
        int[] size = size(pContext, sAssetBasePath + pAssetPath);
        pAtlas.mSources.add(size);
        return new TiledTextureRegion(sAssetBasePath + pAssetPath, size[0], size[1], pColumns, pRows);
    }

    /**
     * Reads width and height as the big-endian ints that follow the 16-byte PNG signature and
     * chunk header, whereas AndEngine decodes the image.
     */
    private static int[] size(Context pContext, String pPath) {
        try (InputStream in = pContext.getAssets().open(pPath)) {
            DataInputStream data = new DataInputStream(in);
            data.readFully(new byte[16]);
            return new int[] { data.readInt(), data.readInt() };
        } catch (IOException e) {
            throw new RuntimeException("Texture asset not found: " + pPath, e);
        }
    }
}
