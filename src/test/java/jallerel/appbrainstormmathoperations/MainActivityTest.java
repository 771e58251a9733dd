/*
 * Checks the start menu: its level and settings buttons, background music and sound effects
 * through DriverApp, and the settings fragment. Sound and music choices live in DriverApp's shared
 * preferences, so they are saved before the menu starts, and a new menu reads them back. Music
 * needs registerMusic before anything starts the player, or Robolectric's MediaPlayer cannot
 * prepare the resource.
 */
package jallerel.appbrainstormmathoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import jallerel.appbrainstormmathoperations.Helper.DriverApp;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherShowsLevelsAndSettings() {
        MainActivity menu = startMenu().get();
        StringBuilder shown = new StringBuilder("MainActivity shows:");
        for (int id : new int[]{R.id.buttonStartGame1, R.id.buttonStartGame2, R.id.buttonStartGame3, R.id.buttonSettings}) {
            Button button = menu.findViewById(id);
            assertTrue(button.isShown());
            shown.append(" [").append(button.getText()).append(']');
        }
        // Prints the labels for the test log; the assert below pins their order and text.
        System.out.println(shown);
        assertEquals("MainActivity shows: [Easy] [Medium] [Hard] [Settings]", shown.toString());
    }

    @Test
    public void soundsLoadAndSavedMusicPlaysUntilPause() throws Exception {
        // Saved before startMenu, so startup reads both settings as on.
        app().saveBackgroundMusic(true);
        app().saveSoundEffect(true);
        registerMusic();
        AtomicReference<MediaPlayer> music = new AtomicReference<>();
        // The player may be created off the main thread, so the AtomicReference passes it safely
        // to the waiting test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music.set(player));

        ActivityController<MainActivity> menu = startMenu();
        waitFor(() -> music.get() != null && music.get().isPlaying());
        assertTrue(music.get().isLooping());

        SoundPool pool = loadedSoundEffects();
        // false picks the incorrect sound only.
        app().playSoundEffect(false);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.incorrect));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.correct));

        // Pausing the menu must stop the music.
        menu.pause();
        assertFalse(music.get().isPlaying());
    }

    @Test
    public void settingsToggleSoundsAndOpenLinks() {
        // Registered first because switching music on below may start the player.
        registerMusic();
        MainActivity menu = startMenu().get();
        View settings = openSettings(menu);
        Button music = settings.findViewById(R.id.buttonbackgroundSound);
        Button effects = settings.findViewById(R.id.buttonSoundEffect);
        // With fresh preferences both settings start as off.
        assertEquals("Music: off", music.getText().toString());
        assertEquals("Sound effects: off", effects.getText().toString());

        music.performClick();
        effects.performClick();
        assertEquals("Music: on", music.getText().toString());
        assertEquals("Sound effects: on", effects.getText().toString());
        // Each click is saved at once under DriverApp's keys.
        assertTrue(app().getSharedPreferences(DriverApp.PREFS_NAME, 0).getBoolean(DriverApp.KEY_BACKGROUND_MUSIC, false));
        assertTrue(app().getSharedPreferences(DriverApp.PREFS_NAME, 0).getBoolean(DriverApp.KEY_SOUND_EFFECT, false));

        settings.findViewById(R.id.buttonRateApp).performClick();
        // Here the rate button starts the market: link directly, and it succeeds because activity
        // checks are still off.
        assertEquals("market://details?id=" + app().getPackageName(),
                shadowOf(menu).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.buttomPolisy).performClick();
        Intent policy = shadowOf(menu).getNextStartedActivity();
        assertEquals(menu.getString(R.string.urlPrivacyPolicy), policy.getDataString());
        // No app to open the link: the click is ignored.
        shadowOf(menu.getApplication()).checkActivities(true);
        // The click starts nothing and records no intent, but it does not crash.
        settings.findViewById(R.id.buttomPolisy).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());

        settings.findViewById(R.id.buttonBack).performClick();
        // idle(0) lets the fragment transaction run, and the fragment is then removed.
        idle(0);
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));

        // A new start menu reads the saved settings back.
        Button musicAgain = openSettings(startMenu().get()).findViewById(R.id.buttonbackgroundSound);
        // The saved setting is shown again in a new menu.
        assertEquals("Music: on", musicAgain.getText().toString());
    }

    private static View openSettings(MainActivity menu) {
        menu.findViewById(R.id.buttonSettings).performClick();
        // The fragment is committed later on the looper, so without idle(0) the lookup by tag
        // would find nothing.
        idle(0);
        return menu.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
    }
}
