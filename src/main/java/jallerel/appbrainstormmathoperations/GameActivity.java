/*
 * Runs one timed quiz session. onCreate clears the shared FactoryTasks counters and equation log,
 * derives the round time from the difficulty extra, starts the countdown and places a GameFragment
 * in the content frame, then loads a banner and an interstitial ad. Each GameFragment calls back
 * into this activity to start, query and reset the timer, flash colours and show the score. A
 * Handler loop started by RefreshTimer polls the MyCountDownTimer every interval and moves the
 * progress bar, and swaps in GameOverFragment once the counter reports finished. The isFinished
 * flag decides whether StartTimer builds a new counter and whether back leaves at once or asks
 * first.
 */
package jallerel.appbrainstormmathoperations;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import jallerel.appbrainstormmathoperations.CoreMath.FactoryTasks;
import jallerel.appbrainstormmathoperations.CoreMath.MyCountDownTimer;
import jallerel.appbrainstormmathoperations.Helper.DriverApp;

public class GameActivity extends AppCompatActivity {

    ImageView imageViewBack;
    ProgressBar progressBarTimerMain;
    DriverApp driverApp;
    Button textViewScore;
    int level = 0;//default easy level
    int seconds = 4;
    /**
     * These defaults (seconds 4, startTime 2000) are replaced in onCreate before any counter is
     * built, so they never reach the timer.
     */
    int startTime = seconds * 500;//time for level easy
    /**
     * Used both as the Handler polling delay in milliseconds and as the divisor that maps counter
     * time to progress-bar units.
     */
    int interval = 10;//interval timer
    /**
     * True while no countdown runs in this activity. It starts true so the first StartTimer builds
     * a fresh counter, RefreshTimer sets it when time runs out, and onBackPressed uses it to
     * choose between leaving and confirming.
     */
    public boolean isFinished = true;
    MyCountDownTimer mycounter;
    /**
     * Kept in a field so onPause can dismiss the exit confirmation.
     */
    AlertDialog dialog;

    InterstitialAd mInterstitialAd;
    /**
     * Replaced by each RefreshTimer call; onDestroy clears its queue to stop the polling loop.
     */
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        Intent intent = getIntent();

        Log.e("GameActivity","onCreate");
        // The application object, cast to reach its sound and music calls.
        driverApp = (DriverApp) getApplication();
        //Reset game parameters
        FactoryTasks.getInstance().setCorrect(0);
        FactoryTasks.getInstance().setWrong(0);
        FactoryTasks.getInstance().mathEquationList.clear();

        //Set level
        level = intent.getIntExtra(MainActivity.DifficultyStr, 0);
        //Set timer parameters
        seconds = 9 - level + 1;// 10-9-8
        // Example: difficulty extra 2 gives seconds 8 and startTime 4000; extra 0 gives 10 and
        // 5000.
        startTime = seconds * 500; //time for the selected level
        progressBarTimerMain = findViewById(R.id.progressBarTimerMain);
        // The max is startTime / interval, the same scale RefreshTimer uses for getCurrentTime() /
        // interval, so a counter at startTime fills the bar: 5000 / 10 = 500.
        progressBarTimerMain.setMax(startTime / interval);

        //Find UI elements
        textViewScore = findViewById(R.id.textViewScore);
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewScore.setText("0");
        //Instance of timer find time from level
        mycounter = new MyCountDownTimer(startTime, interval);
        //start game timer
        StartTimer();
        //Open Game Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayoutContent, GameFragment.newInstance(R.id.frameLayoutContent,level))
                .commit();


