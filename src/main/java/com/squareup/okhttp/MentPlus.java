package com.squareup.okhttp;

import android.app.Activity;
import android.content.Context;

/**
 * A banner: an ad placed on an activity's screen at a location code, with its size and position
 * in pixels.
 */
public abstract class MentPlus extends Ment {

    public MentPlus(Context context, String adId, long timeLoad, long timeLoadLost) {
        super(context, adId, timeLoad, timeLoadLost);
    }

    /**
     * For AdMobBannerAd, location 1 is top-centred and 8 is bottom-right. A second call moves the
     * same view.
     */
    public abstract void addBanner(Activity activity, int location);

    public abstract void hide();

    public abstract void hide(Activity activity);

    public abstract int getHeight(Context context);

    public abstract int getWidth(Context context);

    public abstract int getX();

    public abstract int getY();

    public abstract boolean isAdded();
}
