// Stand-in for AndEngine's TextOptions (not the real library): alignment is not laid out here.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
    public TextOptions(HorizontalAlign pHorizontalAlign) {}
}
