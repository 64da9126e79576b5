// Stand-in for AndEngine's FontFactory (not the real library): checks the font asset exists (as Typeface would), keeps
// only the size; no glyphs.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import java.io.IOException;
import org.andengine.opengl.texture.ITexture;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

    /**
     * Ignores the manager, texture, anti-alias, colour and stroke arguments, whereas AndEngine
     * draws the glyphs with them.
     */
    public static Font createFromAsset(FontManager pFontManager, ITexture pTexture, AssetManager pAssetManager, String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
        return create(pAssetManager, pAssetPath, pSize);
    }

    public static Font createStrokeFromAsset(FontManager pFontManager, ITexture pTexture, AssetManager pAssetManager, String pAssetPath, float pSize, boolean pAntiAlias, int pColor, float pStrokeWidth, int pStrokeColor) {
        return create(pAssetManager, pAssetPath, pSize);
    }

    private static Font create(AssetManager pAssetManager, String pAssetPath, float pSize) {
        try {
            pAssetManager.open(sAssetBasePath + pAssetPath).close();
        } catch (IOException e) {
            throw new RuntimeException("Font asset not found: " + sAssetBasePath + pAssetPath, e);
        }
        return new Font(pSize);
    }
}
