/*
 * Keeps the app's sound settings and plays sound effects and background music for the whole
 * process. Two on/off choices live in SharedPreferences under PREFS_NAME; the getters reload them
 * into fields, and the savers write both the preferences and the fields. playSound has to run
 * before playSoundEffect: its first call loads both effect clips on a worker thread and may start
 * the music, while later calls only restart the music.
 */
package jallerel.appbrainstormmathoperations.Helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import jallerel.appbrainstormmathoperations.R;

public class DriverApp extends Application {

    //////////////////////////////////////////////////////////////
    //Shared Preferences settings
    public static final String PREFS_NAME = "UserSettings";
    public static final String KEY_BACKGROUND_MUSIC = "keyBackgroundMusic";
    public static final String KEY_SOUND_EFFECT = "keySoundEffects";

    //////////////////////////////////////////////////////////////
    //Sound effects
    private int correctSound;
    private int incorrectSound;
    private SoundManager soundManager;

    /**
     * Set once the loader thread is started, so later playSound calls skip loading the clips
     * again.
     */
    private boolean isThreadStarted;

    //////////////////////////////////////////////////////////////
    //Sound settings
    boolean playBackgroundMusic;
    boolean playSoundEffects;

    public void playSound() {
        Log.e("Log.DriverApp", "playSound");

        playBackgroundMusic = getPlayBackgroundMusic();
        playSoundEffects = getPlaySoundEffects();

        if (isThreadStarted) {
            playBackgroundMusic();
        }else {
            // Set on the calling thread, so a second call before the worker runs starts no second
            // loader.
            isThreadStarted = true;
            Background.run(() -> {

                // Gives this worker thread a Looper before SoundManager is built on it.
                Looper.prepare();
                soundManager = new SoundManager(this);

                correctSound = soundManager.addSound(R.raw.correct);
                incorrectSound = soundManager.addSound(R.raw.incorrect);

                // Reads the field copied at the top of playSound, not the preference itself.
                if (playBackgroundMusic) {
                    Background.playBackgroundMusic(this);
                }
            });
        }
    }

    public void playSoundEffect(boolean correct) {

        if (playSoundEffects) {
            // Uses the clip ids loaded in playSound; both ids stay 0 until the worker has assigned
            // them.
            soundManager.play(correct ? correctSound : incorrectSound, 0);
        }
    }

    public void playBackgroundMusic() {
        if (playBackgroundMusic) {
            Background.playBackgroundMusic(this);
        }
    }

    public void stopBackgroundMusic() {
        Background.stopBackgroundMusic();
    }

    //////////////////////////////////////////////////////////////
    //Save and Obtain Preferences
    public void saveBackgroundMusic(boolean newBackgroundMusic) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() writes in the background, so the field is also set right away and the play
        // methods see the new value without rereading.
        prefs.edit().putBoolean(KEY_BACKGROUND_MUSIC, newBackgroundMusic).apply();
        playBackgroundMusic = newBackgroundMusic;
    }

    public void saveSoundEffect(boolean newSoundEffect) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_SOUND_EFFECT, newSoundEffect).apply();
        playSoundEffects = newSoundEffect;
    }

    public boolean getPlayBackgroundMusic() {

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives false, so music is off until the user saves a choice.
        playBackgroundMusic = prefs.getBoolean(KEY_BACKGROUND_MUSIC, false);
        return playBackgroundMusic;
    }

    public boolean getPlaySoundEffects() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        playSoundEffects = prefs.getBoolean(KEY_SOUND_EFFECT, false);

        return playSoundEffects;
    }

}
