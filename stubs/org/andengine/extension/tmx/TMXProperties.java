// Stand-in for AndEngine's TMXProperties (not the real library): a list of properties in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXProperties<T extends TMXProperty> extends ArrayList<T> {
    public boolean containsTMXProperty(String pName, String pValue) {
        for (T p : this) if (p.getName().equals(pName) && p.getValue().equals(pValue)) return true;
        return false;
    }
}
