/*
 * Abstract fragment base. Subclasses name their layout through setLayoutId, which onCreateView
 * inflates. It also adds toast and blocking progress-dialog helpers tied to the host's context.
 */
package com.belnotix.fine.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base fragment that inflates the layout named by setLayoutId without attaching it to the
 * container.
 */
public abstract class BaseeFragment extends RxFragment {
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(setLayoutId(), container, false);
        return root;
    }

    public abstract int setLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showToast(String msg) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            // Created on first use with getContext(), so the fragment must be attached, then
            // reused; it ignores the back key, so each show needs hideProgressDialog.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }
        if (TextUtils.isEmpty(msg)) {
            // The fallback text is a fixed Chinese string rather than a string resource.
            msg = "正在加载数据...";
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
