// Stand-in for AndEngine's FontManager (not the real library): a token; fonts keep their own state.
package org.andengine.opengl.font;

public class FontManager {
}
