package com.daltedex.smartdialer.gamecenter.util;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.home.HomeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The seven-day local notice opens the withdraw page with extra_from "seven_day_noti" and the
 * notice day; a logged-out user is sent on to the home screen, which holds the benefit entries.
 */
public class SevenDayLocalNoticeManager {

    public static void redirectBenefitTab(Activity activity, int day) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        record("redirect_benefit_tab", day);
    }

    public static void record(String event, int day) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("day", day);
        StatRecorder.record("path_seven_day_notice", map);
    }
}
