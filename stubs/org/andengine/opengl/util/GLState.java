// Stand-in for AndEngine's GLState (not the real library): no GL; the calls do nothing.
package org.andengine.opengl.util;

public class GLState {
    public void enableDither() {}
}
