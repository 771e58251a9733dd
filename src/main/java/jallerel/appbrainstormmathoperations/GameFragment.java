/*
 * Shows one equation with one of its four parts hidden and four answer buttons, and is replaced by
 * a new instance after every answer while time remains. onCreateView hands its difficulty to
 * FactoryTasks, fills the views from an equation and asks GameActivity to start its timer.
 * hiddenPosition picks the hidden part: 1 first operand, 2 second operand, 3 sign, 4 result.
 * displayDataValue fills the buttons for that part, and the click listener checks the choice
 * against the same part. Each answer updates the shared counters and equation log that
 * GameOverFragment later reads, and calls back into GameActivity for timer, colour and score.
 */
package jallerel.appbrainstormmathoperations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jallerel.appbrainstormmathoperations.CoreMath.FactoryTasks;
import jallerel.appbrainstormmathoperations.CoreMath.MathEquation;
import jallerel.appbrainstormmathoperations.CoreMath.Operation;
import jallerel.appbrainstormmathoperations.Helper.DriverApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameFragment extends Fragment {
    public final String TAG = "Log.GameFragment.class";
    /**
     * Stays -1 until newInstance or onCreate sets it; continueGame replaces the content of this
     * container.
     */
    int mContainerId = -1;
    FactoryTasks factoryTasks;
    FactoryTasks.Difficulty difficulty;
    MathEquation mathEquation = null;
    DriverApp driverApp;
    /**
     * Which equation part is hidden, 1 to 4, chosen in initMathActions.
     */
    int hiddenPosition = 0;

    TextView textViewFirstMathNumber;
    TextView textViewSecondMathNumber;
    TextView textViewMathSign;
    TextView textViewAnswer;
    TextView textViewMathEqual;
    Button[] buttonAnswers;
    /**
     * Result of the latest click, fed to Animate, the sound effect and the scoring branch.
     */
    boolean isCorrect;
    FragmentManager fragmentManager = null;

    /**
     * Used by continueGame to carry the same difficulty enum from one question to the next.
     */
    static GameFragment newInstance(int containerId, FactoryTasks.Difficulty difficulty) {
        GameFragment gameFragment = new GameFragment();
        gameFragment.mContainerId = containerId;
        gameFragment.difficulty = difficulty;
        return gameFragment;
    }

    static GameFragment newInstance(int containerId, int difficulty) {
        GameFragment gameFragment = new GameFragment();
        gameFragment.mContainerId = containerId;
        // An index equal to or past the number of difficulties is clamped to the last one.
        if (difficulty >= FactoryTasks.Difficulty.values().length)difficulty =FactoryTasks.Difficulty.values().length-1;
        gameFragment.difficulty = FactoryTasks.Difficulty.values()[difficulty];
        return gameFragment;
    }//newInstance

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates is built without newInstance: the fragment manager
        // kept its container id, and the difficulty comes back from the saved state.
        if (savedInstanceState != null) {
            mContainerId = getId();
            difficulty = (FactoryTasks.Difficulty) savedInstanceState.getSerializable("difficulty");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back on recreation.
        outState.putSerializable("difficulty", difficulty);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        // The activity's manager is kept for continueGame, which swaps this fragment for the next
        // one.
        fragmentManager = getActivity().getSupportFragmentManager();
        factoryTasks = FactoryTasks.getInstance();
        // The shared factory takes this fragment's difficulty, which GameOverFragment later reads
        // to pick its best-score key.
        factoryTasks.setDifficulty(difficulty);
        driverApp = (DriverApp) getActivity().getApplication();
        initUI(view);
        // Must follow initUI, since it writes to the views and buttons that initUI finds.
        initMathActions();
        ((GameActivity) getActivity()).StartTimer();
        return view;
    }

    /**
     * Initialization of views, animations and button actions
     * @param view
     */
    private void initUI(View view) {
        textViewFirstMathNumber = view.findViewById(R.id.textViewFirstMathNumber);
        textViewSecondMathNumber = view.findViewById(R.id.textViewSecondMathNumber);
        textViewMathSign = view.findViewById(R.id.textViewMathSign);
        textViewAnswer = view.findViewById(R.id.textViewAnswer);
        textViewMathEqual = view.findViewById(R.id.textViewMathEqual);
        // The staggered animations slide the equation parts in one after another; the buttons
        // reuse them in a different order.
        textViewFirstMathNumber.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_0));
        textViewMathSign.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_1));
        textViewSecondMathNumber.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_2));
        textViewMathEqual.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_3));
        textViewAnswer.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_4));

        // Four buttons, matching the four values displayDataValue reads from its list.
        buttonAnswers = new Button[4];
        buttonAnswers[0] = view.findViewById(R.id.buttonAnswer1);
        buttonAnswers[1] = view.findViewById(R.id.buttonAnswer2);
        buttonAnswers[2] = view.findViewById(R.id.buttonAnswer3);
        buttonAnswers[3] = view.findViewById(R.id.buttonAnswer4);

        buttonAnswers[0].startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_0));
        buttonAnswers[1].startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_2));
        buttonAnswers[2].startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_1));
        buttonAnswers[3].startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.from_right_3));

        for (Button button : buttonAnswers) {
            setListenerButton(button);
        }


    }//initUI

    /**
     * Creates a math task every time when update game
     *
     */
    public void initMathActions() {
        // The switch cases in displayDataValue and the click listener cover 1 to 4.
        hiddenPosition = FactoryTasks.getRandomNum(1, 4);
        mathEquation = factoryTasks.getMathEquation(true);
        textViewFirstMathNumber.setText(Integer.toString(mathEquation.getFirstOperand()));
        textViewSecondMathNumber.setText(Integer.toString(mathEquation.getSecondOperand()));
        textViewMathSign.setText(mathEquation.getOperation().toString());
        // All four parts are written first; displayDataValue then overwrites the hidden one with
        // ?.
        textViewAnswer.setText(Integer.toString(mathEquation.calculateResult()));
        displayDataValue();

    }

    /**
     * Sets listener and verifies correctness over buttons
     */
    private void setListenerButton(Button button) {
        button.setOnClickListener((view) -> {
            // Clicks do nothing once the countdown is not running, such as while the exit dialog
            // is open or after time ran out.
            if(!((GameActivity)getActivity()).getStatusTimer()){return;}
            isCorrect = false;
            switch (hiddenPosition) {
                case 1:
                    // Number buttons are parsed back to int and compared with the hidden part of
                    // the equation.
                    if (mathEquation.getFirstOperand() != Integer.parseInt(String.valueOf(button.getText()))) {//Wrong answer
                        isCorrect = false;
                    } else {//Correct answer
                        isCorrect = true;
                    }
                    break;
                case 2:
                    if (mathEquation.getSecondOperand() != Integer.parseInt(String.valueOf(button.getText()))) {//Wrong answer
                        isCorrect = false;
                    } else {//Correct answer
                        isCorrect = true;
                    }
                    break;
                case 3:
                    // For the sign, the chosen operation is applied to both operands and accepted
                    // if it gives the same result, so with 2 ? 2 = 4 both + and * count as
                    // correct.
                    if (Operation.fromString(button.getText().toString()).action(mathEquation.getFirstOperand(), mathEquation.getSecondOperand()) != mathEquation.calculateResult()) {//Wrong answer
                        isCorrect = false;
                    } else {//Correct answer
                        isCorrect = true;
                    }
                    break;
                case 4:
                    if (mathEquation.calculateResult() != Integer.parseInt(String.valueOf(button.getText()))) {//Wrong answer
                        isCorrect = false;
                    } else {//Correct answer
                        isCorrect = true;
                    }
                    break;
            }//switch (hiddenPosition)

            ((GameActivity)getActivity()).Animate(isCorrect);
            driverApp.playSoundEffect(isCorrect);

            if (isCorrect == true) {
                button.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.correct_animation));
                // The count is increased before setScore, so the score shown includes this
                // answer. A correct answer restores the full level time.
                factoryTasks.incCorrect();
                // A correct answer logs the equation text; a wrong one logs a variant built from
                // the chosen button text and the hidden position.
                factoryTasks.mathEquationList.add(factoryTasks.getMathEquation(false).toString());
               ((GameActivity)getActivity()).resetTimer();
               ((GameActivity)getActivity()).setScore(factoryTasks.getCorrect());

            }//Action is correct
            else {
                ((GameActivity)getActivity()).resetTimer(70);

                // The chosen button turns the wrong colour and flickers.
                button.setBackgroundColor(getResources().getColor(R.color.colorWrong));
                FactoryTasks.getInstance().incWrong();

                button.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.flicker_animation));
                factoryTasks.mathEquationList.add(factoryTasks.getMathEquation(false).toString(button.getText().toString(),hiddenPosition));

            }
            // continueGame does nothing once the counter has stopped, leaving this question in
            // place until game over replaces it.
            continueGame();
        });
    }//setListenerButton

    /**
     * Display and hide the data in the math task
     */

    public void displayDataValue() {

        // Each case fills the list with the values for the buttons, one of them the hidden value,
        // and marks the hidden view with ? in the wrong colour.
        List<String> buttonValueList = new ArrayList<>();

        switch (hiddenPosition) {
            case 1:
                //hidden value in textViewFirstOperand
                buttonValueList = convertToStringList(FactoryTasks.getInstance().getWrongNumberArray(mathEquation.getFirstOperand()));

                textViewFirstMathNumber.setText("?");
                textViewFirstMathNumber.setTextColor(getResources().getColor(R.color.colorWrong));
                break;
            case 2:
                //hidden value in textViewSecondOperand
                buttonValueList = convertToStringList(FactoryTasks.getInstance().getWrongNumberArray(mathEquation.getSecondOperand()));

                textViewSecondMathNumber.setText("?");
                textViewSecondMathNumber.setTextColor(getResources().getColor(R.color.colorWrong));
                break;
            case 3:
                //hidden value in textViewMathSign
                buttonValueList = new ArrayList<>(Arrays.asList("+", "-", "*", "/"));
                textViewMathSign.setText("?");
                textViewMathSign.setTextColor(getResources().getColor(R.color.colorWrong));

                break;
            case 4:
                //hidden value in textViewResult
                buttonValueList = convertToStringList(FactoryTasks.getInstance().getWrongNumberArray(mathEquation.calculateResult()));

                textViewAnswer.setText("?");
                textViewAnswer.setTextColor(getResources().getColor(R.color.colorWrong));

                break;
        }//switch

        // Shuffling puts the right value on a random button; the four get calls need at least four
        // entries in the list.
        Collections.shuffle(buttonValueList);
        buttonAnswers[0].setText(buttonValueList.get(0));
        buttonAnswers[1].setText(buttonValueList.get(1));
        buttonAnswers[2].setText(buttonValueList.get(2));
        buttonAnswers[3].setText(buttonValueList.get(3));

    }//displayDataValue

    /**
     * Convert array int to string
     * @param list
     * @return
     */
    public List<String> convertToStringList(List<Integer> list) {
        List<String> stringList = new ArrayList<>();
        for (Integer i:list) {
            stringList.add(i.toString());
        }

        return stringList ;
    }
    public void continueGame() {
        // Returns here once the timer is not running, so no new question appears after game over
        // or while paused.
        if(!((GameActivity)getActivity()).getStatusTimer()){return;}
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // A fresh fragment per question runs onCreateView again, which builds the next equation
        // and calls StartTimer so the counter keeps running.
        transaction.replace(mContainerId, GameFragment.newInstance(R.id.frameLayoutContent,difficulty)).commit();
    }

}//GameFragment
