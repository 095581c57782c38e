package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * Common dialog base: no title and a transparent window. Subclasses set their fields and then call
 * init() themselves.
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected DialogOnClickListener<String> mOnClickListener;

    public BaseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnClickListener(DialogOnClickListener<String> listener) {
        mOnClickListener = listener;
    }

    protected abstract void init();
}
