package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK's AdIconView, which can't be had here: the MediaView a
 * native ad's icon is drawn in.
 */
public class AdIconView extends MediaView {
    public AdIconView(Context context) {
        super(context);
    }
}
