/*
 * Callbacks around a lottery panel spin: a pre-check, then start and stop.
 */
package com.daltedex.smartdialer.lottery;

import android.view.View;

/**
 * @Description 转盘状态:开始、停止
 **/
public interface LotteryPanelStateListener {

    boolean preHandleLottery(View v);

    void onPanelStateStart(View v, int tag);
    void onPanelStateStop();
}
