/*
 * start, which uses the application context, and startSplash both funnel into open, which passes
 * the cell and a splash flag to onCreate. Download mode streams the APK on an io thread and
 * reports progress through an Observable observed on the main thread. On completion it records the
 * version and calls launch. Both modes write the where-from preference before launching, and
 * onDestroy blanks it and cancels the pending timer or download subscription.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;
import com.game.gameplugin.d.e;
import com.game.matrix_crazygame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loading screen of a plugin game. In download mode it downloads the game's APK, installs it into
 * the plugin host and starts it; in splash mode (the game is installed) it shows the game briefly
 * and starts it. Starts made from here skip the splash ("start_game_where_from" = "game_loading").
 */
public class DroidPluginLoadingActivity extends BaseAppCompatActivity {
    public static final String KEY_WHERE_FROM = "start_game_where_from";
    public static final String FROM_GAME_LOADING = "game_loading";
    public static final String TASK_END = "droid_apk_task_end_";
    /**
     * Server path of plugin APKs; the download url is the server address plus this path plus
     * apkName.
     */
    public static final String PATH_PLUGIN_APK = "/yellowpage_v3/matrix_general/crazy_vegas/plugin_apk/";

    private GameBodyCell mCell;
    private ProgressBar mProgress;
    private TextView mTip;
    /**
     * Either the splash timer or the download; cancelled in onDestroy.
     */
    private Subscription mSubscription;

    /**
     * The application context is not an Activity, so open adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(GameBodyCell cell) {
        open(BaseUtil.getAppContext(), cell, false);
    }

    public static void startSplash(Context context, GameBodyCell cell) {
        open(context, cell, true);
    }

    private static void open(Context context, GameBodyCell cell, boolean splash) {
        if (context == null || cell == null) {
            return;
        }
        Intent intent = new Intent(context, DroidPluginLoadingActivity.class);
        intent.putExtra("cell", cell);
        intent.putExtra("splash", splash);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_droid_plugin_loading);
        // A launch without a cell extra closes the screen at once.
        mCell = (GameBodyCell) getIntent().getSerializableExtra("cell");
        if (mCell == null) {
            finish();
            return;
        }
        mProgress = findViewById(R.id.pbLoading);
        mTip = findViewById(R.id.tvLoadingTip);
        ((TextView) findViewById(R.id.tvGameName)).setText(mCell.toString());
        Glide.with(this).load(mCell.gameIcon).placeholder(R.drawable.game_center_default_icon)
                .error(R.drawable.game_center_default_icon).into((ImageView) findViewById(R.id.ivGameIcon));
        // Set before either mode launches the game, so the start reads it; onDestroy clears it.
        PrefUtil.setKey(KEY_WHERE_FROM, FROM_GAME_LOADING);
        if (getIntent().getBooleanExtra("splash", false)) {
            // The splash is only reached with the game installed (checked, or just installed), so
            // the installed version is recorded here.
            PrefUtil.setKey(DroidApkManager.VERSION_APK + mCell.packageName, mCell.currentVersion);
            mProgress.setProgress(100);
            // After one second, launch runs on the main thread.
            mSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> launch(), Throwable::printStackTrace);
        } else {
            download();
        }
    }

    private void download() {
        // Saved under the shared download path with the APK's own name; a file already there is
        // overwritten.
        final File file = new File(DroidApkManager.getDownloadPath() + mCell.apkName);
        mTip.setText("游戏下载中...");
        mSubscription = Observable.<Integer>create(subscriber -> {
            try {
                file.getParentFile().mkdirs();
                // The call blocks, which is why this block is subscribed on the io scheduler.
                Request request = new Request.Builder().url(NetHandler.getServerAddress() + PATH_PLUGIN_APK + mCell.apkName).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        // A non-2xx status or a missing body goes to the catch, which deletes the
                        // file and reports an error.
                        throw new IllegalStateException("download failed: " + response.code());
                    }
                    // contentLength is -1 when the size is unknown; then no percentage is sent
                    // until the final 100.
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // The download fills 0 to 90 percent, e.g. 3 MB of 6 MB gives 45;
                                // the last step is sent as 100 only after the call below succeeds.
                                subscriber.onNext((int) (done * 90 / total));
                            }
                        }
                    }
                }
                // Recorded after the full download and before the call below, under its own key.
                PrefUtil.setKey(TASK_END + mCell.packageName, mCell.currentVersion);
                int res = e.e().g(file.getAbsolutePath(), 2);
                // Any result other than 1 or -1 counts as a failure.
                if (res != 1 && res != -1) {
                    throw new IllegalStateException("install failed: " + res);
                }
                file.delete();
                // The version is stored under the same key the splash path writes.
                PrefUtil.setKey(DroidApkManager.VERSION_APK + mCell.packageName, mCell.currentVersion);
                subscriber.onNext(100);
                subscriber.onCompleted();
            } catch (Exception ex) {
                // Any failure, during the download or after it, removes the partial file before
                // the error reaches the screen.
                file.delete();
                subscriber.onError(ex);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    mProgress.setProgress(progress);
                    // Below 100 the label shows the percentage; 100 shows the finished text.
                    mTip.setText(progress < 100 ? "游戏下载中 " + progress + "%" : "安装完成");
                }, th -> {
                    th.printStackTrace();
                    DroidApkManager.statRecord("3rd_game_loading_result", "install_fail", mCell.apkTitle);
                    // Uses the application context because the activity finishes right after.
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "游戏下载失败，请重试！");
                    finish();
                }, () -> {
                    // Completion comes only after 100 was sent, so launch follows a successful
                    // run.
                    DroidApkManager.statRecord("3rd_game_loading_result", "install_success", mCell.apkTitle);
                    launch();
                });
    }

    /**
     * Picks the route by the installed check against the cell's version; the screen finishes in
     * both cases.
     */
    private void launch() {
        if (DroidApkManager.isApkInstalled(mCell.packageName, mCell.currentVersion)) {
            // Reads "start_game_where_from" = "game_loading" and starts the game without a splash.
            DroidApkManager.startDroidGame(this, mCell);
        } else {
            DroidApkManager.launchExternalGame(mCell.packageName, mCell.launchMode, mCell.apkTitle);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Cleared so later game starts from elsewhere do not read game_loading.
        PrefUtil.setKey(KEY_WHERE_FROM, "");
    }
}
