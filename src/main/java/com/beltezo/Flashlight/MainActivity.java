/*
 * Runs the main flashlight screen. On Android M and later it switches the camera torch through
 * CameraManager, and on older versions it uses the Camera API with torch flash mode. Button
 * handlers go through TurnOnTurnOff, DoAllOnAction and DoAllOffAction, which keep isFlashOn and
 * the on/off icon in step with the torch. sos and doStartSOS toggle a single SOSAsyncTask held in
 * sosAsyncTask. The camera handle, its parameters, the CameraManager and the chosen camera id are
 * static fields shared by the static torch methods. onResume calls getCamera before TurnOnTurnOff,
 * because the torch methods do nothing until a camera id or handle exists, and
 * resume_from_beginning decides whether returning to the screen relights the torch.
 */
package com.beltezo.Flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener {
    //region Declare

    public static ImageButton imageButtonOnOff;
    /**
     * Both buttons are public static, so they can be reached without an instance of this activity.
     */
    public static ImageButton imageButtonSOS;
    /**
     * Extra key under which ShowOtherEffect passes one of the two effect codes below to
     * OtherEffect.
     */
    public static final String other_effect_intent_key = "EFFECT_OTHER_OPTION";
    public static final int OTHER_EFFECT_SUNSET = 1000;
    public static final int OTHER_EFFECT_CANDLE = 1005;

    /**
     * True only after the torch was switched on successfully. DoAllOnAction and DoAllOffAction are
     * the only places that change it after onCreate.
     */
    private boolean isFlashOn;
    /**
     * Set only on the pre-M path. While it is non-null, getCamera reuses it, and ReleaseCamera
     * clears it together with params.
     */
    private static Camera camera;

    private static boolean hasFlash;
    /**
     * On the pre-M path, a non-null value is what TurnonFlashlight and TurnoffFlashlight check
     * before they touch the camera.
     */
    public static Camera.Parameters params;
    AdView mAdView;
    /**
     * Starts true, so the first onResume turns the light on. Each path that leaves for another
     * screen sets it false, so coming back does not relight the torch.
     */
    private boolean resume_from_beginning = true;

    SeekBar seekBarSOSRate;//Seekbar SOS tab bar
    /**
     * SOS speed in the range 0 to 95, written by onProgressChanged. It is public static, so code
     * outside this class can read it.
     */
    public static int SOS_rate = 50;
    public static final int Max_SOS_rate = 100;

    //Text view SOS flash speed for control
    TextView textViewSOSFlashSpeed;

    TextView textViewMsgOnMainScreen;

    /**
     * Public static int that starts at 0.
     */
    public static int status = 0;

    // Init AsyncTask
    SOSAsyncTask sosAsyncTask = null;
    /**
     * Set when the on/off button turns the light on, and cleared after each SOS button press. It
     * is public static, so it can be read outside this activity.
     */
    public static boolean OnOffButtonPressDuringSOS = false;
    /**
     * Filled by GetCameraFromAndroidM on M and later and used by the static torch methods; without
     * an id from that call, torch switching does nothing.
     */
    private static CameraManager mCameraManager;
    private static String mCameraId;
    //endregion

    //region Method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Any failure during setup is shown as a toast and does not close the activity.
        try {

            // Init Ads
            mAdView = findViewById(R.id.adView);
            imageButtonOnOff = findViewById(R.id.imageButtonOnOff);
            imageButtonSOS = findViewById(R.id.blnSOS);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            hasFlash = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            textViewMsgOnMainScreen = findViewById(R.id.textViewMsgOnMainScreen);
            // Without a flash feature, both buttons are disabled and onResume never tries to open
            // the camera.
            if (!hasFlash) {
                textViewMsgOnMainScreen.setText(getResources().getText(R.string.main_act_not_support_camera_msg));
                imageButtonOnOff.setEnabled(false);
                imageButtonSOS.setEnabled(false);
            }
            // Keep screen always ON
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            seekBarSOSRate = findViewById(R.id.seekBarSOSRate);
            // The listener is attached before setProgress, so the default 50 goes through
            // onProgressChanged and sets SOS_rate to 50.
            seekBarSOSRate.setOnSeekBarChangeListener(this);
            textViewSOSFlashSpeed = findViewById(R.id.textViewSOSFlashSpeed);
            seekBarSOSRate.setMax(Max_SOS_rate);
            seekBarSOSRate.setProgress(SOS_rate); //Gán giá trị default
            // The SOS speed controls stay hidden until doStartSOS starts a task.
            SetVisibilityForSOSControlGroop(View.INVISIBLE);// Lần đầu tiên vô hiện các bảng điều khiển SOS
            isFlashOn = false;
            resume_from_beginning = true;

        } catch (Exception ex) {

            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the first id from the camera list. It returns false below Lollipop, when the list is
     * empty, or when listing fails; a failure also shows the error in a dialog.
     */
    public Boolean GetCameraFromAndroidM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameraIds= mCameraManager.getCameraIdList();
                if(cameraIds.length>0){
                    mCameraId = cameraIds[0];
                    return true;
                }
            } catch (Exception e) {
                showCustomMessage(this, e.toString());
                return false;
            }
        }
       return  false;
    }

    public void OnOffButtonClick(View view) {
        TurnOnTurnOff();
    }

    /**
     * Any running SOS is cancelled first, so the on/off button always ends with a plain on or off
     * state.
     */
    public void TurnOnTurnOff() {
        CalcelSOS();
        if (isFlashOn) {
            DoAllOffAction();
        } else {
            // Turning the light on by hand re-arms the relight-on-resume behaviour.
            resume_from_beginning = true;
            //Bật OnOff đè SOS - Nút này luôn được ưu tiên
            OnOffButtonPressDuringSOS = true;
            DoAllOnAction();
        }
    }

    /**
     * Icon and isFlashOn change only when TurnonFlashlight reports success, so a refused torch
     * leaves the screen showing off.
     */
    public void DoAllOnAction() {
        if (!TurnonFlashlight(getApplicationContext())) {
            return;
        }
        imageButtonOnOff.setImageResource(R.drawable.flash_button_on);
        isFlashOn = true;
    }

    /**
     * TurnoffFlashlight reports no result, so the off state is applied unconditionally.
     */
    public void DoAllOffAction() {
        //Camera is trying to turn off
        TurnoffFlashlight(getApplicationContext());
        imageButtonOnOff.setImageResource(R.drawable.flash_button_off);
        isFlashOn = false;
    }

    public void SetVisibilityForSOSControlGroop(int MyvisibilityStatus) {
        seekBarSOSRate.setVisibility(MyvisibilityStatus);
        textViewSOSFlashSpeed.setVisibility(MyvisibilityStatus);
    }

    /**
     * Returns whether a camera was obtained. On M and later it always re-reads the camera id;
     * below M it opens the camera only when no handle is held, so repeated resumes reuse one
     * handle. If opening fails on a device with a flash, the usual cause is another app holding
     * the camera, so the user sees that message and the handle is cleared.
     */
    private boolean getCamera() {
        boolean FlashONStatus = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FlashONStatus = GetCameraFromAndroidM();
        } else {
            if (camera == null) {
                try {
                    camera = Camera.open();
                    params = camera.getParameters();
                    textViewMsgOnMainScreen.setText("");
                    FlashONStatus = true;
                } catch (Exception e) {
                    if (hasFlash) {
                        showCustomMessage(this, e.toString());
                        textViewMsgOnMainScreen.setText(getResources().getText(R.string.main_act_other_app_using_camera_msg));
                        ReleaseCamera();
                    }
                }
            }
        }
        return FlashONStatus;
    }

    /**
     * Returns false when there is no active network, and otherwise whether that network is
     * connected or connecting.
     */
    public boolean CheckInternetConnect() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Returns false when the CameraManager refuses the torch, so DoAllOnAction leaves isFlashOn and
     * the icon off.
     */
    public static boolean TurnonFlashlight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mCameraId != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCameraId!=null) {
                        mCameraManager.setTorchMode(mCameraId, true);
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            if (camera != null) {
                if (params != null) {
                    // Parameters are read again from the camera before the flash mode is set, then
                    // written back. The preview is started so the torch mode takes effect.
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    camera.startPreview();
                }
            }
        }
        // Also returns true when nothing was switched, for example when no camera id or handle is
        // held.
        return true;
    }

    // Turning off flash
    public static void TurnoffFlashlight(Context context) {
        // Errors from the torch call are swallowed, so turning off never fails visibly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCameraId!=null) {
                    mCameraManager.setTorchMode(mCameraId, false);
                }
            } catch (Exception e) {
            }
        } else {
            if (camera != null) {
                if (params != null) {
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    // Stopping the preview goes together with FLASH_MODE_OFF, in the same way that
                    // startPreview goes with torch on.
                    camera.stopPreview();
                }
            }
        }
    }


    /**
     * Each press toggles SOS through doStartSOS, then clears OnOffButtonPressDuringSOS.
     */
    public void sos(View view) {
        try {
            doStartSOS();
            OnOffButtonPressDuringSOS = false;
        } catch (Exception ex) {
            showCustomMessage(this, ex.toString());
        }
    }

    public void ShowOthers(View view) {
        try {
            ShowDialog();
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.CalcelSOS();
        // on stop release the camera
        if (!isFlashOn) {
            ReleaseCamera();
        }
    }

    /**
     * Releasing is skipped when no handle is held, and params is cleared with it so the torch
     * methods treat the camera as gone.
     */
    public void ReleaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            params = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        //release the camera
        TurnoffFlashlight(getApplicationContext());
        ReleaseCamera();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs only while the light is off on a device with a flash. The camera is obtained first,
        // and then the light is turned on if resume_from_beginning is still true.
        if (isFlashOn == false && hasFlash) {
            getCamera();
            if (resume_from_beginning) {
                TurnOnTurnOff();
            }
        }
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A null status means no task exists. In that case the light is turned off, a new task is
     * started and the speed controls are shown. Any non-null status, including FINISHED, cancels
     * instead. Because CalcelSOS nulls the field, a press on a finished task clears it and the
     * next press starts a new one.
     */
    public void doStartSOS() {
        try {
            AsyncTask.Status statusForSOS = getStatus();
            if (statusForSOS == null)
            {
                DoAllOffAction();
                imageButtonSOS.setImageResource(R.drawable.sos_on_icon);
                sosAsyncTask = new SOSAsyncTask(this);
                sosAsyncTask.execute();
                SetVisibilityForSOSControlGroop(View.VISIBLE);
            } else {
                CalcelSOS();
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The SOS icon is always reset, even when no task exists; the controls are hidden only when a
     * task was cancelled.
     */
    public void CalcelSOS() {

        imageButtonSOS.setImageResource(R.drawable.sos_off_icon);
        if(sosAsyncTask!=null){
            try {
                    //Cancle here
                    sosAsyncTask.cancel(true);
                    // Setting sosAsyncTask to null is what lets the next SOS press start a fresh
                    // task.
                    sosAsyncTask = null;
                    SetVisibilityForSOSControlGroop(View.INVISIBLE);
            }
            catch (Exception exp){}
        }

    }
    //endregion
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null when sosAsyncTask is null, because the resulting exception is caught. Callers
     * read null as "no SOS task".
     */
    private AsyncTask.Status getStatus() {
        AsyncTask.Status currentStatus = null;
        try {
            currentStatus = sosAsyncTask.getStatus();
        } catch (Exception exp) {

        }
        return currentStatus;
    }

    /**
     * Stops SOS and the light and clears resume_from_beginning before opening the screen-colour
     * activity, so returning here leaves the torch off.
     */
    public void OpenScreenEffect(View view) {
        CalcelSOS();
        if (isFlashOn) {
            DoAllOffAction();
        }
        resume_from_beginning = false;
        Intent intent = new Intent(getApplicationContext(), ScreenEffect.class);
        startActivity(intent);
    }

    /**
     * Shows a title-less, cancelable menu. Every option shares one click listener that dismisses
     * the dialog first.
     */
    public void ShowDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_select_effect);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.imgButtonSunset: {

                        // Each option repeats the same preparation: cancel SOS, turn the light
                        // off, and clear resume_from_beginning before leaving this screen.
                        CalcelSOS();
                        if (isFlashOn) {
                            DoAllOffAction();
                        }
                        resume_from_beginning = false;
                        ShowOtherEffect(OTHER_EFFECT_SUNSET);
                    }
                    break;
                    case R.id.imgButtonCandle: {

                        CalcelSOS();
                        if (isFlashOn) {
                            DoAllOffAction();
                        }
                        resume_from_beginning = false;
                        ShowOtherEffect(OTHER_EFFECT_CANDLE);
                    }
                    break;
                    case R.id.imgButtonEffect_Text: {

                        CalcelSOS();
                        if (isFlashOn) {
                            DoAllOffAction();
                        }
                        resume_from_beginning = false;
                        Intent intent = new Intent(getApplicationContext(), TextEffect.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.imgButtonRainbow: {

                        CalcelSOS();
                        if (isFlashOn) {
                            DoAllOffAction();
                        }
                        resume_from_beginning = false;
                        Intent intent = new Intent(getApplicationContext(), ScreenFlashEffect.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.imgButtonRate: {

                        CalcelSOS();
                        if (isFlashOn) {
                            DoAllOffAction();
                        }
                        resume_from_beginning = false;
                        Rate();
                    }
                    break;
                    case R.id.imgButtonShare: {

                        CalcelSOS();
                        if (isFlashOn) {
                            DoAllOffAction();
                        }
                        resume_from_beginning = false;
                        ShareApp();
                    }
                    break;
                }


            }

        };
        // All six buttons must exist in activity_select_effect; a missing one makes findViewById
        // return null and setOnClickListener throw.
        ImageButton rainBowButton = dialog.findViewById(R.id.imgButtonRainbow);
        rainBowButton.setOnClickListener(clickListener);
        ImageButton buttonTextEffect = dialog.findViewById(R.id.imgButtonEffect_Text);
        buttonTextEffect.setOnClickListener(clickListener);
        ImageButton candleEffectButton = dialog.findViewById(R.id.imgButtonCandle);
        candleEffectButton.setOnClickListener(clickListener);
        ImageButton sunsetEffectButton = dialog.findViewById(R.id.imgButtonSunset);
        sunsetEffectButton.setOnClickListener(clickListener);
        ImageButton RateButton = dialog.findViewById(R.id.imgButtonRate);
        RateButton.setOnClickListener(clickListener);
        ImageButton ShareButton = dialog.findViewById(R.id.imgButtonShare);
        ShareButton.setOnClickListener(clickListener);
        dialog.show();
    }

    public void MainScreenRelativeLayoutOnclick(View view) {
    }

    /**
     * Opens OtherEffect with the effect code stored under other_effect_intent_key.
     */
    public void ShowOtherEffect(int EFFECT_NAME) {
        Intent intent = new Intent(getApplicationContext(), OtherEffect.class);
        intent.putExtra(other_effect_intent_key, EFFECT_NAME);
        startActivity(intent);
    }

    /**
     * Fills placeholders in string resources: "_app_name_" in the subject, text and chooser title,
     * and "_google_play_url_" only in the text. It then sends the result as plain text through a
     * chooser, and any failure is shown as a short toast.
     */
    public void ShareApp() {
        String EXTRA_SUBJECT = "", EXTRA_TEXT = "", app_name;
        try {
            app_name = getResources().getString(R.string.app_name);
            String google_play_url = getResources().getString(R.string.google_play_url);
            EXTRA_SUBJECT = getResources().getString(R.string.extra_share_subject);
            EXTRA_TEXT = getResources().getString(R.string.extra_share_content);

            // substitute app_name
            EXTRA_TEXT = EXTRA_TEXT.replace("_app_name_", app_name);
            String extra_share_choose_tool_msg = getResources().getString(R.string.extra_share_choose_tool);
            extra_share_choose_tool_msg = extra_share_choose_tool_msg.replace("_app_name_", app_name);
            EXTRA_SUBJECT = EXTRA_SUBJECT.replace("_app_name_", app_name);

            // substitute url
            EXTRA_TEXT = EXTRA_TEXT.replace("_google_play_url_", google_play_url);
            // call the intent
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_SUBJECT, EXTRA_SUBJECT);
            intent.putExtra(Intent.EXTRA_TEXT, EXTRA_TEXT);
            startActivity(Intent.createChooser(intent, extra_share_choose_tool_msg));
        } catch (Exception exp) {
            Toast.makeText(this, exp.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the google_play_url resource with ACTION_VIEW, and any failure, such as no app able to
     * open it, is shown as a toast.
     */
    public void Rate() {
        try {
            String google_play_url = getResources().getString(R.string.google_play_url);
            android.net.Uri uri = android.net.Uri.parse(google_play_url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (Exception exp) {
            Toast.makeText(this, exp.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        int id = seekBar.getId();
        switch (id) {
            case R.id.seekBarSOSRate: //Nếu là con này thì thay đổi tốc độ SOS -_-''
            {
                // Maps the 0..100 bar to 0..95. For example, progress 95 gives 95, progress 96
                // gives 91 and progress 100 gives 95, so the top five positions repeat 91 to 95.
                if (progress <= (seekBarSOSRate.getMax() - 5)) {
                    SOS_rate = progress;
                } else {
                    SOS_rate = progress - 5;
                }
            }
            break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Method to full Screen*
     */
    public static void ShowFullScreen(boolean isFullScreen, Activity activity) {
        // Each branch sets one flag of the pair FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN and
        // clears the other, so only one is ever set by this method.
        if (isFullScreen) {
            activity.getWindow().
                    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Static and given a Context, so the static callers can also show errors. It shows msg in a
     * title-less dialog that closes on its OK button.
     */
    public static void showCustomMessage(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);
        TextView msgTxt = dialog.findViewById(R.id.txtCustomMsg);
        msgTxt.setText(msg);
        // set the custom dialog components - text, image and button
        Button dialogButton = dialog.findViewById(R.id.blnOKOnCustomMsgScreen);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
