// Stand-in for AndEngine's VertexBufferObjectManager (not the real library): a token; holds no buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
