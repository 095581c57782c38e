/*
 * Connects the app to the shopping module. init hands the module a context and a host interface
 * that answers experiment parameters through EzParamUtils and shows short toasts. initShoppingSdk
 * passes the user token and the distribution channel to the module's network setup. It logs
 * whether the module reports the shopping token as ready or as failed.
 */
package com.daltedex.smartdialer.shopping.util;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.mig.shopping.ShoppingInterface;
import com.daltedex.mig.shopping.debug.model.RequestNetCallBack;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;

/**
 * The app's side of the shopping module: hands it the context and the host callbacks, and opens
 * its session with the user token.
 */
public class ShoppingManager {
    private static final String TAG = "ShoppingManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ShoppingManager sInstance = new ShoppingManager();

    public static ShoppingManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        com.daltedex.mig.shopping.ShoppingManager.init(context, new ShoppingInterface() {
            @Override
            public String getEzParamStringValue(String paramName, String defValue) {
                return EzParamUtils.getStringValue(paramName, defValue);
            }

            @Override
            public void showToast(Context context, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Trades the user token for a shopping session token. */
    public void initShoppingSdk(String token) {
        // A null token is sent as an empty string to both module calls. The user token is set
        // before the network setup runs.
        com.daltedex.mig.shopping.ShoppingManager.setUserToken(token == null ? "" : token);
        // The channel comes from the manifest meta-data, or the default channel when it is missing
        // (see ChannelCodeUtils).
        com.daltedex.mig.shopping.ShoppingManager.initNetwork(token == null ? "" : token, true,
                ChannelCodeUtils.getChannelCode(TPApplication.getAppContext()), new RequestNetCallBack() {
                    @Override
                    public void onTokenSuccess() {
                        TLog.i(TAG, "shopping token ready");
                    }

                    @Override
                    public void onTokenFalse(int code, String sentToken, String error) {
                        // Only logs the code and error. No retry happens in this class.
                        TLog.e(TAG, "shopping token failed: " + code + " " + error);
                    }
                });
    }
}
