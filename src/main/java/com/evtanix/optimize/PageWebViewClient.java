package com.evtanix.optimize;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.plat.android.R;

/**
 * The client of a page's web view: links open in the same view, and while a page loads and the
 * page is on screen, the main screen shows its waiting dialog.
 */
public class PageWebViewClient extends WebViewEx.WebViewClientEx implements DialogInterface.OnCancelListener {
    private final View page;
    private boolean waiting;

    public PageWebViewClient(View page) {
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ComponentRegistryCallback callback = SessionManager.getInstance().getComponentCallback();
        if (page.isShown() && callback != null) {
            callback.showProgressDialog(this, page.getResources().getString(R.string.waiting_dialog_title),
                    page.getResources().getString(R.string.waiting_dialog_notice));
            waiting = true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ComponentRegistryCallback callback = SessionManager.getInstance().getComponentCallback();
        if (waiting && callback != null) {
            callback.dismissProgressDialog();
        }
        waiting = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        waiting = false;
    }
}
