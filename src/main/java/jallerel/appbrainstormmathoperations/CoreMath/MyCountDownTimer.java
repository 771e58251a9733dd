/*
 * Counts down a time budget in fixed steps on an Android Handler while a running flag is set. The
 * constructor schedules a runnable that re-posts itself every countDownInterval and subtracts one
 * interval per tick while running. Start and Stop only flip the flag, so stopping pauses the count
 * without cancelling the runnable. Callers poll getCurrentTime and isFinished; FinishedTimer(true)
 * lets a paused timer remove its runnable.
 */
package jallerel.appbrainstormmathoperations.CoreMath;

import android.os.Handler;
import android.util.Log;

public class MyCountDownTimer {
    private long millisInFuture;
    private long countDownInterval;

    private boolean status;
    private boolean isFinished;

    public MyCountDownTimer(long millisInFuture, long countDownInterval){
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        status = false;
        Initialize();
    }

    public void Stop(){
        this.status = false;
    }

    public long getCurrentTime() {
        return millisInFuture;
    }

    public void Start(){
        this.status = true;
    }

    public void resetMillisInFuture(int time){
        this.millisInFuture = time;
    }

    public void Initialize(){

        // The no-argument Handler attaches to the calling thread's Looper, so the timer has to be
        // created on a thread that has one, such as the main thread.
        final Handler handler = new Handler();

        Log.v("status", "starting");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long millis = millisInFuture;
                long seconds = millis / 1000;

                if (status) {
                    // Once the count reaches zero while running, the runnable is not posted again,
                    // so later Start calls no longer tick. With 30000 ms and a 1000 ms interval
                    // this takes 30 running ticks.
                    if (millisInFuture <= 0) {
                        Log.v("status", "done");
                    } else {
                        millisInFuture -= countDownInterval;
                        handler.postDelayed(this, countDownInterval);
                    }
                } else {
                    Log.v("status", Long.toString(seconds) + " seconds remain and timer has stopped!");
                    // While paused, the runnable keeps re-posting itself so counting resumes as
                    // soon as status becomes true again.
                    handler.postDelayed(this, countDownInterval);

                    if (isFinished) {
                        // Removing callbacks right after posting cancels that new post, which ends
                        // the paused loop.
                        handler.removeCallbacks(this);
                    }
                }
            }
        }, countDownInterval);
    }

    public boolean isFinished() {
        // Reports completion only while running, so a paused timer at zero still returns false.
        if (status && millisInFuture <= 0) {
            return true;
        }

        return false;
    }

    public void FinishedTimer(boolean state){
        this.isFinished = state;
    }

    public boolean getStatus(){
        return this.status;
    }
}
