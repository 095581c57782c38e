/*
 * Drives the withdraw page from a WithdrawInfoModel. It fills the profile header, bean balance and
 * task rows itself, and passes the model to the embedded WithdrawBeanExchangeFragment, which calls
 * back through the WithdrawDelegate methods. The chosen option in selectedTask sets the withdraw
 * button label and getCashAmount. checkWithdrawInfo opens the edit dialog until a profile save
 * comes back as a fragment result. A successful withdraw clears the selection and asks
 * WithdrawActivity to fetch again. Network subscriptions are pooled and cleared in onDestroy.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.ledou.WithdrawBeanExchangeFragment;
import com.daltedex.smartdialer.ledou.WithdrawBeanTaskInfo;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.AmountFormatter;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.WithdrawRequest;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.contract.WithdrawDelegate;
import com.game.baseutil.withdraw.contract.WithdrawView;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Content of the withdraw page: the profile header, the bean balance, the bean exchange section
 * (a WithdrawView this fragment drives as its WithdrawDelegate), the task list and the withdraw
 * button.
 */
public class WithdrawFragment extends Fragment implements WithdrawDelegate {
    /**
     * The key WithdrawEditUserInfoDialogFragment sets its result under after a successful save.
     */
    static final String RESULT_USER_INFO = "withdraw_user_info_updated";

    private WithdrawInfoModel info;
    private WithdrawView beanView;
    /**
     * Null when nothing is chosen; onBeanTaskSelected sets it and onSelectCancel clears it.
     */
    private WithdrawBeanTaskInfo selectedTask;
    /**
     * Starts false in each new instance and only ever turns true, through a result that carries
     * confirmed.
     */
    private boolean payeeInfoConfirmed;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView beanAmountView;
    private LinearLayout taskContainer;
    private TextView withdrawBtn;

