/*
 * Shows the result of a finished session from the shared FactoryTasks state: the correct and wrong
 * counts, the best score stored per difficulty in the activity's private preferences, and the
 * numbered list of logged equations. Its buttons start a new GameFragment at the same difficulty
 * after clearing the shared counters and log, close the activity, or open the app's store page.
 */
package jallerel.appbrainstormmathoperations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jallerel.appbrainstormmathoperations.CoreMath.FactoryTasks;

public class GameOverFragment extends Fragment implements View.OnClickListener  {
    /**
     * The container whose content Play again replaces.
     */
    int mContainerId;
    TextView textViewCorrectAnswers;
    TextView textViewWrongAnswers;
    TextView textViewMathList;
    Button buttonPlayAgain;
    Button buttonExit;
    TextView textViewScoreBest;
    SharedPreferences preferences = null;

    static GameOverFragment newInstance(int containerId) {
        GameOverFragment gameOverFragment = new GameOverFragment();
        gameOverFragment.mContainerId = containerId;
        return gameOverFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates is built without newInstance; the fragment manager
        // kept its container id.
        if (savedInstanceState != null) {
            mContainerId = getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_over, container, false);
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        textViewCorrectAnswers = view.findViewById(R.id.textViewCorrectAnswers);
        textViewWrongAnswers = view.findViewById(R.id.textViewWrongAnswers);
        textViewScoreBest = view.findViewById(R.id.textViewScoreBest);
        textViewMathList = view.findViewById(R.id.textViewMathList);
        buttonPlayAgain = view.findViewById(R.id.button1);
        buttonExit = view.findViewById(R.id.button2);
        View buttonRate = view.findViewById(R.id.buttonRate);
        buttonPlayAgain.setOnClickListener(this);
        buttonExit.setOnClickListener(this);
        buttonRate.setOnClickListener(this);

        FactoryTasks.getInstance().setWrong(FactoryTasks.getInstance().getWrong());

        //Display data
        textViewCorrectAnswers.setText(getString(R.string.correct_answers) + FactoryTasks.getInstance().getCorrect());
        textViewWrongAnswers.setText(getString(R.string.wong_answers) + FactoryTasks.getInstance().getWrong());
        //Save and Display data to shared prefes
        int bestScore = preferences.getInt("KEY_" + FactoryTasks.getInstance().getDifficulty().toString(), -1);
        // A missing key reads as -1, so the first finished game at a difficulty is stored even
        // with 0 correct. Each difficulty has its own key, KEY_ followed by the enum's text.
        if (FactoryTasks.getInstance().getCorrect() > bestScore) {
            bestScore = FactoryTasks.getInstance().getCorrect();
            // apply() writes in the background; the text below uses the local value.
            preferences.edit().putInt("KEY_" + FactoryTasks.getInstance().getDifficulty().toString(), bestScore).apply();
        }
        textViewScoreBest.setText(getString(R.string.best_score) + bestScore);
        StringBuilder stringBuilder = new StringBuilder();
        // Entries are numbered from 1, each followed by a break tag, and the whole text goes
        // through Html.fromHtml, so any markup inside the logged entries is rendered too.
        for (int i = 0; i < FactoryTasks.getInstance().mathEquationList.size(); i++) {
            stringBuilder.append((i+1) + ") ");
            stringBuilder.append(FactoryTasks.getInstance().mathEquationList.get(i));
            stringBuilder.append("<br \\>");
        }

        textViewMathList.setText( Html.fromHtml(stringBuilder.toString()));
        return view;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        GameFragment newfragment = null;
        switch (v.getId()) {
            case R.id.button1:
                // Play again reuses the difficulty the factory holds, passed as the ordinal that
                // the int newInstance maps back to the enum.
                newfragment = GameFragment.newInstance(mContainerId, FactoryTasks.getInstance().getDifficulty().ordinal());
                break;
            case R.id.button2:
                newfragment = null;
                // Exit finishes the hosting activity.
                getActivity().finish();
                break;
            case R.id.buttonRate:
               final String appPackageName = getActivity().getPackageName(); // package name of the app
                try {
                    // The market: scheme opens the store app; if no activity handles it, the web
                    // store page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
        }

        // Only Play again sets newfragment, so only it clears the shared state before the new game
        // fills it again.
        if (newfragment != null) {

            //Clear data
            //Reset game parameters
            FactoryTasks.getInstance().setCorrect(0);
            FactoryTasks.getInstance().setWrong(0);
            FactoryTasks.getInstance().mathEquationList.clear();

            // Replace whatever is in the fragment_container view with this fragment
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(mContainerId, newfragment);

            // Commit the transaction
            transaction.commit();
        }
    }//onClick
}//GameOverFragment
