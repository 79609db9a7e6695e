package com.beltezo.Flashlight;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Blinks SOS with the torch until cancelled: three short flashes, three long, three short, then a
 * pause. The background thread keeps the time and publishes each switch; onProgressUpdate applies
 * it on the UI thread, so once cancelled the task never touches the torch again.
 */
public class SOSAsyncTask extends AsyncTask<Void, Boolean, Void> {
    /**
     * Length of each step in short units. Even steps are lit (a short flash is 1 unit, a long one
     * 3), odd steps are dark (1 unit between flashes, 3 between letters, 7 after the signal).
     */
    private static final int[] SIGNAL = {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7};
    Context context;

    public SOSAsyncTask(MainActivity activity) {
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int step = 0; !isCancelled(); step = (step + 1) % SIGNAL.length) {
            publishProgress(step % 2 == 0);
            for (int unit = 0; unit < SIGNAL[step] && !isCancelled(); unit++) {
                // A short unit is (Max_SOS_rate - SOS_rate) * 10 ms, read again for each unit so a
                // move of the speed bar applies at once. SOS_rate stays below Max_SOS_rate.
                SystemClock.sleep((MainActivity.Max_SOS_rate - MainActivity.SOS_rate) * 10);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... lit) {
        if (isCancelled()) {
            return;
        }
        if (lit[0]) {
            MainActivity.TurnonFlashlight(context);
        } else {
            MainActivity.TurnoffFlashlight(context);
        }
    }

    @Override
    protected void onCancelled() {
        // The on/off button has priority over SOS: when it stopped the blinker, its light stays.
        if (!MainActivity.OnOffButtonPressDuringSOS) {
            MainActivity.TurnoffFlashlight(context);
        }
    }
}
