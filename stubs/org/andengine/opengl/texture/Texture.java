// Stand-in for AndEngine's Texture (not the real library): no GL texture; load and unload do nothing.
package org.andengine.opengl.texture;

public abstract class Texture implements ITexture {
    public void load() {}
    public void unload() {}
}
