package com.daltedex.smartdialer.gamecenter.sign.model;

import java.io.Serializable;

/**
 * Today's game-center sign-in state. Cash amounts are in cents.
 */
public class SigninInfo implements Serializable {
    public boolean hasSigned;
    public int signedDays;
    public int todayRewardCash;
    public int doubleRewardCash;
}
