/*
 * Shows up to three options for exchanging beans for cash, each in a WithdrawBeanItemView, and
 * acts as a WithdrawView driven by a WithdrawDelegate. The delegate is attached through
 * bindDelegate. bindData then stores the balance and status codes and fills the item views through
 * bindBeanData. Tapping an item checks the balance and whether today's discount is used, marks the
 * item selected and reports it through onBeanTaskSelected. onWithdrawBtnClick then validates that
 * selection against the status codes and the amount range, and passes a WithdrawRequest to the
 * delegate's withdraw. mCurSelectIndex and mCurIsSelect carry the selection across rebinds so it
 * can be restored.
 */
package com.daltedex.smartdialer.ledou;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.game.baseutil.DialogOnClickListener;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.contract.WithdrawView;
import com.game.baseutil.withdraw.contract.WithdrawDelegate;
import com.game.baseutil.withdraw.WithdrawRequest;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.view.WithdrawHintDialogFragment;
import com.game.idiomhero.util.NumberFormatUtil;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WithdrawBeanExchangeFragment extends BaseFragment implements View.OnClickListener, WithdrawView {
    private WithdrawDelegate mDelegate;
    private ConstraintLayout mClContainer;
    private TextView mTvRateTips;
    /**
     * Filled in onViewCreated in layout order, and position i shows witdrawList entry i in
     * bindBeanData.
     */
    private List<WithdrawBeanItemView> mBeanItemViews;
    private WithdrawBeanItemView mSelectBeanItemView;

    /**
     * Bean balance from the last bindData, compared with needBeanAmount before an option is
     * selected or withdrawn.
     */
    private int mAllBeanAmount;
    /**
     * Status from the model: 2 and 3 block withdrawing with a hint dialog, and 4 first asks the
     * delegate to check the withdraw info.
     */
    private int mExternalWithdrawStatus;
    /**
     * When 0, every item tap shows a toast and nothing is selected.
     */
    private int mBeanStatus;
    private int mUnlockBeanLeftDays;
    private WithdrawBeanInfo mBeanInfo;
    private List<WithdrawBeanTaskInfo> mBeanTaskInfos;

    private Context mContext;

    private WithdrawBeanTaskInfo mSelectBeanInfo;
    /**
     * Index is only updated when selecting, so after onSelectCancel it keeps the old position
     * while mCurIsSelect is false.
     */
    private int mCurSelectIndex = -1;
    private boolean mCurIsSelect = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_withdraw_bean_exchange, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        mClContainer = view.findViewById(R.id.cl_container);
        mTvRateTips = view.findViewById(R.id.tv_rate_tips);
        mBeanItemViews = new ArrayList<>();
        mBeanItemViews.add(view.findViewById(R.id.bean_view_1));
        mBeanItemViews.add(view.findViewById(R.id.bean_view_2));
        mBeanItemViews.add(view.findViewById(R.id.bean_view_3));
        for (WithdrawBeanItemView itemView : mBeanItemViews) {
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Binds the first min(list size, view count) entries and hides the remaining views. For
     * example, two entries bind views 0 and 1 and hide view 2. A null or empty list hides the
     * whole container instead.
     */
    private void bindBeanData(WithdrawBeanInfo beanInfo) {
        if (beanInfo != null && beanInfo.witdrawList != null && beanInfo.witdrawList.size() != 0) {
            mBeanInfo = beanInfo;
            mBeanTaskInfos = beanInfo.witdrawList;
            mTvRateTips.setText(String.format("%s乐豆=提现到账1元", beanInfo.rate));
            int taskSize = beanInfo.witdrawList.size();
            int viewSize = mBeanItemViews.size();
            int min = Math.min(taskSize, viewSize);
            for (int i = 0; i < min; i++) {
                mBeanItemViews.get(i).bindData(beanInfo.witdrawList.get(i), beanInfo.rate, beanInfo.cashAmountRange, mBeanStatus);
                mBeanItemViews.get(i).setVisibility(View.VISIBLE);
                // An earlier selection is restored only if that entry's discount has not been used
                // today.
                if (mCurIsSelect && i == mCurSelectIndex && !beanInfo.witdrawList.get(i).usedDiscount) {
                    WithdrawBeanItemView curSelectView = mBeanItemViews.get(mCurSelectIndex);
                    // Posted to the view's queue, so the reselection runs after this binding pass
                    // has finished.
                    curSelectView.post(new Runnable() {
                        @Override
                        public void run() {
                            mSelectBeanInfo = beanInfo.witdrawList.get(mCurSelectIndex);
                            mSelectBeanItemView = curSelectView;
                            // A fixed option (non-zero id) that the balance cannot cover stays
                            // visually unselected, but mSelectBeanInfo and mSelectBeanItemView
                            // already point at it.
                            if (mSelectBeanInfo.id != 0 && mAllBeanAmount < mSelectBeanInfo.needBeanAmount) {
                                return;
                            }
                            setAmountViewSelect(mCurSelectIndex, true);
                            mDelegate.onBeanTaskSelected(mSelectBeanInfo);
                        }
                    });
                }
            }
            // Starts at taskSize, so nothing is hidden when the list fills every view.
            for (int i = taskSize; i < viewSize; i++) {
                mBeanItemViews.get(i).setVisibility(View.GONE);
            }
        } else {
            // 无数据时隐藏容器
            mClContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before any check runs.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        if (v instanceof WithdrawBeanItemView) {
            doBeanAmountViewClick((WithdrawBeanItemView) v);
        }
    }

    /**
     * Each failed guard below ends the tap with a toast or silently, leaving the previous
     * selection in place.
     */
    private void doBeanAmountViewClick(WithdrawBeanItemView itemView) {
        if (mBeanTaskInfos == null || mBeanTaskInfos.size() == 0 || mDelegate == null) {
            return;
        }

        if (mBeanStatus == 0) {
            ToastUtil.showMessage(mContext, "提现1次（不包含0.3元和0.5元提现）可解锁乐豆哦～");
            return;
        }
        int index = itemView.getIndex();

        // Guards against a view whose index is past the list, such as index 2 with a two-entry
        // list.
        if (index >= mBeanTaskInfos.size()) {
            ToastUtil.showMessageInCenter(getContext(), "提现数据异常，请稍候重试～");
            return;
        }

        WithdrawBeanTaskInfo currTaskInfo = mBeanTaskInfos.get(index);
        if (currTaskInfo == null) {
            ToastUtil.showMessageInCenter(getContext(), "提现数据异常，请稍候重试～");
            return;
        }

        // Balance and discount are checked here only for fixed options. Id 0 is a custom amount
        // typed into the item, and it is validated in clickWithdrawBtn.
        if (currTaskInfo.id != 0) {
            if (mAllBeanAmount < currTaskInfo.needBeanAmount) {
                ToastUtil.showMessageInCenter(mContext, "当前乐豆还不足，快去赚乐豆吧～");
                return;
            }

            // Only a discount strictly between 0 and 100 counts, and once used it blocks the
            // option for the rest of the day.
            if (currTaskInfo.discount < 100 && currTaskInfo.discount > 0 && currTaskInfo.usedDiscount) {
                ToastUtil.showMessageInCenter(mContext, String.format("%s折优惠今日已兑换，明天再来哦", NumberFormatUtil.formatDiscount(currTaskInfo.discount)));
                return;
            }
            hideSoftInput();
        }

        // Selection fields are set before the delegate is notified, so a delegate reading back
        // state sees the new choice.
        mSelectBeanInfo = mBeanTaskInfos.get(index);
        mSelectBeanItemView = itemView;
        setAmountViewSelect(index, true);

        mDelegate.onBeanTaskSelected(mSelectBeanInfo);
    }

    /**
     * Reached only through onWithdrawBtnClick. It checks the global status, then the option's own
     * status, then the amounts, and any failure stops before withdraw is called.
     */
    private void clickWithdrawBtn() {
        if (mBeanInfo == null || mBeanTaskInfos == null || mBeanTaskInfos.size() == 0 || mSelectBeanInfo == null || mSelectBeanItemView == null || mDelegate == null) {
            ToastUtil.showMessageInCenter(getContext(), "获取任务异常，请稍候重试～");
            return;
        }

        // Works on a copy, so the custom amount written for id 0 does not change the list entry
        // that the item view is bound to.
        WithdrawBeanTaskInfo withdrawBeanInfo = new WithdrawBeanTaskInfo();
        withdrawBeanInfo.id = mSelectBeanInfo.id;
        withdrawBeanInfo.cashAmount = mSelectBeanInfo.cashAmount;
        withdrawBeanInfo.needBeanAmount = mSelectBeanInfo.needBeanAmount;
        withdrawBeanInfo.usedDiscount = mSelectBeanInfo.usedDiscount;
        withdrawBeanInfo.discount = mSelectBeanInfo.discount;
        withdrawBeanInfo.discountUrl = mSelectBeanInfo.discountUrl;
        withdrawBeanInfo.recordStr = mSelectBeanInfo.recordStr;

        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "withdraw_cash_click");
        map.put("source", "withdraw_page");
        map.put("amount", mSelectBeanInfo.recordStr);

        // Recorded before any status check, so blocked attempts are counted too.
        StatRecorder.record("path_shop", map);
        if (mExternalWithdrawStatus == 3) {
            showHintDialog("今日提现申请过多，系统君今天发钱发不过来啦，请明日再来哦", null);
            return;
        } else if (mExternalWithdrawStatus == 2) {
            showHintDialog("不要着急，正在提现中哦～", null);
            return;
        } else if (mExternalWithdrawStatus == 4) {
            // Continues only when checkWithdrawInfo returns true.
            if (!mDelegate.checkWithdrawInfo("上笔提现因信息校验失败未成功，请仔细填写"))
                return;
        }

        // Option status 0 shows the in-progress hint, 1 proceeds, and any other value gives the
        // error toast.
        if (mSelectBeanInfo.status == 0) {
            showHintDialog("不要着急，正在提现中哦～", null);
            return;
        } else if (mSelectBeanInfo.status == 1) {
            // id 为 0 时使用输入框中的自定义金额
            if (mSelectBeanInfo.id == 0) {
                // Cent limits default to 40 and 10000, replaced by cashAmountRange entries 0 and 1
                // when present. For example, a range of [100] gives min 100 and keeps max 10000.
                int min = 40, max = 10000;

                if (mBeanInfo.cashAmountRange != null && mBeanInfo.cashAmountRange.size() > 0) {
                    min = mBeanInfo.cashAmountRange.get(0);
                    if (mBeanInfo.cashAmountRange.size() > 1) {
                        max = mBeanInfo.cashAmountRange.get(1);
                    }
                }

                // Cents and beans come from the item's input, not from the list entry.
                withdrawBeanInfo.cashAmount = mSelectBeanItemView.getEditCashCents();
                withdrawBeanInfo.needBeanAmount = mSelectBeanItemView.getEditBeanAmount();

                if (mAllBeanAmount < withdrawBeanInfo.needBeanAmount) {
                    ToastUtil.showMessageInCenter(mContext, "当前乐豆还不足，快去赚乐豆吧～");
                    return;
                }

                // Checks run in the order balance, max, negative, min. An entered 0 passes the
                // negative check and fails the min check whenever min is above 0.
                if (withdrawBeanInfo.cashAmount > max) {
                    ToastUtil.showMessageInCenter(mContext, String.format("单次提现需小于%s元哦，超过部分请稍后提现哦", NumberFormatUtil.formatCentToYuan(max)));
                    return;
                }

                if (withdrawBeanInfo.cashAmount < 0) {
                    ToastUtil.showMessageInCenter(mContext, "请输入提现金额哦～");
                    return;
                }

                if (withdrawBeanInfo.cashAmount < min) {
                    ToastUtil.showMessageInCenter(mContext, String.format("提现额不能小于%s元哦", NumberFormatUtil.formatCentToYuan(min)));
                    return;
                }

                // The delegate sees the entered amount before the withdraw call.
                mDelegate.onBeanTaskSelected(withdrawBeanInfo);
            }

            // Uses the list entry's needBeanAmount, while the entered amount for id 0 was checked
            // against the balance above.
            if (mAllBeanAmount < mSelectBeanInfo.needBeanAmount) {
                ToastUtil.showMessageInCenter(mContext, "当前乐豆还不足，快去赚乐豆吧～");
                return;
            }

            // Built from the copy, so for id 0 it carries the entered cents and beans.
            mDelegate.withdraw(WithdrawRequest.create(withdrawBeanInfo.cashAmount, withdrawBeanInfo.id, withdrawBeanInfo.needBeanAmount));
        } else {
            ToastUtil.showMessageInCenter(getContext(), "获取任务异常，请稍候重试～");
        }
    }

    private void showHintDialog(String hintStr, DialogOnClickListener listener) {
        WithdrawHintDialogFragment dialogFragment = WithdrawHintDialogFragment.newInstance(hintStr, true, listener);
        // commitAllowingStateLoss lets the dialog be added even after state has been saved, though
        // the add may then be lost on restore.
        getChildFragmentManager().beginTransaction().add(dialogFragment, "bean_withdraw_hint_dialog").commitAllowingStateLoss();
    }

    @Override
    public void bindDelegate(WithdrawDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void bindData(WithdrawInfoModel infoModel) {
        // && binds tighter than ||, so the container hides when the model is null, or when
        // isTestBean3 is true and beans are locked. The hidden path leaves the earlier fields
        // unchanged.
        if (infoModel == null || EzalterUtil.isTestBean3() && infoModel.beanStatus == 0) {
            mClContainer.setVisibility(View.GONE);
        } else {
            mClContainer.setVisibility(View.VISIBLE);
            mExternalWithdrawStatus = infoModel.status;
            mAllBeanAmount = infoModel.beanAmount;
            mBeanStatus = infoModel.beanStatus;
            mUnlockBeanLeftDays = infoModel.unlockBeanLeftDays;
            bindBeanData(infoModel.beanInfo);
        }
    }

    @Override
    public TaskItem getBigCandoTask() {
        return null;
    }

    @Override
    public WithdrawRequest onWithdrawBtnClick() {
        // The withdrawal goes out through the delegate inside clickWithdrawBtn, and this method
        // returns null in every case.
        clickWithdrawBtn();
        return null;
    }

    @Override
    public void onSelectCancel() {
        // Nothing to clear when no list has been bound.
        if (mBeanInfo == null || mBeanInfo.witdrawList == null || mBeanInfo.witdrawList.size() == 0)
            return;
        mSelectBeanItemView = null;
        mSelectBeanInfo = null;
        hideSoftInput();
        // Index 0 with false also deselects view 0, so every view ends unselected.
        setAmountViewSelect(0, false);
    }

    /**
     * Selecting marks only the view at index and clears the others, while deselecting clears every
     * view.
     */
    private void setAmountViewSelect(int index, boolean isSelect) {
        mCurIsSelect = isSelect;
        if (mCurIsSelect)
            mCurSelectIndex = index;

        int size = mBeanItemViews.size();
        for (int i = 0; i < size; i++) {
            if (i == index) {
                mBeanItemViews.get(i).setSelected(isSelect);
            } else {
                mBeanItemViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * mContext is cast to Activity, and any failure here, such as a non-Activity context, is
     * caught and only logged.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            TLog.e("WithdrawBean", "隐藏软键盘失败");
        }
    }
}
