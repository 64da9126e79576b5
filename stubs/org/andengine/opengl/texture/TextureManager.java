// Stand-in for AndEngine's TextureManager (not the real library): a token; textures manage their own flag.
package org.andengine.opengl.texture;

public class TextureManager {
}
