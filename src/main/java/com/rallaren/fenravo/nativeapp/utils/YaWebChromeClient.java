/*
 * Replaces WebView's handling of JavaScript alert and confirm with native AlertDialogs built on
 * the stored context. Each handler shows its dialog and returns at once. The JsResult is settled
 * later by a button or cancel listener, and the page's script waits until then.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's JavaScript alert and confirm as dialogs.
 */
public class YaWebChromeClient extends WebChromeClient {

    /**
     * Every dialog is built on this context, so it must be one that can show dialogs, such as an
     * Activity.
     */
    private Context mContext;

    public YaWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        // An empty title is set so that the dialog shows only the page's message.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // confirm() must be called on every path, or the page's alert() call
                        // never returns. Cancelling the dialog is therefore also treated as
                        // confirm.
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.confirm();
                    }
                })
                .show();

        // Styling follows show(), once the dialog exists, as in AlertUtil.
        DialogUtils.setCustomDivider(mContext, alertDialog);

        // Returning true tells WebView the alert is handled here, so it shows no dialog of its
        // own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        // The dialog's exits map onto the page's confirm(): OK returns true, while Cancel and back
        // both return false.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's confirm() returns true.
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's confirm() returns false.
                        result.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog by back or outside touch counts as Cancel, so
                        // confirm() returns false to the page.
                        result.cancel();
                    }
                })
                .show();

        // OK, Cancel and back each settle the result, so the page is not left waiting on those
        // paths.
        return true;
    }
}
