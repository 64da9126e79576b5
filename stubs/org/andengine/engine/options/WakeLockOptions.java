// Stand-in for AndEngine's WakeLockOptions (not the real library).
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
