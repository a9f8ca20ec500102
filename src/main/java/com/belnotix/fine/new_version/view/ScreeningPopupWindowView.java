package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnotix.fine.R;

import java.util.List;
import java.util.Locale;

/**
 * The filter panel that record screens drop down under their title. What it offers follows the listener set:
 * orders (coin, quote unit, side, type, canceled orders and a time range), contract orders (pair, contract type,
 * side, type, open or close, canceled orders and a time range), deposit and withdraw records (a time range) or mail
 * (a message type, reported as soon as it is chosen). Confirm reports the filter and closes the
 * panel; reset (and setMage, when the panel first opens) puts every choice back to its default.
 */
public class ScreeningPopupWindowView extends LinearLayout {

    /** Orders: side 0 all, 1 buy, 2 sell; type 0 all, 1 limit, 2 market. */
    public interface ScreeningListener {
        /**
         * switchIs is the canceled-orders switch as set. symbol is the trimmed coin in lower case.
         * symbolAndUnit is the checked unit in lower case, "" when none is checked.
         */
        void onScreeningChanged(boolean switchIs, String symbol, String symbolAndUnit, int buy, int assess, String begin, String end);
    }

    /**
     * Contract orders: isOpen hides canceled orders; series the pair typed ("BTCUSD", "" for the screen's own);
     * contractTypeCode 0 perpetual, 1 this week, 2 next week, 3 month, 4 quarter; type the side (0 all, 1 buy,
     * 2 sell); time the order type (0 all, 1 limit, 2 market); listType the action (0 all, 1 open, 2 close).
     */
    public interface ContractScreeningListener {
        void onScreeningChanged(boolean isOpen, String series, int contractTypeCode, int type, int time, String begin, String end, int listType);
    }

    public interface AssetTopUpListener {
        void onTimeSelected(String startTime, String end);
    }

    public interface MailScreeningListener {
        /**
         * position is the chosen button's text, not its index.
         */
        void onScreeningSelected(String position);
    }

    private final LinearLayout llEntrust;
    private final EditText etSymbol;
    private final RadioGroup rgUnit;
    private final CompoundButton swCanceled;
    private final RadioGroup rgSide;
    private final RadioGroup rgType;
    private final RadioGroup rgContractType;
    private final RadioGroup rgAction;
    private final SelectDateView sdvTime;
    private final RadioGroup rgMail;
    private final LinearLayout llButtons;
    private ScreeningListener screeningListener;
    private ContractScreeningListener contractScreeningListener;
    private AssetTopUpListener assetTopUpListener;
    private MailScreeningListener mailScreeningListener;

    public ScreeningPopupWindowView(Context context) {
        this(context, null);
    }

