/*
 * Robolectric tests drive MainActivity, and the screens it starts, on a shadow phone with camera
 * "0" and a flash, checking torch state, icons, dialogs and started intents. StepClock replaces
 * SystemClock, so each background sleep of the SOS or rainbow task blocks until the test steps it.
 * This lets the tests watch a task one unit at a time. Each test calls setup itself, so it can
 * first alter the phone, and the After method cancels a leftover SOS task. Helpers tap views and
 * idle the main looper, so work posted by clicks and tasks runs before the asserts.
 */
package com.beltezo.Flashlight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

/** Each job started from MainActivity, on a phone with a camera flash. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StepClock.class)
public class FlashlightTest {
    Application app;
    CameraManager cameraManager;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void phoneWithFlash() {
        // Drops sleeps and permits left by an earlier test, so nextSleep and step line up with
        // this test's tasks.
        StepClock.clear();
        app = RuntimeEnvironment.getApplication();
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        controller = Robolectric.buildActivity(MainActivity.class);
        // Only built here; create and resume wait for each test's own setup call.
        main = controller.get();
    }

    @After
    public void stopSos() {
        if (main.sosAsyncTask != null) {
            // cancel(true) interrupts the blinker's thread, and StepClock's sleep returns on
            // interrupt, so a blocked task ends instead of holding the AsyncTask queue for later
            // tests.
            main.sosAsyncTask.cancel(true);
        }
    }

    boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    int shown(int imageButton) {
        // Resource id that the button's current drawable was made from, compared with the expected
        // icon.
        return shadowOf(((ImageButton) main.findViewById(imageButton)).getDrawable()).getCreatedFromResId();
    }

    static void tap(View view) {
        view.performClick();
        // Idling runs what the click posted to the main looper before the test checks the result.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the SOS blinker run unit by unit; gives the torch state of each unit as 1 or 0. */
    String blink(int units) throws InterruptedException {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < units; i++) {
            // Each unit's sleep must follow the speed formula. Idling then applies the switch
            // published just before it, and step lets the task into its next unit.
            assertEquals((MainActivity.Max_SOS_rate - MainActivity.SOS_rate) * 10, StepClock.nextSleep());
            shadowOf(getMainLooper()).idle();
            seen.append(torch() ? '1' : '0');
            StepClock.step();
        }
        return seen.toString();
    }

    static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. Idling lets onCancelled or onPostExecute run on
        // the main thread, so the status can reach FINISHED.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    /** Taps a view of the main screen; gives the screen it starts. */
    <T extends Activity> ActivityController<T> open(Class<T> screen, int button) {
        tap(main.findViewById(button));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric records the start without launching it, so the screen is built from the
        // recorded intent once its class is checked.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Picks a choice in the effects dialog; gives what it starts. */
    Intent choose(int choice) {
        tap(main.findViewById(R.id.buttonEffects));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(choice));
        // A choice must close the dialog; the intent it started is then read back.
        assertFalse(dialog.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    static int background(View view) {
        // Works only on a plain colour background; any other drawable fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // Torch

    @Test
    public void startLightsTheTorchAndOnOffToggles() {
        controller.setup();
        // setup runs create, start and resume, and the torch is lit on start with no tap.
        assertTrue(torch());
        assertEquals(R.drawable.flash_button_on, shown(R.id.imageButtonOnOff));
        tap(main.findViewById(R.id.imageButtonOnOff));
        assertFalse(torch());
        assertEquals(R.drawable.flash_button_off, shown(R.id.imageButtonOnOff));
        tap(main.findViewById(R.id.imageButtonOnOff));
        assertTrue(torch());
    }

    @Test
    public void withoutFlashItSaysSoAndDisablesTheButtons() {
        // The flash feature is withdrawn before setup, so MainActivity sees a phone without a
        // flash from create on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        controller.setup();
        assertEquals(app.getString(R.string.main_act_not_support_camera_msg),
                ((TextView) main.findViewById(R.id.textViewMsgOnMainScreen)).getText().toString());
        assertFalse(main.findViewById(R.id.imageButtonOnOff).isEnabled());
        assertFalse(main.findViewById(R.id.blnSOS).isEnabled());
    }

    @Test
    public void cameraErrorIsShownInTheMessageDialog() {
        controller.create();
        ((ShadowContextImpl) Shadow.extract(main.getBaseContext())).removeSystemService(Context.CAMERA_SERVICE);
        controller.start().resume();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomMsg);
        assertTrue(message.getText().toString().contains("NullPointerException"));
    }

    @Test
    public void torchStaysOffAfterAnEffectAndGoesOffOnDestroy() {
        controller.setup();
        tap(main.findViewById(R.id.buttonScreenLight));
        // Going to the screen light and coming back must leave the torch off; the full lifecycle
        // of the return is replayed here.
        controller.pause().stop().restart().start().resume();
        assertFalse(torch());
        tap(main.findViewById(R.id.imageButtonOnOff));
        assertTrue(torch());
        controller.pause().stop().destroy();
        assertFalse(torch());
    }

    // SOS

    @Test
    public void sosBlinksTheSignalUntilPressedAgain() throws InterruptedException {
        controller.setup();
        tap(main.findViewById(R.id.blnSOS));
        SOSAsyncTask task = main.sosAsyncTask;
        assertEquals(R.drawable.sos_on_icon, shown(R.id.blnSOS));
        assertEquals(View.VISIBLE, main.findViewById(R.id.seekBarSOSRate).getVisibility());
        // 34 units of one signal, traced from SIGNAL: 10101 then 000 for S, 1110111 0111 then 000
        // for O, 10101 then 0000000 for S. The trailing 10 shows the next round starting.
        assertEquals("1010100011101110111000101010000000" + "10", blink(36));
        tap(main.findViewById(R.id.blnSOS));
        // The second tap cancels the task; finish waits for onCancelled, which switches the torch
        // off here.
        finish(task);
        assertFalse(torch());
        assertEquals(R.drawable.sos_off_icon, shown(R.id.blnSOS));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.seekBarSOSRate).getVisibility());
    }

    @Test
    public void onOffDuringSosStopsItAndKeepsTheLight() throws InterruptedException {
        controller.setup();
        tap(main.findViewById(R.id.blnSOS));
        SOSAsyncTask task = main.sosAsyncTask;
        blink(1);
        // The dark switch is already posted when this returns. tap clicks first and idles
        // afterwards, so the queued update meets a cancelled task and is dropped, and the on/off
        // button's light stays on.
        StepClock.nextSleep(); // the blinker has asked for dark
        tap(main.findViewById(R.id.imageButtonOnOff));
        finish(task);
        assertTrue(torch());
    }

    @Test
    public void sosSpeedBarSetsThePaceAtOnce() throws InterruptedException {
        controller.setup();
        tap(main.findViewById(R.id.blnSOS));
        SeekBar bar = main.findViewById(R.id.seekBarSOSRate);
        // Consumes the first unit's sleep. Each later sleep reads SOS_rate again, so a change to
        // the bar shows in the very next unit.
        StepClock.nextSleep();
        bar.setProgress(100);
        StepClock.step();
        assertEquals(50, StepClock.nextSleep());
        bar.setProgress(90);
        StepClock.step();
        assertEquals(100, StepClock.nextSleep());
    }

    // Main screen's other parts

    @Test
    public void bannerFollowsTheScreen() {
        controller.setup();
        AdView banner = main.findViewById(R.id.adView);
        // The AdView here keeps only its last lifecycle call as state, so each check shows which
        // call the screen made last.
        assertEquals("resumed", banner.state);
        controller.pause();
        assertEquals("paused", banner.state);
        controller.stop().destroy();
        assertEquals("destroyed", banner.state);
    }

    @Test
    public void onlineCheckFollowsTheActiveNetwork() {
        controller.setup();
        assertTrue(main.CheckInternetConnect());
        // With no active network, the check must report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(main.CheckInternetConnect());
    }

    // Screen light

    @Test
    public void screenLightSetsBrightnessAndTapTogglesTheBanner() {
        controller.setup();
        ScreenEffect screen = open(ScreenEffect.class, R.id.buttonScreenLight).get();
        ((SeekBar) screen.findViewById(R.id.seekBarScreenEffectBrightNess)).setProgress(100);
        // Full progress maps to a window brightness of 1.0, checked within 0.001.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        View banner = screen.findViewById(R.id.adViewOnScreenEffect);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Each tap on the light toggles the banner, which starts hidden.
        tap(screen.findViewById(R.id.relativeLayout_screen_effect));
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(screen.findViewById(R.id.relativeLayout_screen_effect));
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void colourPickerFollowsTheFingerAndKeepsTheColourWhereItIsLifted() {
        controller.setup();
        ScreenEffect screen = open(ScreenEffect.class, R.id.buttonScreenLight).get();
        tap(screen.findViewById(R.id.buttonColour));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker view is the first child of the dialog's content frame.
        View area = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View light = screen.findViewById(R.id.relativeLayout_screen_effect);
        int w = area.getWidth(), h = area.getHeight();
        // Down at x = w/6 and y = h/2 gives hue 60 and saturation 0.5h / 0.8h = 0.625, a light
        // yellow; moving to w/2 shifts the hue to 180.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 6f, h / 2f, 0));
        int first = background(light);
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 2f, h / 2f, 0));
        assertNotEquals(first, background(light));
        assertNotEquals(Color.WHITE, background(light));
        // Lifting at y = 0 gives saturation 0, pure white, which the selection listener keeps as
        // the light.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2f, 0, 0));
        assertFalse(picker.isShowing());
        assertEquals(Color.WHITE, background(light));
    }

    // Effects dialog

    @Test
    public void rainbowCyclesTheColoursAtTheBarsPaceUntilLeft() throws InterruptedException {
        controller.setup();
        Intent rainbow = choose(R.id.imgButtonRainbow);
        ActivityController<ScreenFlashEffect> effect = Robolectric.buildActivity(ScreenFlashEffect.class, rainbow);
        View light = effect.setup().get().findViewById(R.id.RainBowRelativeLayout);
        // Consumes the first step's sleep. Each loop then releases one step and waits for the next
        // sleep, so exactly one colour change has been posted before idling.
        StepClock.nextSleep();
        int[] seen = new int[8];
        for (int i = 0; i < seen.length; i++) {
            StepClock.step();
            StepClock.nextSleep();
            shadowOf(getMainLooper()).idle();
            seen[i] = background(light);
        }
        // Pins the order of eight successive colours.
        assertArrayEquals(new int[]{Color.BLUE, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.MAGENTA,
                Color.CYAN, Color.BLUE}, seen);
        ((SeekBar) effect.get().findViewById(R.id.seekBarRainBowSpeed)).setProgress(90);
        StepClock.step();
        // Progress 90 of 100 gives (100 - 90) * 10 = 100 ms, read on the next step.
        assertEquals(100, StepClock.nextSleep());
        effect.pause();
        finish(effect.get().rainBowTask);
        tap(main.findViewById(R.id.blnSOS));
        // Pausing cancels the rainbow task. Once it has finished, SOS reaches its first sleep,
        // which it could not do while that task held the AsyncTask queue.
        StepClock.nextSleep();
    }

    @Test
    public void textEffectShowsWhatIsTyped() {
        controller.setup();
        TextEffect screen = Robolectric.buildActivity(TextEffect.class, choose(R.id.imgButtonEffect_Text)).setup().get();
        EditText input = screen.findViewById(R.id.editTextEffect);
        input.setText("SOS");
        // The display follows each later edit too, not only the first.
        assertEquals("SOS", ((TextView) screen.findViewById(R.id.textViewEffect)).getText().toString());
        input.setText("HELP");
        assertEquals("HELP", ((TextView) screen.findViewById(R.id.textViewEffect)).getText().toString());
    }

    @Test
    public void sunsetAndCandleShowTheirOwnLight() {
        controller.setup();
        for (int[] choice : new int[][]{{R.id.imgButtonSunset, 0xFFFF9800, 0xFFD32F2F},
                {R.id.imgButtonCandle, 0xFFFFE082, 0xFFFB8C00}}) {
            OtherEffect screen = Robolectric.buildActivity(OtherEffect.class, choose(choice[0])).setup().get();
            GradientDrawable light = (GradientDrawable) screen.findViewById(R.id.otherEffectView).getBackground();
            // Each choice's gradient colours must match its own pair.
            assertArrayEquals(new int[]{choice[1], choice[2]}, light.getColors());
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        controller.setup();
        Intent rate = choose(R.id.imgButtonRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(main.getString(R.string.google_play_url)), rate.getData());
    }

    @Test
    public void shareFillsInTheNameAndTheStorePage() {
        controller.setup();
        Intent chooser = choose(R.id.imgButtonShare);
        assertEquals("Share Flashlight with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Flashlight", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try Flashlight, a free flashlight: " + main.getString(R.string.google_play_url),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
