package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.lang.ref.WeakReference;

/**
 * Loads one image through AQuery into an off-screen ImageView and keeps the resulting Bitmap
 * together with a state code. load starts the request, and the callback sets state, stores or
 * recycles the bitmap, then notifies the handler. assign ties the preloader to a Context held
 * weakly. release(Context) frees everything only for that context, or when passed null.
 */
public class ImagePreloader {

    /**
     * Values for state: IDLE after construction, LOADING during load, and SUCCESS or FAILURE set
     * by the callback.
     */
    public static final int CANCELLED = 4;
    public static final int IDLE = 3;
    public static final int FAILURE = 2;
    public static final int LOADING = 1;
    public static final int SUCCESS = 0;

    public boolean assigned = false;
    public BitmapAjaxCallback callback = null;
    public ImageView iv = null;
    public String url = null;
    public Bitmap bitmap = null;
    public int state = IDLE;
    private ImagePreloadingHandler _handler = null;
    private WeakReference<Context> _context = null;
    public static final String PRELOADING = "Preloading";
    public int id = -1;

    public Context getContext(){
        return _context == null ? null :_context.get();
    }

    public ImagePreloader (Context context, String url, ImagePreloadingHandler h) {
        _handler = h;
        this.url = url;
        state = IDLE;

        // This ImageView is never attached to a layout; it only serves as AQuery's target for the
        // request.
        iv = new ImageView(context);

        setCallback();
        assigned = false;
    }

    public void assign (Context context) {

        _context = new WeakReference<>(context);
        assigned = true;
    }

    /**
     * Returns true when resources were freed. A null argument frees them unconditionally.
     * Otherwise the context must equal the one given to assign, and a preloader that was never
     * assigned, or is already released, refuses.
     */
    public boolean release (Context context) {

        if (context == null) {
            Logger.write("BwainPOPBitmapManager", "trying release for context "+context+"... context = null so do it (for "+getContext()+")");
            release();
            return true;
        }
        else if (_context == null){
            Logger.write("BwainPOPBitmapManager", "trying release for context "+context+"... _context = null so DONT do it (for"+")");
            return false;
        }
        else if (context.equals(_context.get()) == false) {
            Logger.write("BwainPOPBitmapManager", "trying release for context "+context+"... context != _context so DONT do it (for "+_context.get()+")");
            return false;
        }
        else {
            Logger.write("BwainPOPBitmapManager", "trying release for context "+context+"... context = _context so do it (for "+_context.get()+")");
            release ();
            return true;
        }
    }

    /**
     * Afterwards url and iv are null, so load is not meant to run again on this object. Clearing
     * _handler also stops a late callback from notifying anyone.
     */
    public void release () {

        url = null;
        iv = null;

        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;

        callback = null;
        _context = null;
        _handler = null;
    }


    public void setCallback () {

        Logger.write("BwainPOPBitmapManager", "Setting callback for "+this);

        callback = new BitmapAjaxCallback() {

            @Override
            public void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {

                Logger.write("BwainPOPBitmapManager", "AQuery: callback for "+url+" with status "+status.getCode()+" bitmap = "+bitmap+" iv = "+iv);

                // Any HTTP status other than 200 counts as a failure, and a bitmap delivered with
                // it is recycled rather than kept.
                if (status.getCode() != 200) {

                    if (bitmap != null)
                        bitmap.recycle();

                    state = FAILURE;
                }
                else
                {
                    state = SUCCESS;
                    ImagePreloader.this.bitmap = bitmap;
                }

                // Runs for both success and failure, so the handler hears about either outcome.
                // _handler is null after release.
                if (_handler != null)
                    _handler.handlePreloadingResult();
            }
        };
    }

    public void load (AQuery aq) {

        state = LOADING;

        Logger.write("BwainPOPBitmapManager", "Starting load for "+url+" in imageview "+iv);

        // The two false flags turn off AQuery's memory and file caching. The result reaches this
        // preloader only through callback.
        aq.id(iv).image(url, false, false, 0, 0, callback);
    }
}
