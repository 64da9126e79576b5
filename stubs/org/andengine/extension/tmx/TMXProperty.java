// Stand-in for AndEngine's TMXProperty (not the real library): a name / value pair from the map file.
package org.andengine.extension.tmx;

public class TMXProperty {
    private final String mName, mValue;

    public TMXProperty(String pName, String pValue) {
        mName = pName;
        mValue = pValue;
    }

    public String getName() { return mName; }
    public String getValue() { return mValue; }
}
