/*
 * Renders one exchange option and, for the custom option, turns typed yuan into a bean cost.
 * bindData stores the rate and switches between the fixed cash label and the input. After that,
 * each text change recomputes the cost through getEditBeanAmount, which builds on
 * getEditCashCents. setSelected repaints one shared rounded background, and focusing the input
 * clicks the view so the host's click handling can select it.
 */
package com.daltedex.smartdialer.ledou;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.idiomhero.util.NumberFormatUtil;
import com.game.matrix_crazygame.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * One bean exchange option: cash, beans needed, a discount badge and the selected state. The
 * custom option (id 0) takes a typed amount in yuan and converts it at the exchange rate.
 */
public class WithdrawBeanItemView extends LinearLayout {
    private final TextView cashView;
    private final TextView beanView;
    private final TextView discountView;
    private final EditText editCash;
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Beans per yuan, set by bindData; it is zero until then, which makes the typed cost read as
     * 0.
     */
    private int rate;

    public WithdrawBeanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.withdraw_bean_item_view, this);
        cashView = findViewById(R.id.tv_bean_cash);
        beanView = findViewById(R.id.tv_bean_need);
        discountView = findViewById(R.id.tv_bean_discount);
        editCash = findViewById(R.id.et_bean_cash);
        // 12dp corners, converted to pixels with the screen density.
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setSelected(false);
        editCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int beans = getEditBeanAmount();
                beanView.setText(beans > 0 ? String.format("需%s乐豆", beans) : "输入金额兑换");
            }
        });
        // Touching the input also picks this option.
        editCash.setOnFocusChangeListener((v, hasFocus) -> {
            // performClick hands the tap to whatever click listener the host set, so the host can
            // mark this option selected; an option that is already selected skips it, so no second
            // click fires.
            if (hasFocus && !isSelected()) performClick();
        });
    }

    /** Position among bean_view_1..3, from the view id. */
    public int getIndex() {
        // Any id other than bean_view_2 and bean_view_3, including bean_view_1 and no id at all,
        // gives 0.
        int id = getId();
        if (id == R.id.bean_view_2) return 1;
        if (id == R.id.bean_view_3) return 2;
        return 0;
    }

    public void bindData(WithdrawBeanTaskInfo info, int rate, List<Integer> cashAmountRange, int beanStatus) {
        this.rate = rate;
        boolean custom = info.id == 0;
        editCash.setVisibility(custom ? View.VISIBLE : View.GONE);
        cashView.setVisibility(custom ? View.GONE : View.VISIBLE);
        if (custom) {
            // cashAmountRange holds min then max in cents; a missing entry falls back to 40 or
            // 10000, and both are shown in yuan in the hint.
            int min = cashAmountRange != null && cashAmountRange.size() > 0 ? cashAmountRange.get(0) : 40;
            int max = cashAmountRange != null && cashAmountRange.size() > 1 ? cashAmountRange.get(1) : 10000;
            editCash.setHint(String.format("%s-%s元", NumberFormatUtil.formatCentToYuan(min), NumberFormatUtil.formatCentToYuan(max)));
            // Recomputes the cost for text left in the field from an earlier bind, since setting
            // the rate fires no text change.
            int beans = getEditBeanAmount();
            beanView.setText(beans > 0 ? String.format("需%s乐豆", beans) : "输入金额兑换");
        } else {
            cashView.setText(String.format("%s元", NumberFormatUtil.formatCentToYuan(info.cashAmount)));
            // Status 0 (withdrawing) replaces the bean cost with a withdrawing notice.
            beanView.setText(info.status == 0 ? "提现中" : String.format("需%s乐豆", info.needBeanAmount));
        }
        // Only values strictly between 0 and 100 get a badge, so 100 (no discount), 0 and
        // out-of-range values all hide it.
        boolean discounted = info.discount > 0 && info.discount < 100;
        discountView.setVisibility(discounted ? View.VISIBLE : View.GONE);
        if (discounted) {
            // Once the discount is used, the badge shows a used-today notice instead of the rate,
            // which otherwise goes through formatDiscount.
            discountView.setText(info.usedDiscount ? "今日已兑"
                    : String.format("%s折", NumberFormatUtil.formatDiscount(info.discount)));
        }
        // beanStatus 0 dims the option to half opacity; any other value shows it fully.
        setAlpha(beanStatus == 0 ? 0.5f : 1f);
    }

    /**
     * The typed amount in cents (the unit of cashAmountRange), or -1 when nothing valid is typed.
     */
    public int getEditCashCents() {
        String text = editCash.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return -1;
        try {
            // movePointRight(2) turns yuan into cents, so "12.5" gives 1250; intValue drops a
            // third decimal, so "0.129" gives 12. Text that is not a number ends in the catch
            // below.
            return new BigDecimal(text).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Beans the typed amount costs at the exchange rate (beans per yuan), rounded up. */
    public int getEditBeanAmount() {
        int cents = getEditCashCents();
        if (cents <= 0 || rate <= 0) return 0;
        // Multiplies in long so a large amount cannot overflow int, then adds 99 before dividing
        // to round up: 1250 cents at rate 3 gives 3750, plus 99 is 3849, divided by 100 is 38
        // beans.
        return (int) ((cents * (long) rate + 99) / 100);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Calls that arrive while the superclass constructor runs see background still null, since
        // field initializers run only after that constructor returns.
        if (background == null) return;
        background.setColor(selected ? Color.parseColor("#FFF3E8") : Color.WHITE);
        // The stroke is 2dp wide, converted with the same density as the corners.
        background.setStroke((int) (2 * getResources().getDisplayMetrics().density),
                selected ? Color.parseColor("#FF4F00") : Color.parseColor("#E5E5E5"));
    }
}
