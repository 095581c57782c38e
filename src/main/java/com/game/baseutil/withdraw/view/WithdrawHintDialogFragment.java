package com.game.baseutil.withdraw.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.game.baseutil.DialogOnClickListener;

/**
 * A hint with an OK button; when singleButton is false it also has a cancel button. The listener
 * hears OK as onNext and cancel as onBack.
 */
public class WithdrawHintDialogFragment extends DialogFragment {
    private DialogOnClickListener listener;

    public static WithdrawHintDialogFragment newInstance(String hint, boolean singleButton, DialogOnClickListener listener) {
        WithdrawHintDialogFragment fragment = new WithdrawHintDialogFragment();
        Bundle args = new Bundle();
        args.putString("hint", hint);
        args.putBoolean("single_button", singleButton);
        fragment.setArguments(args);
        // Kept only in this field: a fragment the system recreates closes without a callback.
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("hint"))
                .setPositiveButton("我知道了", (d, w) -> {
                    if (listener != null) listener.onNext(null);
                });
        if (!requireArguments().getBoolean("single_button")) {
            builder.setNegativeButton("取消", (d, w) -> {
                if (listener != null) listener.onBack();
            });
        }
        return builder.create();
    }
}
