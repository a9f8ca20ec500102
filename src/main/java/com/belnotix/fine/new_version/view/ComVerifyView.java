package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.HttpResult;
import com.belnotix.fine.utils.ToastUtils;
import com.belnotix.fine.utils.network.ApiClient;
import com.belnotix.fine.utils.network.retrofit.ResponseObserver;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A verification code row of the verify dialogs: the code input and, for an SMS (type 1) or email (type -1) code,
 * a send button that asks the exchange for the code and then counts down before it can send again. A Google
 * code (no setup) has no send button. Without an account the code goes to the signed-in user's own phone or email.
 */
public class ComVerifyView extends LinearLayout {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = -1;
    private static final int COUNTDOWN_SECONDS = 90;

    private final EditText etCode;
    private final TextView tvSend;
    private int type;
    private int otypeForPhone;
    private int otypeForEmail;
    private int vercodetype;
    private String account = "";
    private String country = "";
    private boolean validation;
    private Disposable countdown;

    public ComVerifyView(Context context) {
        this(context, null);
    }

    public ComVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.com_verify_view, this, true);
        etCode = findViewById(R.id.et_code);
        tvSend = findViewById(R.id.tv_send_code);
        // The button stays hidden until setup, which a Google code never calls.
        tvSend.setVisibility(GONE);
        tvSend.setOnClickListener(v -> sendCode());
    }

    /** Shows the send button for a phone (1) or email (-1) code. */
    public void setup(int type) {
        this.type = type;
        tvSend.setVisibility(VISIBLE);
    }

    /** As setup(type), sending to the given account when validation is on (an account not yet bound). */
    public void setup(int type, boolean validation, String account) {
        this.validation = validation;
        // A null account is kept as "".
        this.account = account == null ? "" : account;
        setup(type);
    }

    public String getCode() {
        // The code is trimmed, so spaces around a pasted code don't count.
        return etCode.getText().toString().trim();
    }

    public int getOtypeForPhone() {
        return otypeForPhone;
    }

    public void setOtypeForPhone(int otypeForPhone) {
        this.otypeForPhone = otypeForPhone;
    }

    public int getOtypeForEmail() {
        return otypeForEmail;
    }

    public void setOtypeForEmail(int otypeForEmail) {
        this.otypeForEmail = otypeForEmail;
    }

    /** When set (non-zero), the operation type sent with the code in place of the phone or email otype. */
    public int getVercodetype() {
        return vercodetype;
    }

    public void setVercodetype(int vercodetype) {
        this.vercodetype = vercodetype;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country == null ? "" : country;
    }

    public boolean isValidation() {
        return validation;
    }

    public void setValidation(boolean validation) {
        this.validation = validation;
    }

    private void sendCode() {
        // Without validation the account is sent empty, even if one was set.
        String to = validation ? account : "";
        // With validation but no account, only a toast shows and nothing is sent.
        if (validation && TextUtils.isEmpty(to)) {
            ToastUtils.show(getContext().getString(type == TYPE_PHONE ? R.string.toast_no_mobile : R.string.toast_no_email));
            return;
        }
        // A non-zero vercodetype wins; otherwise the phone or email otype is used by type.
        int operation = vercodetype != 0 ? vercodetype : (type == TYPE_PHONE ? otypeForPhone : otypeForEmail);
        // Any type other than 1, including 0, sends an email code.
        Observable<HttpResult<String>> request = type == TYPE_PHONE
                ? ApiClient.getInstance().sendMobileCode(country, to, operation, "", "", "")
                : ApiClient.getInstance().sendEmailCode(to, operation, "", "", "");
        // The button is disabled before the request so a second tap can't send twice. Only a
        // failure or the end of the countdown enables it again.
        tvSend.setEnabled(false);
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        startCountdown();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                        tvSend.setEnabled(true);
                    }
                });
    }

    private void startCountdown() {
        tvSend.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        // interval(0, …) ticks at once, and take(91) yields 90 down to 0, so the button shows
        // "90s" … "0s" over about 90 seconds.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS).take(COUNTDOWN_SECONDS + 1)
                .map(elapsed -> COUNTDOWN_SECONDS - elapsed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(left -> tvSend.setText(left + "s"), e -> resetSend(), this::resetSend);
    }

    private void resetSend() {
        tvSend.setEnabled(true);
        tvSend.setText(R.string.click_here);
        tvSend.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdown != null) {
            // This stops the ticks once the view leaves the window, so none reach a detached view.
            countdown.dispose();
        }
    }
}
