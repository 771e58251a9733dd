/*
 * Checks the math classes without any activity. FactoryTasks is one shared instance whose level
 * stays set between calls, so each test sets the level it needs before it draws equations.
 * MathEquation validity, results and text forms are checked with fixed operands, and Operation is
 * checked by id, by sign and by its action. The countdown timer runs on the main looper, and its
 * test moves that looper's clock by hand.
 */
package jallerel.appbrainstormmathoperations.CoreMath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CoreMathTest {

    @Test
    public void equationsFollowTheLevel() {
        // The factory is a singleton, so the level set below also governs every later call in this
        // JVM.
        FactoryTasks tasks = FactoryTasks.getInstance();
        for (FactoryTasks.Difficulty level : FactoryTasks.Difficulty.values()) {
            tasks.setDifficulty(level);
            Set<Operation> seen = EnumSet.noneOf(Operation.class);
            // getMathEquation(true) makes a new equation and false must return that same object.
            // 400 draws make it near certain that every operation of the level appears.
            for (int i = 0; i < 400; i++) {
                MathEquation equation = tasks.getMathEquation(true);
                assertSame(equation, tasks.getMathEquation(false));
                assertTrue(equation.isValid());
                int first = equation.getFirstOperand();
                int second = equation.getSecondOperand();
                seen.add(equation.getOperation());
                if (level == FactoryTasks.Difficulty.EASY) {
                    // EASY keeps both operands between 1 and 20; MEDIUM keeps multiplication
                    // between 2 and 10 and the other operations between 1 and 50. HARD is only
                    // checked for divisions that come out exact.
                    assertTrue(first >= 1 && first <= 20 && second >= 1 && second <= 20);
                } else if (level == FactoryTasks.Difficulty.MEDIUM && equation.getOperation() == Operation.Multiplikation) {
                    assertTrue(first >= 2 && first <= 10 && second >= 2 && second <= 10);
                } else if (level == FactoryTasks.Difficulty.MEDIUM) {
                    assertTrue(first >= 1 && first <= 50 && second >= 1 && second <= 50);
                } else if (equation.getOperation() == Operation.Division) {
                    assertEquals(0, first % second);
                }
            }
            // A level at ordinal n must give exactly the first n + 2 operations in declaration
            // order, from Addition to values()[n + 1]: EASY two, MEDIUM three and HARD four.
            assertEquals(EnumSet.range(Operation.Addition, Operation.values()[level.ordinal() + 1]), seen);
        }
    }

    @Test
    public void wrongChoicesAreFourDistinctValuesWithTheRightOne() {
        // Pins the level, so the bound checked below holds whatever level an earlier test left
        // set.
        FactoryTasks.getInstance().setDifficulty(FactoryTasks.Difficulty.HARD);
        // 1 and 150 are the edges: for 1, no wrong choice may be 0 or below, and for 150 none may
        // reach 150, yet both must still find three distinct wrong values.
        for (int number : new int[]{1, 7, 150}) {
            List<Integer> choices = FactoryTasks.getInstance().getWrongNumberArray(number);
            assertEquals(4, choices.size());
            assertEquals(4, new HashSet<>(choices).size());
            assertTrue(choices.contains(number));
            for (int choice : choices) {
                // The right number itself is exempt from the bound, which is why 150 can be passed
                // in.
                assertTrue(choice == number || (choice > 0 && choice < 150));
            }
        }
    }

    @Test
    public void validityRejectsWhatCannotBeAsked() {
        // Sums pass up to 150 (100 + 50) and fail at 151. 101 + 1 and 1 - 101 fail because an
        // operand is over 100. Subtraction may reach 0 (5 - 5) but not go negative (3 - 5).
        assertTrue(new MathEquation(100, 50, Operation.Addition).isValid());
        assertFalse(new MathEquation(101, 1, Operation.Addition).isValid());
        assertFalse(new MathEquation(1, 101, Operation.Subtraktion).isValid());
        assertFalse(new MathEquation(100, 51, Operation.Addition).isValid());
        assertFalse(new MathEquation(3, 5, Operation.Subtraktion).isValid());
        assertTrue(new MathEquation(5, 5, Operation.Subtraktion).isValid());
        // Products pass up to 150 (15 * 10) and fail at 160.
        assertTrue(new MathEquation(15, 10, Operation.Multiplikation).isValid());
        assertFalse(new MathEquation(16, 10, Operation.Multiplikation).isValid());
        // Division must be exact (28 / 4 passes, 29 / 4 fails). 0 / 5 is exact but still fails, so
        // a zero operand is rejected on either side. None and the default constructor are never
        // valid.
        assertTrue(new MathEquation(28, 4, Operation.Division).isValid());
        assertFalse(new MathEquation(29, 4, Operation.Division).isValid());
        assertFalse(new MathEquation(4, 8, Operation.Division).isValid());
        assertFalse(new MathEquation(5, 0, Operation.Division).isValid());
        assertFalse(new MathEquation(0, 5, Operation.Division).isValid());
        assertFalse(new MathEquation(2, 2, Operation.None).isValid());
        assertFalse(new MathEquation().isValid());
    }

    @Test
    public void resultsAndTheirTextForms() {
        MathEquation equation = new MathEquation(28, 4, Operation.Division);
        assertEquals(7, equation.calculateResult());
        // 3 - 5 would be -2, yet -1 is expected, the same value that None.action gives, so an
        // equation that fails isValid is expected to give -1 instead of its arithmetic.
        assertEquals(-1, new MathEquation(3, 5, Operation.Subtraktion).calculateResult());
        assertEquals("28 / 4 = 7", equation.toString());
        // Position 1 replaces the first operand, 2 the second operand, 3 the sign and 4 the
        // result, and any other position gives an empty string. The strings pin the exact spacing,
        // which differs by position: position 1 pads the number and doubles the space before =.
        assertEquals("<font color=red> 9 </font> / 4  = 7", equation.toString("9", 1));
        assertEquals("28 / <font color=red>9</font> = 7", equation.toString("9", 2));
        assertEquals("28 <font color=red>*</font> 4 = 7", equation.toString("*", 3));
        assertEquals("28 / 4 = <font color=red>9</font>", equation.toString("9", 4));
        assertEquals("", equation.toString("9", 5));
    }

    @Test
    public void operationsByIdAndSign() {
        String signs = "+-*/";
        // Ids 0 to 3 must match the signs in the order +, -, *, /, which substring picks one
        // character at a time.
        for (int id = 0; id < 4; id++) {
            Operation operation = Operation.fromId(id);
            assertEquals(id, operation.getValueId());
            assertSame(operation, Operation.fromString(signs.substring(id, id + 1)));
        }
        // An unknown id or sign gives None instead of null or an exception.
        assertSame(Operation.None, Operation.fromId(9));
        assertSame(Operation.None, Operation.fromString("x"));
        assertEquals(12, Operation.Addition.action(7, 5));
        assertEquals(2, Operation.Subtraktion.action(7, 5));
        assertEquals(35, Operation.Multiplikation.action(7, 5));
        // Integer division: 7 / 5 truncates to 1.
        assertEquals(1, Operation.Division.action(7, 5));
        assertEquals(-1, Operation.None.action(7, 5));
    }

    @Test
    public void countdownRunsOnlyWhileStartedAndFinishesAtZero() {
        // Counts down from 100 ms in 10 ms ticks.
        MyCountDownTimer timer = new MyCountDownTimer(100, 10);
        // Making the timer does not start it: 50 ms pass and all 100 ms remain.
        idle(50);
        assertEquals(100, timer.getCurrentTime());
        timer.Start();
        idle(50);
        assertEquals(50, timer.getCurrentTime());
        timer.Stop();
        // Stop freezes the time left, and a stopped timer does not count as finished.
        idle(50);
        assertEquals(50, timer.getCurrentTime());
        assertFalse(timer.isFinished());
        // After a reset to 30 ms, 100 ms of clock stop the count at 0 instead of -70, and the
        // timer reports finished.
        timer.resetMillisInFuture(30);
        timer.Start();
        idle(100);
        assertEquals(0, timer.getCurrentTime());
        assertTrue(timer.isFinished());
        timer.Stop();
        // Stop also clears the finished flag.
        assertFalse(timer.isFinished());
    }

    /**
     * Jumps the whole span in one idleFor, unlike the 10 ms steps of AppTest.idle.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
