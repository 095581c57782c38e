package com.game.baseutil.withdraw;

/**
 * Implemented by the withdraw page; a remain dialog calls it on its host when it is shown.
 */
public interface RemainDialogCallback {
    void onRemainDialogShown();
}
