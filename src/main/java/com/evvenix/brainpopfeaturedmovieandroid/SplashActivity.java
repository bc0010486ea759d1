/*
 * Runs the launch screen: it either hands the user back to a recently stopped screen or plays an
 * intro and then runs a chain of startup checks. onCreate may redirect at once; otherwise the
 * first window focus calls startApp once, which animates the logo and a white cover that slides
 * off the tagline. When that cover's animation ends, readyToGo starts the force-update check.
 * success and failure then move the chain on, by key, to device info, to login and to the first
 * real screen. Shared state sits in Global, the manager singletons and the started flag.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Calendar;

public class SplashActivity extends BPActivity implements LoadCallback {

    public PurchaseManager purchaseManager;

    /**
     * Opaque white strip laid over the tagline; its slide ending is what starts the startup
     * checks, so no check runs unless this animation completes.
     */
    public class TagLineImageView extends AppCompatImageView {
        public TagLineImageView(Context context) {
            super(context);
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();

            // The image is cleared after the slide so the strip leaves no white block behind in
            // its end position.
            clearAnimation();

            setImageBitmap(null);

            // The handler is kept in a field so onPause and onBackPressed can remove readyToGo
            // before it fires.
            nextScreenHandler = new Handler();
            nextScreenHandler.postDelayed(readyToGo, 200);

        }

    }

    LinearLayout layout;
    Handler popSoundHandler;
    Handler nextScreenHandler;
    /**
     * Posted from startApp 300 ms after the logo starts scaling, so the sound plays while the 400
     * ms scale is under way.
     */
    Runnable popSound = new Runnable() {
        @Override
        public void run() {
            popsoundplayer.start();
        }
    };

    MediaPlayer popsoundplayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseLogger.getInstance().logScreenView("splash", SplashActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The purchase manager is a shared singleton; this activity becomes its current activity
        // and stops its connection in onPause only when finishing.
        purchaseManager = PurchaseManager.getPurchaseManager();
        purchaseManager.startConnection(this);

        purchaseManager.activity = this;
        purchaseManager.activity.purchasesChecked = true;

        // A launcher intent that lands on a task whose root is another activity would stack a
        // second launch; finishing here leaves the existing task in front.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Logger.write("BUG",
                        "Main Activity is not the root. "
                                + " Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        if (Build.MODEL.equalsIgnoreCase("KINDLE FIRE"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Logger.write("BwainPOPLife", "onCreate: " + this);
        started = false;
        ProfileManager.getInstance().clear();
        ContentManager.getInstance().cancel();
        // Handles a return to an app whose last screen is still recorded, unless a restart is
        // already under way.
        if (Global.lastStopped != null && !Global.isRestarting) {
            // Restore the saved screen metrics if they were lost
            if (Global._W < 100 || Global._H < 100) {
                SharedPreferences preferences = EvveNixApp.getContext().getSharedPreferences(
                        Global.EvveNixPreferences, 0);
                Global._W = preferences.getInt("width", 600);
                Global._H = preferences.getInt("height", 986);
                Global._screenwidth = preferences.getInt("screenwidth", 600);
                Global._screenheight = preferences.getInt("screenheight", 986);
                Global.headerHeight = preferences.getFloat("header", 170.0f);
            }

            // Return to the last screen only if the app was stopped less than 30 seconds ago
            long time_restart = (System.currentTimeMillis() - Global.lastStoppedTime) - 30 * 1000;
            if (time_restart > 0)
                Global.lastStopped.finish();
            else {
                Global.startingTop = true;
                Intent intent;

                // For any screen but the zoomed movie player, the same activity class is brought
                // to the front and the splash closes.
                if (!(Global.lastStopped instanceof PlayTheMovieZoomActivity)) {

                    intent = new Intent(SplashActivity.this,
                            Global.lastStopped.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    // The zoomed player is not reopened directly: the player is finished, the
                    // history index is stepped back one, and goForward rebuilds the screen from
                    // history. With no current item or an index of 0, control falls through and
                    // the full splash runs.
                    if (HistoryManager.getInstance().getCurrentItem() != null
                            && HistoryManager.getInstance().historyIndex > 0) {

                        Global.startingTop = false;
                        Global.lastStopped.finish();
                        HistoryManager.getInstance().historyIndex--;

                        ScreenManager.getInstance().goForward(this);
                        finish();
                        return;

                    }
                }

            }
        }

        // Reached only when the splash will actually be shown.
        Global.isRestarting = false;

        Global.isStarted = true;
        popsoundplayer = MediaPlayer.create(SplashActivity.this, R.raw.pop);
        Global.getInstance().loadSounds(this);

        setContentView(R.layout.splash);

        layout = (LinearLayout) findViewById(R.id.splash_screen);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus)
            return;

        LinearLayout splash_layout = (LinearLayout) findViewById(R.id.splash_screen);
        startApp(splash_layout.getWidth(),
                splash_layout.getHeight());
    }

    /**
     * Guards startApp so later focus changes, such as after a dialog closes, do not rerun the
     * intro and the startup chain.
     */
    private boolean started = false;

    private Handler checkHandler = new Handler();
    /**
     * Polls every 500 ms until purchasesChecked is true, then opens the first screen.
     */
    private Runnable checkState = new Runnable() {
        @Override
        public void run() {
            if (!SplashActivity.this.purchasesChecked) {
                Logger.write("WAITIdNG FOR PURCHASESCHECKED 2342342342341 " + SplashActivity.this.purchasesChecked);
                checkHandler.postDelayed(checkState, 500);
            } else {
                resumeScreen();
            }
        }
    };


    /**
     * Lays out the splash for the given pixel size and starts the intro. About 1800 ms after it
     * starts (500 ms offset plus 1300 ms slide) the tagline strip stops, and 200 ms later the
     * force-update check begins.
     */
    public void startApp(int width, int height) {
        if (started)
            return;
        started = true;
        Logger.write("Starting app");

        //
        // layout parameters
        //
        Global.detectScreenSize(SplashActivity.this, width, height);
        final ImageView brainpoplogo = (ImageView) findViewById(R.id.splash_logo);
        brainpoplogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final int logo_resource = Global.getLanguageDrawable("splash_logo");
        brainpoplogo.setImageResource(logo_resource);
        Global.setPosition(brainpoplogo, 0, 200, 600, 392);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f,
                0, 1.0f, Global.getPx(300), Global.getPx(196));
        // The overshoot interpolator makes the logo grow slightly past full size before settling.
        scaleAnimation.setInterpolator(new EvveNixOvershootInterpolator(1.1f));
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation e) {
                brainpoplogo.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }
        });
        // setFillAfter keeps the full-size transform once the animation is over.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartTime(0);
        scaleAnimation.setDuration(400);

        brainpoplogo.startAnimation(scaleAnimation);

        popSoundHandler = new Handler();
        popSoundHandler.postDelayed(popSound, 300);


        LinearLayout inner_content_layout = (LinearLayout) findViewById(R.id.inner_content_layout);
        LinearLayout inner_section_layout = (LinearLayout) findViewById(R.id.inner_section_layout);
        final LinearLayout.LayoutParams inner_content_params = (LinearLayout.LayoutParams) inner_content_layout.getLayoutParams();
        final LinearLayout.LayoutParams inner_section_params = (LinearLayout.LayoutParams) inner_section_layout.getLayoutParams();
        inner_content_params.height = Global.get_H();
        inner_content_params.width = Global.get_W();
        inner_section_params.height = Global.get_H();
        inner_content_layout.setLayoutParams(inner_content_params);
        inner_section_layout.setLayoutParams(inner_section_params);

        FrameLayout top_shim = (FrameLayout) findViewById(R.id.top_shim);
        FrameLayout bottom_shim = (FrameLayout) findViewById(R.id.bottom_shim);

        LinearLayout.LayoutParams top_shim_params = (LinearLayout.LayoutParams) top_shim
                .getLayoutParams();
        // With weight 0 on the top shim and 1 on the bottom one, all spare height goes below the
        // content, so the content sits at the top.
        top_shim_params.weight = 0.0f;
        top_shim.setLayoutParams(top_shim_params);

        LinearLayout.LayoutParams bottom_shim_params = (LinearLayout.LayoutParams) bottom_shim
                .getLayoutParams();
        bottom_shim_params.weight = 1.0f;
        bottom_shim.setLayoutParams(bottom_shim_params);

        ImageView loadingBar = (ImageView) findViewById(R.id.loading_bar_animation);
        // Animate the loading bar
        loadingBar.setBackgroundResource(Global.getLanguageDrawable("splash_loading_animation"));
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingBar.getBackground();
        loadingAnimation.start();

        TextView versionText = (TextView) findViewById(R.id.version_txt);
        versionText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        versionText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        versionText.setText("v " + Global.appVersion + " #" + Global.appVersionCode);

        TextView copyrightText = (TextView) findViewById(R.id.copyright_txt);
        copyrightText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        copyrightText.setText(String.format(Global.getStr("TEXT_SPLASH_COPYRIGHT_ANDROID"), Calendar.getInstance().get(Calendar.YEAR)));
        copyrightText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        Global.scalePixels(versionText);
        Global.scalePixels(copyrightText);


        final ImageView tagLine = (ImageView) findViewById(R.id.tag_line);
        final int tag_resource = Global.getLanguageDrawable("splash_tagline");
        tagLine.setBackgroundResource(tag_resource);


        TagLineImageView actTagline = new TagLineImageView(SplashActivity.this);
        actTagline.setImageResource(R.color.white);
        RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.tag_frame);
        Global.setPosition(actTagline, 0, 0, 750, 67);
        frameLayout.addView(actTagline);


        // Slides the white strip 700 units to the right after a 500 ms delay, uncovering the
        // tagline from left to right.
        Animation animation = new TranslateAnimation(0, 700,
                0, 0);
        animation.setStartOffset(500);
        animation.setDuration(1300);
        actTagline.startAnimation(animation);


    }

    @Override
    public void onBackPressed() {
        // readyToGo is removed first so the startup chain cannot fire during the exit.
        if (nextScreenHandler != null)
            nextScreenHandler.removeCallbacks(readyToGo);
        finish();

        // Ends the whole process, not only this activity.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (purchaseManager != null)
            purchaseManager.onResume();
        Logger.write("BwainPOPLife", "onResume: " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.write("BwainPOPLife", "onPause: " + this);
        // Pending callbacks are removed so the force-update check and the pop sound do not fire
        // while the screen is paused.
        if (nextScreenHandler != null)
            nextScreenHandler.removeCallbacks(readyToGo);
        if (popSoundHandler != null && popSound != null)
            popSoundHandler.removeCallbacks(popSound);

        if (isFinishing())
            purchaseManager.stopConnection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.write("BwainPOPLife", "onStop: " + this);
        // The splash always finishes once hidden, so it never stays in the back stack under the
        // screens it opens.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.write("BwainPOPLife", "onDestroy: " + this);
        if (popsoundplayer != null)
            popsoundplayer.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.write("BwainPOPLife", "onRestart: " + this);
    }

    /**
     * When rememberLogin returns true this method returns at once and the first screen is not
     * opened here; otherwise resumeScreen opens it.
     */
    public void tryLogin() {
        if (ProfileManager.getInstance().rememberLogin(this))
            return;

        resumeScreen();
    }

    /**
     * Opens the first screen through the purchasesChecked poll instead of calling resumeScreen
     * directly.
     */
    public void preResumeScreen() {
        checkHandler.postDelayed(checkState, 0);
    }

    /**
     * Logs the launch, clears navigation history and marks the next screen as coming from the
     * splash. It then either steps back one history entry and goes forward to rebuild the current
     * item, or opens the main menu when the index is 0 or there is no current item.
     */
    public void resumeScreen() {

        FirebaseLogger.getInstance().logAppLaunch(EvveNixApp.getContext());
        HistoryManager.getInstance().clear();
        ScreenManager.getInstance().doSplash = true;
        ScreenManager._request_pending = false;
        ContextDataItem mainMenuItem = new ContextDataItem("main_menu", null,
                true, false);

        if (HistoryManager.getInstance().historyIndex > 0) {
            Logger.write("BwainPOPHistory", "historyIndex = "
                    + HistoryManager.getInstance().historyIndex);
            if (HistoryManager.getInstance().getCurrentItem() != null) {
                HistoryManager.getInstance().historyIndex--;
                ScreenManager.getInstance().goForward(this);
            } else {
                ScreenManager.getInstance().gotoScreen(this, mainMenuItem);
            }
        } else {
            ScreenManager.getInstance().gotoScreen(this, mainMenuItem);
        }

    }

    public void getDeviceInfo() {
        DeviceManager.getInstance().getDeviceSettings(this);
    }

    public void getForceUpdateInfo() {
        ForceUpdateManager.getInstance().getForcedUpdateInformation(this);
    }

    public void gotoMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ForceUpdateManager.getInstance().link));
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled and has one button, so the only way out is to open the store
     * link and kill the app.
     */
    public void showUpgrade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Global.getStr("forced_upgrade_title"));
        builder.setMessage(Global.getStr("forced_upgrade_message"));
        int icon = Global.getLanguageDrawable("icon");
        builder.setIcon(icon);
        builder.setPositiveButton(Global.getStr("forced_upgrade_upgrade_button"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoMarket();
                        Logger.write("OK");
                        ScreenManager.getInstance().killTheApp(SplashActivity.this);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void success(String key) {
        if (key.equals("ForceUpdate")) {
            if (ForceUpdateManager.getInstance().link == null ||
                    ForceUpdateManager.getInstance().link.length() == 0) {
                getDeviceInfo();
            } else {
                showUpgrade();
            }
        } else if (key.equals("DeviceInfo")) {
            tryLogin();
        } else {
            preResumeScreen();
        }
    }

    @Override
    public void failure(String key) {
        if (key.equals("ForceUpdate")) {
            // A failed force-update check does not block startup, as device info below.
            getDeviceInfo();
        } else if (key.equals("DeviceInfo")) {
            tryLogin();
        } else {
            preResumeScreen();
        }
    }

    /**
     * Empty, so purchase updates have no effect on the splash.
     */
    public void updatedPurchases() {
    }


    /**
     * Starts the force-update check, the first step of the success and failure chain.
     */
    private final Runnable readyToGo = new Runnable() {
        @Override
        public void run() {
            getForceUpdateInfo();
        }
    };

    public static class SplashLinearLayout extends LinearLayout {
        public SplashLinearLayout(Context context) {
            super(context);
        }

        public SplashLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SplashLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Logs the raw measure specs, in which mode and size are packed into each int.
            Logger.write("Measure width = " + widthMeasureSpec + " height = " + heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
