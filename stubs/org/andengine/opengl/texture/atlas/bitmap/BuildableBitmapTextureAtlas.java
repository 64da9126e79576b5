// Stand-in for AndEngine's BuildableBitmapTextureAtlas (not the real library): collects region sizes; build() checks they pack.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;

public class BuildableBitmapTextureAtlas extends Texture {
    private final int mWidth, mHeight;
    final ArrayList<int[]> mSources = new ArrayList<>();

    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * Only checks that the collected sizes fit, whereas AndEngine also places the sources and
     * loads their pixels.
     */
    public BuildableBitmapTextureAtlas build(ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pBuilder) throws TextureAtlasBuilderException {
        pBuilder.build(mWidth, mHeight, mSources);
        return this;
    }
}
