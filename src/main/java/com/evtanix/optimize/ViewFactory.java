package com.evtanix.optimize;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * Makes the views a page puts in the main screen's title bar: the title in the middle, and text
 * or picture buttons at the sides, in the bar's light text colour on its background.
 */
public class ViewFactory {
    private static final int TITLE_TEXT_SP = 18;
    private static final int ITEM_TEXT_SP = 16;
    private static final int ITEM_PADDING_DP = 10;

    /** The title: one line of light text, cut with "..." when too long. */
    public static TextView createTitleView(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(ThemeUtils.getColor(context, R.color.text_light_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SP);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /** A text item for a side of the bar, such as "刷新"; the caller sets its click listener. */
    public static TextView createTitleTextView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(ThemeUtils.getColor(context, R.color.text_light_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ITEM_TEXT_SP);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        int padding = dp(context, ITEM_PADDING_DP);
        view.setPadding(padding, 0, padding, 0);
        view.setClickable(true);
        return view;
    }

    public static TextView createTitleBarTextView(Context context, String text) {
        return createTitleTextView(context, text);
    }

    public static TextView createRightTextView(Context context, String text) {
        return createTitleTextView(context, text);
    }

    /**
     * Two text items side by side, both going to the listener; each carries its place (0 for
     * the first, 1 for the second) as its tag.
     */
    public static View createTitleTextViews(Context context, String firstText, String secondText,
            View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        String[] texts = {firstText, secondText};
        for (int i = 0; i < texts.length; i++) {
            TextView item = createTitleTextView(context, texts[i]);
            item.setTag(Integer.valueOf(i));
            item.setOnClickListener(listener);
            layout.addView(item);
        }
        return layout;
    }

    /** A button of the text with no background of its own, like the bar's back button. */
    public static Button createTitleButton(Context context, String text) {
        Button button = new Button(context);
        button.setBackgroundDrawable(null);
        button.setText(text);
        button.setTextColor(ThemeUtils.getColor(context, R.color.text_light_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ITEM_TEXT_SP);
        int padding = dp(context, ITEM_PADDING_DP);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    /** The same button with the text of the string resource. */
    public static Button createRightButton(Context context, int textRes) {
        return createTitleButton(context, context.getString(textRes));
    }

    /**
     * The same button with its click listener set. Style 1, the plain text button, is the one
     * the app shows.
     */
    public static Button createTextButton(Context context, String text, int style,
            View.OnClickListener listener) {
        Button button = createTitleButton(context, text);
        button.setOnClickListener(listener);
        return button;
    }

    /** A clickable picture of the theme's drawable, such as a refresh or add button. */
    public static ImageView createImageView(Context context, int drawableRes) {
        ImageView view = new ImageView(context);
        view.setImageResource(ThemeUtils.getDrawableRes(context, drawableRes));
        view.setScaleType(ImageView.ScaleType.CENTER);
        int padding = dp(context, ITEM_PADDING_DP);
        view.setPadding(padding, 0, padding, 0);
        view.setClickable(true);
        return view;
    }

    public static ImageView createTitleButton(Context context, int drawableRes) {
        return createImageView(context, drawableRes);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
