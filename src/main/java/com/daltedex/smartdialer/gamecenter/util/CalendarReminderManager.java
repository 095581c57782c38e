/*
 * Asks the user, from an Activity, whether to add a reminder for tomorrow's withdrawal. On
 * confirm, it opens the calendar app's insert screen with the event filled in. Each show, confirm
 * and cancel is recorded under the same stat path together with the caller's source. The shared
 * instance holds no state.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CalendarContract;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Offers a calendar reminder so the user comes back tomorrow to withdraw the shown amount. The
 * event is handed to the calendar app, so no calendar permission is needed.
 */
public class CalendarReminderManager {
    private static final CalendarReminderManager INSTANCE = new CalendarReminderManager();

    public static CalendarReminderManager getInstance() {
        return INSTANCE;
    }

    public void showCalendarDialog(Activity activity, String amountText, String source) {
        // A finishing activity cannot host the dialog, so in that case nothing is shown or
        // recorded.
        if (activity == null || activity.isFinishing()) return;
        record("calendar_dialog_show", source);
        new AlertDialog.Builder(activity)
                .setMessage(String.format("明天还能再提现%s元，添加日历提醒，别错过哦～", amountText))
                .setPositiveButton("添加提醒", (d, w) -> {
                    record("calendar_dialog_confirm", source);
                    addReminder(activity, amountText);
                })
                .setNegativeButton("取消", (d, w) -> record("calendar_dialog_cancel", source))
                .show();
    }

    private void addReminder(Activity activity, String amountText) {
        // Tomorrow at 10:00 local time, keeping the current seconds and milliseconds. For example,
        // a call on the 5th at 21:37:12 gives the 6th at 10:00:12, and the event ends 30 minutes
        // later.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_YEAR, 1);
        begin.set(Calendar.HOUR_OF_DAY, 10);
        begin.set(Calendar.MINUTE, 0);
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, String.format("记得回来提现%s元", amountText))
                .putExtra(CalendarContract.Events.HAS_ALARM, true)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin.getTimeInMillis() + 30 * 60 * 1000L);
        // Without an app that handles ACTION_INSERT for events, startActivity would throw, so a
        // toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showMessageInCenter(activity, "未找到日历应用，无法添加提醒");
            return;
        }
        activity.startActivity(intent);
    }

    private static void record(String event, String source) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("source", source);
        StatRecorder.record("Path_withdraw_cash", map);
    }
}
