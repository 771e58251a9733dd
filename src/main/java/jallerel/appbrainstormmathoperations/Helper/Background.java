package jallerel.appbrainstormmathoperations.Helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import jallerel.appbrainstormmathoperations.R;

public class Background {

    private static MediaPlayer mediaPlayer;

    /**
     * Starts a new thread on every call and returns without waiting for the runnable to finish.
     */
    public static void run(final Runnable runnable) {
        new Thread(runnable).start();

        Log.e("Log.Background", "run");
    }

    //background music
    public static void playBackgroundMusic(Context context) {
        Log.e("Log.Background", "playBackgroundMusic");

        // Stops and releases the previous player before replacing it, so a repeated call doesn't
        // leave two tracks looping at once or keep the old player's resources.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        mediaPlayer = MediaPlayer.create(context, R.raw.background_main_music);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public static void stopBackgroundMusic() {
        Log.e("Log.Background", "stopBackgroundMusic");

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
}
