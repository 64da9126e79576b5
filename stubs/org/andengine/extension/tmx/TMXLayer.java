// Stand-in for AndEngine's TMXLayer (not the real library): the layer's tile ids as data (csv, xml or base64 [+ gzip / zlib]); draws nothing.
package org.andengine.extension.tmx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import org.w3c.dom.Element;

public class TMXLayer {
    private final String mName;
    private final int mTileColumns, mTileRows;
    private final TMXTile[][] mTiles;

    TMXLayer(Element pLayer) throws IOException {
        mName = pLayer.getAttribute("name");
        mTileColumns = TMXLoader.intAttribute(pLayer, "width");
        mTileRows = TMXLoader.intAttribute(pLayer, "height");
        mTiles = new TMXTile[mTileRows][mTileColumns];
        Element data = TMXLoader.children(pLayer, "data").get(0);
        String encoding = data.getAttribute("encoding"), compression = data.getAttribute("compression");
        List<Element> xmlTiles = TMXLoader.children(data, "tile");
        String[] csv = data.getTextContent().trim().split("\\s*,\\s*");
        DataInputStream binary = null;
        if (encoding.equals("base64")) {
            InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(data.getTextContent().trim()));
            if (compression.equals("gzip")) in = new GZIPInputStream(in);
            else if (compression.equals("zlib")) in = new InflaterInputStream(in);
            binary = new DataInputStream(in);
        }
        for (int i = 0; i < mTileColumns * mTileRows; i++) {
            int gid = binary != null ? Integer.reverseBytes(binary.readInt())
                    : encoding.equals("csv") ? (int) Long.parseLong(csv[i])
                    : TMXLoader.intAttribute(xmlTiles.get(i), "gid");
            mTiles[i / mTileColumns][i % mTileColumns] = new TMXTile(gid);
        }
    }

    public String getName() { return mName; }
    public int getTileColumns() { return mTileColumns; }
    public int getTileRows() { return mTileRows; }
    public TMXTile getTMXTile(int pTileColumn, int pTileRow) { return mTiles[pTileRow][pTileColumn]; }
}