    public static WithdrawFragment newInstance(WithdrawInfoModel info, int serverTimeStamp) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putInt("server_time", serverTimeStamp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info = (WithdrawInfoModel) getArguments().getSerializable("info");
        }
        // A saved profile (from the edit dialog, or an uploaded avatar) is shown at once; a profile
        // saved in the edit dialog also counts as the payee info entered again.
        getParentFragmentManager().setFragmentResultListener(RESULT_USER_INFO, this, (key, result) -> {
            // |= keeps an earlier confirmation; a result without the confirmed key reads as false
            // and changes nothing.
            payeeInfoConfirmed |= result.getBoolean("confirmed");
            UserInfo userInfo = (UserInfo) result.getSerializable("user_info");
            // Without a loaded model the new profile is dropped, so it shows only when the next
            // updateInfo brings it.
            if (info != null && userInfo != null) {
                info.userInfo = userInfo;
                if (getActivity() instanceof WithdrawActivity) {
                    ((WithdrawActivity) getActivity()).setUserInfo(userInfo);
                }
                bindHeader();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdraw_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        beanAmountView = view.findViewById(R.id.tv_bean_amount);
        taskContainer = view.findViewById(R.id.ll_tasks);
        withdrawBtn = view.findViewById(R.id.btn_withdraw);
        View.OnClickListener editProfile = v -> showEditUserInfo();
        avatarView.setOnClickListener(editProfile);
        nicknameView.setOnClickListener(editProfile);
        // The click is only recorded and forwarded to the bean view; nothing else happens here
        // while beanView is null.
        withdrawBtn.setOnClickListener(v -> {
            StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_btn_click");
            if (beanView != null) {
                beanView.onWithdrawBtnClick();
            }
        });
        WithdrawBeanExchangeFragment beanFragment = new WithdrawBeanExchangeFragment();
        beanFragment.bindDelegate(this);
        beanView = beanFragment;
        // commitNow adds the child synchronously, so beanView refers to an added fragment right
        // after this call.
        getChildFragmentManager().beginTransaction().replace(R.id.bean_exchange_container, beanFragment).commitNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The section's views exist once the children have started with this fragment.
        bind();
    }

    /**
     * Refreshes the page with a new state; with resetSelection the chosen option is dropped.
     */
    public void updateInfo(WithdrawInfoModel info, boolean resetSelection) {
        this.info = info;
        if (resetSelection) {
            // Clearing first means the bind below already shows the plain button label.
            onSelectCancel();
        }
        if (isAdded() && getView() != null) {
            bind();
        }
    }

    private void bind() {
        if (info == null) return;
        if (getActivity() instanceof WithdrawActivity) {
            ((WithdrawActivity) getActivity()).setUserInfo(info.userInfo);
        }
        bindHeader();
        // The yuan figure comes from getRemainCash, so it reads 0 while beans are locked or the
        // rate is missing.
        beanAmountView.setText(String.format("我的乐豆：%s（约%s元）", info.beanAmount, AmountFormatter.format(getRemainCash())));
        // Rows are rebuilt from scratch on every bind, so repeated binds do not pile up duplicate
        // rows.
        taskContainer.removeAllViews();
        if (info.taskList != null) {
            for (TaskItem task : info.taskList) {
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.withdraw_task_item, taskContainer, false);
                // Status 1 gets "已完成" and any other value gets "去完成", the same split hasRemainTask
                // uses.
                row.setText(String.format("%s（%s/%s）  +%s元  %s", task.title, task.progress, task.total,
                        AmountFormatter.format(task.cashAmount), task.status == 1 ? "已完成" : "去完成"));
                taskContainer.addView(row);
            }
        }
        taskContainer.setVisibility(taskContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // On an early updateInfo the child's view may not exist yet; the child then gets the data
        // on the bind from onStart.
        if (beanView != null && ((Fragment) beanView).getView() != null) {
            beanView.bindData(info);
        }
        updateWithdrawBtn();
    }

    private void bindHeader() {
        UserInfo userInfo = info == null ? null : info.userInfo;
        // Also returns before onViewCreated has set nicknameView; an empty avatar keeps whatever
        // image is already shown.
        if (userInfo == null || nicknameView == null) return;
        nicknameView.setText(TextUtils.isEmpty(userInfo.nickname) ? "点击设置昵称" : userInfo.nickname);
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            Glide.with(this).load(userInfo.avatar).into(avatarView);
        }
    }

    private void updateWithdrawBtn() {
        if (withdrawBtn == null) return;
        // A chosen option worth 0 or less shows the same label as no choice.
        if (selectedTask != null && selectedTask.cashAmount > 0) {
            withdrawBtn.setText(String.format("立即提现%s元", AmountFormatter.format(selectedTask.cashAmount)));
        } else {
            withdrawBtn.setText("立即提现");
        }
    }

    private void showEditUserInfo() {
        if (info == null || info.userInfo == null || getActivity() == null) return;
        // Added to the activity's manager with state loss allowed, so a tap after the state is
        // saved does not throw; without a profile nothing opens.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(WithdrawEditUserInfoDialogFragment.newInstance(info.userInfo), "WithdrawEditUserInfoDialogFragment")
                .commitAllowingStateLoss();
    }

    private void onSelectCancel() {
        selectedTask = null;
        // The child is told only once its view exists; the local selection and the label are
        // cleared either way.
        if (beanView != null && ((Fragment) beanView).getView() != null) {
            beanView.onSelectCancel();
        }
        updateWithdrawBtn();
    }

    @Override
    public void onBeanTaskSelected(WithdrawBeanTaskInfo taskInfo) {
        selectedTask = taskInfo;
        updateWithdrawBtn();
    }

    @Override
    public boolean checkWithdrawInfo(String hint) {
        // Otherwise the caller gets false, the hint shows as a toast and the edit dialog opens, so
        // the profile can be confirmed first.
        if (payeeInfoConfirmed) {
            return true;
        }
        ToastUtil.showMessageInCenter(getContext(), hint);
        showEditUserInfo();
        return false;
    }

    @Override
    public void withdraw(WithdrawRequest request) {
        // Added to the composite so onDestroy can cancel it before the callbacks touch a destroyed
        // fragment.
        subscriptions.add(NetHandler.createService(WithdrawService.class)
                .withdraw(AccountUtil.getAuthToken(), request)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawService.WithdrawResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawService.WithdrawResult> response) {
                        // Only resultCode 2000 with a non-null result counts; on failure the
                        // selection stays, so the user can retry.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            ToastUtil.showMessageInCenter(getContext(), "提现失败，请稍候重试～");
                            return;
                        }
                        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_request_success");
                        ToastUtil.showMessageInCenter(getContext(),
                                String.format("已申请提现%s元，请耐心等待到账～", AmountFormatter.format(response.result.cashAmount)));
                        // The toast shows the amount the server returned, not the chosen one; the
                        // choice is then cleared and the activity fetches again.
                        onSelectCancel();
                        if (getActivity() instanceof WithdrawActivity) {
                            ((WithdrawActivity) getActivity()).fetchData();
                        }
                    }
                }));
    }

    /** Cents the bean balance can be exchanged for, 0 while beans are locked. */
    public int getRemainCash() {
        // A beanStatus of 0, no bean info, or a rate of 0 or less all give 0, which also guards
        // the division below.
        if (info == null || info.beanStatus == 0 || info.beanInfo == null || info.beanInfo.rate <= 0) {
            return 0;
        }
        // Multiplying by 100L keeps the product in long until the division. For example, 5000
        // beans at rate 10000 give 5000 * 100 / 10000 = 50, and integer division drops any
        // remainder.
        return (int) (info.beanAmount * 100L / info.beanInfo.rate);
    }

    public boolean hasRemainCash() {
        // The threshold is the first entry of cashAmountRange, or 40 when the range is null or
        // empty. With that default, a getRemainCash of 40 gives true and 39 gives false.
        int min = 40;
        if (info != null && info.beanInfo != null && info.beanInfo.cashAmountRange != null
                && info.beanInfo.cashAmountRange.size() > 0) {
            min = info.beanInfo.cashAmountRange.get(0);
        }
        return getRemainCash() >= min;
    }

    public boolean hasRemainTask() {
        // True as soon as one task has a status other than 1; a null or empty list gives false.
        if (info == null || info.taskList == null) return false;
        for (TaskItem task : info.taskList) {
            if (task.status != 1) return true;
        }
        return false;
    }

    /** Cents of the chosen option, or of the whole bean balance when nothing is chosen. */
    public int getCashAmount() {
        return selectedTask != null ? selectedTask.cashAmount : getRemainCash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }
}
