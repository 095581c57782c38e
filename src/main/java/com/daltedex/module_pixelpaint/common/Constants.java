package com.daltedex.module_pixelpaint.common;

import com.daltedex.smartdialer.commercial.AdsConstant;

/**
 * Ad unit (tu) ids of the module, on the app's tu prefix.
 */
public class Constants {
    /** Info-flow ad of the dialog shown when a reward video fails to load. */
    public static final int AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU = AdsConstant.MATRIX_FATE_TU_PREFIX + 301;
    /** Zhuitou (install or open) ad offered after that dialog. */
    public static final int AD_ZHUITOU_REWARD_AD_FETCH_FAILED_TU = AdsConstant.MATRIX_FATE_TU_PREFIX + 302;
    /** Naga stream ad of the pass-game dialog. */
    public static final int AD_PASS_GAME_DIALOG_NAGA_STREAM_TU = AdsConstant.MATRIX_FATE_TU_PREFIX + 303;
}
