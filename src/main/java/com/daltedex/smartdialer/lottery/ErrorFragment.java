/*
 * Shows an error page in one of two modes. In the default error mode, a reload button calls the
 * RetryAction given to newInstance, and a settings button opens the system settings screen. In the
 * offline mode, a fixed message replaces the error text and both buttons are hidden. The mode
 * travels in the arguments bundle under "type" and is read back in onCreate before the view is
 * built.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daltedex.smartdialer.utils.IntentUtil;
import com.game.baseutil.callback.RetryAction;
import com.game.matrix_crazygame.R;

public class ErrorFragment extends Fragment {

    public static final int ERROR = 0;
    public static final int DOWN_LINE = 1;

    public @interface ErrorParam {
    }

    /**
     * Defaults to ERROR, so a fragment created without arguments shows the retry layout.
     */
    @ErrorParam
    private int mType = ERROR;

    public static ErrorFragment newInstance(@ErrorParam int state, RetryAction listener) {
        ErrorFragment fragment = new ErrorFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", state);

        fragment.setArguments(bundle);
        // The listener is kept only in this field, not in the bundle; when it is null, a reload
        // click does nothing.
        fragment.mRetryListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing "type" key reads as 0, which is ERROR.
            mType = bundle.getInt("type");
        }
    }

    private RetryAction mRetryListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.net_error_page, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View reLoad = view.findViewById(R.id.errorBtnReload);
        View netSetting = view.findViewById(R.id.errorBtnNetSetting);
        if (mType == DOWN_LINE) {
            ((TextView) view.findViewById(com.daltedex.mig.shopping.R.id.errorText)).setText("活动已下线，下期再会～");
            reLoad.setVisibility(View.GONE);
            netSetting.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.errorBtnReload).setOnClickListener(v -> {
                if (mRetryListener != null) {
                    mRetryListener.retry();
                }
            });

            view.findViewById(R.id.errorBtnNetSetting).setOnClickListener(v -> {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Starts the settings screen only when IntentUtil reports something that can
                // handle the intent; otherwise the tap is ignored.
                if (IntentUtil.hasActivityResolver(intent)) {
                    view.getContext().startActivity(intent);
                }
            });
        }

    }
}
