/*
 * Uploads a local image as the user's avatar and passes the reply to the withdraw page. upload
 * checks that the path names a file and wraps it as a multipart "avatar" part typed image/jpeg. It
 * then calls WithdrawService.uploadAvatar with the account token on the IO executor and handles
 * the reply on the main thread. A reply counts as success only with resultCode 2000 and a non-null
 * result. In that case the profile goes into a Bundle under "user_info" and is posted as a
 * fragment result under WithdrawFragment.RESULT_USER_INFO. Every outcome shows a centered toast.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.WithdrawService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Uploads a cropped avatar file and hands the updated profile to the withdraw page.
 */
public class AvatarUploader {
    private final Activity activity;

    public AvatarUploader(Activity activity) {
        this.activity = activity;
    }

    public void upload(String localImagePath) {
        File file = new File(localImagePath);
        // isFile is false both for a missing path and for a directory. Either case ends with a
        // toast and no request.
        if (!file.isFile()) {
            ToastUtil.showMessageInCenter(activity, "选择头像失败，请再试一次～");
            return;
        }
        // Shown before the request starts, so the user sees progress while the upload runs.
        ToastUtil.showMessageInCenter(activity, "头像上传中…");
        // The part is always typed image/jpeg, whatever the file holds. The local file name is
        // sent as the part's filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // subscribeOn runs the network call on the IO executor. observeOn moves the callbacks to
        // the main thread, where the toasts and the fragment manager need to run.
        NetHandler.createService(WithdrawService.class)
                .uploadAvatar(AccountUtil.getAuthToken(), part)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                        ToastUtil.showMessageInCenter(activity, "头像上传失败，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        // A reply with any other code, or with no profile, ends like a thrown
                        // error, with the failure toast.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            ToastUtil.showMessageInCenter(activity, "头像上传失败，请稍候重试～");
                            return;
                        }
                        ToastUtil.showMessageInCenter(activity, "头像修改成功");
                        // The fragment-result step needs a FragmentActivity that is not finishing.
                        // Otherwise only the success toast shows.
                        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                            Bundle result = new Bundle();
                            // putSerializable accepts the profile because UserInfo implements
                            // Serializable. A fragment-result listener reads it back under the
                            // same "user_info" key.
                            result.putSerializable("user_info", response.result);
                            ((FragmentActivity) activity).getSupportFragmentManager()
                                    .setFragmentResult(WithdrawFragment.RESULT_USER_INFO, result);
                        }
                    }
                });
    }
}
