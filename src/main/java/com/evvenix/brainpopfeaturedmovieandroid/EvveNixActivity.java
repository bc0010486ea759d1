/*
 * Base activity for every screen: onCreate builds the shared frame from base_layout, with a top
 * bar, a logo, a four-button bottom bar and a content stub sized from Global values, and
 * subclasses then fill it through loadContent, setHeader and setButton. A loading overlay blocks
 * touches and the back key and brings up a timeout error after 30 seconds. Login, logout and
 * purchases go through ProfileManager and PurchaseManager, which report back through success,
 * failure and showErrorOnUi. Navigation buttons turn screen names into ContextData items for
 * ScreenManager. The lifecycle methods read ScreenManager.startingNewScreen to decide whether a
 * screen finishes and frees its drawables or starts the kill timer for the background. A random
 * self-driving navigation test runs on autoTestHandler.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.androidquery.callback.BitmapAjaxCallback;
import com.evvenix.brainpopfeaturedmovieandroid.agegate.AgeGateDialog;

import java.util.Date;

/**
 * The overridden showLoading, hideLoading, success, failure and showErrorOnUi are the callbacks
 * this instance supplies when it passes itself to ProfileManager and PurchaseManager.
 */
public abstract class EvveNixActivity extends BPActivity implements LoadCallback
{
    /**
     * Assigned by loadContent; it is the placeholder in base_layout that the screen's own layout
     * replaces.
     */
    ViewStub contentStub;
    /**
     * Static and shared by all screens: onResume adds one and onPause subtracts one, so it counts
     * the screens that are between resume and pause.
     */
    public static int visibilityCounter = 0;


    /**
     * Only the scores screen inflates a menu, which holds the reset-highscores item. Returning
     * false on other screens keeps Android from showing any menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (this instanceof SeeYourScoresActivity) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.seeyourscores_menu, menu);
            return true;
        }

        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.write(item.getItemId() + " item id");
        // A reset is followed by reloadSelf, so the screen is rebuilt from the cleared scores.
        // Every item returns true, handled or not.
        if (item.getItemId() == R.id.menu_reset_highscores) {
            HighScoreManager.getInstance().reset();
            ScreenManager.getInstance().reloadSelf(this);

        }

        return true;
    }

    /**
     * True while the loading indicator is up. dispatchTouchEvent, onBackPressed and the auto-test
     * read it to ignore input in that time.
     */
    public boolean blockEvents = false;

    @Override
    public void showLoading() {
        showLoadingScreen(true);
    }

    @Override
    public void hideLoading() {
        showLoadingScreen(false);
    }

