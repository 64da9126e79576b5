// Stand-in for AndEngine's TMXObjectProperty (not the real library).
package org.andengine.extension.tmx;

public class TMXObjectProperty extends TMXProperty {
    public TMXObjectProperty(String pName, String pValue) { super(pName, pValue); }
}
