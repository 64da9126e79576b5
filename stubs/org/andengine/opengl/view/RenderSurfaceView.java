// Stand-in for AndEngine's RenderSurfaceView (not the real library): a plain View, not GL. Its first layout starts the
// game through the renderer listener; touches become TouchEvents in camera coordinates (x right, y up) for the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class RenderSurfaceView extends View {
    private final GLState mGLState = new GLState();
    private Engine mEngine;
    private IRendererListener mRendererListener;
    private boolean mCreated;

    public RenderSurfaceView(Context pContext) { super(pContext); }

    public void setRenderer(Engine pEngine, IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Calls the listener on the UI thread once the view is laid out, whereas AndEngine calls
        // it from its GL renderer thread when the GL surface is made.
        if (mRendererListener == null || w == 0 || h == 0) return;
        if (!mCreated) {
            mCreated = true;
            mRendererListener.onSurfaceCreated(mGLState);
        }
        mRendererListener.onSurfaceChanged(mGLState, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        int action = pEvent.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pEvent.getPointerCount(); i++) dispatch(pEvent, i, action);
        } else {
            if (action == MotionEvent.ACTION_POINTER_DOWN) action = MotionEvent.ACTION_DOWN;
            else if (action == MotionEvent.ACTION_POINTER_UP) action = MotionEvent.ACTION_UP;
            dispatch(pEvent, pEvent.getActionIndex(), action);
        }
        return true;
    }

    private void dispatch(MotionEvent pEvent, int pIndex, int pAction) {
        if (mEngine == null || getWidth() == 0 || getHeight() == 0) return;
        Camera camera = mEngine.getCamera();
        float x = pEvent.getX(pIndex) * camera.getWidth() / getWidth();
        float y = camera.getHeight() - pEvent.getY(pIndex) * camera.getHeight() / getHeight();
        mEngine.onTouchEvent(TouchEvent.obtain(x, y, pAction, pEvent.getPointerId(pIndex), pEvent));
    }
}