        //Initialization Add id
        MobileAds.initialize(this, getString(R.string.id_admob));
        //Create a BANNER ADD
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //Create INTERSTITIAL ADD
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.id_interstitial_end));
        // Requested now so it may have loaded by the time startFragmentGameOver checks isLoaded.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        //set listener for start new interstitial
        mInterstitialAd.setAdListener(new AdListener() {
            // Each closed interstitial triggers a new request, so a later game over in this
            // activity can show one again.
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

    }

    /**
     * Called from onCreate, from every GameFragment.onCreateView, from onResume and from the exit
     * dialog's cancel button. Only when isFinished is true does it build a new counter and polling
     * loop; otherwise it unhides the bar and score and resumes the existing counter if it is
     * stopped.
     */
    public void StartTimer() {
        if (isFinished) {
            isFinished = false;
            // Replaces the counter built in onCreate, because isFinished starts as true. The old
            // counter is marked finished so that its own polling stops.
            mycounter.FinishedTimer(true);
            mycounter = new MyCountDownTimer(startTime, interval);
            RefreshTimer();
        }

        // Game over hides these two views, so a new round started from Play again shows them again
        // here.
        if (progressBarTimerMain.getVisibility() == View.GONE) {
            progressBarTimerMain.setVisibility(View.VISIBLE);
        }
        if(textViewScore.getVisibility() == View.GONE) {
            textViewScore.setVisibility(View.VISIBLE);
        }
        // getStatus false means the counter is not running, so Start is only called on a stopped
        // counter.
        if(mycounter.getStatus()== false) {
            mycounter.Start();
        }

    }

    public void StopTimer() {
        mycounter.Stop();
    }

    /**
     * Reset timer to the beginning of the level
     */
    public void resetTimer() {
        // GameFragment calls this after every correct answer, so each right answer restarts the
        // countdown from startTime.
        mycounter.resetMillisInFuture(startTime);
    }

    /**
     * Reset timer by time
     * @param time
     */
    public void resetTimer (int time) {
        // Subtracts time from what is left: with 3000 left, resetTimer(70) sets 2930. GameFragment
        // passes 70 for each wrong answer.
        mycounter.resetMillisInFuture((int) (mycounter.getCurrentTime() - time));
    }
    /**
     * True while the counter runs; GameFragment ignores clicks and skips the next question when it
     * is false.
     */
    public boolean getStatusTimer() {
        return  mycounter.getStatus();
    }

    /**
     * Updates the timer for each interval when activated
     */
    public void RefreshTimer() {
        // Polls the counter every interval (10) on the thread that called this method, which
        // updates the progress bar. onDestroy removes the loop through this handler.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The previous value becomes the secondary progress, leaving a band one step
                // behind the main bar.
                progressBarTimerMain.setSecondaryProgress(progressBarTimerMain.getProgress());
                progressBarTimerMain.setProgress((int) mycounter.getCurrentTime() / interval);
                //Delay update time
                handler.postDelayed(this, interval);
                // The next poll is posted before this check, so removeCallbacks must follow to
                // cancel it once the counter finishes.
                if (mycounter.isFinished()) {
                    handler.removeCallbacks(this);
                    // Lets the next StartTimer, reached through Play again, build a fresh counter
                    // and loop.
                    isFinished = true;
                    textViewScore.setText("0");
                    startFragmentGameOver();
                }
            }//run
        }, interval);//then delay

    }

    /**
     * Fragment Transaction "GameOverFragment"
     */
    public void startFragmentGameOver() {
        // false selects the same effect GameFragment plays for a wrong answer.
        driverApp.playSoundEffect(false);
        progressBarTimerMain.setVisibility(View.GONE);
        textViewScore.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayoutContent, GameOverFragment.newInstance(R.id.frameLayoutContent))
                .commit();
        // Stopping the counter here makes getStatusTimer false, so leftover clicks in GameFragment
        // do nothing.
        StopTimer();


        // The interstitial shows only if one finished loading; otherwise game over goes on without
        // an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Setter score in the textview
     * @param score
     */
    public void setScore(int score) {
        textViewScore.setText(Integer.toString(score));
    }

    /**
     * Animate Color changes
     * @param isCorrect Select the color depending on the sent value
     */
    public void Animate(boolean isCorrect) {
        // A correct answer fades the background from transparent to the correct colour and back,
        // and also flashes the score button; a wrong answer flashes only the background.
        int colorFrom = getResources().getColor(R.color.colorCorrect);
        int colorWrong = getResources().getColor(R.color.colorWrong);
        int colorTo = getResources().getColor(R.color.colorTransperent);
        ValueAnimator animator = null;
        if (isCorrect == true) {
            animator = ObjectAnimator.ofInt(imageViewBack, "backgroundColor", colorTo, colorFrom);

            ValueAnimator animator2 = ObjectAnimator.ofInt(textViewScore, "backgroundColor",
                    getResources().getColor(R.color.colorWhitish),
                    colorFrom);
            // ArgbEvaluator blends each colour channel; without it ofInt would interpolate the
            // packed int and pass through unrelated colours.
            animator2.setEvaluator(new ArgbEvaluator());
            animator2.setDuration(500);
            // One repeat in REVERSE mode plays the change forward and then back, 500 ms each,
            // ending on the start colour.
            animator2.setRepeatCount(1);
            animator2.setRepeatMode(ValueAnimator.REVERSE);
            animator2.start();


        } else {
            animator = ObjectAnimator.ofInt(imageViewBack, "backgroundColor", colorTo, colorWrong);
        }

        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(500);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();


    }

    /**
     * Pauses the countdown and asks whether to leave; setCancelable(false) means only the two
     * buttons close the dialog.
     */
    public void onCreateDialog() {

        StopTimer();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            // OK leaves only while the counter has not finished.
            if(!mycounter.isFinished()){
            finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, id) -> {

            // Setting isFinished false first makes StartTimer resume the stopped counter instead
            // of building a new one.
            isFinished = false;
            if(!mycounter.isFinished()) {
                StartTimer();
            }
        });

        builder.setCancelable(false);
        builder.setTitle(R.string.titleDialog);
        builder.setMessage(R.string.message);
        dialog = builder.show();
    }

    @Override
    public void onBackPressed() {
        // With no round running, back clears the shared FactoryTasks state so the next session
        // starts empty; during a round it pauses and asks first.
        if (isFinished == true) {
            //Reset game parameters
            FactoryTasks.getInstance().setCorrect(0);
            FactoryTasks.getInstance().setWrong(0);
            FactoryTasks.getInstance().mathEquationList.clear();
            super.onBackPressed();

        } else {
            //Dialog Confirmation exit
            onCreateDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown and music and closes any open dialog; onResume
        // then restarts the stopped round.
        StopTimer();
        driverApp.stopBackgroundMusic();
        if(dialog != null) {
            dialog.dismiss();
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        driverApp.playBackgroundMusic();
        if (mycounter.getStatus() == false) {
            // The bar is GONE only on the game-over screen, so this check keeps a finished game
            // from restarting its timer.
            if (progressBarTimerMain.getVisibility() != View.GONE) {
            StartTimer();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // OnDestroy() is called also when screen is rotated
        isFinished=true;
        // Marks the counter finished and drops every pending callback, so the polling loop ends
        // with the activity.
        mycounter.FinishedTimer(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }//onDestroy


}//GameActivity
