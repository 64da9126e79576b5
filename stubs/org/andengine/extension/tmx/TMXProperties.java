// Stand-in for AndEngine's TMXProperties (not the real library): a list of properties in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXProperties<T extends TMXProperty> extends ArrayList<T> {
}
