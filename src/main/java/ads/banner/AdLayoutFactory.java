/*
 * Builds in code the view tree of a native banner ad, scaled to a requested height. A transparent
 * vertical column holds a one-line label above a white horizontal row. That row holds a square
 * icon, a text column (a header with a bold title and an empty frame, then a second line of text)
 * and an action button. Each text size and most view sizes are a resource dimension or dp value
 * multiplied by height / 50. Children get fixed ids that FacebookBannerAd looks up with
 * findViewById to fill in ad content. dpToPx converts dp to pixels with the device's display
 * metrics.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.expirement.R;
import com.facebook.ads.AdIconView;

public class AdLayoutFactory {
    public static ViewGroup createAdLayout(Context context, int height) {
        // Scale factor against a base height of 50: height 50 gives 1.0 and height 20 gives 0.4,
        // so every scaled size below is then 40% of its resource value.
        float multiplier = height / 50f;
        LinearLayout adLayout = new LinearLayout(context);
        // The root has no parent yet; these are LinearLayout params, and the caller's addView
        // replaces them if the new parent is a different kind of layout.
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) adLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        adLayout.setBackgroundColor(Color.TRANSPARENT);
        adLayout.setOrientation(LinearLayout.VERTICAL);

        TextView sponsoredLabel = new TextView(context);
        // The id is how FacebookBannerAd.bindAdViews finds this label to set its text.
        sponsoredLabel.setId(R.id.native_ad_sponsored_label);
        sponsoredLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) sponsoredLabel.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        // This padding is not multiplied, so it stays 2 dp at every height.
        int labelPadding = dpToPx(2, context);
        sponsoredLabel.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
        sponsoredLabel.setEllipsize(TextUtils.TruncateAt.END);
        sponsoredLabel.setLines(1);
        sponsoredLabel.setTextColor(adLayout.getResources().getColor(android.R.color.darker_gray));
        // getDimension already returns pixels, so the size is set in PX to avoid a second density
        // conversion; only the height multiplier is applied.
        sponsoredLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_textview) * multiplier);
        adLayout.addView(sponsoredLabel);
        LinearLayout iconLayout = new LinearLayout(context);
        iconLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconLayout.setBackgroundColor(adLayout.getResources().getColor(android.R.color.white));
        ((LinearLayout.LayoutParams) iconLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        adLayout.addView(iconLayout);

        // Square icon: width and height are both board_height scaled, and the text column below
        // reuses the same height.
        AdIconView adIconView = new AdIconView(context);
        adIconView.setLayoutParams(new LinearLayout.LayoutParams((int) (adLayout.getResources().getDimension(R.dimen.board_height) * multiplier), (int) (adLayout.getResources().getDimension(R.dimen.board_height) * multiplier)));
        adIconView.setId(R.id.native_icon_view);
        iconLayout.addView(adIconView);
        // If any step in this block throws, the message is logged and the partly built layout is
        // still returned; a failure at the first step leaves only the label and icon.
        try {
            LinearLayout textLayout = new LinearLayout(context);
            // Matching the icon's height lets CENTER_VERTICAL centre the text lines against the
            // icon.
            textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (adLayout.getResources().getDimension(R.dimen.board_height) * multiplier)));
            textLayout.setGravity(Gravity.CENTER_VERTICAL);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            // Scaled dp padding, truncated to whole pixels: at density 2.0, dpToPx(4) is 8, times
            // 0.4 for height 20 gives 3.2, so 3 px.
            int padding = (int) (dpToPx(4, context) * multiplier);
            textLayout.setPadding(padding, padding, padding, padding);
            iconLayout.addView(textLayout);
            LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            textLayout.addView(headerLayout);

            TextView titleView = new TextView(context);
            titleView.setId(R.id.native_ad_title);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setTextColor(context.getResources().getColor(android.R.color.black));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_textview_2) * multiplier);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLines(1);
            headerLayout.addView(titleView);

            // Left empty here; FacebookBannerAd finds it by this id and puts an AdOptionsView into
            // it.
            FrameLayout adChoicesContainer = new FrameLayout(context);
            adChoicesContainer.setId(R.id.ad_choices_container);
            adChoicesContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int choicesPadding = (int) (dpToPx(2, context) * multiplier);
            adChoicesContainer.setPadding(choicesPadding, choicesPadding, choicesPadding, choicesPadding);
            headerLayout.addView(adChoicesContainer);

            // Second text line under the header; bindAdViews fills it with the ad's social
            // context.
            TextView socialLabel = new TextView(context);
            socialLabel.setId(R.id.native_ad_social_context);
            socialLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            socialLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_textview_3) * multiplier);
            socialLabel.setEllipsize(TextUtils.TruncateAt.END);
            socialLabel.setLines(1);
            textLayout.addView(socialLabel);

            Button actionButton = new Button(context);
            actionButton.setId(R.id.native_ad_call_to_action);
            // Fixed, scaled button size from two dimensions; the log line below prints the
            // resulting pixel width and height.
            actionButton.setLayoutParams(new LinearLayout.LayoutParams((int) (context.getResources().getDimension(R.dimen.button_with) * multiplier), (int) (context.getResources().getDimension(R.dimen.button_height) * multiplier)));
            DebugLog.log(actionButton.getLayoutParams().width + " " + actionButton.getLayoutParams().height);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setBackgroundColor(context.getResources().getColor(R.color.fan_btn));
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_textview_3) * multiplier);
            actionButton.setTextColor(context.getResources().getColor(android.R.color.white));
            // Only horizontal padding, so the vertical space of the scaled button height is left
            // for the text.
            int buttonPadding = (int) (multiplier * dpToPx(3, context));
            actionButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            actionButton.setVisibility(View.VISIBLE);
            iconLayout.addView(actionButton);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
        // The returned tree is not attached anywhere; the caller must add it to a parent.
        return adLayout;
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates: 2 dp at density
     * 1.5 gives 3, while 3 dp at 1.5 gives 4.5 and so 4.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
