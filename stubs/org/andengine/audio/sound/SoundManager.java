// Stand-in for AndEngine's SoundManager (not the real library): master volume only.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioManager;

public class SoundManager extends BaseAudioManager {
}
