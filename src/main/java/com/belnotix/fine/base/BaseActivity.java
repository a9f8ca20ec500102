/*
 * Shared base for the app's screens. It locks each activity to portrait, wires a toolbar into the
 * action bar once a content view is set, and closes the screen on the up arrow. It reports resume
 * and pause to ActivityStateUtils and flushes the LoganHelper log on every pause. It also offers
 * toast and navigation helpers and two lazily built, reusable loading dialogs; toasts and
 * class-based navigation use getActivityContext.
 */
package com.belnotix.fine.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotix.fine.R;
import com.belnotix.fine.ui.dialog.LoadingDialog;
import com.belnotix.fine.utils.ActivityStateUtils;
import com.belnotix.fine.utils.ActivityUtils;
import com.belnotix.fine.utils.LoganHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {

    public Toolbar toolbar;
    /**
     * Resolved from the runtime class, so each subclass instance carries its own simple name
     * rather than BaseActivity.
     */
    public final String className = this.getClass().getSimpleName();
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtils.configure(this, 0);
    }

    /**
     * Called by the framework after each setContentView, so the toolbar lookup runs once the
     * layout exists; a second setContentView wires the toolbar again.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initToolbar();
    }

    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar2);
        // Layouts without toolbar2 keep whatever action bar the theme gives, and that bar still
        // gets the up arrow and loses its title below.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this activity instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateUtils.onPause(this);
        LoganHelper.getInstance().flush();
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivityContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(String msg) {
        // Built once and reused; the back key cannot cancel it, so every show needs a matching
        // hideProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // Null or empty text falls back to the R.string.loading resource.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.loading);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialogStyle);
        }
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    public void jumpTo(Class<?> clazz) {
        startActivity(new Intent(getActivityContext(), clazz));
    }

    public void jumpTo(Intent intent) {
        startActivity(intent);
    }

    /**
     * Super is not called, so setTitle only updates the layout's R.id.title view and shows nothing
     * when that view is absent.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        setTitleText(R.id.title, title);
    }


    public void setTitleText(int titleId, CharSequence text) {
        TextView toolbarTitle = (TextView) findViewById(titleId);
        if (toolbarTitle != null) {
            toolbarTitle.setText(text);
        }
    }

    public Activity getActivityContext(){
        return this;
    }

}