    Handler loadingTimeoutHandler = new Handler();
    /**
     * Posted by showLoadingScreen(true) with a 30000 ms delay and removed by
     * showLoadingScreen(false) or onPause. If it runs, it shows the timeout error and lifts the
     * overlay, which also unblocks input.
     */
    Runnable loadingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_CONNECTION_ERROR_TIMEOUT"));
            hideLoading();
        }
    };
    /**
     * Switches the indicator, its animation, the timeout and input blocking together. Each show
     * posts another timeout, and a single hide removes every pending post of the runnable. It
     * expects the loadingIndicator view from base_layout, so it needs the layout set in onCreate.
     */
    public void showLoadingScreen(boolean doShow) {
        ImageView iv = (ImageView) findViewById(R.id.loadingIndicator);
        Logger.write("showLoadingScreen(" + doShow + ") in " + this);


        if (doShow) {
            loadingTimeoutHandler.postDelayed(loadingTimeoutRunnable, 30000);
            Global.setupLoadingView(iv);
        }
        else {
            loadingTimeoutHandler.removeCallbacks(loadingTimeoutRunnable);
            iv.clearAnimation();
        }

        iv.setVisibility(doShow ? View.VISIBLE : View.INVISIBLE);
        // Raises the indicator above its sibling views so inflated content cannot cover it.
        iv.bringToFront();
        blockEvents = doShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While loading, returning true without calling super drops each touch before any view in
        // this window sees it.
        if (blockEvents == false) {
            return super.dispatchTouchEvent(ev);
        }
        else {
            return true;
        }
    }

    /**
     * Picks the analytics name passed to FirebaseLogger from the concrete screen class. Checks run
     * in order and the first match wins. Play, quiz and related add the suffix F when the current
     * topic is featured, e.g. PlayTheMovieActivity on the featured topic gives playF.
     */
    public String getScreenName() {
        boolean onFeatured;

        // currentTopic is still null when the main menu opens after a failed first load.
        onFeatured = ContentManager.getInstance().content.currentTopic != null && ContentManager.getInstance().content.currentTopic.isFeatured;

        String suffix = "";
        if (onFeatured) {
            suffix = "F";
        }


        if (this instanceof MainMenuActivity) {
            return "mainmenu";
        }
        if (this instanceof SearchTopicsActivity) {
            return "search";
        }
        if (this instanceof PlayTheMovieActivity) {
            return "play" + suffix;
        }

        if (this instanceof MoviePreviewActivity) {
            return "preview";
        }
        if (this instanceof SeeYourScoresActivity) {
            return "scores";
        }

        if (this instanceof BrowseMoviesActivity) {
            return "subjects";
        }
        if (this instanceof MoreEvveNixActivity) {
            return "more";
        }

        if (this instanceof FreeMoviesActivity) {
            return "freemovies";
        }

        if (this instanceof BrowseTopicsActivity) {
            return "topics";
        }
        if (this instanceof BrowseUnitsActivity) {
            return "units";
        }


        if (this instanceof UpgradeActivity) {
            return "upgrade";
        }

        if (this instanceof TakeTheQuizActivity) {
            return "quiz" + suffix;
        }

        if (this instanceof RelatedMoviesActivity) {
            return "related" + suffix;
        }

        // Any class not matched above reports unknown.
        return "unknown";
    }


    /**
     * Builds the shared frame. Two early returns skip everything after them, including
     * setContentView and the dialog setup: one when Global.isStarted is false, one when
     * Global.startingTop is set. resetApp takes over in both cases, and onStop allows for the
     * missing layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // requestWindowFeature has to come before setContentView further down, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Runs before the early returns, so every screen opens a purchase connection. onPause
        // stops it once the screen is finishing.
        purchaseManager = PurchaseManager.getPurchaseManager();
        purchaseManager.startConnection(this);

        long time = new Date().getTime();

        // Logged before the early returns, so screens that are reset at once are still counted.
        FirebaseLogger.getInstance().logScreenView(getScreenName(), this);

        // The fullscreen flag applies only when the device model equals this string, ignoring
        // case.
        boolean isKindle = Build.MODEL.equalsIgnoreCase("KINDLE FIRE");

        if (isKindle)  {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        if (!Global.isStarted) {
            ScreenManager.getInstance().resetApp(this);
            return;
        }

        Global.detectScreenSize(this, 0, 0);

        // Cancel any images loading from last screen
        BitmapAjaxCallback.cancel();

        // A new screen stops the kill timer that the previous screen's onPause starts when the app
        // goes to the background.
        ScreenManager.getInstance().stopKillAppTimer();

        if (Global.startingTop == true) {
            // Start the app from the beginning:
            ScreenManager.getInstance().resetApp(this);
            return;
        }

        // Clears the flag that the previous screen's onPause read to finish itself. This screen
        // starts as not killed, so its own onStop keeps it as lastStopped unless onPause later
        // finishes it.
        ScreenManager.getInstance().startingNewScreen = false;
        _activityHasBeenKilled = false;
        PurchaseManager.getInstance().shouldRemovePrevious = false;

        // Clear waiting last-to-stop activity
        Global.lastStopped = null;

        if (Global.MANUAL_GC) {
            System.gc();
        }

        // If an item has been preloaded from a previous activity, assign it to this activity
        ContentManager.getInstance().assignPreloaded(this);

        // Built once per screen and reused by error(), which sets the title and message before
        // each show. Both fields are still null at this point.
        error_dialog = new AlertDialog.Builder(this)
                .setMessage(error_message)
                .setTitle(error_title)
                .setNeutralButton(Global.getStr("TEXT_CLOSE"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        error_dialog.dismiss();
                    }
                }).create();

        // Retry dismisses and reloads the screen through ScreenManager, and Cancel only dismisses.
        // errorRetry fills in the text.
        retry_dialog = new AlertDialog.Builder(this)
                .setMessage(error_message)
                .setTitle(error_title)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        retry_dialog.dismiss();
                        ScreenManager.getInstance().reloadSelf(EvveNixActivity.this);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        retry_dialog.dismiss();
                    }
                }).create();


        // The pre-increments run inside the log call: alive counts screens created minus those
        // destroyed (onDestroy decrements it), while totalScreens only grows.
        Logger.write("BwainPOPLife", "onCreate: " + this + " alive = " + ++Global.alive + " total = " + ++Global.totalScreens);


        Logger.logMemory();


        setContentView(R.layout.base_layout);

        LinearLayout inner_content_layout = (LinearLayout)findViewById(R.id.inner_content_layout);
        LinearLayout inner_section_layout = (LinearLayout)findViewById(R.id.inner_section_layout);

        LinearLayout.LayoutParams inner_content_params = (LinearLayout.LayoutParams)inner_content_layout.getLayoutParams();
        LinearLayout.LayoutParams inner_section_params = (LinearLayout.LayoutParams)inner_section_layout.getLayoutParams();

        // The content area gets the width and height from Global. The section layout gets only the
        // height.
        inner_content_params.height = Global.get_H();
        inner_content_params.width = Global.get_W();
        inner_section_params.height = Global.get_H();


        inner_content_layout.setLayoutParams(inner_content_params);
        inner_section_layout.setLayoutParams(inner_section_params);



        boolean stickToTop = DeviceManager.shouldStickToTopForCurrentDevice();

        // Both shims end up with weight 1 and zero height, so they share the leftover vertical
        // space equally above and below the frame.
        ImageView shim1 = null;
        ImageView shim2 = null;


        if (stickToTop) {
            shim1 = (ImageView)findViewById(R.id.top_shim);
            shim2 = (ImageView)findViewById(R.id.bottom_shim);
            LinearLayout.LayoutParams shim1_params = (LinearLayout.LayoutParams)shim1.getLayoutParams();
            shim1_params.weight = 1.0f;
            shim1_params.height = 0;
            shim1.setLayoutParams(shim1_params);

            LinearLayout.LayoutParams shim2_params = (LinearLayout.LayoutParams)shim2.getLayoutParams();
            shim2_params.weight = 1.0f;
            shim2_params.height = 0;
            shim2.setLayoutParams(shim2_params);
        }
        else {
            shim1 = (ImageView)findViewById(R.id.top_shim);
            shim2 = (ImageView)findViewById(R.id.bottom_shim);
            LinearLayout.LayoutParams shim1_params = (LinearLayout.LayoutParams)shim1.getLayoutParams();
            shim1_params.weight = 1.0f;
            shim1_params.height = 0;
            shim1.setLayoutParams(shim1_params);

            LinearLayout.LayoutParams shim2_params = (LinearLayout.LayoutParams)shim2.getLayoutParams();
            shim2_params.weight = 1.0f;
            shim2_params.height = 0;
            shim2.setLayoutParams(shim2_params);
        }







        boolean isMainMenu = this instanceof MainMenuActivity;



        RelativeLayout relative = (RelativeLayout)findViewById(R.id.bottom_buttonbar_holder);
        LinearLayout.LayoutParams bottombarParams = (LinearLayout.LayoutParams)relative.getLayoutParams();
        // The bottom bar's weight is Global.flexibleButtonHeight, the same value the four buttons
        // get as their height further down.
        bottombarParams.weight = Global.flexibleButtonHeight;
        relative.setLayoutParams(bottombarParams);



        LinearLayout topbar = (LinearLayout)findViewById(R.id.baselayout_topbar);
        LinearLayout.LayoutParams topbarParams = (LinearLayout.LayoutParams)topbar.getLayoutParams();
        // The main menu in the square layout gets 1020/6, which is 170 in integer division. Every
        // other case uses Global.headerHeight.
        topbarParams.weight = isMainMenu ? (Global.moreSquareLayout ? 1020/6 :  Global.headerHeight) : Global.headerHeight;


        topbar.setLayoutParams(topbarParams);

        ImageView logo = (ImageView) findViewById(R.id.logo_button);


        // The logo side is the bar weight capped at 147: a weight of 170 gives 147, and a weight
        // of 120 gives 120.
        int logoGap = topbarParams.weight < 147 ? (int)topbarParams.weight : 147;
        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams)logo.getLayoutParams();
        logoParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        logoParams.width = 0;

        // The logo's share of the top bar is 60 on non-main-menu screens in the square layout and
        // 147 otherwise.
        logoParams.weight = (Global.moreSquareLayout && !isMainMenu) ? 60.0f : 147.0f;


        logo.setLayoutParams(logoParams);

        // Fix the pressed and normal EvveNix Logo
        Bitmap normalSource = BitmapFactory.decodeResource(this.getResources(), Global.getLanguageDrawable("evvenix_logo"));
        // The height keeps the 147:141 proportion in integer math. logoGap 147 gives getPx(147) by
        // getPx(141), and logoGap 120 gives 120*141/147 = 115.
        Bitmap normal = Bitmap.createScaledBitmap(normalSource, Global.getPx(logoGap), Global.getPx(logoGap * 141 / 147), true);
        logo.setImageBitmap(normal);

        Bitmap pressedSource = BitmapFactory.decodeResource(this.getResources(), Global.getLanguageDrawable("evvenix_logo_pressed"));
        Bitmap pressed = Bitmap.createScaledBitmap(pressedSource, Global.getPx(logoGap), Global.getPx(logoGap * 141 / 147), true);




        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only the scaled bitmaps normal and pressed are used from here on, including inside the
        // touch listener.
        normalSource.recycle();
        pressedSource.recycle();
        logo.setImageBitmap(normal);

        if (isMainMenu == false) {
            // Except on the main menu, the logo draws its own pressed state and calls clickedLogo
            // when the touch is released inside its visible bounds. Returning true keeps the rest
            // of the gesture coming to this listener.
            logo.setOnTouchListener(new ImageView.OnTouchListener() {
                                        public boolean onTouch(View view, MotionEvent motionEvent) {
                                            float x = motionEvent.getX();
                                            float y = motionEvent.getY();
                                            Rect rect = new Rect();
                                            view.getLocalVisibleRect(rect);
                                            boolean d;
                                            boolean fireEvent = false;
                                            // pressed look only while the touch stays inside the logo
                                            d = rect.contains((int)x,(int)y);

                                            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                                case MotionEvent.ACTION_DOWN:
                                                    break;
                                                case MotionEvent.ACTION_UP:
                                                    // A release inside the bounds fires the click, and
                                                    // the image goes back to normal either way.
                                                    fireEvent = d;
                                                    d = false;
                                                    break;
                                                case MotionEvent.ACTION_MOVE:
                                                    break;
                                                default:
                                                    // Cancel and any other action reset the image
                                                    // without firing.
                                                    d = false;
                                                    break;
                                            }
                                            if (d == true) {
                                                logo.setImageBitmap(pressed);
                                            } else {
                                                logo.setImageBitmap(normal);
                                            }

                                            if (fireEvent) {
                                                clickedLogo(logo);
                                            }
                                            return true;
                                        }
                                    }
            );
        }

        LinearLayout bottombar = (LinearLayout)findViewById(R.id.bottom_buttonbar);

        // fix buttons
        for (int i = 0; i < 4; i++) {
            // Buttons sit at even child indexes 0, 2, 4 and 6, and the odd children are skipped.
            // setButton relies on the same index*2 layout, and each button here gets the shared
            // height.
            FlexibleButton fb = (FlexibleButton)bottombar.getChildAt(i*2);

            fb.setButtonHeight((int)Global.flexibleButtonHeight, Global.moreSquareLayout);
            fb.invalidate();
        }


        boolean forcedUpdate = false;

        SharedPreferences settings = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0);


        String lastUpgradeForce = settings.getString("last_upgrade_force", "N");

        forcedUpdate = lastUpgradeForce.equalsIgnoreCase("Y");

        int lastUpgradeVersion = settings.getInt("last_upgrade_force_version", 0);


    }

    /**
     * The age gate is added as a child view of the top-level layout, not as a separate window. The
     * handler goes to AgeGateDialog, and the purchase entry points below use it to start the
     * purchase.
     */
    public void ageGate(final AgeGateDialog.AgeGateSuccessHandler ageGateSuccessHandler) {
        AgeGateDialog dialog = new AgeGateDialog(this, ageGateSuccessHandler);
        RelativeLayout top_level = (RelativeLayout)findViewById(R.id.baselayout_top_level);
        top_level.addView(dialog);
    }
    /**
     * The public purchase methods go through ageGate first. The matching do* methods skip the gate
     * and start the purchase directly.
     */
    public void purchaseExplorer() {
        ageGate(new AgeGateDialog.AgeGateSuccessHandler() {
            @Override
            public void success() {
                doPurchaseExplorer();
            }
        });
    }
    public void doPurchaseExplorer() {
        // Shows the loading overlay, which also blocks input and starts the 30-second timeout,
        // before passing the product id to purchaseManager with this screen as the callback.
        showLoadingScreen(true);
        purchaseManager.purchaseProduct("evvenix_fr_explorer", this);


    }
    public void purchaseFull() {
        ageGate(new AgeGateDialog.AgeGateSuccessHandler() {
            @Override
            public void success() {
                doPurchaseFull();
            }
        });
    }
    public void doPurchaseFull() {
        showLoadingScreen(true);
        purchaseManager.purchaseProduct("evvenix_fr_full_access", this);
    }

    public void purchaseFullYear() {
        ageGate(new AgeGateDialog.AgeGateSuccessHandler() {
            @Override
            public void success() {
                doPurchaseFullYear();
            }
        });
    }
    public void doPurchaseFullYear() {
        showLoadingScreen(true);

        purchaseManager.purchaseProduct("evvenix_fr_full_access_yearly", this);

    }

    public void gotoMarket() {


        // Opens Global.upgradeUrl through an ACTION_VIEW intent, which hands it to whatever app
        // handles that URL.
        String url =  Global.upgradeUrl;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Removes the views tagged blockingBar and loginButton from the bottom-bar holder, if they are
     * present, and strips their drawables. Either or both may be absent.
     */
    public void removeBlock() {
        // Garbage collect the blocking bar
        RelativeLayout relative = (RelativeLayout)findViewById(R.id.bottom_buttonbar_holder);
        View blockingBar = relative.findViewWithTag("blockingBar");
        if (blockingBar != null) {
            relative.removeView(blockingBar);

            stripImageView((ImageView)blockingBar);
        }

        ImageButton loginButton = (ImageButton)relative.findViewWithTag("loginButton");
        if (loginButton != null) {
            relative.removeView(loginButton);
            stripImageButton(loginButton);
        }
    }

    /**
     * Has two paths. A login or logout the user started, marked by _doingButtonLogin, shows a
     * toast and reloads the screen. Any other success, such as the remembered login that onResume
     * starts, removes the blocking bar and shows the logged-back-in toast.
     */
    @Override
    public void success(String message) {
        Logger.write("BwainPOPLoginLogout", "Success: " + message);
        showLoadingScreen(false);

        if (_doingButtonLogin == true) {
            if (EvveNixActivity.this instanceof MoviePreviewActivity)
            {
                // Set on ScreenManager before the reload when the preview screen is the one
                // reloading.
                ScreenManager.getInstance().moviePreview = true;
            }
            // Only the messages Login and Logout get a text. Any other message leaves
            // messageToToast null.
            String messageToToast = null;
            if (message.equals("Login")) {
                messageToToast = Global.getStr("TEXT_SUCCESSFUL_LOGIN");
            }

            if (message.equals("Logout")) {
                messageToToast = Global.getStr("TEXT_SUCCESSFUL_LOGOUT");
            }

            Toast toast = Toast.makeText(EvveNixActivity.this, messageToToast, Toast.LENGTH_LONG);
            toast.show();

            ScreenManager.getInstance().reloadSelf(this);
        }
        else {
            removeBlock();
            Toast toast = Toast.makeText(EvveNixActivity.this, Global.getStr("TEXT_SUCCESSFUL_LOGIN_AGAIN"), Toast.LENGTH_LONG);
            toast.show();
        }
        // Cleared on both paths, so the next callback counts as not user-started unless login or
        // logout sets it again.
        _doingButtonLogin = false;
    }

    @Override
    public void failure(String message) {
        // The flag is cleared first, as in success. The messages here are compared ignoring case.
        _doingButtonLogin = false;
        Logger.write("BwainPOPLoginLogout", "Failure: " + message);
        showLoadingScreen(false);

        if (message.equalsIgnoreCase("Logout")) {
            showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_COULDNT_LOGOUT"));
            return;
        }
        if (message.equalsIgnoreCase("Login")) {
            // Shows the server's message when ProfileManager has one; without one the server did
            // not answer.
            showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), ProfileManager.getInstance().message != null ? ProfileManager.getInstance().message : Global.getStr("TEXT_CONNECTION_ERROR_TIMEOUT"));
            return;
        }

        if (message.equalsIgnoreCase("RememberLogin")) {
            // RememberLogin puts the could-not-log-back-in text in front of the server message, or
            // in front of the timeout text when ProfileManager has no message.
            showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_ERROR_COULD_NOT_LOG_BACK_IN") +  (ProfileManager.getInstance().message != null ? ProfileManager.getInstance().message : Global.getStr("TEXT_CONNECTION_ERROR_TIMEOUT")));
            return;
        }

        // Any other message shows the logout error text.
        showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_COULDNT_LOGOUT"));
    }

    private boolean _doingButtonLogin = false;

    private String error_title;
    private String error_message;

    @Override
    public void showErrorOnUi(String title,String message)
    {
        error_title = title;
        error_message = message;
        runOnUiThread(showError);
    }

    /**
     * Running on the UI thread, this queues one more message on handler instead of calling error()
     * directly.
     */
    private final Runnable showError = new Runnable() {
        public void run(){
            handler.sendMessage(Message.obtain(handler, 0));
        }
    };
    /**
     * Created with the activity, so it is bound to the looper of the thread that created the
     * activity. It acts only on message 0, which shows the stored error.
     */
    private final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // process incoming messages here
            switch (msg.what) {
                case 0:
                    error(error_title, error_message);
                    break;
            }
        }

    };

    public void logout() {
        // The flag marks the logout as user-started, so success shows a toast and reloads the
        // screen instead of taking the remembered-login path.
        showLoadingScreen(true);

        _doingButtonLogin = true;
        ProfileManager.getInstance().logout(this);
    }
    /**
     * Stays false until the end of the first onResume. Every later resume checks whether the index
     * is fresh and tries the remembered login.
     */
    private boolean _didAlreadyResumeOnce = false;
    private AlertDialog login_dialog;
    /**
     * Builds the login dialog in code as a vertical stack: top spacer, username row, spacer,
     * password row, bottom spacer. Each row holds a fixed-width label, an input with weight 1 that
     * takes the remaining width, and an end pad of getPx(15).
     */
    public void login() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        Logger.write("Doing login");
        final LinearLayout loginLayout = new LinearLayout(this);
        LinearLayout.LayoutParams loginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loginLayout.setLayoutParams(loginLayoutParams);
        loginLayout.setOrientation(LinearLayout.VERTICAL);



        LinearLayout username_hlayout = new LinearLayout(this);
        LinearLayout.LayoutParams username_hlayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10);
        username_hlayout.setLayoutParams(username_hlayout_params);
        username_hlayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView usernameLabel = new TextView(this);
        usernameLabel.setText(Global.getStr("TEXT_LOGIN_USERNAME") + ":");



        // Base sizes go through getPx. Below Honeycomb the label text is 25 with no top margin.
        // Below Ice Cream Sandwich the label is 90 wide with no left margin and text 15. Newer
        // versions keep 140, 28, 18 and 10.
        int username_width = 140;
        int left_margin = 28;
        int textsize = 18;
        int topMargin = 10;

        int sdkVersion = Build.VERSION.SDK_INT;

        if(sdkVersion < Build.VERSION_CODES.HONEYCOMB)
        {
            topMargin = 0;
            textsize = 25;
        }
        else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            username_width = 90;
            left_margin = 0;
            textsize = 15;
        }

        final EditText usernameInput = new EditText(this);
        usernameInput.setSingleLine(true);


        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(Global.getPx(username_width), LinearLayout.LayoutParams.MATCH_PARENT, 0);
        labelParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        labelParams.topMargin = Global.getPx(topMargin);
        labelParams.leftMargin = Global.getPx(left_margin);

        usernameLabel.setLayoutParams(labelParams);

        usernameInput.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The visible-password variation shows the username as plain text, while keyboards treat
        // the field as password-like and leave out suggestions.
        usernameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        LinearLayout usernameFiller = new LinearLayout(this);
        usernameFiller.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        final LinearLayout usernameEndPad = new LinearLayout(this);
        usernameEndPad.setLayoutParams(new LinearLayout.LayoutParams(Global.getPx(15), LinearLayout.LayoutParams.MATCH_PARENT, 0));




        usernameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(textsize));


        username_hlayout.addView(usernameLabel);

        username_hlayout.addView(usernameInput);
        username_hlayout.addView(usernameEndPad);



        LinearLayout password_hlayout = new LinearLayout(this);
        LinearLayout.LayoutParams password_hlayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10);
        password_hlayout.setLayoutParams(password_hlayout_params);
        password_hlayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView passwordLabel = new TextView(this);
        passwordLabel.setText(Global.getStr("TEXT_LOGIN_PASSWORD") + ":");


        final EditText passwordInput = new EditText(this);
        passwordInput.setSingleLine(true);
        // The transformation method masks the typed characters on screen.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        labelParams = new LinearLayout.LayoutParams(Global.getPx(username_width), LinearLayout.LayoutParams.MATCH_PARENT, 0);
        labelParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        labelParams.topMargin = Global.getPx(topMargin);
        labelParams.leftMargin = Global.getPx(left_margin);

        passwordLabel.setLayoutParams(labelParams);

        passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(textsize));

        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        passwordInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LinearLayout passwordFiller = new LinearLayout(this);
        passwordFiller.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        final LinearLayout passwordEndPad = new LinearLayout(this);
        passwordEndPad.setLayoutParams(new LinearLayout.LayoutParams(Global.getPx(15), LinearLayout.LayoutParams.MATCH_PARENT, 0));
        password_hlayout.addView(passwordLabel);
        password_hlayout.addView(passwordInput);
        password_hlayout.addView(passwordEndPad);



        LinearLayout spacer = new LinearLayout(this);
        // The spacers are 10 raw pixels high and are not scaled through getPx.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10, 0));

        LinearLayout bottomSpacer = new LinearLayout(this);
        bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10, 0));

        LinearLayout topSpacer = new LinearLayout(this);
        topSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10, 0));

        LinearLayout extraSpacer = new LinearLayout(this);
        extraSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10, 0));



        Button subscribeButton = new Button(this);
        subscribeButton.setText("Subscribe");


        loginLayout.addView(topSpacer);
        loginLayout.addView(username_hlayout);
        loginLayout.addView(spacer);
        loginLayout.addView(password_hlayout);

        LinearLayout subscribe_hlayout = new LinearLayout(this);
        LinearLayout.LayoutParams subscribe_hlayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10);
        subscribe_hlayout.setLayoutParams(subscribe_hlayout_params);
        subscribe_hlayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView notASiteSubscriber = new TextView(this);



        // creating underline string
        SpannableString content = new SpannableString("Not a site subscriber? Subscribe.");
        content.setSpan(new UnderlineSpan(), 21, 30, 0);

        notASiteSubscriber.setText(content);
        notASiteSubscriber.setPadding(Global.getPx(20), Global.getPx(20),0,0);

        notASiteSubscriber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenManager.getInstance().gotoScreen(EvveNixActivity.this, "upgrade");
            }
        });

        // subscribe_hlayout is never added to loginLayout, so the subscribe link does not appear in
        // the dialog.
        subscribe_hlayout.addView(notASiteSubscriber);
        loginLayout.addView(bottomSpacer);




        alert.setView(loginLayout);

        alert.setTitle(Global.getStr("TEXT_ALERT_TITLE_LOGIN"));
        alert.setIcon(Global.getLanguageDrawable("icon"));

        // Reads both fields when the button is clicked and starts the login. The dialog closes
        // itself, as AlertDialog buttons do.
        alert.setPositiveButton(Global.getStr("TEXT_ALERT_TITLE_LOGIN_BUTTON"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Global.getInstance().playClick();
                login(usernameInput.getText().toString(), passwordInput.getText().toString());
            }
        });

        alert.setNegativeButton(Global.getStr("TEXT_CLOSE"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        // Go on the password keyboard sends the login the same way the positive button does.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        InputMethodManager imm = (InputMethodManager) EvveNixApp.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // A soft keyboard's Go comes without an event, a hardware key with its key-down.
                // login_dialog is assigned below, before the dialog can show.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    login_dialog.dismiss();
                    Global.getInstance().playClick();
                    login(usernameInput.getText().toString(), passwordInput.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor still applies its
                // default handling.
                return false;
            }
        });

        login_dialog = alert.create();
        // The screen behind this dialog is not dimmed, as with the error, retry and leave dialogs.
        login_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        login_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  // software keyboard related.

        // With a cached username the field is prefilled and the password gets focus. Without one,
        // the username field gets focus.
        String cachedUsername =  ProfileManager.getInstance().getUsername();
        // Initialize the values with the cached login
        if (cachedUsername != null) {
            usernameInput.setText(cachedUsername);
            passwordInput.requestFocus();
        }
        else {
            usernameInput.requestFocus();
        }
        login_dialog.show();
    }

    /**
     * Marks the login as user-started and shows the overlay. ProfileManager.login reports whether
     * a request started. If it returns false, the overlay is lifted here at once. Otherwise
     * success or failure lifts it.
     */
    public void login(String username, String password) {
        _doingButtonLogin = true;
        showLoadingScreen(true);
        boolean loginStarted = ProfileManager.getInstance().login(username, password, this);


        if (!loginStarted) {
            showLoadingScreen(false);
        }

    }

    private AlertDialog error_dialog;
    private AlertDialog retry_dialog;


    /**
     * Has to run on the UI thread after onCreate has built error_dialog. showErrorOnUi takes care
     * of the thread.
     */
    public void error(String title,String message)
    {
        error_title = title;
        error_message = message;
        error_dialog.setTitle(error_title);
        error_dialog.setMessage(error_message);
        error_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        error_dialog.show();

    }
    public void errorRetry(String title,String message)
    {
        // Uses the same title and message fields as error(), with the retry dialog built in
        // onCreate.
        error_title = title;
        error_message = message;
        retry_dialog.setTitle(error_title);
        retry_dialog.setMessage(error_message);
        retry_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        retry_dialog.show();
    }

    /**
     * Plays the pop sound and goes to a fresh main_menu item. Does nothing on the main menu
     * itself.
     */
    public void clickedLogo(View view) {
        if (this instanceof MainMenuActivity == false) {
            Global.getInstance().playPop();
            ScreenManager.getInstance().gotoScreen(this, new ContextDataItem("main_menu", null, true, false));
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored while loading, like touches.
        if (blockEvents) {
            return;
        }

        Logger.write("Back Pressed");
        ContextData currentContext = HistoryManager.getInstance().getCurrentItem();

        boolean isMainMenu = (currentContext != null && currentContext.screen.equalsIgnoreCase("main_menu"));

        // Goes back in history unless the history index is 1 or the current item is main_menu,
        // e.g. index 3 on a topics screen goes back. In the other cases a leave dialog appears,
        // where Yes kills the app and No just closes.
        if ((HistoryManager.getInstance().historyIndex != 1) && (!isMainMenu)) {
            ScreenManager.getInstance().goBack(this);
        }
        else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScreenManager.getInstance().killTheApp(EvveNixActivity.this);
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Global.getStr("TEXT_CONFIRM_DIALOG_LEAVE_APP_TITLE"));
            builder.setMessage(Global.getStr("TEXT_CONFIRM_DIALOG_LEAVE_APP_MESSAGE"));
            builder.setIcon(Global.getLanguageDrawable("icon"));
            builder.setPositiveButton(Global.getStr("TEXT_ALERT_BUTTON_YES"), dialogClickListener);
            builder.setNegativeButton(Global.getStr("TEXT_ALERT_BUTTON_NO"), null);
            AlertDialog dialog = builder.create();

            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
    }


    public void goForward() {
        ScreenManager.getInstance().goForward(this);
    }

    /**
     * Empty here, so subclasses may override it.
     */
    public void updateButtons() {
    }

    /**
     * Inflates the screen's layout into the base stub under the given id. Inflating takes the stub
     * out of the view tree, so a second call finds no stub and resets the app.
     */
    public void loadContent(int viewStubID, int layoutResource) {
        contentStub = (ViewStub)findViewById(R.id.content_stub);

        if (contentStub == null) {
            ScreenManager.getInstance().resetApp(this);
            return;
        }
        contentStub.setInflatedId(viewStubID);
        contentStub.setLayoutResource(layoutResource);
        contentStub.inflate();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentStub.getLayoutParams();
        // The weight is 638, reduced on the square main menu by 170 minus flexibleButtonHeight.
        // For example, flexibleButtonHeight 150 gives 638 - 20 = 618.
        layoutParams.weight =
                Global.moreSquareLayout && this instanceof MainMenuActivity ?
                        (638.0f - (170.0f - Global.flexibleButtonHeight))
                        : 638.0f;
        contentStub.setLayoutParams(layoutParams);

    }

    // hooks for derived classes
    public void saveScreenState() { }
    /**
     * Defaults: nothing to cancel, the screen can always be left, and the leave title and
     * description are empty.
     */
    public void cancelLeave() { }
    public boolean canLeave() { return true; }
    public String leaveDescription() { return ""; }
    public String leaveTitle() { return ""; }



    // hooks for derived classes
    public void tryingLeave() { }
    /**
     * Called from onPause when the app goes to the background and from later resumes. It does
     * nothing here.
     */
    public void blockButtons() { }


    @Override
    protected void onStart() {
        Logger.write("BwainPOPLife", "onStart: " + this);
        super.onStart();

        // Only the quiz and movie screens record a page, and the movie screen passes an empty
        // name.
        if (this instanceof TakeTheQuizActivity) {
            Global.trackPage("quiz");
        }

        if (this instanceof PlayTheMovieActivity) {
            Global.trackPage("");
        }


    }



    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with the increment in onResume.
        visibilityCounter--;

        // Drops a pending loading timeout, so it cannot fire on a screen that is no longer in
        // front.
        loadingTimeoutHandler.removeCallbacks(loadingTimeoutRunnable); // remove post delay in loading time out handler
        ProfileManager.getInstance().cancelRequest();

        Global.lastStoppedTime = System.currentTimeMillis();


        // startingNewScreen set means another screen follows, so this one finishes and marks
        // itself killed for onStop to release. Unset means the app went to the background: buttons
        // are blocked, a quick logout runs and the kill timer starts, which the next onResume or
        // onCreate stops.
        if (ScreenManager.getInstance().startingNewScreen) { // Starting a new activity shortly after:
            finish();
            _activityHasBeenKilled = true;
        }
        else {

            blockButtons();
            ProfileManager.getInstance().quickLogout();
            ScreenManager.getInstance().startKillAppTimer(this);

        }

        // isFinishing is also true right after the finish() above, so a replaced screen closes its
        // purchase connection here.
        if (isFinishing() && purchaseManager != null) {
            purchaseManager.stopConnection();
        }
        // Stops any pending auto-test step, so the test does not drive a paused screen.
        autoTestHandler.removeCallbacks(autoTestStep);
        Logger.write("BwainPOPLife", "onPause: " + this);
    }




    /**
     * Set in onPause only when the screen finishes for a new one. onStop reads it to choose
     * between releasing resources and becoming lastStopped.
     */
    private boolean _activityHasBeenKilled = false;

    /**
     * Drops the image and background drawables and the view's drawing cache so the bitmaps are no
     * longer held by this view.
     */
    public static void stripImageButton(ImageButton descendent) {
        descendent.setImageDrawable(null);
        descendent.setBackgroundDrawable(null);

        descendent.getResources().flushLayoutCache();
        descendent.destroyDrawingCache();
    }



    public static void stripImageView(ImageView imageView) {
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);

        imageView.getResources().flushLayoutCache();
        imageView.destroyDrawingCache();


    }
    /**
     * Walks the view tree depth-first. It detaches background callbacks and strips image views,
     * then empties each group after its children are done. An ImageButton matches both image
     * checks. AdapterView groups throw UnsupportedOperationException from removeAllViews, which
     * the catch absorbs.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ImageView) {
            stripImageView((ImageView)view);
        }

        if (view instanceof ImageButton) {
            stripImageButton((ImageButton)view);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                ((ViewGroup) view).removeAllViews();
            }
            catch (UnsupportedOperationException e) {
                // this only stops it from erroring. We want to garbage collect this layout after it's done, so that any drawables inside it get GCed.
            }
        }


   }

    @Override
    protected void onStop() {
        Logger.write("BwainPOPLife", "onStop: " + this);
        super.onStop();

        // Only a screen that onPause finished for a new one is dismantled. A screen stopped for
        // the background stays intact as Global.lastStopped.
        if (_activityHasBeenKilled) {
            // A screen that returned early from onCreate has no layout.
            if (findViewById(R.id.baselayout_top_level) != null)
                unbindDrawables(findViewById(R.id.baselayout_top_level));

            ContentManager.getInstance().cancelPreloaded(this);

            if (Global.MANUAL_GC) {
                System.gc();
            }


            // Bitmaps that the bitmap manager tracks for this context are recycled last, after the
            // views have let go of them.
            EvveNixApp.getBitmapManager().recycleBitmapsForContext(this);
        }
        else {
            Global.lastStopped = this;
        }
    }

    @Override
    protected void onDestroy() {
        // The pre-decrement undoes the increment from onCreate. totalScreens is only read here.
        Logger.write("BwainPOPLife", "onDestroy: " + this + " alive = " + --Global.alive + " total = " + Global.totalScreens);
        super.onDestroy();

        // Clears the shared reference only if it still points at this screen, so a newer stopped
        // screen is not forgotten.
        if (Global.lastStopped == this) {
            Global.lastStopped = null;
        }
    }

    @Override
    protected void onRestart() {
        Logger.write("BwainPOPLife", "onRestart: " + this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.write("BwainPOPLife", "onResume: " + this);
        super.onResume();
        // Stops the kill timer started by a background onPause, so returning in time keeps the app
        // alive.
        visibilityCounter++;




        ScreenManager.getInstance().stopKillAppTimer();

        purchaseManager.onResume();

        boolean prisonErrorLast = Global.prisonError;

        // Skipped on the first resume. Later resumes restart the app when the content index is
        // stale. Otherwise the overlay goes up and a remembered login is tried, and the overlay
        // comes down at once if none started.
        if (_didAlreadyResumeOnce) {
            if (ContentManager.getInstance().isIndexFresh() == false) {
                ScreenManager.getInstance().resetApp(this);
                return;
            }

            showLoadingScreen(true);
            blockButtons();

            boolean alreadyLoggedInWithRemember = ProfileManager.getInstance().rememberLogin(this);
            if (!alreadyLoggedInWithRemember) {
                showLoadingScreen(false);
            }

        }

        // Cleared on every resume that gets this far, so the next onCreate does not restart from
        // the top.
        Global.startingTop = false;

        _didAlreadyResumeOnce = true;

        // Replaces the default transition with the quick in and out animations.
        overridePendingTransition(R.anim.quick_in, R.anim.quick_out);

        ScreenManager.getInstance().doSplash = false;

    }

    /**
     * In the square layout, except on the main menu, child 2 of the top bar is replaced by a
     * FlexibleHeader of weight 496 showing the header type. Otherwise the header image view gets a
     * bitmap named header_ plus the name, 523 or 449 wide and 170 high.
     */
    public void setHeader(String header) {
        if (Global.moreSquareLayout == true && !(this instanceof MainMenuActivity)) {
            LinearLayout topbar = (LinearLayout)findViewById(R.id.baselayout_topbar);
            topbar.removeViewAt(2);

            FlexibleHeader fh = new FlexibleHeader(this);
            fh.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 496));
            fh.setType(header);
            topbar.addView(fh, 2);
        }
        else {
            // The featured movie and quiz reuse the play and quiz header images.
            header = header == "featured_movie" ? "play_the_movie" : header;
            header = header == "featured_quiz" ? "take_the_quiz" : header;


            ImageView iv = (ImageView)findViewById(R.id.header_imageview);
            int ivWidth = Global.moreSquareLayout ? 523 : 449;
            int ivHeight = 170;


            Global.setScaledBitmap(this, iv,  "header_" + header, Global.language, ivWidth, ivHeight);
        }
    }

    /**
     * Image button whose background is a pressed/normal state list made from bitmaps named
     * language + _button_ + type + _pressed or _normal, scaled to 147 by 170. It keeps its default
     * look until setType runs, and getType supplies the screen name that pressedNavButton uses.
     */
    public static class EvveNixButton extends AppCompatImageButton {
        Context context;


        public EvveNixButton(Context _context) {
            super(_context);
            context = _context;
        }

        public EvveNixButton(Context _context, AttributeSet _attributeSet) {
            super(_context, _attributeSet);
            context = _context;
        }

        public EvveNixButton(Context _context, AttributeSet _attributeSet, int _defStyle) {
            super(_context, _attributeSet, _defStyle);
            context = _context;
        }

        private String _type;

        public void setType(String type) {
            _type = type;
            setupDesign();
        }

        public String getType() {
            return _type;
        }

        public void setupDesign() {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 147);
            setLayoutParams(p);

            int w = 147;
            int h = 170;

            // Both bitmaps come from the current Global.language, so a button built before a
            // language change keeps the old images.
            BitmapDrawable pressed = new BitmapDrawable(context.getResources(), Global.getScaledBitmap(context, Global.language + "_" + "button_" + _type + "_pressed", w, h));
            BitmapDrawable normal = new BitmapDrawable(context.getResources(), Global.getScaledBitmap(context, Global.language + "_" + "button_" + _type + "_normal", w, h));

            StateListDrawable bg = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first entry
            // that matches, and the wildcard matches every state.
            bg.addState(new int[] {android.R.attr.state_pressed},
                    pressed);

            bg.addState(StateSet.WILD_CARD,
                    normal);

            setBackgroundDrawable(bg);

            // The click listener plays its own click, so the system click sound is switched off.
            setSoundEffectsEnabled(false);


        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Plays the click for every view, then navigates by the button type for the eight
            // button ids. Other ids only make the sound, and the cast assumes these ids belong to
            // EvveNixButton views.
            Global.getInstance().playClick();


            switch (view.getId()) {

                case R.id.button1:
                case R.id.button2:
                case R.id.button3:
                case R.id.button4: {
                    EvveNixButton b = (EvveNixButton) view;
                    pressedNavButton(b.getType());
                    break;
                }
                case R.id.mainmenu_button1:
                case R.id.mainmenu_button2:
                case R.id.mainmenu_button3:
                case R.id.mainmenu_button4: {
                    EvveNixButton b = (EvveNixButton) view;
                    pressedNavButton(b.getType());
                    break;
                }
            }
        }
    };

    /**
     * Swaps related_movies for todays_movies when PurchaseManager asks for it. The comparison is by
     * reference, as with the other screen names.
     */
    public void setButton(int index, String type) {
        setButton(R.id.bottom_buttonbar, index, type == "related_movies" ? PurchaseManager.getInstance().shouldShowTodaysMovies() ?
                "todays_movies" :  type : type);
    }

    /**
     * Targets child index*2, so index 1 is child 2. Only a FlexibleButton that is not an
     * EvveNixButton is retyped, and any other view is left unchanged.
     */
    public void setButton(int indexContainer, int index, String type) {
        LinearLayout l = (LinearLayout)findViewById(indexContainer);


        View view = l.getChildAt(index * 2);
        if (!(view instanceof EvveNixButton) && view instanceof FlexibleButton) {
            FlexibleButton fb = (FlexibleButton)view;
            fb.setType(type);
        }

    }

    /**
     * Turns a navigation screen name into the button name used in analytics. Some names share a
     * result, e.g. see_your_scores and high_scores both give scores. Names not listed, such as
     * play_the_movie or todays_movies, give unknown.
     */
    public String getButtonName(String screenName) {


        switch (screenName) {
            case "featured_movie":
                return "playF";
            case "related_movies":
                return "related";

            case "free_movies":
                return "freemovies";
            case "browse_movies":
                return "allmovies";

            case "take_the_quiz":
                return "quiz";
            case "featured_quiz":
                return "quizF";

            case "see_your_scores":
                return "scores";
            case "search":
                return "search";
            case "high_scores":
                return "scores";
            case "browse_topics":
                return "topics";
            case "browse_units":
                return "units";

            case "about_us_movie":
                return "aboutmovie";
            case "more_evvenix":
                return "more";
            case "login":
                return "login";
            case "log_out":
                return "logout";
            case "restore":
                return "restore";
            case "contact_us":
                return "contactus";
            case "FAQ":
                return "faq";
            case "main_menu":
                return "mainmenu";
        }
        return "unknown";
    }

    public void pressedNavButton(String screenName) {
        // Logs the tap first. FAQ, log_out and login then act directly and return. Every other
        // name builds the ContextData its target screen expects and passes it to
        // ScreenManager.gotoScreen.
        FirebaseLogger.getInstance().logButtonTap(getScreenName(), getButtonName(screenName), this);

        if (screenName == "FAQ") {


            Intent i = new Intent(Intent.ACTION_VIEW);
            // FAQ opens a web page in an external app and leaves history unchanged.
            i.setData(Uri.parse("https://enseignants.example/faq/application"));
            startActivity(i);

            return;
        }

        if (screenName == "log_out") {
            logout();
            return;
        }

        if (screenName == "login") {
            login();
            return;
        }
        ContextData item = null;
        if (screenName == "featured_movie") {
            // Built from the featured topic's title, icon URL and data URL.
            Item theItem = new Item(ContentManager.getInstance().content.featuredTopic.title, ContentManager.getInstance().content.featuredTopic.iconUrl, ContentManager.getInstance().content.featuredTopic.dataUrl);
            item = new ContextDataMovie("featured_movie", theItem, true, false);
        }

        else if (screenName == "play_the_movie") {


            Content.Topic topic = null;

            if (EvveNixActivity.this instanceof MainMenuActivity) {
                topic = ContentManager.getInstance().content.featuredTopic;
                item = new ContextDataMovie("featured_movie", new Item(topic.title, topic.iconUrl, topic.dataUrl), true, false);
            }
            else {
                topic = ContentManager.getInstance().content.currentTopic;
            }


            // With a topic, the context copies the current history item and only changes its
            // screen. Without a topic, an empty movie context is used.
            if (topic != null) {
                ContextDataMovie contextData = new ContextDataMovie((ContextDataItem)HistoryManager.getInstance().getCurrentItem());
                contextData.screen = "play_the_movie"; // might not be necessary
                item = contextData;
            }
            else {
                item = new ContextDataMovie(screenName, null, true, false);
            }
        }

        else if (screenName == "take_the_quiz" ) {

            // Copies the current history item as quiz context, which assumes that item is a
            // ContextDataItem.
            ContextDataQuiz contextData = new ContextDataQuiz((ContextDataItem)HistoryManager.getInstance().getCurrentItem());
            contextData.screen = "take_the_quiz";
            item = contextData;
        }

        else if (screenName == "related_movies" || screenName == "todays_movies") {

            ContextDataItem contextDataItem = (ContextDataItem) HistoryManager.getInstance().getCurrentItem();
            ContextDataItem contextData = new ContextDataItem(contextDataItem);

            if (screenName == "todays_movies") {
                Content.Topic topic = null;
                topic = ContentManager.getInstance().content.featuredTopic;
                // todays_movies starts from the featured topic instead of the current item. The
                // screen is set to the pressed name just below.
                contextData = new ContextDataItem("main_menu", new Item(topic.title, topic.iconUrl, topic.dataUrl), true, false);
            }


            contextData.screen = screenName; // might not be necessary
            item = contextData;
        }

        else if (screenName == "main_menu") {
            Content.Topic topic = null;
            topic = ContentManager.getInstance().content.featuredTopic;

            // Main menu always carries the featured topic as its item.
            item = new ContextDataItem("main_menu", new Item(topic.title,topic.iconUrl, topic.dataUrl), true, false);
        }
        else if (screenName == "about_us_movie") {
            // A movie item, so the players can keep its position.
            item = new ContextDataMovie(screenName, null, false, false);
        }
        else if (screenName == "search") {
            ContextDataSearch contextData = new ContextDataSearch(screenName);
            item = contextData;
        }
        else {
            // Any other name gets a plain ContextData holding only the screen name.
            item = new ContextData(screenName);
        }
        ScreenManager.getInstance().gotoScreen(this, item);
    }

    // Automatic navigation test

    public Handler autoTestHandler = new Handler();
    /**
     * One step of the self-driving test. A step either acts or reschedules itself through delay,
     * and onPause removes any pending step.
     */
    public Runnable autoTestStep = new Runnable() {
        @Override
        public void run() {
            // Removes other pending posts of this runnable, so only one chain of steps runs at a
            // time.
            autoTestHandler.removeCallbacks(this);

            if (EvveNixActivity.this.blockEvents) {
                // While input is blocked, the step waits 2000 ms and tries again.
                delay(2000); // try again in 2 seconds
            }
            else {
                localTest();
            }
        }
    };

    public int getTestCount() {
        return 0;
    }



    /**
     * Returns 0 after it acts, or the wait in ms when it rescheduled. rand = getRndInt() % 4 + 1
     * picks the button number, e.g. 7 gives 4. When a second draw modulo 4 is 0, a coin flip
     * chooses back or forward in history instead of a button.
     */
    public int testNavButton() {


        int rand = (Global.getRndInt() % 4) + 1;
        int resId = -1;

        if ((Global.getRndInt() % 4) == 0) {

            if (Global.rnd.nextBoolean()) {
                // back
                // history count is 1 is the main menu.


                if (HistoryManager.getInstance().historyIndex > 1) {
                    didTest("Back pressed");

                    onBackPressed();
                    return 0;
                }
                else {
                    return delay(100); // try again in 100ms
                }
            }
            else {
                // go forward

                if (HistoryManager.getInstance().historyIndex < HistoryManager.getInstance().historySize()) {
                    didTest("Go forward");
                    goForward();
                    return 0;
                }
                else {
                    return delay(100); // try again in 100ms
                }


            }
        }

        if (MainMenuActivity.class.isInstance(this)) {
            // Main Menu Button Test
            if (Global.rnd.nextBoolean() && MainMenuActivity.class.isInstance(this) && (ProfileManager.getInstance().loggedIn == false)) {
                login("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
                didTest("Logging in");
                return 0;
            }
            else {
                resId = Global.getResId("mainmenu_button" + rand, R.id.class);
            }
        }
        else {
            // Off the main menu, logged-out screens look up the mainmenu_button ids and logged-in
            // screens look up the bottom-bar button ids.
            if (ProfileManager.getInstance().loggedIn == false) {
                resId = Global.getResId("mainmenu_button" + rand, R.id.class);
            }
            else {
                resId = Global.getResId("button" + rand, R.id.class);
            }
        }

        if (blockEvents) {
            // try again in 5 seconds.
            return delay(5000);
        }

        // When the looked-up view is not found, the step retries after 100 ms.
        EvveNixButton bButton = (EvveNixButton)findViewById(resId);
        if (bButton != null) {
            pressedNavButton(bButton.getType());
            didTest("Pressed Nav Button: " + bButton.getType());
            return 0;
        }
        return delay(100);





    }



    /**
     * Schedules the next step and returns the wait, so callers can use it directly as their own
     * result.
     */
    public int delay(int delayTimeMs) {
        autoTestHandler.postDelayed(autoTestStep, delayTimeMs);
        return delayTimeMs;
    }
    /**
     * Calls testNavButton and returns its result.
     */
    public int localTest() {
        return testNavButton();
    }

    /**
     * Shows a diagnostic toast with the version name, getPx(100), screen width, height, taskbar
     * height and memory. If package info is missing, the version text stays empty.
     */
    public void toastMemory() {
        ActivityManager activityManager = (ActivityManager) EvveNixApp.getContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(mi);


        String versionText = "";
        try {
            versionText = "v " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Toast toast = Toast.makeText(EvveNixActivity.this, "Version: " + versionText + "\n getPx: " + Global.getPx(100)  +"\n w,h,t = " + Global.getScreenwidth() + " " + Global.getScreenheight() + " " + Global.getTaskbarHeight() + " memory: " + Logger.memoryString(), Toast.LENGTH_LONG);
        toast.show();
    }

    public int getInitialDelay() {
        // Remainders 0 to 999 give 2000 to 7994 ms, e.g. 500 gives 500*6+2000 = 5000 ms.
        return (Global.getRndInt() % 1000) * 6 + 2000;
    }

    /**
     * Flips the shared AUTOTEST flag. Turning it off removes any pending step, and turning it on
     * schedules the first step.
     */
    public void toggleAutoTest() {
        Global.getInstance().AUTOTEST = !Global.getInstance().AUTOTEST;

        if (Global.getInstance().AUTOTEST == false) {
            autoTestHandler.removeCallbacks(autoTestStep);
        }
        else {
            doTest();
        }
    }
    public void doTest() {

        // The check and the posted delay each call getInitialDelay, so each draws its own random
        // value.
        if (getInitialDelay() > 0) {
            if (Global.getInstance().AUTOTEST) {
                didTest("doTest()");
                autoTestHandler.postDelayed(autoTestStep, getInitialDelay());
            }
        }
    }

    public void didTest(String message) {
        Logger.write("BwainPOPTest","Test in " + this + ": " + message);
    }

}
