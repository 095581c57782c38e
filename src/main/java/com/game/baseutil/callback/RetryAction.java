package com.game.baseutil.callback;

/**
 * "Try again" callback of error pages.
 */
public interface RetryAction {
    void retry();
}
