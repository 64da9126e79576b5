// Stand-in for AndEngine's TMXTiledMap (not the real library): the parsed map data; draws nothing.
package org.andengine.extension.tmx;

import java.io.IOException;
import java.util.ArrayList;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.w3c.dom.Element;

public class TMXTiledMap {
    private final int mTileColumns, mTileRows, mTileWidth, mTileHeight;
    private final ArrayList<TMXTileSet> mTileSets = new ArrayList<>();
    private final ArrayList<TMXLayer> mLayers = new ArrayList<>();
    private final ArrayList<TMXObjectGroup> mObjectGroups = new ArrayList<>();
    private final TMXProperties<TMXTiledMapProperty> mProperties = new TMXProperties<>();

    TMXTiledMap(Element pMap, TextureManager pTextureManager, TextureOptions pTextureOptions) throws IOException {
        mTileColumns = TMXLoader.intAttribute(pMap, "width");
        mTileRows = TMXLoader.intAttribute(pMap, "height");
        mTileWidth = TMXLoader.intAttribute(pMap, "tilewidth");
        mTileHeight = TMXLoader.intAttribute(pMap, "tileheight");
        TMXLoader.readProperties(pMap, mProperties, TMXTiledMapProperty::new);
        for (Element e : TMXLoader.children(pMap, "tileset"))
            mTileSets.add(new TMXTileSet(new BitmapTextureAtlas(pTextureManager, 1, 1, pTextureOptions)));
        for (Element e : TMXLoader.children(pMap, "layer")) mLayers.add(new TMXLayer(e));
        for (Element e : TMXLoader.children(pMap, "objectgroup")) mObjectGroups.add(new TMXObjectGroup(e));
    }

    public int getTileColumns() { return mTileColumns; }
    public int getTileRows() { return mTileRows; }
    public int getTileWidth() { return mTileWidth; }
    public int getTileHeight() { return mTileHeight; }
    public ArrayList<TMXTileSet> getTMXTileSets() { return mTileSets; }
    public ArrayList<TMXLayer> getTMXLayers() { return mLayers; }
    public ArrayList<TMXObjectGroup> getTMXObjectGroups() { return mObjectGroups; }
    public TMXProperties<TMXTiledMapProperty> getTMXTiledMapProperties() { return mProperties; }
}
