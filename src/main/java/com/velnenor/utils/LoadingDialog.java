/*
 * Wraps a non-cancelable ProgressDialog behind calls that are idempotent. show and dismiss check
 * isShowing first, and dismiss(Context) also skips dismissing for a finishing Activity. The
 * remaining dismiss methods are aliases.
 */
package com.velnenor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog shown while a request is under way. Every dismiss is safe when the dialog is
 * not showing or its screen is gone.
 */
public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The back button and outside taps cannot close it; only a dismiss call does.
        dialog.setCancelable(false);
    }

    public void show() {
        // Calling show twice leaves one dialog open.
        if (!isShowing()) dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) dialog.dismiss();
    }

    public void dismiss(Context context) {
        // A context that is not an Activity always dismisses; a finishing Activity skips the
        // dismiss.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dismiss();
    }

    /**
     * dismissDialog, dismissLoading, dismissSafely and hide all behave exactly like
     * dismiss(Context).
     */
    public void dismissDialog(Context context) {
        dismiss(context);
    }

    public void dismissLoading(Context context) {
        dismiss(context);
    }

    public void dismissSafely(Context context) {
        dismiss(context);
    }

    public void hide(Context context) {
        dismiss(context);
    }
}
