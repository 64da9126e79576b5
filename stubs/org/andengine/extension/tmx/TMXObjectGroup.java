// Stand-in for AndEngine's TMXObjectGroup (not the real library): a named group of objects with its properties.
package org.andengine.extension.tmx;

import java.util.ArrayList;
import org.w3c.dom.Element;

public class TMXObjectGroup {
    private final String mName;
    private final ArrayList<TMXObject> mObjects = new ArrayList<>();
    private final TMXProperties<TMXObjectGroupProperty> mProperties = new TMXProperties<>();

    TMXObjectGroup(Element pGroup) {
        mName = pGroup.getAttribute("name");
        for (Element o : TMXLoader.children(pGroup, "object")) mObjects.add(new TMXObject(o));
        TMXLoader.readProperties(pGroup, mProperties, TMXObjectGroupProperty::new);
    }

    public String getName() { return mName; }
    public ArrayList<TMXObject> getTMXObjects() { return mObjects; }
    public TMXProperties<TMXObjectGroupProperty> getTMXObjectGroupProperties() { return mProperties; }
}
