// Stand-in for AndEngine's TMXObjectGroup (not the real library): a named group of objects.
package org.andengine.extension.tmx;

import java.util.ArrayList;
import org.w3c.dom.Element;

public class TMXObjectGroup {
    private final String mName;
    private final ArrayList<TMXObject> mObjects = new ArrayList<>();

    TMXObjectGroup(Element pGroup) {
        mName = pGroup.getAttribute("name");
        for (Element o : TMXLoader.children(pGroup, "object")) mObjects.add(new TMXObject(o));
    }

    public String getName() { return mName; }
    public ArrayList<TMXObject> getTMXObjects() { return mObjects; }
}
