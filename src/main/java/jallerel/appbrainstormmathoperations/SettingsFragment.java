/*
 * Shows a full-screen settings dialog that toggles background music and sound effects, opens the
 * app's store page and opens the privacy policy. The settings are read from and saved through the
 * DriverApp application object. Each toggle reads the saved value, saves its inverse and then
 * redraws the button from the stored value. Redrawing the background-music button also starts or
 * stops playback, so opening the dialog brings playback in line with the saved setting.
 */
package jallerel.appbrainstormmathoperations;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import jallerel.appbrainstormmathoperations.Helper.DriverApp;

public class SettingsFragment extends DialogFragment implements View.OnClickListener {


    Button buttonRateApp, buttonSoundEffect, buttonbackgroundSound;


    DriverApp driverApp;
    boolean playBackgroundMusic;
    boolean playSoundEffects;


    /**
     * Static factory used instead of a constructor with arguments, so the fragment can be
     * recreated by the framework.
     */
    static SettingsFragment newInstance() {

        return new SettingsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        setStyle(style, theme);
        // The cast requires the app's Application class to be DriverApp, and getActivity is only
        // non-null once the fragment is attached.
        driverApp = (DriverApp) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        buttonbackgroundSound = v.findViewById(R.id.buttonbackgroundSound);
        buttonSoundEffect = v.findViewById(R.id.buttonSoundEffect);
        buttonRateApp = v.findViewById(R.id.buttonRateApp);
        ImageButton buttonBack = v.findViewById(R.id.buttonBack);

        v.findViewById(R.id.buttomPolisy).setOnClickListener(this);
        buttonbackgroundSound.setOnClickListener(this);
        buttonSoundEffect.setOnClickListener(this);
        buttonRateApp.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        playBackgroundMusic = driverApp.getPlayBackgroundMusic();
        playSoundEffects = driverApp.getPlayBackgroundMusic();


        // Both buttons are drawn from the stored settings rather than from the fields above, so
        // their state matches what DriverApp has saved.
        setStatusButtonBackgroundMusic();
        setStatusButtonSoundEffect();
        return v;
    }

    /**
     * Besides updating colour and label, this starts or stops background playback, so every call
     * also applies the setting to the audio.
     */
    private void setStatusButtonBackgroundMusic() {
        if (driverApp.getPlayBackgroundMusic()) {
            buttonbackgroundSound.setBackgroundColor(getResources().getColor(R.color.colorBuish));
            buttonbackgroundSound.setText(getString(R.string.background_sound_on));
            driverApp.playBackgroundMusic();
        } else {
            buttonbackgroundSound.setBackgroundColor(getResources().getColor(R.color.colorWhitish));
            buttonbackgroundSound.setText(getString(R.string.background_sound_off));
            driverApp.stopBackgroundMusic();

        }
    }

    /**
     * Only updates the button's appearance; sound-effect playback is decided elsewhere from the
     * saved value.
     */
    private void setStatusButtonSoundEffect() {
        if (driverApp.getPlaySoundEffects()) {
            buttonSoundEffect.setBackgroundColor(getResources().getColor(R.color.colorBuish));
            buttonSoundEffect.setText(getString(R.string.sound_effect_on));

        } else {
            buttonSoundEffect.setBackgroundColor(getResources().getColor(R.color.colorWhitish));
            buttonSoundEffect.setText(getString(R.string.sound_effect_off));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                dismiss();
                break;
            case R.id.buttonRateApp:
                String appPackageName = getActivity().getPackageName();
                try {
                    // The market scheme opens the store app; when no activity can handle it, the
                    // catch retries with the store's web page in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.buttonbackgroundSound:
                // The current value is re-read from DriverApp before toggling, so repeated clicks
                // always invert the saved state, and the redraw must come after the save because
                // it reads the stored value.
                playBackgroundMusic = driverApp.getPlayBackgroundMusic();
                driverApp.saveBackgroundMusic(!playBackgroundMusic);
                setStatusButtonBackgroundMusic();
                break;
            case R.id.buttonSoundEffect:
                playSoundEffects = driverApp.getPlaySoundEffects();
                driverApp.saveSoundEffect(!playSoundEffects);
                setStatusButtonSoundEffect();
                break;
            case R.id.buttomPolisy:
                // The policy address comes from string resources, and when no app can open it the
                // click does nothing.
                String url = getString(R.string.urlPrivacyPolicy);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // no app can open the link; ignore
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
