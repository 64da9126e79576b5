// Stand-in for AndEngine's TMXObject (not the real library): an object of an object group; map pixels, y down as in Tiled.
package org.andengine.extension.tmx;

import org.w3c.dom.Element;

public class TMXObject {
    private final String mName, mType;
    private final int mX, mY, mWidth, mHeight;
    private final TMXProperties<TMXObjectProperty> mProperties = new TMXProperties<>();

    TMXObject(Element pObject) {
        mName = pObject.getAttribute("name");
        // Falls back to the class attribute when type is absent, whereas AndEngine's TMXObject
        // reads only the type attribute.
        mType = pObject.hasAttribute("type") ? pObject.getAttribute("type") : pObject.getAttribute("class");
        mX = TMXLoader.intAttribute(pObject, "x");
        mY = TMXLoader.intAttribute(pObject, "y");
        mWidth = TMXLoader.intAttribute(pObject, "width");
        mHeight = TMXLoader.intAttribute(pObject, "height");
        TMXLoader.readProperties(pObject, mProperties, TMXObjectProperty::new);
    }

    public String getName() { return mName; }
    public String getType() { return mType; }
    public int getX() { return mX; }
    public int getY() { return mY; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public TMXProperties<TMXObjectProperty> getTMXObjectProperties() { return mProperties; }
}
