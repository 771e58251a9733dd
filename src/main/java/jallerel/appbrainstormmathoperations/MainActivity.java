/*
 * Start screen: three buttons open GameActivity with difficulty 0, 1 or 2 under the DifficultyStr
 * extra, and a fourth shows SettingsFragment as a dialog. It plays sound through DriverApp on
 * resume and stops background music when paused or destroyed.
 */
package jallerel.appbrainstormmathoperations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;

import jallerel.appbrainstormmathoperations.Helper.DriverApp;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Extra key shared with GameActivity, which reads it with default 0.
     */
    public static String DifficultyStr = "Difficulty";
    DriverApp driverApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        driverApp = (DriverApp) getApplication();
        //Initialization Add id
        MobileAds.initialize(this, getString(R.string.id_admob));

    }

    @Override
    public void onClick(View view) {
        // Stays null for the settings button, so only the three start buttons launch an activity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.buttonStartGame1:
                intent = new Intent(this, GameActivity.class);
                // These values become the level in GameActivity: 0 gives startTime 5000, 1 gives
                // 4500 and 2 gives 4000.
                intent.putExtra(DifficultyStr, 0);
                break;
            case R.id.buttonStartGame2:
                intent = new Intent(this, GameActivity.class);
                intent.putExtra(DifficultyStr, 1);
                break;

            case R.id.buttonStartGame3:
                intent = new Intent(this, GameActivity.class);
                intent.putExtra(DifficultyStr, 2);
                break;

            case R.id.buttonSettings:
                FragmentManager manager = getSupportFragmentManager();
                SettingsFragment settingsFragment = SettingsFragment.newInstance();
                settingsFragment.show(manager,"SettingsFragment");

            break;
        }


        if (intent != null) {
            startActivity(intent);

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        driverApp.playSound();
    }

    @Override
    protected void onPause() {
        super.onPause();
        driverApp.stopBackgroundMusic();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        driverApp.stopBackgroundMusic();
    }
}
