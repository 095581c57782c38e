package com.daltedex.module_pixelpaint.bean;

/**
 * RxBus event posted after a zhuitou coupon reward succeeded.
 */
public class ZhuitouRefreshEvent {
}
