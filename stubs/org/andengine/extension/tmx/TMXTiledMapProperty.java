// Stand-in for AndEngine's TMXTiledMapProperty (not the real library).
package org.andengine.extension.tmx;

public class TMXTiledMapProperty extends TMXProperty {
    public TMXTiledMapProperty(String pName, String pValue) { super(pName, pValue); }
}
