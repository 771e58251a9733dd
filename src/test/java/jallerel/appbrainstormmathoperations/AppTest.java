/*
 * Gives the Robolectric activity tests their shared helpers. app() casts Robolectric's application
 * to DriverApp, so the manifest must name DriverApp or every helper fails with a
 * ClassCastException. startLevel goes through startMenu, clicks a level button and builds
 * GameActivity from the intent that click recorded, so levels start exactly as a user starts them.
 * Time passes only through idle, and waitFor polls for work that DriverApp does off the main
 * thread. loadedSoundEffects reads DriverApp's private fields by name, so renaming those fields
 * breaks it.
 */
package jallerel.appbrainstormmathoperations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jallerel.appbrainstormmathoperations.Helper.DriverApp;

/**
 * Starts the app as Android does: DriverApp from the manifest, then its launcher activity, and a
 * round through the start menu's level buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    DriverApp app() {
        return (DriverApp) RuntimeEnvironment.getApplication();
    }

    ActivityController<MainActivity> startMenu() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() runs create, start, postCreate, resume and visible in turn, so the menu's views
        // are laid out and clickable.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    ActivityController<GameActivity> startLevel(int levelButtonId) {
        MainActivity menu = startMenu().get();
        menu.findViewById(levelButtonId).performClick();
        // Robolectric records the started intent instead of launching it, so the level's extras
        // reach GameActivity only through this intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** Robolectric's MediaPlayer plays a raw resource only once the test describes it. */
    void registerMusic() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName()
                + "/" + R.raw.background_main_music), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Advances the main looper's clock in the game timer's 10 ms steps. */
    static void idle(long millis) {
        // Runs the tasks that are already due before the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop always takes whole 10 ms steps: idle(1000) makes 100 steps, idle(5) still makes
        // one step of 10 ms, and idle(0) makes none.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Waits until DriverApp's worker thread has loaded both sound effects, and returns their pool. */
    SoundPool loadedSoundEffects() throws InterruptedException {
        // Only incorrectSound is polled, so the wait counts on it becoming nonzero after the other
        // effect has loaded; the (int) cast unboxes the Integer that reflection returns.
        waitFor(() -> (int) ReflectionHelpers.getField(app(), "incorrectSound") != 0);
        return ReflectionHelpers.getField(ReflectionHelpers.getField(app(), "soundManager"), "soundPool");
    }

    /** Waits for DriverApp's worker thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries of 10 ms let the worker thread take about five seconds; the assert then turns
        // a timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
