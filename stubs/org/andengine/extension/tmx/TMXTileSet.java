// Stand-in for AndEngine's TMXTileSet (not the real library): only its texture, which can be unloaded.
package org.andengine.extension.tmx;

import org.andengine.opengl.texture.ITexture;

public class TMXTileSet {
    private final ITexture mTexture;

    TMXTileSet(ITexture pTexture) { mTexture = pTexture; }

    public ITexture getTexture() { return mTexture; }
}
