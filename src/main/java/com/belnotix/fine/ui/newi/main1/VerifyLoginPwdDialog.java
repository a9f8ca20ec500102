/*
 * Shows a dialog that asks the user to re-enter the login password before an operation goes ahead.
 * onCreateDialog inflates the layout and shows the password row only if loginPwdEnabled was set
 * beforehand. A text watcher copies what is typed into loginPwd. Confirm checks that value against
 * the current login info when the flag is on, then passes it to the confirm listener and
 * dismisses. Cancel notifies the cancel listener and dismisses. The listeners are read only at
 * click time, but the enabled flag also fixes row visibility at creation, so set it before the
 * dialog is shown.
 */
package com.belnotix.fine.ui.newi.main1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.ui.newi.ComGetCodeView;
import com.belnotix.fine.ui.newi.ComItemView;
import com.belnotix.fine.utils.ToastUtils;

/**
 * 类描述：确认登录密码弹框
 */
public class VerifyLoginPwdDialog extends DialogFragment {

    public static final String TAG = "VerifyLoginPwdDialog";

    public static final String KEY_OPERATION_TYPE = "operationType";
    /**
     * Values for verifyMode; each selects which of the Google, SMS and email sections the switch
     * in onCreateDialog makes visible.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_BOTH = 0;
    public static final int MODE_GOOGLE = 1;
    public static final int MODE_SMS = 2;
    public static final int MODE_EMAIL = 3;

    public interface ConfirmListener {
        /**
         * @param params
         *            输入的登录密码
         */
        void onConfirm(String params);
    }

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener cancelListener;

    public CancelListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Read twice: once in onCreateDialog to show or hide the password row, and again on each
     * Confirm click to decide whether validation runs. Changing it after creation alters
     * validation but not the row.
     */
    boolean loginPwdEnabled = false;

    public boolean isLoginPwdEnabled() {
        return loginPwdEnabled;
    }

    public void setLoginPwdEnabled(boolean loginPwdEnabled) {
        this.loginPwdEnabled = loginPwdEnabled;
    }

    /**
     * Overwritten with MODE_NONE inside onCreateDialog, so any value assigned before creation does
     * not reach the switch.
     */
    int verifyMode = MODE_NONE;

    private String emailCode = "";
    /**
     * Trimmed mirror of the password input. It stays "" until the user types, and that empty value
     * is what the confirm listener receives when the row is hidden.
     */
    private String loginPwd = "";


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private ConfirmListener confirmListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_safety_verify, null);

        TextView tvTitle = view.findViewById(R.id.title);

        ComItemView cvLoginPwd = view.findViewById(R.id.cv_login_pwd);
        LinearLayout llLoginPwd = view.findViewById(R.id.ll_login_pwd);
        // GONE rather than INVISIBLE, so the hidden row also takes no space in the layout.
        llLoginPwd.setVisibility(isLoginPwdEnabled() ? View.VISIBLE : View.GONE);

        ComItemView cvGoogle = view.findViewById(R.id.cv_google_code);
        LinearLayout llGoogle = view.findViewById(R.id.ll_google);
        TextView tvGoogleLabel = view.findViewById(R.id.tv_google_label);
        TextView tvGoogleAccount = view.findViewById(R.id.tv_google_account);
        ComGetCodeView gcvSmsCode = view.findViewById(R.id.v_smsCode);
        LinearLayout llSms = view.findViewById(R.id.ll_sms);
        TextView tvEmailLabel = view.findViewById(R.id.tv_email_title);
        TextView tvEmailAccount = view.findViewById(R.id.tv_email_account);

        ComGetCodeView gcvEmailCode = view.findViewById(R.id.v_emailCode);
        LinearLayout llEmail = view.findViewById(R.id.ll_email);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);

        verifyMode = MODE_NONE;

        // Because verifyMode was reset just above, only the MODE_NONE branch runs here, and it
        // hides the Google, SMS and email sections alike.
        switch (verifyMode) {
            case MODE_BOTH:
                llGoogle.setVisibility(View.VISIBLE);
                llSms.setVisibility(View.VISIBLE);
                break;
            case MODE_GOOGLE:
                llGoogle.setVisibility(View.VISIBLE);
                llSms.setVisibility(View.GONE);
                break;
            case MODE_SMS:
                llGoogle.setVisibility(View.GONE);
                llSms.setVisibility(View.VISIBLE);
                break;
            case MODE_EMAIL:
                llGoogle.setVisibility(View.GONE);
                llSms.setVisibility(View.GONE);
                llEmail.setVisibility(View.VISIBLE);
                break;
            case MODE_NONE:
                llGoogle.setVisibility(View.GONE);
                llSms.setVisibility(View.GONE);
                llEmail.setVisibility(View.GONE);
                break;
        }

        // The cancel listener is notified before dismiss(), and a null listener is skipped. Either
        // way the dialog closes.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });

        cvLoginPwd.getEtInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A password of only spaces becomes "" here, so it fails the empty check on
                // Confirm instead of being sent for matching.
                loginPwd = editable.toString().trim();
                Log.d(TAG, "=========loginPwd changed");

            }
        });

        // With the flag on, an empty password stops at a hint toast and a wrong one stops at an
        // error toast; neither case dismisses the dialog. With the flag off, both checks are
        // skipped, and the listener is called with loginPwd, usually "" because the hidden row is
        // never typed into.
        btnConfirm.setOnClickListener(view1 -> {
            if (isLoginPwdEnabled()){
                if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtils.show(getString(R.string.hint_input_login_pass));
                    return;
                }
                // The comparison is delegated to the login info held by LoginManager, which is
                // read at click time rather than when the dialog is created.
                if (!LoginManager.getInstance().getLoginInfo().matches(loginPwd)) {
                    ToastUtils.show(getString(R.string.gesture_pass_error));
                    return;
                }
            }

            if (confirmListener != null) {
                confirmListener.onConfirm(loginPwd);
            }
            //弹窗消失
            dismiss();
        });
        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }
}
