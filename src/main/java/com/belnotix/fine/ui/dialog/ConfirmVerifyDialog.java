/*
 * Shows a security-check dialog that asks the signed-in user for the second-factor codes their
 * account has turned on, and optionally the login password, then passes the entered values to a
 * listener. onCreateDialog reads the user's Google and phone check flags from LoginManager to
 * choose verifyType, shows or hides the matching input sections, and gives the code-fetch views
 * the operation type from the arguments. Text watchers keep loginPwd and googleCode current as the
 * user types. The SMS and email codes are read only when Confirm is pressed, which checks the
 * fields verifyType requires, then calls ConfirmListener and dismisses; Cancel calls
 * CancelListener and dismisses.
 */
package com.belnotix.fine.ui.dialog;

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
import com.belnotix.fine.bean.UserInfoData;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.ui.newi.ComGetCodeView;
import com.belnotix.fine.ui.newi.ComItemView;
import com.belnotix.fine.utils.ActivityUtils;
import com.belnotix.fine.utils.ToastUtils;

public class ConfirmVerifyDialog extends DialogFragment {

    public final static String TAG = ConfirmVerifyDialog.class.getSimpleName();
    /**
     * Arguments key for the operation type. An arguments Bundle must be set before the dialog is
     * created, because onCreateDialog calls getArguments().getInt without a null check; a missing
     * key gives 0.
     */
    public final static String KEY_OPERATION_TYPE = "operationType";
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public CancelListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Read twice: in onCreateDialog to show or hide the password row, and again on Confirm to
     * demand the password. Set it before the dialog is created, or Confirm may require a password
     * whose row is hidden.
     */
    boolean needLoginPwd = false;

    public boolean isNeedLoginPwd() {
        return needLoginPwd;
    }

    public void setNeedLoginPwd(boolean needLoginPwd) {
        this.needLoginPwd = needLoginPwd;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Copied from the arguments in onCreateDialog and handed to both code views through setOtype.
     */
    private int operationType = 0;//标示手机验证码类型

    public static final int TYPE_BOTH = 0;//手机 & 谷歌
    public static final int TYPE_GOOGLE = 1;//仅谷歌
    public static final int TYPE_MOBILE = 2;//仅手机
    public static final int TYPE_EMAIL = 3;//仅邮箱
    public static final int TYPE_NONE = -1;//无
    /**
     * Set in onCreateDialog from the user's flags and read again by the Confirm handler, so both
     * steps agree on which codes are required.
     */
    int verifyType = TYPE_NONE;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_safety_verify, null);

        TextView titleTV = rootView.findViewById(R.id.tv_title);

        ComItemView loginPwdItemView = rootView.findViewById(R.id.cv_login_pwd);
        LinearLayout loginPwdLL = rootView.findViewById(R.id.ll_login_pwd);
        // Visibility is fixed here once; a later setNeedLoginPwd call does not update the shown
        // row.
        loginPwdLL.setVisibility(needLoginPwd ? View.VISIBLE : View.GONE);

        // Despite its name, this item holds the Google code input; its watcher below fills
        // googleCode.
        ComItemView emailItemView = rootView.findViewById(R.id.cv_google_code);
        LinearLayout googleLL = rootView.findViewById(R.id.ll_google);
        TextView countryTV = rootView.findViewById(R.id.tv_country);
        TextView phoneTV = rootView.findViewById(R.id.tv_phone);
        ComGetCodeView smsCodeCV = rootView.findViewById(R.id.v_smsCode);
        LinearLayout smsLL = rootView.findViewById(R.id.ll_sms);

        TextView emailTitleTV = rootView.findViewById(R.id.tv_email_title);
        TextView emailAccountTV = rootView.findViewById(R.id.tv_email_account);
        ComGetCodeView emailCodeCV = rootView.findViewById(R.id.v_emailCode);
        LinearLayout emailLL = rootView.findViewById(R.id.ll_email);

        Button cancleBt = rootView.findViewById(R.id.btn_cancel);
        Button confirmBt = rootView.findViewById(R.id.btn_confirm);

