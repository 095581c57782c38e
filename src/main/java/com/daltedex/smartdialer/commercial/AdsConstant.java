/*
 * Collects the ad constants: content-type tags, ad platform ids and many ad slot ids built as
 * offsets from one base prefix. The prefix is read from the app manifest when this class is first
 * initialized, using DaltedexApp's context, and falls back to 888000 if that read throws. Every
 * prefix-based id is fixed from that moment on. Two slot ids are plain literals and ignore the
 * prefix. Several names share one offset, such as the three set to prefix + 25, so those slots
 * cannot be told apart by value.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.framework.app.DaltedexApp;

/**
 * The prefix-based fields are computed at runtime, so they are not compile-time constants and
 * cannot be used as case labels in a switch; compare them with if chains instead.
 */
public class AdsConstant {

    public static final String WEB_ADS_TAG = "webads";
    public static final String COMMERCIAL_TYPE_TXT = "TXT";
    public static final String COMMERCIAL_TYPE_IMG = "IMG";
    public static final String COMMERCIAL_TYPE_IMG_VIDEO = "IMG|VIDEO";

    public static final String UTF_8 = "UTF-8";

    public static final int COMMERCIAL_ANDROID_OS = 1;
    /**
     * Platform ids are fixed numbers with zero meaning no platform, and none of them depends on
     * the manifest prefix.
     */
    public static final int PLATFORM_ID_NONE = 0;
    public static final int PLATFORM_ID_DAVINCI = 1;
    public static final int PLATFORM_ID_BAIDU = 100;
    public static final int PLATFORM_ID_TENCENT = 101;
    public static final int PLATFORM_ID_TOUTIAO = 107;
    public static final int PLATFORM_ID_NAGA = 118;

    /**
     * Evaluated once, during static initialization. If DaltedexApp.getAppContext() returns null,
     * the NullPointerException raised inside getInfoFromManifest is caught in getTuPrefix, and the
     * prefix becomes 888000.
     */
    public static final int MATRIX_FATE_TU_PREFIX = ManifestMetaInfoUtil.getTuPrefix(DaltedexApp.getAppContext());
    /**
     * With the fallback prefix 888000 this slot id is 888006; with a manifest prefix P it is P +
     * 6.
     */
    public static final int HONOR_NAGA_ICON_TU = MATRIX_FATE_TU_PREFIX + 6;//荣耀之王icon TTNativeAd 信息流
    /*
     * 新手任务/限时任务右侧“看视频”按钮
     */
    public static final int TYPE_AD_SIGN_TU = MATRIX_FATE_TU_PREFIX + 27;
    /**
     * #新版宝箱开启广告
     */
    public static final int TYPE_AD_BOX_TU = MATRIX_FATE_TU_PREFIX + 29;
    /**
     * #新版宝箱开启$0.005广告
     */
    public static final int TYPE_AD_BOX_LEFT_TU = MATRIX_FATE_TU_PREFIX + 25;

    //提现
    public static final int WITHDRAW_REWARD_TU = MATRIX_FATE_TU_PREFIX + 30;
    public static final int GIFT_RAIN_GET_LUCKY_TU = MATRIX_FATE_TU_PREFIX + 41;
    public static final int GIFT_RAIN_GET_DOUBLE_TU = MATRIX_FATE_TU_PREFIX + 42;
    /**
     * 赚钱列表的看视频广告弹窗 右侧 $0.005
     */
    public static final int AD_HOME_OFFLINE_REWARD_LEFT = MATRIX_FATE_TU_PREFIX + 25;
    /**
     * 赚钱列表的看视频广告弹窗 右侧 免弹窗
     */
    public static final int AD_HOME_OFFLINE_REWARD = MATRIX_FATE_TU_PREFIX + 32;
    /**
     * 赚钱列表的看视频广告弹窗 右侧 免弹窗
     */
    public static final int AD_GAME_PLAY_LARGE_REWARD_TU = MATRIX_FATE_TU_PREFIX + 33;
    /**
     * 首页看视频 右侧 签到不成功 4毛
     */
    public static final int AD_SIGN_SMALL_REWARD_TU = MATRIX_FATE_TU_PREFIX + 25;
    /**
     * 首页看视频 右侧 免弹窗
     */
    public static final int AD_HOME_BEAN_BOOMB_REWARD_TU = MATRIX_FATE_TU_PREFIX + 227;
    /**
     * Offsets are not in declaration order and run from 1 up to 239. A slot is identified only by
     * its offset, so reusing an offset gives two names the same slot value.
     */
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU_EZ = MATRIX_FATE_TU_PREFIX + 203;
    /**
     * 宝箱开启广告
     */
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU_EZ_COUPON = MATRIX_FATE_TU_PREFIX + 204;
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU = MATRIX_FATE_TU_PREFIX + 34;


    /**
     * 广告方式赚红包(活动流广告)
     * <p>
     * 游戏结束后, 点击左侧看视频按钮 。
     */
    public static final int AD_GAME_FINISH_DOUBLE_REWARD_TU = MATRIX_FATE_TU_PREFIX + 1;
    /**
     * 游戏结束后, 点击左侧看视频按钮（右侧弹窗）
     */
    public static final int AD_GAME_PLAY_SMALL_REWARD_TU = MATRIX_FATE_TU_PREFIX + 19;

