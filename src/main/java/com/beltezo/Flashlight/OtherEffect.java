package com.beltezo.Flashlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Full-screen warm light chosen by the int extra MainActivity.other_effect_intent_key: the sunset
 * glow for OTHER_EFFECT_SUNSET, the candle glow for OTHER_EFFECT_CANDLE.
 */
public class OtherEffect extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_effect);
        // Keep screen always ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int effect = getIntent().getIntExtra(MainActivity.other_effect_intent_key, MainActivity.OTHER_EFFECT_SUNSET);
        findViewById(R.id.otherEffectView).setBackgroundResource(
                effect == MainActivity.OTHER_EFFECT_CANDLE ? R.drawable.candle_light : R.drawable.sunset_light);
        MainActivity.ShowFullScreen(true, this);
    }
}
