/*
 * Declares focus toggling and stopping for item views that implement it.
 */
package com.daltedex.smartdialer.lottery;

public interface ItemView {
    void setFocus(boolean hasFocus);

    void stop();
}