    /**
     * 荣耀之王icon  信息流
     */
    public static final int AD_NAGA_ICON_TU = MATRIX_FATE_TU_PREFIX + 44;
    /**
     * 大转盘界面的看视频 （右方 1 毛）
     */
    public static final int AD_WHEEL_PAN = MATRIX_FATE_TU_PREFIX + 40;
    /**
     * 信息流广告展示互动页面(一级列表)
     */
    public static final int AD_NAGA_TASK_TU = MATRIX_FATE_TU_PREFIX + 46;
    /**
     * 信息流广告-> 视频页面
     */
    public static final int AD_WATCH_VIDEO_TU = MATRIX_FATE_TU_PREFIX + 47;
    /**
     * 广告方式赚红包 -- 游戏结束后，点击”开启“按钮弹出视频广告;互动尽头开启红包广告
     */
    public static final int AD_GAME_FINISH_OPEN_REWARD_TU_4 = MATRIX_FATE_TU_PREFIX + 48;

    /**
     * 快手激励视频
     */
    public static final int AD_KS_VIDEO_REWARD_TU = MATRIX_FATE_TU_PREFIX + 45;

    //广告结束但还有机会弹框
    public static final int AD_GAME_REMAIN_DIALOF_REWAED = MATRIX_FATE_TU_PREFIX + 54;

    //  zhuitouNewuser
    public static final int AD_ZHUITOU_PASS_GAME_TU = MATRIX_FATE_TU_PREFIX + 133;
    //home页各种按钮
    public static final int AD_ZHUITOU_HOME_REDPACKET_BOOMB_TU = MATRIX_FATE_TU_PREFIX + 72;
    //优惠券详情页
    public static final int AD_ZHUITOU_COUPON_CENTER_TU = MATRIX_FATE_TU_PREFIX + 135;
    //提现结果页信息流广告（追投新手前）
    public static final int AD_WITHDRAW_RESULT_PAGE_ZHUITOU_TU = MATRIX_FATE_TU_PREFIX + 132;

    public static final int AD_WITHDRAW_RESULT_PAGE_NAGA_STREAM_TU = MATRIX_FATE_TU_PREFIX + 94;

    public static final int AD_STARTUP_TU = MATRIX_FATE_TU_PREFIX + 82;

    public static final int AD_SPLASH_ADS = MATRIX_FATE_TU_PREFIX + 83;

    public static final int AD_ZHUITOU_HOME_HEAD_TU = MATRIX_FATE_TU_PREFIX + 131;

    /**
     * The coupon center variant of the task reward slot uses offset 189, eleven above the plain
     * task slot at 178.
     */
    public static final int AD_TASK_NAGA_REWARD_TU = MATRIX_FATE_TU_PREFIX + 178;
    public static final int AD_TASK_NAGA_REWARD_COUPON_CENTER_TU = MATRIX_FATE_TU_PREFIX + 189;
    public static final int AD_CHAT_REWARD_CASH_TU = MATRIX_FATE_TU_PREFIX + 182;
    public static final int AD_CHAT_REWARD_COUPON_TU = MATRIX_FATE_TU_PREFIX + 181;
    //信息流广告新手首次阅读文章
    public static final int AD_NC_REWARD_TU = MATRIX_FATE_TU_PREFIX + 179;
    //信息流广告老用户首次阅读文章
    public static final int AD_ZHUITOU_NC_TU = MATRIX_FATE_TU_PREFIX + 180;

    /**
     * These three slots take consecutive offsets 207 to 209, so with prefix 888000 they are
     * 888207, 888208 and 888209.
     */
    public static final int AD_BACK_ZHITOU = MATRIX_FATE_TU_PREFIX + 207;
    public static final int AD_BACK_NAGA_VIDEO = MATRIX_FATE_TU_PREFIX + 208;
    public static final int AD_BACK_REWARD_VIDEO = MATRIX_FATE_TU_PREFIX + 209;
    // ----------------- 消消乐游戏广告 ---------------------- //
    public static final int AD_LIANLIANKAN_PLAY_GAME_TU = 800211;//消消乐游戏广告
    //前贴广告
    public static final int AD_GAME_SPLASH_NATIVE_TU = 888403;
    // ----------------- 消消乐游戏广告 end ---------------------- //

    //自动化签到
    public static final int AD_AUTO_COMPLETE_SIGN = MATRIX_FATE_TU_PREFIX + 220;
    /**
     * 乐豆商店，任务任务，看视频按钮
     */
    public static final int AD_LE_DOU_SHOP_TASK_WATCH_VIDEO_TU = MATRIX_FATE_TU_PREFIX + 225;

    /**
     * 快手广告
     */
    public static final int AD_KUAISHOU_TU = MATRIX_FATE_TU_PREFIX + 238;
    /**
     * 补签激励视频
     */
    public static final int AD_FLOAT_REWARD_VIDEO = MATRIX_FATE_TU_PREFIX + 183;

    /**
     * 新版宝箱开启广告
     */
    public static final int AD_HOME_BOX_TU = MATRIX_FATE_TU_PREFIX + 239;
    /**
     * 抽奖广告
     */
    public static final int AD_LOTTERY = MATRIX_FATE_TU_PREFIX + 235;
}
