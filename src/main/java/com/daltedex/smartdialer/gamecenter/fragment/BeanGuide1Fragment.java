/*
 * Shows a single-button dialog whose message includes the bean count given to newInstance. The
 * count travels in the fragment arguments, which are kept when the fragment is recreated.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * First step of the happy-bean guide: tells the user how many beans playing games can earn.
 */
public class BeanGuide1Fragment extends DialogFragment {

    private static final String KEY_BEAN_COUNT = "bean_count";

    /**
     * Use this factory rather than the constructor so the count lands in the arguments.
     */
    public static BeanGuide1Fragment newInstance(int beanCount) {
        BeanGuide1Fragment fragment = new BeanGuide1Fragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BEAN_COUNT, beanCount);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments or the key, the count is 0.
        int beanCount = getArguments() == null ? 0 : getArguments().getInt(KEY_BEAN_COUNT);
        return new AlertDialog.Builder(requireContext())
                .setTitle("乐豆")
                .setMessage("玩游戏赚乐豆，最多可得" + beanCount + "乐豆，乐豆可兑换好礼")
                .setPositiveButton("知道了", null)
                .create();
    }
}
