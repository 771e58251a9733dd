package jallerel.appbrainstormmathoperations.CoreMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Single shared generator for equations and wrong-answer choices, which also keeps the correct and
 * wrong counters across screens.
 */
public class FactoryTasks {

    public enum Difficulty {
        EASY,
        MEDIUM,
        HARD;

        @Override
        public String toString() {
            switch (this) {
                case EASY:
                    return "EASY";
                case MEDIUM:
                    return "MEDIUM";
                case HARD:
                    return "HARD";
            }
            return "";
        }
    }

    public List<String> mathEquationList = new ArrayList<String>();

    private static FactoryTasks instance;
    private MathEquation mathEquation;
    /**
     * Variable is used for getting the current difficulty level.
     */
    private Difficulty difficulty;
    private int correct = 0;
    private int wrong = 0;

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty d) {
        difficulty = d;
    }

    /**
     * Get the one instance of this class if there is one or create a new one if
     * not.
     *
     * @return A single instance of FactoryTasks.
     */
    public static FactoryTasks getInstance() {
        // Lazily created on first call; the counters and difficulty then persist for the life of
        // the process.
        if (instance == null) {
            instance = new FactoryTasks();
        }
        return instance;
    }



    /**
     * Generates a new task pair with two numbers and an operation.
     *
     * @param calculate Defines if the new values should be calculated.
     * @return The current math equation.
     */
    public MathEquation getMathEquation(boolean calculate) {
        // With calculate false, the last equation is returned unchanged, which is null before the
        // first calculated call.
        if (calculate) {
            // The operation is picked once, so every retry keeps it. For example, HARD
            // multiplication redraws 1..100 operands until the product is at most 150.
            Operation op = this.getRandomOperation();
            // get a new task
            while ((this.mathEquation = this.generateWithDifficulty(op))
                    .isValid() == false)
                ;
        }
        return this.mathEquation;
    }



    /**
     * Returns a random number between min and max value.
     *
     * @param min : Minimum value for random.
     * @param max : Maximum value for random.
     * @return A random number.
     */
    public static int getRandomNum(int min, int max) {
        // Both bounds are inclusive: getRandomNum(1, 20) gives nextInt(20) + 1, so 1..20. If max <
        // min, nextInt throws IllegalArgumentException.
        return (new Random().nextInt((max - min) + 1) + min);
    }

    /**
     * Get a random operation based on the difficulty.
     *
     * @return One of the enum values from operation.
     */
    private Operation getRandomOperation() {
        int rnd = 0;
        // difficulty must be set first; switching on a null enum throws NullPointerException.
        switch (difficulty) {
            // +,-
            case EASY:
                rnd = getRandomNum(0, 1);
                break;
            // +,-,*
            case MEDIUM:
                rnd = getRandomNum(0, 2);
                break;
            // all
            case HARD:
                rnd = getRandomNum(0, 3);
                break;
        }
        // Operation ids 0..3 follow the order +, -, *, /, so the upper bound decides which
        // operations a level can use.
        return Operation.fromId(rnd);
    }

    /**
     * Generates a new task with random numbers depending on the operation.
     *
     * @param rndOp the operation the two numbers should be calculated with.
     * @return The generated math equation.
     */
    private MathEquation generateWithDifficulty(Operation rndOp) {
        MathEquation rndTask = new MathEquation();
        rndTask.setOperation(rndOp);
        switch (difficulty) {
            case EASY:
                rndTask.setFirstOperand(getRandomNum(1, 20));
                rndTask.setSecondOperand(getRandomNum(1, 20));
                break;
            case MEDIUM:
                if (rndOp == Operation.Multiplikation) {
                    rndTask.setFirstOperand(getRandomNum(2, 10));
                    rndTask.setSecondOperand(getRandomNum(2, 10));
                } else {
                    rndTask.setFirstOperand(getRandomNum(1, 50));
                    rndTask.setSecondOperand(getRandomNum(1, 50));
                }
                break;
            case HARD:
                // Building the dividend as first * second makes division exact. For example, 7 and
                // 4 give 28 / 4 = 7.
                if (rndOp == Operation.Division) {
                    int first = getRandomNum(1, 10);
                    int second = getRandomNum(1, 10);
                    rndTask.setFirstOperand(first * second);
                    rndTask.setSecondOperand(second);
                } else {
                    rndTask.setFirstOperand(getRandomNum(1, 100));
                    rndTask.setSecondOperand(getRandomNum(1, 100));
                }
                break;
        }
        return rndTask;
    }

    /**
     * Returns four distinct values in random order, including the correct one. Each wrong value is
     * non-zero, below MathEquation.MAX_VALUE, and made positive.
     */
    public List<Integer> getWrongNumberArray(int number) {
        List<Integer> array = new ArrayList<Integer>();
        array.add(number);
        while (array.size() < 4) {
            Operation op = getRandomOperation();
            // For example, number 12 with Addition and 5 gives 17; Subtraction with 15 gives -3,
            // which abs turns into 3.
            int newNumber = op.action(number, getRandomNum(1, 10));
            newNumber = Math.abs(newNumber);
            if (newNumber != 0 && newNumber < MathEquation.MAX_VALUE)
                if (!array.contains(newNumber))
                    array.add(newNumber);
        }
        Collections.shuffle(array);
        return array;
    }


    public int getCorrect() {
        return correct;
    }

    public void incCorrect() {
        this.correct++;
    }

    public void setCorrect(int correct) {
        this.correct=correct;
    }
    public int getWrong() {
        return wrong;
    }

    public void incWrong() {
        this.wrong++;
    }

    public void setWrong(int wrong) {
        this.wrong=wrong;
    }

}
