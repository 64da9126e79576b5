// Stand-in for AndEngine's Music (not the real library): state only; plays nothing.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    public void seekTo(int pMilliseconds) {}
}
