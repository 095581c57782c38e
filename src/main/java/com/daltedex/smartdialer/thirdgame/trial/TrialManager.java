/*
 * Shows trial progress as a single text label added to the activity's content view. Both show
 * overloads get or create that label through floatView and then only replace its text.
 */
package com.daltedex.smartdialer.thirdgame.trial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The trial-play progress float shown over a game activity. Main thread only.
 */
public class TrialManager {
    private static final String TAG_FLOAT = "trial_float";

    /** Level progress: progressNow of progressMax. */
    public static void show(Activity activity, int progressNow, int progressMax, String chapterTitle) {
        // A null title becomes empty. For example, title "Ch1" with 3 of 10 gives "Ch1  3/10".
        floatView(activity).setText(String.format("%s  %d/%d", chapterTitle == null ? "" : chapterTitle, progressNow, progressMax));
    }

    /** Time progress: progressNow seconds played. */
    public static void show(Activity activity, int progressNow, String chapterTitle) {
        floatView(activity).setText(String.format("%s  已试玩%d秒", chapterTitle == null ? "" : chapterTitle, progressNow));
    }

    /**
     * Finds the label by its tag in the content view, so repeated calls reuse one label per
     * activity instead of stacking new ones.
     */
    private static TextView floatView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView view = content.findViewWithTag(TAG_FLOAT);
        if (view == null) {
            view = new TextView(activity);
            view.setTag(TAG_FLOAT);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xAA000000);
            // setPadding takes raw pixels, not dp.
            view.setPadding(24, 12, 24, 12);
            // Gravity TOP|END places the label at the top end corner of the content frame, sized
            // to its text.
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }
}
