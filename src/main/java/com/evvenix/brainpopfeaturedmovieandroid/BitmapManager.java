/*
 * Tracks bitmaps together with the context they were added for, holding both only through weak
 * references so tracking keeps neither alive. recycleBitmapsForContext recycles and drops every
 * entry tied to a given context, along with entries whose context has already been collected.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BitmapManager {
    public final static String TAG = "ScreenManager";
    private ArrayList<BitmapReference> _bitmaps;

    // Adds a bitmap to the list of tracked bitmaps
    public void addBitmap(Context context, Bitmap bitmap) {
        BitmapReference br = new BitmapReference(bitmap,context);
        _bitmaps.add(br);
    }

    public void recycleBitmapsForContext(Context context){
        Logger.write(TAG,"Bitmaps before: " + _bitmaps.size());

        // Walking backwards lets remove(i) run without shifting entries still to be visited.
        for(int i = _bitmaps.size()-1; i > -1; i--) {
            boolean removeBitmap = false;
            BitmapReference br = _bitmaps.get(i);
            Context con = br.getContext();

            // An entry whose context was collected is stale and goes too.
            if(con == null){
                removeBitmap = true;
            }
            else if(con.equals(context)){
                removeBitmap = true;
            }

            if(removeBitmap) {
                Bitmap bit = br.getBitmap();
                // The bitmap may already be collected or recycled elsewhere; the checks keep
                // recycle from running in either case.
                if(bit != null && !bit.isRecycled())
                    bit.recycle();

                _bitmaps.remove(i);
            }
        }
        Logger.write(TAG,"Bitmaps after: " + _bitmaps.size());
    }

    private class BitmapReference {
        private WeakReference<Bitmap> bitmapReference;
        private WeakReference<Context> contextReference;

        BitmapReference(Bitmap bitmap, Context context) {
            bitmapReference = new WeakReference<Bitmap>(bitmap);
            contextReference = new WeakReference<Context>(context);
        }

        public Bitmap getBitmap() {
            return bitmapReference.get();
        }
        public Context getContext() {
            return contextReference.get();
        }
    }


    BitmapManager() {
        _bitmaps = new ArrayList<BitmapReference>();
    }
}
