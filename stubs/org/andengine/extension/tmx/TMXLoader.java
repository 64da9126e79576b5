// Stand-in for AndEngine's TMXLoader (not the real library): parses a Tiled .tmx asset (DOM) into a TMXTiledMap.
package org.andengine.extension.tmx;

import android.content.res.AssetManager;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import javax.xml.parsers.DocumentBuilderFactory;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TMXLoader {
    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;
    private final TextureOptions mTextureOptions;

    /**
     * The vertex buffer object manager is ignored here. AndEngine's TMXLoader keeps it and passes
     * it on to the tile layers of the map it builds.
     */
    public TMXLoader(AssetManager pAssetManager, TextureManager pTextureManager, TextureOptions pTextureOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        mAssetManager = pAssetManager;
        mTextureManager = pTextureManager;
        mTextureOptions = pTextureOptions;
    }

    public TMXTiledMap loadFromAsset(String pAssetPath) throws TMXLoadException {
        try (InputStream in = mAssetManager.open(pAssetPath)) {
            Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return new TMXTiledMap(map, mTextureManager, mTextureOptions);
        } catch (Exception e) {
            throw new TMXLoadException(e);
        }
    }

    static List<Element> children(Element pParent, String pTag) {
        List<Element> list = new ArrayList<>();
        for (Node n = pParent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(pTag)) list.add((Element) n);
        return list;
    }

    static int intAttribute(Element pElement, String pName) {
        String value = pElement.getAttribute(pName);
        return value.isEmpty() ? 0 : (int) (long) Double.parseDouble(value);
    }

    static <T extends TMXProperty> void readProperties(Element pElement, TMXProperties<T> pInto, BiFunction<String, String, T> pFactory) {
        for (Element properties : children(pElement, "properties"))
            for (Element p : children(properties, "property"))
                pInto.add(pFactory.apply(p.getAttribute("name"), p.hasAttribute("value") ? p.getAttribute("value") : p.getTextContent()));
    }
}
