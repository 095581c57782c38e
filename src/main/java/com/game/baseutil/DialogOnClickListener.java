package com.game.baseutil;

/**
 * Confirm / close callbacks of a dialog.
 */
public interface DialogOnClickListener<T> {
    void onNext(T model);

    void onBack();
}
