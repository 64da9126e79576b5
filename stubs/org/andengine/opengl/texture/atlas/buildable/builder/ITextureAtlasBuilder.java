// Stand-in for AndEngine's ITextureAtlasBuilder (not the real library): packs source sizes {w, h} into an atlas size.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

public interface ITextureAtlasBuilder<S, T> {
    void build(int pAtlasWidth, int pAtlasHeight, List<int[]> pSources) throws TextureAtlasBuilderException;

    class TextureAtlasBuilderException extends Exception {
        public TextureAtlasBuilderException(String pMessage) { super(pMessage); }
    }
}
