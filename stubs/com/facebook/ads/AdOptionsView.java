package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK's AdOptionsView, which can't be had here: the AdChoices
 * icon of a native ad, a square view of the given icon size in dp.
 */
public class AdOptionsView extends FrameLayout {
    public enum Orientation {
        HORIZONTAL
    }

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout, Orientation orientation, int iconSizeDp) {
        super(context);
        // This sets a size only; it draws no AdChoices icon.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp, context.getResources().getDisplayMetrics());
        setMinimumWidth(iconSize);
        setMinimumHeight(iconSize);
    }
}
