package com.daltedex.smartdialer.login;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * A click that runs {@link #doClick} only for a logged-in user; otherwise it starts the login.
 */
public abstract class LoginCheckOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (LoginChecker.isNext(v == null ? null : v.getContext())) {
            doClick(v);
        }
    }

    public abstract void doClick(@Nullable View v);
}
