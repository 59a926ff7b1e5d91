/*
 * Gives each activity one lazily created progress dialog that showLoading shows and hideLoading
 * dismisses. The same dialog is reused for every later show.
 */
package com.dy.assist.service.base;

import android.app.Activity;
import android.app.ProgressDialog;

public class BaseActivity extends Activity {

    private ProgressDialog loadingDialog;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    /**
     * Calling this before any showLoading does nothing, because the dialog is only created on the
     * first show.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
