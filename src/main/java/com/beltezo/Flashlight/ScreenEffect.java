/*
 * Shows a full-screen solid colour whose window brightness follows a seek bar and whose background
 * colour comes from a colour picker dialog. onCreate sets up the bar, loads a banner ad but hides
 * it, and switches the window to full screen through MainActivity.ShowFullScreen. Tapping the
 * screen toggles the ad's visibility, and the ad follows the activity's pause, resume and destroy.
 */
package com.beltezo.Flashlight;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScreenEffect extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener {
    //Brightness control Seekbar
    SeekBar seekbarScreenEffectBrightNess;
    /**
     * Bar maximum, used by onProgressChanged as the divisor for brightness.
     */
    public final int Max_Brightness_rate = 100;
    public RelativeLayout relativeLayoutScreenEffect;// for color here
    // Ads
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_effect);
        relativeLayoutScreenEffect = findViewById(R.id.relativeLayout_screen_effect);
        // Keep screen always ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Control seekbar 1
        seekbarScreenEffectBrightNess = findViewById(R.id.seekBarScreenEffectBrightNess);
        // The listener is set before setProgress(50), so the default also runs through
        // onProgressChanged and starts the window at brightness 0.5.
        seekbarScreenEffectBrightNess.setOnSeekBarChangeListener(this);
        seekbarScreenEffectBrightNess.setMax(Max_Brightness_rate);
        seekbarScreenEffectBrightNess.setProgress(50);//Default value
        // Init Ads
        mAdView = findViewById(R.id.adViewOnScreenEffect);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad is loaded while hidden and is shown only after ScreenParentViewClick toggles it.
        mAdView.setVisibility(View.INVISIBLE);
        //Show full screen
        MainActivity.ShowFullScreen(true, this);
    }

    public void ScreenParentViewClick(View view) {
        if (mAdView.getVisibility() == View.VISIBLE) {
            mAdView.setVisibility(View.INVISIBLE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        int id = seekBar.getId();
        switch (id) {
            case R.id.seekBarScreenEffectBrightNess:
                WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
                // Converts progress to the 0..1 window brightness scale. For example, 50 / 100
                // gives 0.5 and 0 gives 0.0.
                layoutparams.screenBrightness = (float) progress / (float) seekBar.getMax();
                //Calling LayoutParams
                getWindow().setAttributes(layoutparams);
                break;
        }
    }

    //color picker here
    public void ChonMau(View view) {
        showColorPickerDialogDemo();
    }

    private void showColorPickerDialogDemo() {

        // Color.WHITE and two callbacks are passed, and both callbacks recolor the background the
        // same way.
        ColorPickerDialog dialog = new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {

                //Change background
                UpdateColorByColor(color);
            }

        }, new ColorPickerDialog.OnTouchEventColorSelect() {
            @Override
            public void onColorSelected(int color) {
                UpdateColorByColor(color);
            }
        });
        dialog.show();
    }

    public void UpdateColorByColor(int color) {
        // The layout is looked up again on each call before its background is set.
        relativeLayoutScreenEffect = findViewById(R.id.relativeLayout_screen_effect);
        //Change the background
        relativeLayoutScreenEffect.setBackgroundColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onPause()

    {    //Ads
        // The ad is paused before the superclass call and resumed after it in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    } // 1. Allow ads to pause when app in background

    @Override
    public void onResume() {
        super.onResume();
        //Ads
        if (mAdView != null) {
            mAdView.resume();
        }
    } // 2. Allow ads to resume

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }// 3. Finally allowing ads to be destroyed method
}