    public ScreeningPopupWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.screening_popup_window_view, this, true);
        llEntrust = findViewById(R.id.ll_entrust);
        etSymbol = findViewById(R.id.et_symbol);
        rgUnit = findViewById(R.id.rg_unit);
        swCanceled = findViewById(R.id.sw_canceled);
        rgSide = findViewById(R.id.rg_side);
        rgType = findViewById(R.id.rg_type);
        rgContractType = findViewById(R.id.rg_contract_type);
        rgAction = findViewById(R.id.rg_action);
        sdvTime = findViewById(R.id.sdv_time);
        rgMail = findViewById(R.id.rg_mail);
        llButtons = findViewById(R.id.ll_buttons);
        findViewById(R.id.tv_reset).setOnClickListener(v -> setMage());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        // Mail has no confirm button: a choice is reported and the panel closes at once. The
        // callback fires only on a change of choice, so picking the checked type again reports
        // nothing.
        rgMail.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton checked = group.findViewById(checkedId);
            if (checked != null && mailScreeningListener != null) {
                mailScreeningListener.onScreeningSelected(checked.getText().toString());
                setVisibility(GONE);
            }
        });
        // Also rerun by each listener setter. Several listeners can be set at once, and the panel
        // shows the sections they need together.
        showSections();
    }

    public void setCommissIonedListener(ScreeningListener listener) {
        screeningListener = listener;
        showSections();
    }

    public void setContractScreeningListener(ContractScreeningListener listener) {
        contractScreeningListener = listener;
        showSections();
    }

    public void setAssetTopUpListener(AssetTopUpListener listener) {
        assetTopUpListener = listener;
        showSections();
    }

    public void setMailScreeningListener(MailScreeningListener listener) {
        mailScreeningListener = listener;
        showSections();
    }

    /** The quote units an order filter offers, e.g. USDT, BTC. */
    public void setCommissionedUnit(List<String> units) {
        fill(rgUnit, units);
        // Refilling checks the first unit; an empty list leaves none checked, and confirm then
        // sends "".
        check(rgUnit, 0);
    }

    /** The message types a mail filter offers. */
    public void setData(List<String> types) {
        fill(rgMail, types);
    }

    /** Puts every choice back to its default: no coin, the first unit, all sides and types, the last week. */
    public void setMage() {
        etSymbol.setText("");
        check(rgUnit, 0);
        swCanceled.setChecked(false);
        check(rgSide, 0);
        check(rgType, 0);
        check(rgContractType, 0);
        check(rgAction, 0);
        sdvTime.reset();
    }

    /**
     * A contract listener also opens the order section but swaps the unit row for the contract
     * rows. Every mode except mail shows the time range and the buttons.
     */
    private void showSections() {
        boolean contract = contractScreeningListener != null;
        boolean entrust = screeningListener != null || contract;
        boolean mail = mailScreeningListener != null;
        llEntrust.setVisibility(entrust ? VISIBLE : GONE);
        findViewById(R.id.tv_unit_title).setVisibility(contract ? GONE : VISIBLE);
        rgUnit.setVisibility(contract ? GONE : VISIBLE);
        findViewById(R.id.ll_contract).setVisibility(contract ? VISIBLE : GONE);
        sdvTime.setVisibility(mail ? GONE : VISIBLE);
        rgMail.setVisibility(mail ? VISIBLE : GONE);
        llButtons.setVisibility(mail ? GONE : VISIBLE);
    }

    private void confirm() {
        String begin = sdvTime.getBeginTime();
        String end = sdvTime.getEndTime();
        // Every listener that is set is called on one confirm, each in its own form.
        if (screeningListener != null) {
            RadioButton unit = rgUnit.findViewById(rgUnit.getCheckedRadioButtonId());
            // Locale.US keeps the lower-casing independent of the device language: "BTC" becomes
            // "btc".
            screeningListener.onScreeningChanged(swCanceled.isChecked(),
                    etSymbol.getText().toString().trim().toLowerCase(Locale.US),
                    unit == null ? "" : unit.getText().toString().toLowerCase(Locale.US),
                    indexOfChecked(rgSide), indexOfChecked(rgType), begin, end);
        }
        if (contractScreeningListener != null) {
            // isOpen is the switch inverted, so it is true while canceled orders are hidden. Typed
            // " btcusd " is sent as "BTCUSD".
            contractScreeningListener.onScreeningChanged(!swCanceled.isChecked(),
                    etSymbol.getText().toString().trim().toUpperCase(Locale.US), indexOfChecked(rgContractType),
                    indexOfChecked(rgSide), indexOfChecked(rgType), begin, end, indexOfChecked(rgAction));
        }
        if (assetTopUpListener != null) {
            assetTopUpListener.onTimeSelected(begin, end);
        }
        // Closes by hiding itself.
        setVisibility(GONE);
    }

    private void fill(RadioGroup group, List<String> items) {
        group.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String item : items) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.item_screening_choice, group, false);
            // Each inflated button needs its own id, because check and indexOfChecked find buttons
            // by id.
            button.setId(generateViewId());
            button.setText(item);
            group.addView(button);
        }
    }

    /**
     * An index past the end is ignored, so an empty group stays unchecked.
     */
    private static void check(RadioGroup group, int index) {
        if (index < group.getChildCount()) {
            group.check(group.getChildAt(index).getId());
        }
    }

    /**
     * With nothing checked, indexOfChild(null) gives -1, which becomes 0, the "all" choice.
     */
    private static int indexOfChecked(RadioGroup group) {
        return Math.max(0, group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
    }
}
