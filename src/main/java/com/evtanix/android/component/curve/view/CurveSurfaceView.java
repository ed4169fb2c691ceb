package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.optimize.ChartConfig;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StockList;
import com.evtanix.optimize.TechManager;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ViewElement;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart page of one stock: a time-share chart (the day's prices by the minute) or a K-line
 * chart (a candle a day), drawn from the server's data by a tree of {@link ViewElement}s that the
 * page builds in {@link #initView()} and hands over with {@link #setRootView}. The chart type
 * ({@link #curveType}, also {@link #columnCount}) says which: 0, 1, 4 and 5 are K-lines, the
 * others time-shares. The stock comes with the param that opens the page, else it is the one
 * chosen in the stock list the user came from ({@link RequestSender#getStockList()}).
 * <p>
 * Touching a chart area moves its cursor to the point under the finger; the buttons of a landscape
 * page go to the previous (13) or next (14) stock of that list, or switch between the time-share
 * and the K-line chart (15); a tap on the plot (4) or its header (3) shows the next technical
 * indicator of those chosen on the indicator page ({@link TechManager}).
 */
public class CurveSurfaceView extends View implements ComponentLifecycle, DataReceiver, ViewElement.Listener {
    /** The server's pages of a stock's time-share ("stockcode=") and K-line data. */
    public static final int FENSHI_PAGE = 1248;
    public static final int KLINE_PAGE = 1247;
    /** The stock's portrait time-share and K-line pages, and the landscape ones. */
    public static final int FRAME_FENSHI = 2205;
    public static final int FRAME_KLINE = 2206;
    public static final int FRAME_FENSHI_LAND = 2207;
    public static final int FRAME_KLINE_LAND = 2208;

    public static final int ID_PREVIOUS = 13;
    public static final int ID_NEXT = 14;
    public static final int ID_SWITCH = 15;
    public static final int ID_PLOT_HEADER = 3;
    public static final int ID_PLOT = 4;

    /** The answers' columns: time (hhmm) or date (yyyyMMdd), prices, volume; extras by id. */
    public static final int COL_TIME = 1;
    public static final int COL_OPEN = 7;
    public static final int COL_HIGH = 8;
    public static final int COL_LOW = 9;
    public static final int COL_PRICE = 10;
    public static final int COL_VOLUME = 13;
    public static final int COL_AVG = 19;
    public static final int EXTRA_PRECLOSE = 6;
    public static final int EXTRA_NAME = 55;

    /** The minutes of a trading day: 09:30 to 11:30 and 13:00 to 15:00. */
    public static final int FENSHI_POINTS = 241;
    /** How many candles a K-line shows, by zoom index. */
    public static final int[] ZOOM_COUNTS = {20, 40, 60, 100};
    public static final int DEFAULT_ZOOM_INDEX = 2;
    public static final String TECH_VOL = "VOL";

    /** The chart type; {@link #columnCount} is another name of it. */
    protected int curveType;
    protected int columnCount;
    /** The K-line setting; {@link #curveObject} is another name of it. */
    protected ChartConfig configValue;
    protected ChartConfig curveObject;

    private LayoutContainer rootView;
    private Series series;
    private int cursor = -1;
    private int zoomIndex = DEFAULT_ZOOM_INDEX;
    private ContractInfo stock;
    private final List<String> techs = new ArrayList<String>();
    private int techIndex;
    private ViewElement touchTarget;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurveSurfaceView(Context context) {
        super(context);
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds the page's tree of parts; each page has its own. */
    public void initView() {
    }

    /**
     * The technical indicators the plot goes through: for a K-line those shown by the indicator
     * page, in its order; a time-share plots its volume.
     */
    public void initIndexButtonBar() {
        techs.clear();
        if (isKline()) {
            for (TechManager.TechItem tech : TechManager.getInstance().getAllTechs()) {
                techs.add(tech.getName());
            }
        }
        if (techs.isEmpty()) {
            techs.add(TECH_VOL);
        }
        techIndex = 0;
    }

    public void setDefaultKlineZoomIndex() {
        zoomIndex = DEFAULT_ZOOM_INDEX;
    }

    /** Hands over the tree of parts that draws the page. */
    public void setRootView(LayoutContainer root) {
        rootView = root;
        root.bind(this);
        layoutRoot();
        invalidate();
    }

    /** The tree of parts that draws the page, or null before it is built. */
    public LayoutContainer getRootElement() {
        return rootView;
    }

    public int getCurveType() {
        return curveType != 0 ? curveType : columnCount;
    }

    /** Whether the page is a K-line chart (types 0, 1, 4 and 5). */
    public boolean isKline() {
        int type = getCurveType();
        return type == 0 || type == 1 || type == 4 || type == 5;
    }

    public ChartConfig getChartConfig() {
        ChartConfig config = configValue != null ? configValue : curveObject;
        return config != null ? config : ChartConfig.defaultValue;
    }

    /** The stock's data, or null before it came. */
    public Series getSeries() {
        return series;
    }

    /** The stock the page shows: the one it was opened with, else the one chosen in the list. */
    public ContractInfo getStock() {
        if (stock == null) {
            StockList list = RequestSender.getStockList();
            if (list != null && list.getSelectedIndex() >= 0 && list.getSelectedIndex() < list.size()) {
                stock = list.getContract(list.getSelectedIndex());
            }
        }
        return stock;
    }

    /** The name of the technical indicator the plot shows. */
    public String getTechName() {
        return techs.isEmpty() ? TECH_VOL : techs.get(techIndex);
    }

    /** The data index of the cursor, or -1 while the cursor is off. */
    public int getCursor() {
        return cursor;
    }

    /** The index whose values the value rows show: the cursor's, else the last point's. */
    public int getShownIndex() {
        return cursor >= 0 ? cursor : (series == null ? -1 : series.size - 1);
    }

    public void setCursor(int index) {
        cursor = index;
        invalidate();
    }

    /** The first data index in view. */
    public int getFirstVisible() {
        return series == null || !isKline() ? 0 : Math.max(0, series.size - ZOOM_COUNTS[zoomIndex]);
    }

    /** How many points the x axis has room for. */
    public int getSlotCount() {
        return isKline() ? ZOOM_COUNTS[zoomIndex] : FENSHI_POINTS;
    }

    /** The x of the data index in a chart area. */
    public float xOf(int index, RectF area) {
        int slot = index - getFirstVisible();
        if (isKline()) {
            return area.left + (slot + 0.5f) * area.width() / getSlotCount();
        }
        return area.left + slot * area.width() / (getSlotCount() - 1);
    }

    /** The data index at the x of a chart area, or -1 without data. */
    public int indexAt(float x, RectF area) {
        if (series == null || series.size == 0 || area.width() <= 0) {
            return -1;
        }
        int slot = isKline() ? (int) ((x - area.left) * getSlotCount() / area.width())
                : Math.round((x - area.left) * (getSlotCount() - 1) / area.width());
        return Math.max(getFirstVisible(), Math.min(series.size - 1, getFirstVisible() + slot));
    }

    /**
     * The x-axis label of the data index: a time-share's minute (hh:mm, the morning's minutes
     * first) or a candle's date (yyyy-MM-dd).
     */
    public String getXLabel(int index) {
        if (isKline()) {
            if (series == null || index < 0 || index >= series.size || series.times[index] == null) {
                return "";
            }
            String date = series.times[index];
            return date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
        }
        int minutes = index <= 120 ? 9 * 60 + 30 + index : 13 * 60 + index - 120;
        return String.format(java.util.Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    @Override
    public void onPageFinishInflate() {
        // An overlay page builds itself as it is inflated; the others are built here, once.
        if (rootView == null) {
            initView();
        }
        initIndexButtonBar();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof ContractInfo) {
            stock = (ContractInfo) param.getValue();
        }
    }

    /** Asks the server for the stock's time-share or K-line data. */
    @Override
    public void request() {
        ContractInfo contract = getStock();
        if (contract == null) {
            return;
        }
        try {
            int id = InstanceRegistry.register(this);
            if (isKline()) {
                RequestSender.send(FRAME_FENSHI, KLINE_PAGE, id, getChartConfig().buildRequest(contract.stockCode));
            } else {
                RequestSender.send(FRAME_FENSHI, FENSHI_PAGE, id, "\r\nstockcode=" + contract.stockCode);
            }
        } catch (RequestException e) {
            Logger.error("CurveSurfaceView", "request: " + e.getMessage());
        }
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            final Series data = Series.parse((ResponseData) message, isKline());
            post(new Runnable() {
                @Override
                public void run() {
                    series = data;
                    cursor = -1;
                    invalidate();
                }
            });
        }
    }

    @Override
    public void onElementEvent(ViewElement element, int event) {
        if (event == ViewElement.EVENT_CURSOR) {
            invalidate();
            return;
        }
        switch (element.getViewId()) {
            case ID_PREVIOUS:
                showStockOfList(-1);
                break;
            case ID_NEXT:
                showStockOfList(1);
                break;
            case ID_SWITCH:
                RequestMessage message = new RequestMessage(1, isKline() ? FRAME_FENSHI_LAND : FRAME_KLINE_LAND);
                if (getStock() != null) {
                    message.setParam(new RequestParam(1, getStock()));
                }
                RequestSender.send(message);
                break;
            case ID_PLOT:
            case ID_PLOT_HEADER:
                if (techs.size() > 1) {
                    techIndex = (techIndex + 1) % techs.size();
                    invalidate();
                }
                break;
            default:
                break;
        }
    }

    /** Goes to the stock before (-1) or after (1) the chosen one in the list, round the ends. */
    private void showStockOfList(int step) {
        StockList list = RequestSender.getStockList();
        if (list == null || list.size() == 0) {
            return;
        }
        int index = ((list.getSelectedIndex() + step) % list.size() + list.size()) % list.size();
        list.setSelectedIndex(index);
        stock = list.getContract(index);
        series = null;
        cursor = -1;
        invalidate();
        request();
    }

    /**
     * A chart laid inside another page's layout (an overlay) is no page of the container, which
     * asks only its pages for their data: it asks as it is attached, and stops hearing as it goes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!(getParent() instanceof PageContainer) && series == null) {
            request();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!(getParent() instanceof PageContainer)) {
            InstanceRegistry.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRoot();
    }

    private void layoutRoot() {
        if (rootView != null && getWidth() > 0 && getHeight() > 0) {
            rootView.layout(new Rect(0, 0, getWidth(), getHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(ThemeUtils.getColor(getContext(), R.color.curve_bg));
        if (rootView != null) {
            rootView.draw(canvas, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rootView == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = rootView.findTarget(x, y);
                moveCursor(x);
                return touchTarget != null;
            case MotionEvent.ACTION_MOVE:
                moveCursor(x);
                return true;
            case MotionEvent.ACTION_UP:
                if (touchTarget != null && !isCursorArea(touchTarget) && touchTarget.getBounds().contains(x, y)) {
                    touchTarget.performClick();
                }
                touchTarget = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static boolean isCursorArea(ViewElement element) {
        return element instanceof IndicatorView && ((IndicatorView) element).isCursorEnabled();
    }

    private void moveCursor(int x) {
        if (isCursorArea(touchTarget)) {
            ((IndicatorView) touchTarget).moveCursor(x);
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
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

    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * A stock's chart data: a point a minute (time hhmm, price, average price, volume) or a candle
     * a day (date yyyyMMdd, open, high, low, close, volume), and the close before the first point.
     */
    public static class Series {
        public final boolean kline;
        public final int size;
        public final String name;
        public final float preClose;
        public final String[] times;
        public final float[] open;
        public final float[] high;
        public final float[] low;
        public final float[] close;
        public final float[] avg;
        public final float[] volume;

        public Series(boolean kline, String name, float preClose, String[] times, float[] open, float[] high, float[] low,
                float[] close, float[] avg, float[] volume) {
            this.kline = kline;
            this.size = times.length;
            this.name = name;
            this.preClose = preClose;
            this.times = times;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.avg = avg;
            this.volume = volume;
        }

        static Series parse(ResponseData data, boolean kline) {
            int n = data.getRowCount();
            String[] times = data.getColumnData(COL_TIME);
            float[] close = floats(data.getColumnData(COL_PRICE), n);
            float[] volume = floats(data.getColumnData(COL_VOLUME), n);
            Object pre = data.getExtraData(EXTRA_PRECLOSE);
            float preClose = pre == null ? (n > 0 ? close[0] : 0f) : parse(pre.toString());
            Object name = data.getExtraData(EXTRA_NAME);
            if (kline) {
                return new Series(true, name == null ? null : name.toString(), preClose, times == null ? new String[n] : times,
                        floats(data.getColumnData(COL_OPEN), n), floats(data.getColumnData(COL_HIGH), n),
                        floats(data.getColumnData(COL_LOW), n), close, null, volume);
            }
            return new Series(false, name == null ? null : name.toString(), preClose, times == null ? new String[n] : times,
                    null, null, null, close, floats(data.getColumnData(COL_AVG), n), volume);
        }

        private static float[] floats(String[] texts, int n) {
            float[] values = new float[n];
            for (int i = 0; texts != null && i < n; i++) {
                values[i] = parse(texts[i]);
            }
            return values;
        }

        private static float parse(String text) {
            try {
                return Float.parseFloat(text.trim());
            } catch (NumberFormatException e) {
                return 0f;
            }
        }

        /** The moving average of the closes over the period; NaN where fewer points came before. */
        public float[] movingAverage(int period) {
            float[] ma = new float[size];
            float sum = 0;
            for (int i = 0; i < size; i++) {
                sum += close[i];
                if (i >= period) {
                    sum -= close[i - period];
                }
                ma[i] = i >= period - 1 ? sum / period : Float.NaN;
            }
            return ma;
        }
    }
}
