/*
 * Builds an AlertDialog asking the user to stay, worded from the type and cash text that
 * newInstance packs into the arguments. The positive button records a stay click and lets the
 * dialog close. The negative button records a leave click and finishes the host activity. onStart
 * records the show event and notifies a host that implements RemainDialogCallback, once per
 * instance.
 */
package com.game.baseutil.withdraw.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.withdraw.RemainDialogCallback;

/**
 * Asks the user leaving the withdraw page to stay: cash is left to withdraw, or tasks are left.
 * Its host learns through RemainDialogCallback that it was shown.
 */
public class ExitRemainDialogFragment extends DialogFragment {
    public static final int TYPE_CASH = 1;
    public static final int TYPE_TASK = 2;

    /**
     * Set on the first onStart, which runs again each time the dialog comes back into view, so the
     * show event and callback fire once per instance; a recreated instance starts false again.
     */
    private boolean savedShown;

    public static ExitRemainDialogFragment newInstance(int type, String cashText) {
        ExitRemainDialogFragment fragment = new ExitRemainDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("cash", cashText);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Any type other than TYPE_CASH, TYPE_TASK included, gets the task wording and the "去完成"
        // button.
        boolean cash = requireArguments().getInt("type") == TYPE_CASH;
        // String.format prints a null cash argument as "null" inside the message.
        String message = cash
                ? String.format("你还有%s元可以提现，确定要离开吗？", requireArguments().getString("cash"))
                : "你还有提现任务未完成，完成即可提现，确定要离开吗？";
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(cash ? "去提现" : "去完成", (d, w) ->
                        StatRecorder.recordEvent("Path_withdraw_cash", "exit_remain_dialog_stay_click"))
                .setNegativeButton("残忍离开", (d, w) -> {
                    StatRecorder.recordEvent("Path_withdraw_cash", "exit_remain_dialog_leave_click");
                    if (getActivity() != null) getActivity().finish();
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (savedShown) return;
        savedShown = true;
        StatRecorder.recordEvent("Path_withdraw_cash", "exit_remain_dialog_show");
        if (getActivity() instanceof RemainDialogCallback) {
            ((RemainDialogCallback) getActivity()).onRemainDialogShown();
        }
    }
}
