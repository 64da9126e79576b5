// Stand-in for AndEngine's BaseAudioEntity (not the real library): play state and looping only; no sound out.
package org.andengine.audio;

public abstract class BaseAudioEntity {
    private boolean mPlaying;

    public boolean isPlaying() { return mPlaying; }
    public void play() { mPlaying = true; }
    public void pause() { mPlaying = false; }
    public void resume() { mPlaying = true; }
    public void stop() { mPlaying = false; }
    public void setLooping(boolean pLooping) {}
}