        // With no user info the dialog falls back to SMS-only verification, not to no
        // verification.
        UserInfoData userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null) {
            //1-开启，0-关闭
            int openGoogleCheck = userInfo.getGoogleStatus();
            int openPhoneCheck = userInfo.isOpenMobileCheck();
            Log.d(TAG, "=======google:==" + openGoogleCheck + ",mobile:" + openPhoneCheck);

            // Flags are 1 for on and 0 for off. Example: Google 1 and mobile 0 gives TYPE_GOOGLE.
            // Any other pair, such as 0 and 0, or a value other than 0 or 1, ends in TYPE_NONE.
            if (openGoogleCheck == 1 && openPhoneCheck == 1) {
                verifyType = TYPE_BOTH;
            } else if (openGoogleCheck == 0 && openPhoneCheck == 1) {
                verifyType = TYPE_MOBILE;
            } else if (openGoogleCheck == 1 && openPhoneCheck == 0) {
                verifyType = TYPE_GOOGLE;

            } else {
                verifyType = TYPE_NONE;
            }
        } else {
            verifyType = TYPE_MOBILE;

        }
        // The first three cases leave the email section alone, so its visibility there comes from
        // the layout.
        switch (verifyType) {
            case TYPE_BOTH:
                //谷歌和手机都开启
                googleLL.setVisibility(View.VISIBLE);
                smsLL.setVisibility(View.VISIBLE);

                break;
            case TYPE_GOOGLE:

                googleLL.setVisibility(View.VISIBLE);
                smsLL.setVisibility(View.GONE);

                break;
            case TYPE_MOBILE:

                //仅手机开启
                googleLL.setVisibility(View.GONE);
                smsLL.setVisibility(View.VISIBLE);
                break;
            case TYPE_EMAIL:

                googleLL.setVisibility(View.GONE);
                smsLL.setVisibility(View.GONE);
                emailLL.setVisibility(View.VISIBLE);
                break;
            case TYPE_NONE:
                //都关闭
                googleLL.setVisibility(View.GONE);
                smsLL.setVisibility(View.GONE);
                emailLL.setVisibility(View.GONE);

                break;
        }


        // A value of 0 here also reaches both code views through setOtype.
        operationType = getArguments().getInt(KEY_OPERATION_TYPE);
        smsCodeCV.setOtype(operationType);
        smsCodeCV.setCountry("");
        smsCodeCV.setPhoneNumber("");
        smsCodeCV.setNeedAccount(false);

        emailCodeCV.setOtype(operationType);//生成对应的邮箱验证码
        emailCodeCV.setNeedAccount(false);


        cancleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });

        loginPwdItemView.getEtInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes input of only spaces count as empty in the Confirm checks.
                loginPwd = editable.toString().trim();

            }
        });
        emailItemView.getEtInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                googleCode = editable.toString().trim();
            }
        });
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These two codes are pulled from their views at click time, unlike the password
                // and Google code, which the watchers keep current.
                smsCode = smsCodeCV.getCode();

                emailCode = emailCodeCV.getCode();

                // TYPE_NONE has no case, so no code is required and control goes straight to the
                // password check. Each failed check shows a toast and returns, leaving the dialog
                // open.
                switch (verifyType) {
                    case TYPE_BOTH:
                        if (TextUtils.isEmpty(smsCode)) {
                            ToastUtils.show(getString(R.string.hint_certification_code_mobile));
                            return;
                        }

                        if (TextUtils.isEmpty(googleCode)) {
                            ToastUtils.show(getString(R.string.hint_google_certification_code));
                            return;
                        }
                        break;
                    case TYPE_GOOGLE:
                        if (TextUtils.isEmpty(googleCode)) {
                            ToastUtils.show(getString(R.string.hint_google_certification_code));
                            return;
                        }
                        break;
                    case TYPE_MOBILE:
                        if (TextUtils.isEmpty(smsCode)) {

                            ToastUtils.show(getString(R.string.hint_certification_code_mobile));
                            return;
                        }
                        break;
                    case TYPE_EMAIL:
                        if (TextUtils.isEmpty(emailCode)) {
                            //邮箱验证码
                            ToastUtils.show(getString(R.string.hint_certification_code_email));
                            return;

                        }
                        break;
                }

                // Runs after the code checks. An empty password is reported before a mismatch is
                // checked.
                if (needLoginPwd) {
                    if (TextUtils.isEmpty(loginPwd)) {
                        ToastUtils.show(getString(R.string.hint_input_login_pass));
                        return;
                    }
                    // The entered password is compared through the stored login info's matches
                    // method; a mismatch keeps the dialog open.
                    if (!LoginManager.getInstance().getLoginInfo().matches(loginPwd)) {
                        ToastUtils.show(getString(R.string.gesture_pass_error));
                        return;
                    }


                }
                if (confirmListener != null) {
                    // All four values are passed whatever verifyType is; fields the user never
                    // touched hold their initial empty string, or whatever getCode returned.
                    confirmListener.onConfirm(loginPwd, smsCode, googleCode, emailCode);
                }
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                dismiss();
            }
        });

        builder.setView(rootView);
        builder.setCancelable(false);
        return builder.create();
    }

    // 確認框裡的 UI 事件 => 交給 Activity 寫，在這裡宣告給它規範即可
    public interface ConfirmListener {
        /**
         * Receives the trimmed password and Google code plus the SMS and email codes as the views
         * return them; values for unused methods are usually empty.
         */
        void onConfirm(String loginPwd, String smsCode, String googleCode, String emailCode);
    }

    public interface CancelListener {
        /**
         * Called only from the Cancel button, just before dismiss.
         */
        void onCancel();
    }

    /**
     * These start empty so the listener receives a non-null value for the password and Google code
     * even when their fields were never edited.
     */
    private String smsCode = "";
    private String googleCode = "";
    private String emailCode = "";
    private String loginPwd = "";
}
