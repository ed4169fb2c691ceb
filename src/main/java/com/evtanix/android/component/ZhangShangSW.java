/*
 * Reads a passport.dat configuration, trying the app's file storage first and the SD card second,
 * takes an address from its zx_addr entry and loads it into a WebView. onForeground does the
 * reading and checks, then hands the outcome to a Handler: message 1 loads url, message 2 shows a
 * dialog with an error string. The url field is the state shared between the check in onForeground
 * and the load in handleMessage. Views, handler and readers are created in initViews from
 * onFinishInflate, so onForeground must not run before inflation.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DialogCloseClickListener;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.PassportFileUtil;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SdcardPassportReader;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhangShangSW extends LinearLayout implements ComponentLifecycle, ComponentContainerListener {

    private Context context;
    private SdcardPassportReader sdcardPassportReader;
    private QueryStringParser filesPassportReader;
    private WebView webView;
    private MessageHandler handler;
    private String url;
    private static String urlPattern = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    public ZhangShangSW(Context context) {
        super(context);
    }

    public ZhangShangSW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs before super.onFinishInflate, so the fields are already set when the
        // parent's inflate handling runs.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.view_browser);
        handler = new MessageHandler();
        context = getContext();
        filesPassportReader = new QueryStringParser(context);
        sdcardPassportReader = new SdcardPassportReader(context);
    }

    @Override
    public void onForeground() {
        // Null means neither the file storage nor the SD card gave any content.
        byte[] body = readPassport();

        String errMsg = "";
        boolean flag = false;
        // Three failures are checked in order: no passport, no usable zx_addr address in it,
        // address not matching urlPattern; each picks its own string resource and only the first
        // one hit is reported.
        if (body == null) {
            errMsg = context.getResources().getString(R.string.sw_passport_faild);
            flag = true;
        } else {
            url = parseZixunUrl(body);
            if (url == null) {
                errMsg = context.getResources().getString(R.string.sw_zixun_url_faild);
                flag = true;
            } else {
                Pattern pattern = Pattern.compile(urlPattern);
                Matcher matcher = pattern.matcher(url);
                if (!matcher.matches()) {
                    errMsg = context.getResources().getString(R.string.sw_zixun_url_error);
                    flag = true;
                }
            }
        }

        // Both outcomes go through the handler, so the page load and the dialog run on the thread
        // whose looper the handler was created with in initViews.
        if (flag) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = errMsg;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Instrumented
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // url stays null when parsing failed; this check keeps a null address from
                    // being loaded if message 1 arrives anyway.
                    if (url != null) {
                        WebviewInstrumentation.loadUrl(webView, url);
                    }
                    break;
                case 2:
                    // obj is the error string set in onForeground; a null string is turned into an
                    // empty one by showMessageDialog.
                    String msgStr = (String) msg.obj;
                    showMessageDialog(msgStr);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 读取passport配置文件
     */
    private byte[] readPassport() {
        byte[] body = getFilesPassport();
        // The fallback only happens on null; an empty non-null array is returned as is and then
        // yields no address in parseZixunUrl.
        if (body == null) {// 文件读取失败后，从sdcard读取
            body = getSdcardPassport();
        }
        return body;
    }

    /**
     * 获取passport的内容
     */
    private byte[] getFilesPassport() {
        if (filesPassportReader == null) {
            filesPassportReader = new QueryStringParser(context);
        }
        return PassportFileUtil.readFile(context, "passport.dat");
    }

    /**
     * 从sdcard读取passport配置文件
     */
    private byte[] getSdcardPassport() {
        if (sdcardPassportReader == null) {
            sdcardPassportReader = new SdcardPassportReader(context);
        }
        return sdcardPassportReader.readFile("passport.dat");
    }

    /**
     * 从二进制内容中解析出资讯地址
     */
    private String parseZixunUrl(byte[] body) {
        String zixunUrl = null;
        if (body != null) {
            // Decoded with the platform default charset and split into lines on CRLF, so a file
            // with only LF line endings is treated as one line.
            String sBody = new String(body);
            String[] items = sBody.split("\r\n");
            String[] zx_addrs = null;
            for (int i = 0; i < items.length; i++) {
                // Limit 2 keeps any further '=' inside the value. Example: the line
                // "zx_addr=a|b|c=d" gives key "zx_addr" and value "a|b|c=d", whose fields are a, b
                // and c=d, so "c=d" becomes the result.
                String[] vals = items[i].split("=", 2);
                if (vals != null && vals.length > 1) {
                    if (vals[0].equals("zx_addr")) {
                        String val = vals[1];
                        zx_addrs = val.split("\\|");
                        // The first zx_addr line with at least three fields wins; a zx_addr line
                        // with fewer fields is skipped and the search goes on, and null is
                        // returned when no line qualifies.
                        if (zx_addrs != null && zx_addrs.length >= 3) {
                            zixunUrl = zx_addrs[2];
                            break;
                        }
                    }
                }
            }
        }
        return zixunUrl;
    }

    private void showMessageDialog(String contentMessage) {

        Resources res = getResources();
        String okBtn = res.getString(R.string.button_ok);
        if (contentMessage == null) {
            contentMessage = "";
        }
        Dialog dialog = DialogFactory.createDialog(getContext(), "提示", contentMessage, okBtn);
        Button btn = (Button) dialog.findViewById(R.id.ok_btn);
        // The dialog layout made by DialogFactory must contain ok_btn, otherwise btn is null; its
        // listener closes the dialog.
        btn.setOnClickListener(new DialogCloseClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

}
