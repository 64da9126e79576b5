// Stand-in for AndEngine's TMXTiledMap (not the real library): the parsed map data (no tile layers); draws nothing.
package org.andengine.extension.tmx;

import java.util.ArrayList;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.w3c.dom.Element;

public class TMXTiledMap {
    private final int mTileColumns;
    private final ArrayList<TMXTileSet> mTileSets = new ArrayList<>();
    private final ArrayList<TMXObjectGroup> mObjectGroups = new ArrayList<>();
    private final TMXProperties<TMXTiledMapProperty> mProperties = new TMXProperties<>();

    TMXTiledMap(Element pMap, TextureManager pTextureManager, TextureOptions pTextureOptions) {
        mTileColumns = TMXLoader.intAttribute(pMap, "width");
        TMXLoader.readProperties(pMap, mProperties, TMXTiledMapProperty::new);
        for (Element e : TMXLoader.children(pMap, "tileset"))
            mTileSets.add(new TMXTileSet(new BitmapTextureAtlas(pTextureManager, 1, 1, pTextureOptions)));
        for (Element e : TMXLoader.children(pMap, "objectgroup")) mObjectGroups.add(new TMXObjectGroup(e));
    }

    public int getTileColumns() { return mTileColumns; }
    public ArrayList<TMXTileSet> getTMXTileSets() { return mTileSets; }
    public ArrayList<TMXObjectGroup> getTMXObjectGroups() { return mObjectGroups; }
    public TMXProperties<TMXTiledMapProperty> getTMXTiledMapProperties() { return mProperties; }
}
