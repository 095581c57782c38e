package com.daltedex.module_pixelpaint.dialog;

/**
 * "Confirm" and "close" callbacks of a dialog.
 */
public interface DialogOnClickListener<T> {
    void onNext(T model);

    void onBack();
}
