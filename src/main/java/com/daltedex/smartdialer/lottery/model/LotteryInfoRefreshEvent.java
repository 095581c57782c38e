package com.daltedex.smartdialer.lottery.model;

/**
 * Asks the lottery page to reload its info.
 */
public class LotteryInfoRefreshEvent {
}
