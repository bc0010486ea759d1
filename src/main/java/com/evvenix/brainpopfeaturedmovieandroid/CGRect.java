package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * CGRect class
 *
 * Simple rectangle class used for transformations
 */
public class CGRect {
    public int x, y, w, h;
    /**
     * Stored only; the transforms shown here neither read nor set it.
     */
    public boolean relative;

    /**
     * Construct
     */
    public CGRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.relative = false;
    }

    /**
     * Construct
     */
    public CGRect(int x, int y, int w, int h, boolean relative ) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.relative = relative;
    }

    /**
     * Transform to screen space
     */
    public static CGRect transformToReal ( CGRect rect ) {
        // init data
        CGRect scaled;
        int ox = DeviceManager.screenX;
        int oy = DeviceManager.screenY;

        // transform to real space
        scaled = new CGRect( ox+DeviceManager.scale(rect.x), oy+DeviceManager.getY(rect.y), DeviceManager.scale(rect.w), DeviceManager.scale(rect.h));

        // return scaled value
        return scaled;
    }

    /**
     * Transform to scaled status
     */
    public static CGRect transformToRelative ( CGRect rect ) {
        // init data
        CGRect scaled;

        // transform to scaled space
        scaled = new CGRect( DeviceManager.scale(rect.x), DeviceManager.scale(rect.y), DeviceManager.scale(rect.w), DeviceManager.scale(rect.h));

        // return scaled value
        return scaled;
    }

    /**
     * To string
     */
    @Override
    public String toString ( ) {
        return "("+this.x+", "+this.y+", "+this.w+", "+this.h+")";
    }

}
