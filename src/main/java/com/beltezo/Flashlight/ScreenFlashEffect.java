package com.beltezo.Flashlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Rainbow light: ScreenFlashAsyncTask cycles the background colours while the screen is shown.
 * The seek bar sets RainBowSpeed; a higher speed gives a shorter step.
 */
public class ScreenFlashEffect extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener {
    public static int MaxRainBowSpeed = 100;
    // A difference of 30 from the max gives a step of 300 ms.
    public static int RainBowSpeed = 70;
    ScreenFlashAsyncTask rainBowTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_flash_effect);
        // Keep screen always ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SeekBar seekBarRainBowSpeed = findViewById(R.id.seekBarRainBowSpeed);
        seekBarRainBowSpeed.setMax(MaxRainBowSpeed);
        seekBarRainBowSpeed.setProgress(RainBowSpeed);
        seekBarRainBowSpeed.setOnSeekBarChangeListener(this);
        MainActivity.ShowFullScreen(true, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rainBowTask = new ScreenFlashAsyncTask(this);
        rainBowTask.execute();
    }

    @Override
    protected void onPause() {
        // The task must end: AsyncTask runs one task at a time, and SOS waits behind it.
        rainBowTask.cancel(true);
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        RainBowSpeed = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
