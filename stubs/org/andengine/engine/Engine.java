// Stand-in for AndEngine's Engine (not the real library): ticks on the main looper (Robolectric's clock drives it),
// runs update-thread runnables, update handlers, the scene and the camera; turns camera-space touches into scene
// coordinates and offers them to the camera's HUD (a CameraScene, which converts back), then to the scene.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.ArrayList;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private final EngineOptions mEngineOptions;
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<>();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - mLastTick) / 1000f;
            mLastTick = now;
            mHandler.postDelayed(this, mFrameMillis);
            onUpdate(dt);
        }
    };
    /**
     * Ticks come every 16 ms (1000 / 60 in whole milliseconds, about 62.5 a second), while the
     * real Engine updates once per drawn frame.
     */
    long mFrameMillis = 1000 / 60;
    private long mLastTick;
    private boolean mRunning;
    private Scene mScene;

    public Engine(EngineOptions pEngineOptions) { mEngineOptions = pEngineOptions; }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        mLastTick = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, mFrameMillis);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * The scene is updated before the camera here; the real Engine updates the camera along with
     * the update handlers, before the scene.
     */
    protected void onUpdate(float pSecondsElapsed) {
        Runnable[] runnables = mUpdateThreadRunnables.toArray(new Runnable[0]);
        mUpdateThreadRunnables.clear();
        for (Runnable r : runnables) r.run();
        for (IUpdateHandler h : mUpdateHandlers.toArray(new IUpdateHandler[0]))
            if (mUpdateHandlers.contains(h)) h.onUpdate(pSecondsElapsed);
        if (mScene != null) mScene.onUpdate(pSecondsElapsed);
        getCamera().onUpdate(pSecondsElapsed);
    }

    public void runOnUpdateThread(Runnable pRunnable) { mUpdateThreadRunnables.add(pRunnable); }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

    public boolean onTouchEvent(TouchEvent pTouchEvent) {
        Camera camera = getCamera();
        // Only the camera origin is added, so the event must already be in camera units; the real
        // Engine first scales surface pixels to the camera size.
        pTouchEvent.offset(camera.getXMin(), camera.getYMin());
        if (camera.getHUD() != null && camera.getHUD().onSceneTouchEvent(pTouchEvent)) return true;
        return mScene != null && mScene.onSceneTouchEvent(pTouchEvent);
    }

    public void setScene(Scene pScene) { mScene = pScene; }
    public Scene getScene() { return mScene; }
    public Camera getCamera() { return mEngineOptions.getCamera(); }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
    public TextureManager getTextureManager() { return mTextureManager; }
    public FontManager getFontManager() { return mFontManager; }
    public MusicManager getMusicManager() { return mMusicManager; }
    public SoundManager getSoundManager() { return mSoundManager; }
}
