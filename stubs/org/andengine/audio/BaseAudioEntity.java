// Stand-in for AndEngine's BaseAudioEntity (not the real library): play state, volume and looping only; no sound out.
package org.andengine.audio;

public abstract class BaseAudioEntity {
    private final String mAssetPath;
    private boolean mPlaying, mLooping, mReleased;
    private float mVolume = 1;

    protected BaseAudioEntity(String pAssetPath) { mAssetPath = pAssetPath; }

    public String getAssetPath() { return mAssetPath; }
    public boolean isPlaying() { return mPlaying; }
    public void play() { mPlaying = !mReleased; }
    public void pause() { mPlaying = false; }
    public void resume() { mPlaying = !mReleased; }
    public void stop() { mPlaying = false; }
    public boolean isLooping() { return mLooping; }
    public void setLooping(boolean pLooping) { mLooping = pLooping; }
    public float getVolume() { return mVolume; }
    public void setVolume(float pVolume) { mVolume = pVolume; }
    public boolean isReleased() { return mReleased; }
    public void release() { mReleased = true; mPlaying = false; }
}
