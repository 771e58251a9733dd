/*
 * Keeps one SoundPool that plays at most two effects at once on the music stream. addSound loads a
 * raw resource and returns the pool's sound id, and play later takes that id. SoundPool loads in
 * the background, so a play called right after addSound may stay silent until the load has
 * finished.
 */
package jallerel.appbrainstormmathoperations.Helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short sound effects, loaded once into a SoundPool and played by the id that addSound returns.
 */
public class SoundManager {

    private final Context context;
    private final SoundPool soundPool;

    public SoundManager(Context context) {
        this.context = context;
        // The 2 is the number of effects that can sound together; a further play makes the pool
        // stop one of the running streams.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Loads a raw resource and returns the sound id that play takes.
     */
    public int addSound(int resId) {
        return soundPool.load(context, resId, 1);
    }

    /**
     * Plays a loaded sound at full volume; loop 0 plays it once, -1 loops it forever.
     */
    public void play(int soundId, int loop) {
        // Priority is 1, the same as load uses, and the rate is 1f, so the sound plays at its
        // normal speed.
        soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
    }
}
