package com.daltedex.module_pixelpaint.bean;

/**
 * RxBus event: the zhuitou ad at the bottom of the game page should fetch again.
 */
public class GameBottomZhuitouAdRefreshEvent {
}
