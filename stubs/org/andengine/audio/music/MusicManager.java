// Stand-in for AndEngine's MusicManager (not the real library): master volume only.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioManager;

public class MusicManager extends BaseAudioManager {
}
