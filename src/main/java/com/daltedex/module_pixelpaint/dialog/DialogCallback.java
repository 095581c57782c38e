package com.daltedex.module_pixelpaint.dialog;

/**
 * Told when the failed-ad dialog chain, follow-up zhuitou dialog included, is over.
 */
public interface DialogCallback {
    void onAllDialogFinished();
}
