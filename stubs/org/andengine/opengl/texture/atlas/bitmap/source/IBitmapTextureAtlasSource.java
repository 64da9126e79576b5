// Stand-in for AndEngine's IBitmapTextureAtlasSource (not the real library): a type argument only.
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
}
