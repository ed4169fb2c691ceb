package com.evtanix.optimize;

import android.content.Context;
import android.os.Handler;

import com.evtanix.android.component.xinan.YhlcRgXiNan;
import com.evtanix.android.component.zheshang.RiskTestForNormal;
import com.evtanix.android.weituo.component.microloan.MicroLoanVerification;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the HTML page that a web page got from the server into the app's files, under the page's
 * file name, and then tells the page's handler (message 1) to load it from there. Nothing is
 * saved when the page has no HTML; a page removed meanwhile (no handler) is not told.
 */
public class SaveHtmlTask implements Runnable {
    /** The message by which the page's handler loads the saved file. */
    public static final int MSG_LOAD = 1;

    private final Context context;
    private final String html;
    private final String fileName;
    private final Handler handler;

    public SaveHtmlTask(RiskTestForNormal page) {
        this(page.getContext(), RiskTestForNormal.getHtml(page), RiskTestForNormal.getHtmlPage(page),
                RiskTestForNormal.getHandler(page));
    }

    public SaveHtmlTask(MicroLoanVerification page) {
        this(page.getContext(), MicroLoanVerification.getHtmlContent(page), MicroLoanVerification.getPageName(page),
                MicroLoanVerification.getMessageHandler(page));
    }

    public SaveHtmlTask(YhlcRgXiNan page) {
        this(page.getContext(), YhlcRgXiNan.getNoticeHtml(page), page.htmlFileName, YhlcRgXiNan.getUpdateHandler(page));
    }

    private SaveHtmlTask(Context context, String html, String fileName, Handler handler) {
        this.context = context;
        this.html = html;
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (html == null) {
            return;
        }
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(html.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error("SaveHtmlTask", fileName + ": " + e.getMessage());
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_LOAD);
        }
    }
}
