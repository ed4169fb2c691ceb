/*
 * Task that builds and shows a notice dialog. It inflates the notice layout and colours the
 * background, the title, the two divider lines and the OK button from ThemeUtils. It then picks
 * the title text, loads the trimmed HTML content into the layout's WebView and wires the button to
 * dismiss the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

/**
 * 弹出公告对话框
 */
@Instrumented
public class ShowNoticeDialogRunnable implements Runnable {

    final WeituoLogin login;
    final String content;

    public ShowNoticeDialogRunnable(WeituoLogin login, String content) {
        this.login = login;
        this.content = content;
    }

    public void run() {
        // content must be non-null, since trim is called on it; whitespace at either end is
        // dropped before loading.
        String tempContent = content.trim();
        final Dialog dialog = new Dialog(login.getContext(), R.style.JiaoYiDialog);
        // Inflated without a parent; the view becomes the dialog's content near the end.
        View view = LayoutInflater.from(login.getContext()).inflate(R.layout.view_emergy_notice, null);
        view.setBackgroundColor(ThemeUtils.getColor(login.getContext(), R.color.global_bg));
        TextView label = (TextView) view.findViewById(R.id.dialog_title);
        label.setTextColor(ThemeUtils.getColor(login.getContext(), R.color.text_dark_color));
        view.findViewById(R.id.top_line).setBackgroundColor(
                ThemeUtils.getColor(login.getContext(),
                                R.color.list_divide_color)
        );
        view.findViewById(R.id.bottom_line).setBackgroundColor(
                ThemeUtils.getColor(login.getContext(),
                                R.color.new_blue)
        );
        WebView wb = (WebView) view.findViewById(R.id.webviewnotice);
        Button btn = (Button) view
                .findViewById(R.id.ok_btn);
        btn.setBackgroundResource(ThemeUtils.getDrawableRes(login.getContext(),
                R.drawable.jiaoyi_dialog_btn_bg));
        btn.setTextColor(ThemeUtils.getColor(login.getContext(), R.color.new_blue));
        label.setText("公告");
        // The title switches from 公告 to 信息回显 when the qsid value in the session's user query
        // string is "55".
        if ("55".equals(new QueryStringParser(SessionManager.getInstance().getUserInfo().getQueryString()).getValue("qsid"))) {
            label.setText("信息回显");
        }
        if (!(wb instanceof WebView)) {
            wb.loadDataWithBaseURL("", tempContent,
                    "text/html", "utf-8", "");
        } else {
            // A WebView found in the layout is loaded through WebviewInstrumentation, with the
            // content passed as text/html in utf-8.
            WebviewInstrumentation.loadDataWithBaseURL(wb, "", tempContent,
                    "text/html", "utf-8", "");
        }
        btn.setText(R.string.button_ok);
        btn.setOnClickListener(new DismissDialogClickListener(this, dialog));
        // The content view is set only after every child is styled and wired, and then the dialog
        // is shown.
        dialog.setContentView(view);
        dialog.show();
    }

}
