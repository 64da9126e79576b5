// Stand-in for AndEngine's ScreenOrientation (not the real library).
package org.andengine.engine.options;

public enum ScreenOrientation {
    LANDSCAPE_FIXED
}
