// Stand-in for AndEngine's TMXObjectGroupProperty (not the real library).
package org.andengine.extension.tmx;

public class TMXObjectGroupProperty extends TMXProperty {
    public TMXObjectGroupProperty(String pName, String pValue) { super(pName, pValue); }
}
