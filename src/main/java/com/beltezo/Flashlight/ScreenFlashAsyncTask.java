/*
 * Cycles a layout's background through seven fixed colours until cancelled. doInBackground sleeps
 * on the worker thread and publishes the index of each colour. onProgressUpdate applies that
 * colour on the UI thread to the RainBowRelativeLayout of the given activity. The delay is read
 * from ScreenFlashEffect's static speed fields on every step, so speed changes apply while it
 * runs.
 */
package com.beltezo.Flashlight;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ScreenFlashAsyncTask  extends AsyncTask <Void, Integer, Void>{
    public ArrayList<Integer> colors;
    int colorsCount=0;
    Activity contextCha;
    public ScreenFlashAsyncTask(Activity context) {
        this.contextCha = context;
        //Generation in here
        colors=new ArrayList<Integer>();
        colors.add(Color.BLUE);
        colors.add(Color.WHITE);
        colors.add(Color.RED);
        colors.add(Color.YELLOW);
        colors.add(Color.GREEN);
        colors.add(Color.MAGENTA);
        colors.add(Color.CYAN);
        // The count is fixed here at seven, and doInBackground loops over exactly this many
        // indexes.
        colorsCount=colors.size();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //code to run before executing task
    }
    @Override
    protected Void doInBackground(Void... params) {

        // Get the color and sleep here
        for(int i=0;i< colorsCount;i++)
        {
            if(isCancelled())
            {
                break;
            }
            // The pause in milliseconds is ten times MaxRainBowSpeed minus RainBowSpeed; a
            // difference of 20, for example, holds each colour for 200 ms.
            SystemClock.sleep((ScreenFlashEffect.MaxRainBowSpeed-ScreenFlashEffect.RainBowSpeed)*10);
            publishProgress(i);
            // restart the cycle at the first color after the loop increment
            if(i==(colorsCount-1)){
                // Setting i to -1 makes the loop increment restart at colour 0, so the loop ends
                // only through cancellation.
                i=-1;
            }
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int currentColor=values[0];
       //Get background here
        RelativeLayout rainBowRelativeLayout = contextCha.findViewById(R.id.RainBowRelativeLayout);
        // The layout is looked up on each update and must exist in the activity's current layout.
        rainBowRelativeLayout.setBackgroundColor(colors.get(currentColor));
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        //This is running on UI
    }

}
