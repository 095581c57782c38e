package com.daltedex.smartdialer.lottery.model;

/**
 * A tap on a sign-in day: the day's status and its 1-based number.
 */
public class SignClickEvent {
    public int status;
    public int signDay;

    public SignClickEvent(int status, int signDay) {
        this.status = status;
        this.signDay = signDay;
    }
}
