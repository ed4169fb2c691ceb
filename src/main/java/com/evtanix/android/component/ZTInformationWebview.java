/*
 * Hosts a Browser view as a page component that loads a fixed home address on request and sends a
 * back event when the btnFh view is clicked. The browser reference is looked up in onFinishInflate
 * and cleared in onRemove, so request only works between those two calls. Most lifecycle and
 * container callbacks are empty; the title struct hides the title and the bottom bar stays
 * visible.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.UrlHelper;
import com.evtanix.plat.android.R;

public class ZTInformationWebview extends LinearLayout implements View.OnClickListener,
        ComponentLifecycle, ComponentContainerListener, DataReceiver {

    public static final String TAG = "ZTInformationWebview";

    private String homeUrl = "http://news.example/mobile/";

    /**
     * Set by id after inflation; it is null before onFinishInflate and after onRemove, so any call
     * through it outside that window throws NullPointerException.
     */
    private Browser browser;

    public ZTInformationWebview(Context context) {
        super(context);
    }

    public ZTInformationWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Destroy comes before dropping the reference so the web view releases its resources
        // first.
        this.browser.destroy();
        this.browser = null;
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

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ret = new TitleStruct();
        ret.setTitleVisible(false);
        return ret;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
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

    @Override
    public void receive(DataMessage data) {

    }

    @Override
    public void onClick(View v) {
        // Only the view with id btnFh sends a back event; clicks from any other view using this
        // listener are ignored.
        if (v.getId() == R.id.btnFh) {
            BrowserBackEvent backEvent = new BrowserBackEvent(1);
            RequestSender.send(backEvent);
        }
    }

    @Override
    public void request() {
        // An empty string is the extra argument, so the address is whatever UrlHelper builds from
        // homeUrl alone.
        String url = UrlHelper.buildUrl(homeUrl, "");
        this.browser.loadCustomerUrl(url);
    }
}
