package com.daltedex.smartdialer.login;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;

public class LoginChecker {

    public static boolean isLogined() {
        return AccountUtil.isLogged();
    }

    /** True when logged in; otherwise starts the login and answers false. */
    public static boolean isNext(Context context) {
        if (isLogined()) {
            return true;
        }
        AccountUtil.login(context, "login_check");
        return false;
    }
}
