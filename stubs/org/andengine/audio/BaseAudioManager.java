// Stand-in for AndEngine's BaseAudioManager (not the real library): keeps the master volume.
package org.andengine.audio;

public abstract class BaseAudioManager {
    private float mMasterVolume = 1;

    public float getMasterVolume() { return mMasterVolume; }
    public void setMasterVolume(float pMasterVolume) { mMasterVolume = pMasterVolume; }
}
