/*
 * A product contract screen built on a draggable column table. request() asks the server for the
 * product list, and receive() turns the reply into a table model and a product name list, shows
 * PendingRequest messages as dialogs, and loads HTML from a BinaryFrame into the embedded WebView.
 * Picking a product through the list or the spinner popup sets selectedIndex, which the option
 * button reads to build a control request from that table row. The instanceId registered in
 * request() is reused by every later control request, and contractMode, read in initViews, chooses
 * between the web-view flow and the three-value flow. Views are looked up in initViews, so
 * handlers that touch them expect onPageFinishInflate to have run.
 */
package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.optimize.JhlcContractDialogRunnable;
import com.evtanix.optimize.JhlcContractTableRunnable;
import com.evtanix.optimize.JhlcContractEmptyRunnable;
import com.evtanix.optimize.JhlcContractPopupDismissListener;
import com.evtanix.optimize.JhlcContractSpinnerRunnable;
import com.evtanix.optimize.JhlcContractDialogClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.TitleResolver;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.DecodeUtil;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.lang.reflect.Array;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click, touch, item, spinner-item and title-bar back listener, so each
 * callback tells its sources apart by view id or by the flag argument.
 */
@Instrumented
public class JhlcContractUnsign extends ColumnDragableTableWeiTuo implements android.view.View.OnClickListener,
        android.view.View.OnTouchListener, android.widget.AdapterView.OnItemClickListener,
        android.widget.AdapterView.OnItemSelectedListener, TitleBar.TitleBarBackListener,
        HexinSpinnerExpandViewWeiTuo.OnHexinSpinnerItemClickListener, ComponentLifecycle,
        ComponentContainerListener, DataReceiver {

    /**
     * Installed on webView by initViews. It shows the shared progress dialog while a visible page
     * loads, hides it when loading finishes, and keeps links inside the page from navigating.
     */
    class ContractWebViewClient extends WebViewClient implements DialogInterface.OnCancelListener {

        private ContractWebViewClient() {
        }

        public void onCancel(DialogInterface dialoginterface) {
        }

        public void onLoadResource(WebView webview, String s) {
        }

        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            dismissProgressBar();
        }

        public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
            super.onPageStarted(webview, s, bitmap);
            // Only a web view that is on screen raises the dialog, so a load into the hidden view
            // shows no progress dialog.
            if (webview.isShown()) {
                try {
                    ComponentRegistryCallback componentregistrycallback = SessionManager.getInstance()
                            .getComponentRegistryCallback();
                    String s1 = getContext().getResources()
                            .getString(R.string.waiting_dialog_title);
                    String s2 = getContext().getResources()
                            .getString(R.string.waiting_dialog_notice);
                    // This client is passed as the dialog's cancel listener, and its onCancel does
                    // nothing.
                    if (componentregistrycallback != null)
                        componentregistrycallback.showProgressDialog(this, s1, s2);
                } catch (NullPointerException nullpointerexception) {
                    nullpointerexception.printStackTrace();
                }
                // This is set even when no callback is registered, so dismissProgressBar will
                // still look up a callback once the page finishes.
                progressBarHidden = false;
            }
        }

        /**
         * Returning true tells WebView the host app has handled the URL. Since nothing here loads
         * it, taps on links in the loaded page go nowhere.
         */
        public boolean shouldOverrideUrlLoading(WebView webview, String s) {
            return true;
        }
    }

    public class ContractTableModel extends ColumnDragableTableWeiTuo.ColumnTableModel {

        public ContractTableModel() {
            super();
            // Rows are capped at 5000. The copied outer column arrays are only a starting point,
            // because receive overwrites columnTypes and columnNames on the new model straight
            // after construction.
            maxRows = 5000;
            columnTypes = JhlcContractUnsign.this.columnTypes;
            columnNames = JhlcContractUnsign.this.columnNames;
        }
    }

    /**
     * Control request bodies are built by joining these pieces: a ctrlcount header, then
     * CRLF-separated ctrlid/ctrlvalue pairs numbered from 0. The three prefixes with ids 36801,
     * 36817 and 36822 are used together by the non-zero contractMode, and 36814 is sent alone by
     * the refresh button.
     */
    private static String ctrlCountPrefix = "ctrlcount=";
    private static String productCtrlPrefix = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
    private static String ctrlId1Prefix = "\r\nctrlid_1=36817\r\nctrlvalue_1=";
    private static String ctrlId2Prefix = "\r\nctrlid_2=36822\r\nctrlvalue_2=";
    private static String refreshCtrlPrefix = "\r\nctrlid_0=36814\r\nctrlvalue_0=";
    private ColumnTableAdapter adapter;
    private String columnNames[];
    private int columnTypes[];
    /**
     * A value of 0 sends the option button down the web-view path, and any other value sends the
     * three-value request. It is read from config in initViews.
     */
    private int contractMode;
    private String defaultProducts[];
    /**
     * Set by getInstanceId, and sent with every control request. Until request() runs it holds the
     * int default 0.
     */
    private int instanceId;
    private String productNames[];
    private String refreshValue;
    private int requestFunctionId;
    private int requestPageId;
    private byte responseBytes[];
    private String responseHtml;
    private RelativeLayout spinnerLayout;
    /**
     * Row index of the current choice, written by list taps and by spinner picks with flag 1. The
     * option button copies it into selectedPosition before it reads the model.
     */
    private int selectedIndex;
    private int selectedPosition;
    private int sortIndexes[];
    private Button optionButton;
    private Button moreButton;
    private WebView webView;
    private Button refreshButton;
    private LinearLayout productListLayout;
    private RelativeLayout normalLayout;
    private ContractWebViewClient webClient;
    /**
     * Starts true, and becomes false once a visible page has started loading.
     */
    private boolean progressBarHidden;
    /**
     * Once non-empty, the web-view path keeps reusing this value rather than re-reading it from
     * the selected row.
     */
    private String selectedCode;
    private String selectedName;
    /**
     * Set by parseExtendReturn when extend_return.data is present, and cleared after each
     * BinaryFrame is handled.
     */
    private boolean hasLicenceHtml;
    private String selectedDate;
    public HexinSpinnerExpandViewWeiTuo spinnerView = null;
    PopupWindow popupWindow = null;

    /**
     * These static accessors take the instance as an argument and read or write its private
     * fields, or call its private methods, so code outside the class can reach them. The setters
     * return the value they store.
     */
    public static String setSelectedCode(JhlcContractUnsign jhlccontractunsign, String s) {
        jhlccontractunsign.selectedCode = s;
        return s;
    }

    public static int[] getSortIndexes(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.sortIndexes;
    }

    public static String getSelectedCode(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.selectedCode;
    }

    public static void showProductSpinner(JhlcContractUnsign jhlccontractunsign, RelativeLayout relativela, String as[],
            int i) {
        jhlccontractunsign.postProductSpinner(relativela, as, i);
    }

    public static void showResultDialogFor(JhlcContractUnsign jhlccontractunsign, DataMessage datamessage) {
        jhlccontractunsign.showResultDialog(datamessage);
    }

    public static int getCachedInstanceId(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.instanceId;
    }

    public static ColumnTableAdapter getAdapter(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.adapter;
    }

    public static int getRequestFunctionId(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.requestFunctionId;
    }

    public static int getRequestPageId(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.requestPageId;
    }

    public static String getCtrlCountPrefix() {
        return ctrlCountPrefix;
    }

    /**
     * Unlike getCachedInstanceId, this goes through getInstanceId, which registers the instance
     * again and overwrites the stored instanceId.
     */
    public static int getInstanceIdOf(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.getInstanceId();
    }

    public static String getProductCtrlPrefix() {
        return productCtrlPrefix;
    }

    public static String[] getDefaultProducts(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.defaultProducts;
    }

    public static String setRefreshValue(JhlcContractUnsign jhlccontractunsign, String s) {
        jhlccontractunsign.refreshValue = s;
        return s;
    }

    public static RelativeLayout getSpinnerLayout(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.spinnerLayout;
    }

    public static String[] getProductNames(JhlcContractUnsign jhlccontractunsign) {
        return jhlccontractunsign.productNames;
    }


    /**
     * The request ids 3502 and 20253 are used by request(). Here defaultProducts is a one-entry
     * list that the spinner shows before any response arrives.
     */
    public JhlcContractUnsign(Context context) {
        super(context);
        columnNames = null;
        defaultProducts = (new String[] { "\u8BF7\u9009\u62E9\u4EA7\u54C1" });
        requestFunctionId = 3502;
        requestPageId = 20253;
        selectedPosition = 0;
        progressBarHidden = true;
        selectedCode = null;
        selectedName = null;
        hasLicenceHtml = false;
        contractMode = 0;
        selectedDate = null;
    }

    /**
     * Sets exactly the same defaults as the single-argument constructor, so a change to one should
     * be made to both.
     */
    public JhlcContractUnsign(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        columnNames = null;
        defaultProducts = (new String[] { "\u8BF7\u9009\u62E9\u4EA7\u54C1" });
        requestFunctionId = 3502;
        requestPageId = 20253;
        selectedPosition = 0;
        progressBarHidden = true;
        selectedCode = null;
        selectedName = null;
        hasLicenceHtml = false;
        contractMode = 0;
        selectedDate = null;
    }

    /**
     * Detaches this component from the title bar's back handling, so back presses stop reaching
     * onBackAction while it is in the background.
     */
    public void onBackground() {
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null)
            RequestSender.getUiManager().getTitleBar()
                    .removeOnBackActionOnTopListener();
    }

    /**
     * Requests are sent with requestFunctionId, a page id chosen per branch, and the cached
     * instanceId, so request() should have run first.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnMore) {
            // If the web view is open it is only closed. The BrowserBackEvent is sent only when it
            // was already hidden.
            if (dismissWebView())
                RequestSender.sendEvent(new BrowserBackEvent(1));
        } else if (view.getId() == R.id.button_option) {
            // The guard below keeps this branch from touching the model before a response with
            // product names has arrived.
            selectedPosition = selectedIndex;
            if (productNames == null || productNames.length <= 0)
                return;
            if (contractMode == 0) {
                normalLayout.setVisibility(View.GONE);
                productListLayout.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setText("\u786E\u5B9A");
                webView.setVisibility(View.VISIBLE);
                // Codes 2606 and 2122 are column ids read from the chosen row of the current
                // model.
                if (selectedCode == null || "".equals(selectedCode)) {
                    selectedCode = model.getValueById(selectedPosition, 2606);
                    refreshValue = model.getValueById(selectedPosition, 2122);
                }
                // With selectedCode "A1", the body is
                // "ctrlcount=2\r\nctrlid_0=36801\r\nctrlvalue_0=A1\r\nctrlid_1=36813\r\nctrlvalue_1=4",
                // sent on page 20250.
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append(ctrlCountPrefix).append(2).append(productCtrlPrefix).append(selectedCode)
                        .append("\r\nctrlid_1=36813\r\nctrlvalue_1=").append("4");
                RequestSender.sendCtrlRequest(requestFunctionId, 20250, instanceId, stringbuffer.toString());
            } else {
                // In this mode code, name and date are always re-read from the selected row, using
                // column ids 2606, 2607 and 2945.
                selectedCode = model.getValueById(selectedPosition, 2606);
                selectedName = model.getValueById(selectedPosition, 2607);
                selectedDate = model.getValueById(selectedPosition, 2945);
                // With code A1, name N and date D, the body is
                // "ctrlcount=3\r\nctrlid_0=36801\r\nctrlvalue_0=A1\r\nctrlid_1=36817\r\nctrlvalue_1=N\r\nctrlid_2=36822\r\nctrlvalue_2=D".
                StringBuffer stringbuffer1 = new StringBuffer();
                stringbuffer1.append(ctrlCountPrefix).append(3).append(productCtrlPrefix).append(selectedCode)
                        .append(ctrlId1Prefix).append(selectedName).append(ctrlId2Prefix).append(selectedDate);
                RequestSender.sendCtrlRequest(requestFunctionId, 20271, instanceId, stringbuffer1.toString());
            }

        } else if (view.getId() == R.id.refreshButton) {
            // The request goes out before the view is touched. If refreshValue is still null,
            // StringBuffer appends the text "null".
            StringBuffer stringbuffer2 = new StringBuffer();
            stringbuffer2.append(ctrlCountPrefix).append(1).append(refreshCtrlPrefix).append(refreshValue);
            RequestSender.sendCtrlRequest(requestFunctionId, 20254, instanceId, stringbuffer2.toString());
            // A false result means the web view was open and has just been closed. The button
            // label is then reset and the old page cleared.
            if (!dismissWebView()) {
                refreshButton.setText("\u5237\u65B0");
                webView.clearView();
            }
        } else if (view.getId() == R.id.product_code_spinner) {
            if (productNames != null) {
                // Flag 1 makes onHexinSpinnerItemClick copy the picked name into the spinner and
                // update selectedIndex.
                showSpinnerPopup(spinnerLayout, productNames, 1);
            }
        }
    }

    /**
     * Returns true only when the web view was already hidden, meaning there was nothing to close.
     * Callers use true to mean "pass the back action on". When it returns false it has just
     * swapped the list layouts back in.
     */
    private boolean dismissWebView() {
        boolean flag = false;
        if (webView.getVisibility() == View.VISIBLE) {
            normalLayout.setVisibility(View.VISIBLE);
            productListLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Always consumes the back action. The back event is passed on only when there is no open web
     * view to close.
     */
    public boolean onBackAction() {
        if (dismissWebView())
            RequestSender.sendEvent(new BrowserBackEvent(1));
        return true;
    }

    /**
     * Registers this component as the title bar's back listener, so onBackAction receives back
     * presses while it is in front.
     */
    public void onForeground() {
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null)
            RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
    }

    /**
     * Forwards the position to setDetailData, which refreshes the spinner text for that index.
     */
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        setDetailData(i);
    }

    public void onNothingSelected(AdapterView<?> adapterview) {
    }

    /**
     * Only a PendingRequest with non-null content produces a dialog. A missing title falls back to
     * a fixed string.
     */
    private void showResultDialog(DataMessage datamessage) {
        if (datamessage != null && (datamessage instanceof PendingRequest)) {
            PendingRequest pendingrequest = (PendingRequest) datamessage;
            String s = pendingrequest.getTitle();
            String s1 = pendingrequest.getContent();
            int i = pendingrequest.getId();
            if (s1 != null) {
                if (s == null)
                    s = "\u63D0\u793A:";
                // The dialog has a single negative button, and its listener is given this instance
                // and the message id.
                new AlertDialog.Builder(getContext())
                        .setTitle(s)
                        .setMessage(s1)
                        .setNegativeButton(getResources().getString(R.string.label_ok_key),
                                new JhlcContractDialogClickListener(this, i))
                        .create().show();
            }
        }
    }

    /**
     * Only indexes below -1 are dropped. Any other index, including -1, is passed on to the
     * spinner update.
     */
    private void setDetailData(int i) {
        if (i < -1)
            return;
        else
            postProductSpinner(spinnerLayout, productNames, i);
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        spinnerLayout.setClickable(true);
        // The spinner text is refreshed to entry 0 when the finger lifts.
        if (motionevent.getAction() == MotionEvent.ACTION_UP && view.getId() == R.id.product_code_spinner && productNames != null) {
            postProductSpinner(spinnerLayout, productNames, 0);
        }
        return false;
    }

    /**
     * Does nothing until a page start has cleared progressBarHidden. Any exception from the
     * callback lookup is printed and swallowed.
     */
    public void dismissProgressBar() {
        try {
            if (!progressBarHidden) {
                ComponentRegistryCallback componentregistrycallback = SessionManager.getInstance()
                        .getComponentRegistryCallback();
                if (componentregistrycallback != null) {
                    componentregistrycallback.dismissProgressDialog();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        // For the back key, the result of the superclass is replaced, so true means the
        // web view was already hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = dismissWebView();
        }
        return result;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * Drops the adapter and unregisters from InstanceRegistry, which undoes the registration made
     * by getInstanceId.
     */
    public void onRemove() {
        if (adapter != null) {
            adapter = null;
        }
        InstanceRegistry.unregister(this);
    }

    /**
     * Dispatches on message type. Dialogs and table updates are handed to runnables posted to the
     * view, while the BinaryFrame branch loads the web view directly.
     */
    public void receive(DataMessage datamessage) {
        if (datamessage instanceof PendingRequest) {
            post(new JhlcContractDialogRunnable(this, datamessage));
        } else if (datamessage instanceof ResponseData) {
            ResponseData responsedata = (ResponseData) datamessage;
            int rowCount = responsedata.getRowCount();
            int columnCount = responsedata.getColumnCount();
            String columnNames[] = responsedata.getColumnNames();
            int columnIds[] = responsedata.getColumnIds();
            // Without column ids nothing is rebuilt, and the previous model and productNames stay
            // as they were.
            if (columnIds == null)
                return;
            // Every column starts unsorted, marked -1.
            sortIndexes = new int[columnIds.length];
            for (int k = 0; k < columnIds.length; k++)
                sortIndexes[k] = -1;

            // The matrices are sized by columnIds.length rather than columnCount. For example, 3
            // rows and ids {2606, 2607} give 3x2 arrays.
            String cellValues[][] = (String[][]) Array.newInstance(java.lang.String.class, new int[] {
                    rowCount, columnIds.length });
            int cellColors[][] = (int[][]) Array.newInstance(Integer.TYPE, new int[] {
                    rowCount, columnIds.length });
            // Product names come from column id 2607. List rows and spinner positions therefore
            // index both productNames and the model's rows.
            productNames = (String[]) responsedata.getData(2607);
            for (int column = 0; column < columnIds.length && column < columnIds.length; column++) {
                int columnId = columnIds[column];
                String columnValues[] = (String[]) responsedata.getData(columnId);
                int columnColors[] = responsedata.getDataColor(columnId);
                // A column without values or colours is skipped, leaving its cells null and its
                // colours 0.
                if (columnValues == null || columnColors == null)
                    continue;
                // Each column array is read up to rowCount, so it must hold at least that many
                // entries.
                for (int row = 0; row < rowCount; row++) {
                    cellValues[row][column] = columnValues[row];
                    cellColors[row][column] = columnColors[row];
                }

            }

            ContractTableModel columntablemodel = new ContractTableModel();
            columntablemodel.columnTypes = columnIds;
            columntablemodel.rowCount = rowCount;
            columntablemodel.columnCount = columnCount;
            columntablemodel.cellNames = cellValues;
            columntablemodel.cellTypes = cellColors;
            columntablemodel.columnNames = columnNames;
            // The adapter and the model field are swapped here, on the calling thread, before the
            // table runnable is posted.
            adapter.setModel(columntablemodel);
            model = columntablemodel;
            handler.post(new JhlcContractTableRunnable(this, columntablemodel, columnNames));
            // When there are zero rows or zero columns, a separate empty-state runnable is also
            // posted.
            if (rowCount == 0 || columnCount == 0) {
                post(new JhlcContractEmptyRunnable(this));
            }
        } else if (datamessage instanceof BinaryFrame) {
            byte abyte0[] = ((BinaryFrame) datamessage).getBytes();
            try {
                // The frame is read as GBK text and parsed as JSON. parseExtendReturn also decides
                // which branch below runs.
                String s = parseExtendReturn(new String(abyte0, "GBK"));
                if (hasLicenceHtml) {
                    // The data string is decoded to bytes and read as gb2312, while the page is
                    // later loaded with a UTF-8 encoding name.
                    responseBytes = DecodeUtil.decode(s, -1);
                    responseHtml = new String(responseBytes, "gb2312");
                    // Anything after the first closing tag is cut off. If "</html>" starts at
                    // index 100, substring(0, 107) keeps the tag itself, since it is 7 characters
                    // long.
                    int s1 = responseHtml.indexOf("</html>");
                    if (s1 >= 0) {
                        responseHtml = responseHtml.substring(0, s1 + 7);
                    }
                    WebView webview = webView;
                    String s5 = responseHtml;
                    if (!(webview instanceof WebView)) {
                        webview.loadDataWithBaseURL(null, s5, "text/html", "UTF-8", null);
                    } else {
                        WebviewInstrumentation.loadDataWithBaseURL(webview, null, s5, "text/html", "UTF-8",
                                null);
                    }
                } else {
                    WebView webview = webView;
                    // When no licence content is present, a fixed message is loaded in place of a
                    // page.
                    String s5 = "\u6CA1\u6709\u627E\u5230\u76F8\u5E94\u7684\u7528\u6237\u534F\u8BAE\u6587\u4EF6(KH_Licence.txt)";
                    if (!(webview instanceof WebView)) {
                        webview.loadDataWithBaseURL(null, s5, "text/html", "UTF-8", null);
                    } else {
                        WebviewInstrumentation.loadDataWithBaseURL(webview, null, s5, "text/html", "UTF-8",
                                null);
                    }
                }
                // The flag is cleared so that the next frame must set it again through
                // parseExtendReturn.
                hasLicenceHtml = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // Reads extend_return.data and records whether the licence content is present.
    private String parseExtendReturn(String s) {
        String s1 = null;
        // Null or empty input returns null without touching hasLicenceHtml.
        if (s == null || "".equals(s))
            return null;
        try {
            JSONObject jsonobject = new JSONObject(s);
            String s2;
            if (jsonobject != null) {
                JSONObject extendReturn = jsonobject.optJSONObject("extend_return");
                s2 = extendReturn.optString("data");
                // A missing or JSON-null data value clears the flag. The text returned in that
                // case is only used when the flag is true.
                if (extendReturn.isNull("data")) {
                    hasLicenceHtml = false;
                } else {
                    s2 = extendReturn.optString("data");
                    hasLicenceHtml = true;
                }
            } else {
                s2 = null;
            }
            s1 = s2;
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        return s1;
    }

    /**
     * Sends the initial request with an empty body. Each call registers the instance again to get
     * a fresh id.
     */
    public void request() {
        RequestSender.sendRequest(requestFunctionId, requestPageId, getInstanceId(), "");
    }

    private int getInstanceId() {
        // Starts at -1 so that a failed registration leaves -1 in instanceId and returns it.
        instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException requestexception) {
            requestexception.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    /**
     * Run from onPageFinishInflate. Every view field used by the click, back and receive handlers
     * is assigned here.
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        adapter = new ColumnTableAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(handler);
        spinnerLayout = (RelativeLayout) findViewById(R.id.product_code_spinner);
        spinnerLayout.setOnClickListener(this);
        spinnerLayout.setOnTouchListener(this);
        // The one-entry default list is shown at index 0 until a response supplies real product
        // names.
        postProductSpinner(spinnerLayout, defaultProducts, 0);
        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        moreButton = (Button) findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        productListLayout = (LinearLayout) findViewById(R.id.product_list);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings websettings = webView.getSettings();
        websettings.setDefaultTextEncodingName("UTF-8");
        // Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so cached content is used when available.
        websettings.setCacheMode(1);
        websettings.setJavaScriptEnabled(true);
        webClient = new ContractWebViewClient();
        webView.setWebViewClient(webClient);
        selectedIndex = 0;

        // A missing config key gives 0, which selects the web-view flow.
        contractMode = RequestSender.getConfigStore().getInt("is_jhlc_htjy_web", 0);
    }

    /**
     * Moves refreshButton into the title bar's right slot. A view can have only one parent, so it
     * is detached first, and that happens even when no title is found and null is returned.
     */
    @Override
    public TitleStruct getTitleStruct() {
        String s = TitleResolver.getTitle(requestFunctionId, R.array.dzht_firstpage_title, R.array.dzht_firstpage_id);
        if (refreshButton.getParent() != null) {
            ((ViewGroup) refreshButton.getParent()).removeView(refreshButton);
        }
        if (s == null || "".equals(s)) {
            return null;
        } else {
            TitleStruct titlestruct = new TitleStruct();
            titlestruct.setMiddleView(ViewFactory.createTitleView(getContext(), s));
            titlestruct.setRightView(refreshButton);
            titlestruct.setLeftVisible(true);
            titlestruct.setRightVisible(true);
            return titlestruct;
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
    public void onComponentContainerForeground() {
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null)
            RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * A tap on a list row updates the spinner text, records the row as selectedIndex, and then
     * posts the spinner update a second time through setDetailData.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (productNames == null) {
            return;
        } else {
            postProductSpinner(spinnerLayout, productNames, arg2);
            selectedIndex = arg2;
            setDetailData(arg2);
            return;
        }
    }


    /**
     * A new spinner view and popup are created on every call. Empty or null name lists open
     * nothing.
     */
    private void showSpinnerPopup(View popView, String[] nameValue, int flag) {
        if (nameValue == null || nameValue.length <= 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        spinnerView = (HexinSpinnerExpandViewWeiTuo) inflater.inflate(R.layout.component_weituo_spinner_expand_list,
                null);

        spinnerView.setAdapter(getContext(), nameValue, flag, this);

        popupWindow = new PopupWindow(popView);
        float intervalLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float intervalTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

        // For an anchor 300 px wide and a left margin of 10, the width is 320. The drop-down
        // offset of -10 then lines it up centred over the anchor.
        popupWindow.setWidth(popView.getWidth() + (int) (intervalLeft * 2));

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(spinnerView);
        popupWindow.showAsDropDown(popView, -(int) intervalLeft, -(int) intervalTop);
        popupWindow.setOnDismissListener(new JhlcContractPopupDismissListener(this));

    }

    /**
     * Expects showSpinnerPopup to have created popupWindow. Flags other than 1 only close the
     * popup.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemView, int position, long id,
            int flag) {
        popupWindow.dismiss();

        switch (flag) {
        case 1:
            // 当前产品
            TextView productTextView = (TextView) spinnerLayout.findViewById(R.id.spinner_view);
            productTextView.setText(((TextView) itemView.findViewById(R.id.yyb_text)).getText());
            this.selectedIndex = position;
            break;
        default:
            break;
        }

    }

    /**
     * Null lists are ignored. The spinner text is updated by a runnable posted to the view, so the
     * change lands on the UI thread.
     */
    private void postProductSpinner(final RelativeLayout spinnerLayout, final String[] nameValue, final int flag) {
        if (nameValue == null) {
            return;
        }

        post(new JhlcContractSpinnerRunnable(this, nameValue, spinnerLayout, flag));
    }

}
