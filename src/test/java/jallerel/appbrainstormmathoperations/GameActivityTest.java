/*
 * Plays GameActivity through the start menu with AppTest's helpers. question finds the
 * GameFragment shown in frameLayoutContent, and answer picks one of its buttons by asking isRight,
 * which works the answer out again from the fragment's mathEquation and hiddenPosition. The tests
 * read game.mycounter, game.dialog and the counters and log of the shared FactoryTasks directly,
 * and time moves only through idle, so timer and flash values follow that clock exactly.
 */
package jallerel.appbrainstormmathoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import jallerel.appbrainstormmathoperations.CoreMath.FactoryTasks;
import jallerel.appbrainstormmathoperations.CoreMath.MathEquation;
import jallerel.appbrainstormmathoperations.CoreMath.Operation;

public class GameActivityTest extends AppTest {

    /**
     * The four answer buttons in screen order; answer takes the first one that fits.
     */
    private static final int[] ANSWERS = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4};

    @Test
    public void eachLevelRunsItsTimerAndAsksAQuestion() {
        int[] levels = {R.id.buttonStartGame1, R.id.buttonStartGame2, R.id.buttonStartGame3};
        for (int level = 0; level < 3; level++) {
            GameActivity game = startLevel(levels[level]).get();
            // Button i must pass i as the level extra and set Difficulty.values()[i].
            assertEquals(level, game.getIntent().getIntExtra(MainActivity.DifficultyStr, -1));
            assertEquals(FactoryTasks.Difficulty.values()[level], FactoryTasks.getInstance().getDifficulty());
            ProgressBar timer = game.findViewById(R.id.progressBarTimerMain);
            // The round lasts 500 ms less per level, and the bar counts in 10 ms units: EASY 5000
            // / 10 = 500, MEDIUM 4500 / 10 = 450, HARD 4000 / 10 = 400.
            assertEquals((5000 - 500 * level) / 10, timer.getMax());
            idle(1000);
            // 1000 ms are 100 bar units, so the progress must have fallen by more than 90 of them;
            // a frozen bar fails here.
            assertTrue(timer.getProgress() < timer.getMax() - 90);

            int hidden = 0;
            for (int id : new int[]{R.id.textViewFirstMathNumber, R.id.textViewMathSign,
                    R.id.textViewSecondMathNumber, R.id.textViewAnswer}) {
                if ("?".equals(((TextView) game.findViewById(id)).getText().toString())) hidden++;
            }
            // Exactly one of the four slots shows "?" as the part to find.
            assertEquals(1, hidden);
            assertTrue(game.findViewById(R.id.frameLayoutContent).getHeight() > 0);
            Set<String> choices = new HashSet<>();
            int right = 0;
            for (int id : ANSWERS) {
                String text = ((Button) game.findViewById(id)).getText().toString();
                choices.add(text);
                // When the hidden part is the sign, more than one choice can be right (2 + 2 and 2
                // * 2 both give 4), so only at least one is required.
                if (isRight(question(game), text)) right++;
            }
            assertEquals(4, choices.size());
            assertTrue(right >= 1);
            game.finish();
        }
    }

    @Test
    public void rightAnswerScoresAndWrongAnswerCostsTime() throws Exception {
        // Frames follow the test's clock, so the background can be seen mid-flash.
        ShadowChoreographer.setPaused(true);
        // Switched on before the level starts, so the clicks below play sounds that the pool
        // records.
        app().saveSoundEffect(true);
        GameActivity game = startLevel(R.id.buttonStartGame1).get();
        SoundPool pool = loadedSoundEffects();
        View background = game.findViewById(R.id.imageViewBack);
        idle(1000);

        GameFragment first = question(game);
        String equation = first.mathEquation.toString();
        answer(game, true).performClick();
        // A right answer refills the clock to the full 5000 ms of EASY, even though 1000 ms had
        // passed.
        assertEquals(5000, game.mycounter.getCurrentTime());
        assertEquals("1", ((Button) game.findViewById(R.id.textViewScore)).getText().toString());
        assertEquals(1, FactoryTasks.getInstance().getCorrect());
        // A right answer is logged as the plain equation text.
        assertEquals(equation, FactoryTasks.getInstance().mathEquationList.get(0));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.correct));
        idle(500);
        int flash = ((ColorDrawable) background.getBackground()).getColor();
        // Halfway through the flash, the background is mostly opaque and more green than red.
        assertTrue(Color.alpha(flash) > 0xC0 && Color.green(flash) > Color.red(flash));
        // 1100 ms after the click, the next question has replaced the first.
        idle(600);
        GameFragment second = question(game);
        assertNotSame(first, second);

        long left = game.mycounter.getCurrentTime();
        Button wrong = answer(game, false);
        String chosen = wrong.getText().toString();
        wrong.performClick();
        // A wrong answer takes 70 ms off the time left and refills nothing.
        assertEquals(left - 70, game.mycounter.getCurrentTime());
        assertEquals(1, FactoryTasks.getInstance().getWrong());
        // A wrong answer is logged in the marked form, with the chosen text in the hidden slot.
        assertEquals(second.mathEquation.toString(chosen, second.hiddenPosition), FactoryTasks.getInstance().mathEquationList.get(1));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.incorrect));
        idle(500);
        flash = ((ColorDrawable) background.getBackground()).getColor();
        assertTrue(Color.alpha(flash) > 0xC0 && Color.red(flash) > Color.green(flash));
        // A wrong answer also moves on to a new question.
        assertNotSame(second, question(game));
    }

    @Test
    public void timeRunningOutShowsTheRoundAndKeepsTheBestScore() {
        GameActivity game = startLevel(R.id.buttonStartGame1).get();
        // One right answer, then one wrong one; 6000 ms then outlast the refilled 5000 ms clock,
        // so the round ends.
        answer(game, true).performClick();
        idle(100);
        answer(game, false).performClick();
        idle(6000);

        // At game over the timer bar is gone.
        assertEquals(View.GONE, game.findViewById(R.id.progressBarTimerMain).getVisibility());
        assertEquals("Correct answers: 1", text(game, R.id.textViewCorrectAnswers));
        assertEquals("Wrong answers: 1", text(game, R.id.textViewWrongAnswers));
        assertEquals("Best score: 1", text(game, R.id.textViewScoreBest));
        String list = text(game, R.id.textViewMathList);
        // The log is numbered from "1) ", with one entry per line.
        assertTrue(list.startsWith("1) " + FactoryTasks.getInstance().mathEquationList.get(0)));
        assertTrue(list.contains("\n2) "));

        // A worse round keeps the best score of the level.
        game.findViewById(R.id.button1).performClick();
        // The replayed round goes unanswered until its time runs out, so it scores 0.
        idle(6000);
        assertEquals("Correct answers: 0", text(game, R.id.textViewCorrectAnswers));
        assertEquals("Best score: 1", text(game, R.id.textViewScoreBest));
        // The best score is kept per level, under KEY_EASY in the activity's own private
        // preferences.
        assertEquals(1, game.getPreferences(0).getInt("KEY_EASY", -1));
    }

    @Test
    public void gameOverPlaysAgainRatesAndExits() {
        GameActivity game = startLevel(R.id.buttonStartGame2).get();
        answer(game, true).performClick();
        idle(6000);
        // Play again; idle(0) runs the pending fragment transaction so the new question can be
        // found.
        game.findViewById(R.id.button1).performClick();
        idle(0);
        assertTrue(question(game) instanceof GameFragment);
        // Playing again keeps the level but empties the counters and the log, and shows and
        // restarts the timer.
        assertEquals(FactoryTasks.Difficulty.MEDIUM, FactoryTasks.getInstance().getDifficulty());
        assertEquals(0, FactoryTasks.getInstance().getCorrect());
        assertTrue(FactoryTasks.getInstance().mathEquationList.isEmpty());
        assertEquals(View.VISIBLE, game.findViewById(R.id.progressBarTimerMain).getVisibility());
        assertTrue(game.getStatusTimer());
        idle(6000);

        // No store app: the rate button opens the store's web page.
        shadowOf(game.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves throws, so the market
        // link fails. Only this web intent is given a browser, which leaves it as the one that can
        // open.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=" + game.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, browser);
        game.findViewById(R.id.buttonRate).performClick();
        assertEquals(web.getData(), shadowOf(game).getNextStartedActivity().getData());

        // The second button of the game-over screen closes the activity.
        game.findViewById(R.id.button2).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backAsksWithTheTimerPausedAndPauseStopsIt() {
        ActivityController<GameActivity> controller = startLevel(R.id.buttonStartGame1);
        GameActivity game = controller.get();
        idle(1000);
        // Back shows the dialog and freezes the time left while it is open.
        game.onBackPressed();
        assertTrue(game.dialog.isShowing());
        long left = game.mycounter.getCurrentTime();
        idle(1000);
        assertEquals(left, game.mycounter.getCurrentTime());
        game.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        // The 20 ms allow for the timer's 10 ms ticks around the resume.
        assertEquals(left - 1000, game.mycounter.getCurrentTime(), 20);

        // Pause stops the timer, and resume starts it again while the round is running.
        controller.pause();
        assertFalse(game.getStatusTimer());
        controller.resume();
        assertTrue(game.getStatusTimer());

        // A configuration change recreates the activity and its question; a new round runs.
        game = controller.recreate().get();
        // The new activity has started a round of its own.
        idle(1000);
        assertTrue(game.getStatusTimer());
        assertTrue(question(game) instanceof GameFragment);

        game.onBackPressed();
        // The positive button leaves the game.
        game.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
        // Once the round is gone, nothing keeps polling its timer.
        controller.pause().stop().destroy();
        // Duration.ZERO here means the main looper holds no scheduled task, so no tick is still
        // being posted.
        idle(100);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // After game over, resuming keeps the timer stopped and Back leaves at once.
        controller = startLevel(R.id.buttonStartGame1);
        // A single wrong answer and the full running time bring game over.
        game = controller.get();
        answer(game, false).performClick();
        idle(6000);
        controller.pause().resume();
        // Resume leaves the timer stopped once the round has ended.
        assertFalse(game.getStatusTimer());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // Leaving after game over clears the wrong count and the log in the shared factory, so the
        // next round starts from nothing.
        assertEquals(0, FactoryTasks.getInstance().getWrong());
        assertTrue(FactoryTasks.getInstance().mathEquationList.isEmpty());
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static GameFragment question(GameActivity game) {
        // Null when another fragment fills the container, which is why callers check with
        // instanceof.
        Fragment shown = game.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        return shown instanceof GameFragment ? (GameFragment) shown : null;
    }

    /** A choice that the question counts as right, or one that it counts as wrong. */
    private static Button answer(GameActivity game, boolean right) {
        GameFragment question = question(game);
        for (int id : ANSWERS) {
            Button button = question.getView().findViewById(id);
            // Takes the first button in ANSWERS order whose rightness matches; if none matches, as
            // when a wrong choice is asked for and all four count as right, it throws.
            if (isRight(question, button.getText().toString()) == right) return button;
        }
        throw new AssertionError("no such choice");
    }

    private static boolean isRight(GameFragment question, String choice) {
        MathEquation equation = question.mathEquation;
        switch (question.hiddenPosition) {
            // Cases 1 and 2 compare against the operand's text.
            case 1: return choice.equals(Integer.toString(equation.getFirstOperand()));
            case 2: return choice.equals(Integer.toString(equation.getSecondOperand()));
            // Case 3 applies the chosen sign to the operands and compares with the real result. A
            // sign it does not know maps to None, whose -1 can match only a result of -1.
            case 3: return Operation.fromString(choice).action(equation.getFirstOperand(),
                    equation.getSecondOperand()) == equation.calculateResult();
            // Position 4, and any other, compares against the result's text.
            default: return choice.equals(Integer.toString(equation.calculateResult()));
        }
    }
}
