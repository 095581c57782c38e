package com.daltedex.smartdialer.gamecenter.util;

/**
 * Tracks how many app dialogs are showing, so media (e.g. the recommend video) does not play under
 * them.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private int mShowingCount;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public boolean isDialogShow() {
        return mShowingCount > 0;
    }

    public void onDialogShow() {
        mShowingCount++;
    }

    public void onDialogDismiss() {
        if (mShowingCount > 0) {
            mShowingCount--;
        }
    }
}
