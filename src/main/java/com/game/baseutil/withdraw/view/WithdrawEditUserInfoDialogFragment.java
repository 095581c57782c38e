/*
 * Shows a dialog prefilled from the UserInfo in its arguments and saves an edited nickname through
 * WithdrawService. Saving sends only the trimmed nickname. On success the returned UserInfo goes
 * back as a fragment result under WithdrawFragment.RESULT_USER_INFO with confirmed set, and the
 * dialog closes. Tapping the avatar instead hands a picker intent to the host activity and closes,
 * so the avatar is never sent from here. The pending save request is held in one field and
 * unsubscribed in onDestroy.
 */
package com.game.baseutil.withdraw.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.matrix_crazygame.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Edits the nickname and the avatar. A picked avatar comes back to the host activity as a
 * CropImage result, which uploads it.
 */
public class WithdrawEditUserInfoDialogFragment extends DialogFragment {
    /**
     * Holds the most recent save request so onDestroy can unsubscribe it, and its callbacks do not
     * run on a destroyed fragment.
     */
    private Subscription subscription;

    public static WithdrawEditUserInfoDialogFragment newInstance(UserInfo userInfo) {
        WithdrawEditUserInfoDialogFragment fragment = new WithdrawEditUserInfoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdraw_dialog_edit_user_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null UserInfo leaves both fields empty, but the user can still type and save a
        // nickname.
        UserInfo userInfo = (UserInfo) requireArguments().getSerializable("user_info");
        ImageView avatar = view.findViewById(R.id.iv_edit_avatar);
        EditText nickname = view.findViewById(R.id.et_nickname);
        if (userInfo != null) {
            nickname.setText(userInfo.nickname);
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                Glide.with(this).load(userInfo.avatar).into(avatar);
            }
        }
        avatar.setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                // Started on the activity rather than the fragment, so the result with CropImage's
                // request code arrives in the activity's onActivityResult; the dialog closes right
                // after, since it never sees that result.
                requireActivity().startActivityForResult(pick, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                dismissAllowingStateLoss();
            } catch (Exception e) {
                ToastUtil.showMessageInCenter(getContext(), "选择头像失败，请再试一次～");
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.btn_save).setOnClickListener(v -> save(nickname.getText().toString().trim()));
    }

    private void save(String nickname) {
        // The text arrives trimmed, so input of only whitespace counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showMessageInCenter(getContext(), "请输入昵称～");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("nickname", nickname);
        subscription = NetHandler.createService(WithdrawService.class)
                .updateUserInfo(AccountUtil.getAuthToken(), body)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        // Only resultCode 2000 with a non-null result counts as saved; anything
                        // else keeps the dialog open for another try.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            ToastUtil.showMessageInCenter(getContext(), "保存失败，请稍候重试～");
                            return;
                        }
                        ToastUtil.showMessageInCenter(getContext(), "保存成功");
                        Bundle result = new Bundle();
                        result.putSerializable("user_info", response.result);
                        result.putBoolean("confirmed", true);
                        // The result carries the server's UserInfo rather than the typed text, and
                        // confirmed marks it as a save made in this dialog.
                        getParentFragmentManager().setFragmentResult(WithdrawFragment.RESULT_USER_INFO, result);
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.unsubscribe();
    }
}
