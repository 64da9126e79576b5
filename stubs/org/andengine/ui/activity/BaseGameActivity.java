// Stand-in for AndEngine's BaseGameActivity (not the real library): makes the engine and a RenderSurfaceView; when the
// view is first laid out it runs onCreateResources -> onCreateScene -> setScene -> onPopulateScene, then starts the engine.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.io.IOException;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface, IRendererListener {
    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameCreated;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        onSetContentView();
    }

    public Engine onCreateEngine(EngineOptions pEngineOptions) { return new Engine(pEngineOptions); }

    protected void onSetContentView() {
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
    }

    protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Runs every step at once on the UI thread and turns an IOException into a RuntimeException,
     * whereas AndEngine runs these steps on its GL thread.
     */
    public void onSurfaceCreated(GLState pGLState) {
        io(() -> onCreateResources(() -> io(() -> onCreateScene(pScene -> {
            mEngine.setScene(pScene);
            io(() -> onPopulateScene(pScene, () -> {
                mGameCreated = true;
                mEngine.start();
            }));
        }))));
    }

    private interface IOStep { void run() throws IOException; }

    private static void io(IOStep pStep) {
        try {
            pStep.run();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {}

    @Override
    protected void onResume() {
        super.onResume();
        if (mGameCreated) mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        // Only stops the engine, whereas AndEngine's onDestroy also destroys the engine and calls
        // the game's destroy callbacks.
        mEngine.stop();
        super.onDestroy();
    }

    public Engine getEngine() { return mEngine; }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
    public FontManager getFontManager() { return mEngine.getFontManager(); }
    public void runOnUpdateThread(Runnable pRunnable) { mEngine.runOnUpdateThread(pRunnable); }
}
