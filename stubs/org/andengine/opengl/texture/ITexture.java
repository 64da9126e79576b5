// Stand-in for AndEngine's ITexture (not the real library): no GL texture; load and unload do nothing.
package org.andengine.opengl.texture;

public interface ITexture {
    void load();
    void unload();
}
