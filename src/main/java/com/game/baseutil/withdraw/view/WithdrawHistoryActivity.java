/*
 * Fetches the user's withdraw history once, in onCreate, through WithdrawService and shows each
 * record as one text row in a plain ArrayAdapter list. Only a response with resultCode 2000 and a
 * result reaches show. A failed response or a network error only rewrites the empty view's text.
 * Each row has two lines: the amount and the beans spent, then the time and the status label. The
 * request is unsubscribed in onDestroy.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseFragmentActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.game.baseutil.withdraw.AmountFormatter;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.matrix_crazygame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists past withdraw records (提现记录).
 */
public class WithdrawHistoryActivity extends BaseFragmentActivity {
    /**
     * Indexed by record status: 0, 1 and 2 pick these labels, and any other value shows a blank
     * status.
     */
    private static final String[] STATUS = {"审核中", "已到账", "提现失败"};
    private Subscription subscription;
    private TextView emptyView;
    private ListView listView;

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawHistoryActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_history_activity);
        View funcBar = findViewById(R.id.func_bar);
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(v -> finish());
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("提现记录");
        // Only the back button and the title of the title bar are used here.
        funcBar.findViewById(R.id.func_bar_right).setVisibility(View.GONE);
        listView = findViewById(R.id.lv_history);
        emptyView = findViewById(R.id.tv_empty);
        subscription = NetHandler.createService(WithdrawService.class)
                .getWithdrawHistory(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawService.WithdrawHistory>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only change the text; the empty view's visibility is changed only
                        // by show.
                        emptyView.setText("网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawService.WithdrawHistory> response) {
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            emptyView.setText("获取提现记录失败，请稍候重试～");
                            return;
                        }
                        show(response.result.records);
                    }
                });
    }

    private void show(List<WithdrawService.Record> records) {
        List<String> rows = new ArrayList<>();
        // One formatter serves the whole list, in the device locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        if (records != null) {
            for (WithdrawService.Record record : records) {
                String status = record.status >= 0 && record.status < STATUS.length ? STATUS[record.status] : "";
                rows.add(String.format("提现%s元  消耗%s乐豆\n%s  %s", AmountFormatter.format(record.cashAmount),
                        record.beanAmount, format.format(new Date(record.time * 1000L)), status));
            }
        }
        // The text is reset even when rows exist, so an earlier error message cannot stay; a null
        // or empty list leaves the view visible.
        emptyView.setText("暂无提现记录");
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the callbacks from touching views of a destroyed activity.
        if (subscription != null) subscription.unsubscribe();
    }
}
