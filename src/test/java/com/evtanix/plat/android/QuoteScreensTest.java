/*
 * Robolectric tests that open the quote, chart, table, alert and company-data pages and check what
 * they show from the data their requests return. A page reaches the container in one of two ways.
 * open sends a request message for a frame id and reads the container's current page once the main
 * looper has run. show inflates a layout into the same container and drives the component
 * lifecycle by hand, and close runs the matching background and remove calls. Chart pages are
 * sized and waited on through chart, and their drawn parts are found by walking the element tree
 * with parts, byId and tap; RequestSender's stock list and user and TechManager's indicator list
 * are shared state that several tests set before opening a page.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.AddTech;
import com.evtanix.android.component.F10List;
import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.android.component.PrewarningCondition;
import com.evtanix.android.component.PrewraningAddCondition;
import com.evtanix.android.component.hangqing.GuzhiPage;
import com.evtanix.android.component.hangqing.QitaPage;
import com.evtanix.optimize.TechManager;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.android.component.AssociatedExpandableList;
import com.evtanix.android.component.FenShiInit;
import com.evtanix.android.component.GGDdeTable;
import com.evtanix.android.component.OuterFuturesListView;
import com.evtanix.android.component.StockIndexFuturesTable;
import com.evtanix.android.component.curve.view.DPFenshiVerticalPage;
import com.evtanix.android.component.curve.view.DpKlineHorizontalPage;
import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.StockList;
import com.evtanix.optimize.StringList;
import com.evtanix.optimize.TextLabelView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.OverlayView;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResultParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ViewElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quote pages opened from the start through the page table, on the stand-in's data; the
 * screens that no page-table row names are shown in the page container's area as a page is.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest extends ScreenTestBase {

    /**
     * Opens a page the way the app does, by sending a request message for the frame id. The stock,
     * when given, rides along as parameter 1. The result is whatever page the container shows
     * after the main looper has run.
     */
    private View open(int frameId, ContractInfo stock) {
        RequestMessage message = new RequestMessage(0, frameId);
        if (stock != null) {
            message.setParam(new RequestParam(1, stock));
        }
        // Sending only posts the page switch. The idle below runs it, so getCurrentPage returns
        // the new page and not the one shown before.
        RequestSender.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        return pages.getCurrentPage();
    }

    /**
     * Shows a screen that no page-table row names as the page container shows a page: inflated
     * into the container's area, told it was inflated, handed the stock (if any), brought to the
     * front and asked for its data.
     */
    private View show(int layout, ContractInfo stock) {
        // attachToRoot is false so the page gets the container's layout params without being added
        // twice; the addView below is the only attach.
        View page = LayoutInflater.from(hexin).inflate(layout, pages, false);
        pages.addView(page);
        // Each component first learns it was inflated and only then gets the stock. Both happen
        // before TestApp.front, so the data request made on coming to the front already knows the
        // stock.
        for (ComponentLifecycle c : TestApp.lifecycles(page)) {
            c.onPageFinishInflate();
            if (stock != null) {
                c.parseRuntimeParam(new RequestParam(1, stock));
            }
        }
        // With a null stock, a page that needs one takes it from the stock list that RequestSender
        // holds (see stockList).
        TestApp.front(page);
        return page;
    }

    /** What the page container does when the page is closed. */
    private void close(View page) {
        // Each component is sent to the background and then removed, in that order, before the
        // page itself gets the same two calls as a container listener.
        for (ComponentLifecycle c : TestApp.lifecycles(page)) {
            c.onBackground();
            c.onRemove();
        }
        if (page instanceof ComponentContainerListener) {
            ((ComponentContainerListener) page).onComponentContainerBackground();
            ((ComponentContainerListener) page).onComponentContainerRemove();
        }
        // Taken out of the container last, after every lifecycle call, so components still have
        // their parent while they tear down.
        pages.removeView(page);
    }

    /** Lays the chart out at a landscape-like size and waits for its data. */
    private static CurveSurfaceView chart(View page) throws InterruptedException {
        // The cast throws ClassCastException when the page is no chart, so callers pass only chart
        // pages.
        CurveSurfaceView chart = (CurveSurfaceView) page;
        // An exact 800 by 600 size gives the chart a wide plot. Without a measure and layout its
        // parts have no bounds, and the taps and touches in the tests would miss.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        // Blocks until the chart's series is set, i.e. its data request has answered. Every later
        // read of getSeries relies on this wait.
        TestApp.waitFor("chart data", () -> chart.getSeries() != null);
        // The one draw into an off-screen bitmap comes after the data has arrived, so the frame is
        // drawn with the loaded series.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        return chart;
    }

    /** The parts of the chart's tree of the class, in tree order (children, then links). */
    private static <T extends ViewElement> List<T> parts(CurveSurfaceView chart, Class<T> type) {
        // Depth-first from the root element. An element is added before anything under it, so
        // get(0) is the first match met on the walk.
        List<T> found = new ArrayList<T>();
        collect(chart.getRootElement(), type, found, new ArrayList<ViewElement>());
        return found;
    }

    /**
     * Walks one element, then its layout children, then its links, adding each element of the
     * given class to found.
     */
    private static <T extends ViewElement> void collect(ViewElement e, Class<T> type, List<T> found, List<ViewElement> seen) {
        // Links can point back to an element already walked. The seen list ends the recursion
        // there, so each element is visited and added at most once. contains goes by equals.
        if (seen.contains(e)) {
            return;
        }
        seen.add(e);
        if (type.isInstance(e)) {
            found.add(type.cast(e));
        }
        if (e instanceof LayoutContainer) {
            for (ViewElement c : ((LayoutContainer) e).getChildren()) {
                collect(c, type, found, seen);
            }
        }
        for (ViewElement c : e.getLinks()) {
            collect(c, type, found, seen);
        }
    }

    /**
     * Builds a single-pointer event with equal down and event times and no meta state, and
     * dispatches it straight to the view, with no looper run after.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stockPageDrawsTheDaysMinutesAndFollowsTheFinger() throws Exception {
        // Frame 2205 opens the stock's chart page. The day holds 241 points, so the last close
        // sits at index 240.
        CurveSurfaceView page = chart(open(2205, new ContractInfo("江南电力", "600123")));
        assertEquals(241, page.getSeries().size);
        assertEquals(10.52f, page.getSeries().close[240], 0.001f);
        // The first value row reads price, average and change of the point under the cursor, and
        // of the last point while no finger is down.
        ContentView values = parts(page, ContentView.class).get(0);
        // The last point is 10.52 and the change 3.14%, which fits a previous close near 10.20
        // (10.52 / 1.0314 ≈ 10.20).
        assertTrue(values.getText(), values.getText().startsWith("价格 10.52 均价 10."));
        assertTrue(values.getText(), values.getText().endsWith("涨幅 3.14%"));

        IndicatorView area = parts(page, IndicatorView.class).get(0);
        // One pixel inside the left edge of the first indicator area's plot maps to the first
        // minute, so the cursor becomes 0.
        float x = area.getArea().left + 1;
        touch(page, MotionEvent.ACTION_DOWN, x, area.getBounds().centerY());
        assertEquals(0, page.getCursor());
        // At the first minute the average equals the price, both 10.22, since only one price has
        // been averaged yet.
        assertTrue(values.getText(), values.getText().startsWith("价格 10.22 均价 10.22"));
    }

    /**
     * Gives the first part in tree order whose view id matches. When none matches the test fails
     * with an AssertionError naming the id.
     */
    private static ViewElement byId(CurveSurfaceView chart, int id) {
        for (ViewElement e : parts(chart, ViewElement.class)) {
            if (e.getViewId() == id) {
                return e;
            }
        }
        throw new AssertionError("no part " + id);
    }

    /**
     * A down and an up at the centre of the part's bounds make one tap. The idle afterwards runs
     * whatever the tap posted to the main looper, such as a page switch or an indicator change.
     */
    private static void tap(View view, ViewElement part) {
        float x = part.getBounds().centerX();
        float y = part.getBounds().centerY();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void klinePageShowsCandlesAverageStripAndGoesThroughTheShownIndicators() throws Exception {
        CurveSurfaceView page = chart(show(R.layout.page_stock_kline, new ContractInfo("江南电力", "600123")));
        // 41 candles, so the last close is at index 40, the same 10.52 as the day's last price.
        assertEquals(41, page.getSeries().size);
        assertEquals(10.52f, page.getSeries().close[40], 0.001f);
        // The strip and the graph's value row name the moving averages of the last candle.
        String[] strip = parts(page, OverlayView.class).get(0).getTexts();
        // The first overlay strip holds one text per average, the first being the 5-day one. The
        // value row above joins all three averages.
        assertEquals("MA5 10.05", strip[0]);
        assertEquals("MA5 10.05 MA10 9.98 MA20 9.84", parts(page, ContentView.class).get(0).getText());
        // A tap on the plot shows the next indicator that the indicator page shows.
        assertEquals("VOL", page.getTechName());
        // The plot part is found by its fixed id, so the tap lands on the plot and not on an
        // overlay or axis.
        tap(page, byId(page, CurveSurfaceView.ID_PLOT));
        assertEquals("MACD", page.getTechName());
        // The second value row belongs to the indicator plot, which now shows MACD's values.
        assertTrue(parts(page, ContentView.class).get(1).getText().startsWith("DIF "));
    }

    /**
     * Throws NullPointerException when the row has no view with that id, and ClassCastException
     * when that view is no TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stocks of the stand-in as the list a stock page was opened from, the first chosen. */
    private static void stockList() {
        // Names and codes are parallel lists: an index picks the same stock in both.
        StockList list = new StockList();
        StringList names = new StringList();
        StringList codes = new StringList();
        for (String[] stock : new String[][] {{"江南电力", "600123"}, {"东海科技", "000456"}, {"北辰医药", "300789"}}) {
            names.addItem(stock[0]);
            codes.addItem(stock[1]);
        }
        list.setNameList(names);
        list.setCodeList(codes);
        // Index 0 is chosen, so a page opened with no stock shows the first of the three stocks.
        list.setSelectedIndex(0);
        RequestSender.setStockList(list);
    }

    @Test
    public void landscapePagesGoThroughTheStockListAndShowTheDaysAndCandles() throws Exception {
        stockList();
        // Shown with a null stock, the landscape page takes the chosen stock from the list set
        // just above.
        CurveSurfaceView page = chart(show(R.layout.page_stock_fenshi_land, null));
        TextLabelView title = parts(page, TextLabelView.class).get(0);
        assertEquals("江南电力 600123", title.getText());
        // The next button moves the list's choice from index 0 to index 1 and asks for that
        // stock's data.
        tap(page, byId(page, CurveSurfaceView.ID_NEXT));
        // chart already waited for the first stock's series. This wait holds only once the series
        // is set again after the switch.
        TestApp.waitFor("next stock", () -> page.getSeries() != null);
        assertEquals("东海科技 000456", title.getText());
        assertEquals(25.30f, page.getSeries().close[240], 0.001f);

        // The landscape K-line opens on the stock now chosen in the list.
        CurveSurfaceView kline = chart(show(R.layout.page_stock_kline_land, null));
        assertTrue(kline instanceof DpKlineHorizontalPage);
        assertEquals("东海科技 000456", parts(kline, TextLabelView.class).get(0).getText());
        assertEquals(41, kline.getSeries().size);
    }

    @Test
    public void futuresLandscapePageScalesAroundTheSettlementBefore() throws Exception {
        // The futures contract's day ends at 78.42, the same as the vertical futures page opened
        // from the outer futures list.
        CurveSurfaceView page = chart(show(R.layout.page_futures_fenshi_land, new ContractInfo("美原油", "CL")));
        assertEquals(78.42f, page.getSeries().close[240], 0.001f);
        List<AxisLabelView> axes = parts(page, AxisLabelView.class);
        // The middle price label 77.90 is the previous settlement, and the outer ones lie 1%
        // either side: 77.90 × 1.01 ≈ 78.68 and 77.90 × 0.99 ≈ 77.12, matching the percent axis
        // below.
        assertArrayEquals(new String[] {"78.68", "77.90", "77.12"}, axes.get(0).getLabels());
        assertArrayEquals(new String[] {"1.0%", "0.0%", "-1.0%"}, axes.get(1).getLabels());
        // Axis index 2 is not checked; index 3 holds the time labels at the day's start, midday
        // break and close.
        assertArrayEquals(new String[] {"09:30", "11:30", "15:00"}, axes.get(3).getLabels());
    }

    @Test
    public void ownStockScrollFrameFillsTheScreenWithTheTimeShareAndKlineBelow() throws Exception {
        stockList();
        // Choosing index 2 makes the frame's charts ask for the third stock, whose last close is
        // 48.00.
        RequestSender.getStockList().setSelectedIndex(2);
        FenShiInit frame = (FenShiInit) show(R.layout.component_selfcode_fenshi_overlay, null);
        // The time-share takes the frame's whole height (from the frame's next layout on); the
        // K-line lies below, to scroll to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first idle lets the frame finish its own layout. The requestLayout and second idle
        // give the chart the frame's height, which it only takes from the frame's next layout.
        frame.findViewById(R.id.fenshi).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int height = frame.getHeight();
        assertTrue(height > 0);
        assertEquals(height, frame.findViewById(R.id.fenshi).getHeight());
        // The K-line's top equals the frame height, so it begins just below the visible area.
        assertEquals(height, frame.findViewById(R.id.kline).getTop());

        // The charts laid in the frame build themselves once and ask for the chosen stock.
        CurveSurfaceView fenshi = chart(frame.findViewById(R.id.fenshi));
        // Two child elements under the root in each chart show the layout was built once. A second
        // build would add more.
        assertEquals(2, fenshi.getRootElement().getChildren().size());
        assertEquals(48.00f, fenshi.getSeries().close[240], 0.001f);
        CurveSurfaceView kline = chart(frame.findViewById(R.id.kline));
        assertEquals(2, kline.getRootElement().getChildren().size());
        assertEquals(41, kline.getSeries().size);
        // The K-line overlay has no indicator bar: its plot stays on the volume.
        tap(kline, parts(kline, IndicatorView.class).get(1));
        assertEquals("VOL", kline.getTechName());
    }

    @Test
    public void indexFuturesTableShowsTheServersRowsAndSwitchesTheChangeColumn() throws Exception {
        // Frame 2273 opens the index futures table. Five adapter rows are data rows with a header
        // row at index 1 between them.
        StockIndexFuturesTable table = (StockIndexFuturesTable) open(2273, null);
        TestApp.waitFor("rows", () -> table.getAdapter().getCount() == 5);
        View row = table.getAdapter().getView(0, null, table);
        assertEquals("沪深300主力", text(row, R.id.view_simple_table_item_name));
        assertEquals("3580.2", text(row, R.id.view_simple_table_item_price));
        // The sign sits in its own column, so the switch column shows the bare percent.
        assertEquals("+", text(row, R.id.view_simple_table_item_sign0));
        assertEquals("0.57%", text(row, R.id.view_simple_table_item_switch0));
        // Row 1 is the column header, naming what the switch column shows now.
        assertEquals("涨幅", text(table.getAdapter().getView(1, null, table), R.id.order_name));
        assertEquals("上证50主力", text(table.getAdapter().getView(2, null, table), R.id.view_simple_table_item_name));

        // A click on a row's background switches the column for every row. The header and row 0
        // both change, so the adapter is read afresh.
        row.findViewById(R.id.view_simple_table_item_background).performClick();
        assertEquals("涨跌", text(table.getAdapter().getView(1, null, table), R.id.order_name));
        // 20.2 is the point change behind 0.57%: 20.2 / (3580.2 − 20.2) ≈ 0.57%.
        assertEquals("20.2", text(table.getAdapter().getView(0, null, table), R.id.view_simple_table_item_switch0));
    }

    @Test
    public void fundFlowTableSortsByChangeAndOpensTheStockPageWithItsList() throws Exception {
        // Frame 2246 opens the fund-flow table. The adapter may still be null until the first
        // answer, hence the null check in the wait.
        GGDdeTable table = (GGDdeTable) open(2246, null);
        TestApp.waitFor("rows", () -> table.getAdapter() != null && table.getAdapter().getCount() == 3);
        View first = table.getAdapter().getView(0, null, table);
        assertEquals("北辰医药", text(first, R.id.view_simple_table_item_name));
        // Sorted by the change, the value column shows the main inflow.
        assertEquals("4526.1", text(first, R.id.view_simple_table_item_switch0));
        // The three rows sort by change: the third stock first, the second stock last.
        assertEquals("东海科技", text(table.getAdapter().getView(2, null, table), R.id.view_simple_table_item_name));

        // A row click opens the stock page for that row and passes the table's rows as the stock
        // list.
        table.performItemClick(first, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CurveSurfaceView page = (CurveSurfaceView) pages.getCurrentPage();
        assertEquals("300789", page.getStock().stockCode);
        // The list follows the table's order, so 600123, the table's second row, sits at index 1.
        assertEquals(3, RequestSender.getStockList().size());
        assertEquals("600123", RequestSender.getStockList().getContract(1).stockCode);
    }

    @Test
    public void sortPageKeepsTheMarketAndColumnForTheFundFlowTable() throws Exception {
        // The panel is shown over the table; its buttons' back event closes the top page of the
        // container's stack (the table, as the panel is on no page).
        open(2246, null);
        // The sort panel shows its two choice groups as order lists: index 0 for the market, index
        // 1 for the column.
        View sort = show(R.layout.component_market_order, null);
        AssociatedExpandableList choices = (AssociatedExpandableList) sort.findViewById(R.id.order_list);
        // Position 1 in each list is clicked; the next request follows these two choices.
        choices.getOrderList(0).performItemClick(null, 1, 1);
        choices.getOrderList(1).performItemClick(null, 1, 1);
        // OK keeps the choice before the panel closes. The close below only runs the lifecycle
        // calls, since the panel's back event closes the table, not the panel.
        sort.findViewById(R.id.btn_ok).performClick();
        close(sort);
        // The table, opened again, asks in the order kept: Shanghai, by the main inflow.
        GGDdeTable table = (GGDdeTable) open(2246, null);
        // With the kept market, one row comes back instead of three.
        TestApp.waitFor("rows", () -> table.getAdapter() != null && table.getAdapter().getCount() == 1);
        View row = table.getAdapter().getView(0, null, table);
        assertEquals("江南电力", text(row, R.id.view_simple_table_item_name));
        assertEquals("2380.7", text(row, R.id.view_simple_table_item_switch0));

        // Cancel leaves the choice as it was kept.
        sort = show(R.layout.component_market_order, null);
        choices = (AssociatedExpandableList) sort.findViewById(R.id.order_list);
        // The new panel starts on the kept position 1, so the choice outlives the panel.
        assertEquals(1, choices.getOrderList(0).getCurrentSelect());
        // Position 2 is picked and then cancelled. The third panel still shows 1, so cancel does
        // not write the choice.
        choices.getOrderList(0).performItemClick(null, 2, 2);
        sort.findViewById(R.id.btn_cancel).performClick();
        close(sort);
        assertEquals(1, ((AssociatedExpandableList) show(R.layout.component_market_order, null)
                .findViewById(R.id.order_list)).getOrderList(0).getCurrentSelect());
    }

    @Test
    public void outerFuturesListGroupsByCategoryAndOpensTheContractsTimeShare() throws Exception {
        // Frame 2278 opens the outer futures list. Its eight rows mix category headers and
        // contracts.
        OuterFuturesListView list = (OuterFuturesListView) open(2278, null);
        TestApp.waitFor("rows", () -> list.getAdapter().getCount() == 8);
        String[] names = new String[8];
        for (int i = 0; i < 8; i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Category headers come back as plain TextViews, while contract rows use the table
            // item layout with a name view.
            names[i] = v instanceof TextView ? ((TextView) v).getText().toString() : text(v, R.id.view_simple_table_item_name);
        }
        assertArrayEquals(new String[] {"能源", "美原油", "布伦特原油", "贵金属", "COMEX黄金", "COMEX白银", "农产品", "美大豆"}, names);
        View crude = list.getAdapter().getView(1, null, list);
        // The switch column starts on the change in points. A background click turns it to
        // percent: 0.52 / (78.42 − 0.52) = 0.52 / 77.90 ≈ 0.67%.
        assertEquals("0.52", text(crude, R.id.view_simple_table_item_switch0));
        crude.findViewById(R.id.view_simple_table_item_background).performClick();
        assertEquals("0.67%", text(list.getAdapter().getView(1, null, list), R.id.view_simple_table_item_switch0));

        // Position 1 is the first contract under the first header. Clicking it opens that
        // contract's vertical chart page.
        list.performItemClick(crude, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        CurveSurfaceView page = chart(pages.getCurrentPage());
        assertTrue(page instanceof DPFenshiVerticalPage);
        assertEquals(78.42f, page.getSeries().close[240], 0.001f);
    }

    @Test
    public void valuationPageFillsItsGroupsAndOpensTheirQuotesAndLists() throws Exception {
        GuzhiPage page = (GuzhiPage) show(R.layout.page_guzhi, null);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.hangqing_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The wait covers the first group and group 3 both answering with one child each. Group 2
        // is not waited on, being left off below.
        TestApp.waitFor("groups", () -> adapter.getChildrenCount(0) == 1 && adapter.getChildrenCount(3) == 1);
        View grid = adapter.getChildView(0, 0, true, null, list);
        assertEquals("沪深300主力", text(grid, R.id.guzhi_name00));
        assertEquals("3580.2", text(grid, R.id.guzhi_price00));
        // Unlike the table, the grid joins the sign to the percent in one text.
        assertEquals("+0.57%", text(grid, R.id.risepercent00));
        assertEquals("中证1000主力", text(grid, R.id.guzhi_name10));
        // Four futures fill a row and one cell; the third row is hidden.
        assertEquals(View.GONE, grid.findViewById(R.id.column20).getVisibility());
        // FTSE A50 stays off while the server's config does not turn it on.
        assertFalse(adapter.getGroupView(2, true, null, list) instanceof LinearLayout);
        View label = adapter.getGroupView(0, true, null, list);
        assertEquals("股指期货", text(label, R.id.showtext));

        // A grid cell opens its future's chart page. Back returns to the valuation page, so the
        // next click starts from it again.
        grid.findViewById(R.id.column00).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IF2406", ((CurveSurfaceView) pages.getCurrentPage()).getStock().stockCode);
        hexin.onBackPressed();
        // Each group label's right-hand control opens that group's full page: group 0 the index
        // futures table, group 1 the other-markets page.
        label.findViewById(R.id.rightCklick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof StockIndexFuturesTable);
        hexin.onBackPressed();
        adapter.getGroupView(1, true, null, list).findViewById(R.id.rightCklick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof QitaPage);
    }

    @Test
    public void otherMarketsPageOpensItsEntriesAndOffersTheFundApp() throws Exception {
        // External storage is reported mounted for the whole test, which spans the download at its
        // end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frame 2314 opens the other-markets page, which hides the title bar.
        QitaPage page = (QitaPage) open(2314, null);
        assertFalse(page.getTitleStruct().isTitleBarVisible());
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.hangqing_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("全球市场", text(adapter.getGroupView(0, true, null, list), R.id.showtext));
        View global = adapter.getChildView(0, 0, true, null, list);
        // The first child's entry opens the outer futures list. Back returns here for the next
        // step.
        global.findViewById(R.id.gwqh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.getCurrentPage() instanceof OuterFuturesListView);
        hexin.onBackPressed();

        // The fund app is not installed: the page offers to download it.
        View funds = adapter.getChildView(1, 0, true, null, list);
        // The app is not installed, so the click shows a dialog. Its positive button starts the
        // download.
        funds.findViewById(R.id.thsajj).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) hexin.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is enqueued, and its URI is the download-link string
        // resource.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The request is read at index 0, and at index 1 when index 0 holds none.
        if (request == null) {
            request = shadowOf(downloads).getRequest(1);
        }
        assertEquals(hexin.getString(R.string.aijijin_download_url), shadowOf(request).getUri().toString());
    }

    @Test
    public void indicatorPageAddsAnIndicatorThatTheKlinePlotThenShowsFirst() throws Exception {
        ContractInfo stock = new ContractInfo("江南电力", "600123");
        // Before anything is added, the K-line's indicator plot starts on VOL.
        CurveSurfaceView before = chart(show(R.layout.page_stock_kline, stock));
        assertEquals("VOL", before.getTechName());
        AddTech page = (AddTech) show(R.layout.page_add_tech, null);
        // The hidden list holds two indicators not shown yet. One add leaves one.
        ListView list = (ListView) page.findViewById(R.id.hide_list);
        assertEquals(2, list.getAdapter().getCount());
        // getChildAt returns row views only after the list has been measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("RSI 相对强弱指标", text(list.getChildAt(0), R.id.name));
        list.getChildAt(0).findViewById(R.id.add_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The choice is saved as the page closes.
        close(page);

        List<String> shown = new ArrayList<String>();
        for (TechManager.TechItem tech : TechManager.getInstance().getAllTechs()) {
            shown.add(tech.getName());
        }
        // The added indicator comes first, ahead of the ones already shown, in TechManager's list.
        assertEquals(Arrays.asList("RSI", "VOL", "MACD", "KDJ"), shown);
        // A fresh K-line page starts its plot on the first indicator in the list, now RSI, and its
        // second value row shows RSI's lines.
        CurveSurfaceView kline = chart(show(R.layout.page_stock_kline, stock));
        assertEquals("RSI", kline.getTechName());
        assertTrue(parts(kline, ContentView.class).get(1).getText().startsWith("RSI6 "));
    }

    private static void signIn() {
        // Signs in as a user by setting the data manager's user info. The second argument is false
        // here and true in the guest test below.
        RequestSender.getDataManager().setUserInfo(new AppUserInfo("13800001111", false));
    }

    /**
     * Reads a button's label; the tab buttons carry their counts in their labels.
     */
    private static String label(View page, int id) {
        return ((Button) page.findViewById(id)).getText().toString();
    }

    @Test
    public void alertListShowsTheUsersAlertsByTabAndChangesAndDeletesThem() throws Exception {
        signIn();
        CheckPreWarningListView page = (CheckPreWarningListView) show(R.layout.page_prewarning_list, null);
        ListView list = (ListView) page.findViewById(R.id.prewarning_list);
        // The active tab answers with two alerts. Its label counts them, and the history label
        // counts the one fired alert.
        TestApp.waitFor("alerts", () -> list.getAdapter().getCount() == 2);
        assertEquals("预警中(2)", label(page, R.id.btn_warning));
        assertEquals("历史预警(1)", label(page, R.id.btn_warned));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("江南电力(600123)", text(row, R.id.stockinfo));
        assertEquals("股价上涨到11.00元", text(row, R.id.describe));
        // The expiry is 30 days after today, so the text is built from today's date rather than
        // fixed.
        assertEquals(LocalDate.now().plusDays(30) + "到期", text(row, R.id.datatmie));
        assertEquals("提醒方式:push", text(row, R.id.notifytype));

        // A tap opens the row's panel; a new value goes to the server and into the text.
        list.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.down1).getVisibility());
        ((EditText) row.findViewById(R.id.edtvalue)).setText("12.00");
        row.findViewById(R.id.btnFinish).performClick();
        // The new value goes to the server first. The row's text changes once the answer comes
        // back, hence a wait rather than an assert.
        TestApp.waitFor("changed", () -> "股价上涨到12.00元".equals(
                ((CheckPreWarningListView.WarningItem) list.getAdapter().getItem(0)).getDescribe()));

        View second = list.getAdapter().getView(1, null, list);
        // The second row's panel is opened the same way. Deleting it leaves one alert, and the tab
        // label count drops to 1.
        list.performItemClick(second, 1, 1);
        second.findViewById(R.id.btnDelete).performClick();
        TestApp.waitFor("deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("预警中(1)", label(page, R.id.btn_warning));

        // The history tab asks again and replaces the list's rows with the fired alert, for the
        // third stock two days ago.
        page.findViewById(R.id.btn_warned).performClick();
        TestApp.waitFor("history", () -> list.getAdapter().getCount() == 1
                && "北辰医药(300789)".equals(((CheckPreWarningListView.WarningItem) list.getAdapter().getItem(0)).getStockInfo()));
        assertEquals(LocalDate.now().minusDays(2) + "触发", text(list.getAdapter().getView(0, null, list), R.id.datatmie));
    }

    @Test
    public void alertListComesBackToTheActiveAlertsAfterTheHistoryTab() throws Exception {
        signIn();
        CheckPreWarningListView page = (CheckPreWarningListView) show(R.layout.page_prewarning_list, null);
        ListView list = (ListView) page.findViewById(R.id.prewarning_list);
        TestApp.waitFor("alerts", () -> list.getAdapter().getCount() == 2);
        page.findViewById(R.id.btn_warned).performClick();
        TestApp.waitFor("history", () -> list.getAdapter().getCount() == 1);

        // Left for another page and back, the list shows the active alerts again, their tab selected.
        page.onBackground();
        TestApp.front(page);
        TestApp.waitFor("active alerts", () -> list.getAdapter().getCount() == 2);
        // The list uses the active-tab adapter again, not the history one.
        assertSame(CheckPreWarningListView.getWarningAdapter(page), list.getAdapter());
        assertEquals("江南电力(600123)", ((CheckPreWarningListView.WarningItem) list.getAdapter().getItem(0)).getStockInfo());
        // The active tab's button takes the selected text color, showing it is the chosen tab
        // again.
        assertEquals(hexin.getColor(R.color.lingzhanggu_select_textcolor),
                ((Button) page.findViewById(R.id.btn_warning)).getCurrentTextColor());
    }

    private PrewraningAddCondition addPage(String code) throws Exception {
        // Expects the add page already in front. It types a code, asks for the quote and waits
        // until the page holds the stock.
        PrewraningAddCondition add = (PrewraningAddCondition) pages.getCurrentPage();
        ((EditText) add.findViewById(R.id.warning_stock_code)).setText(code);
        add.findViewById(R.id.warning_query).performClick();
        TestApp.waitFor("quote", () -> add.getStock() != null);
        return add;
    }

    @Test
    public void addPageShowsTheQuoteAndAddsTheConditionsSwitchedOn() throws Exception {
        signIn();
        CheckPreWarningListView page = (CheckPreWarningListView) show(R.layout.page_prewarning_list, null);
        ListView list = (ListView) page.findViewById(R.id.prewarning_list);
        TestApp.waitFor("alerts", () -> list.getAdapter().getCount() == 2);
        // The title bar's right view opens the add page over the list.
        page.getTitleStruct().getRightView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrewraningAddCondition add = addPage("600123");
        assertEquals("江南电力 600123", text(add, R.id.hq_name));
        assertEquals("10.52", text(add, R.id.hq_price));
        // The add page builds six condition rows, each with a name, unit, value box, tip and
        // switch.
        assertEquals(6, add.getConditions().size());
        PrewarningCondition high = add.getConditions().get(0);
        assertEquals("股价上涨到", text(high, R.id.condition_name));
        assertEquals("元", text(high, R.id.condition_unit));
        ((EditText) high.findViewById(R.id.condition_content)).setText("11");
        // Typing 11 with a previous close near 10.20 gives the tip 11 / 10.20 − 1 ≈ 7.85%.
        assertEquals("较昨收涨7.85%", text(high, R.id.condition_tip));
        ((CompoundButton) high.findViewById(R.id.condition_switch)).setChecked(true);

        // Only switched-on rows are sent. A success toast comes once the server answers.
        add.findViewById(R.id.warning_submit).performClick();
        String added = hexin.getString(R.string.price_warning_add_success);
        TestApp.waitFor("added", () -> added.equals(ShadowToast.getTextOfLatestToast()));
        // The add page goes back; the list, in front again, asks anew.
        TestApp.front(page);
        TestApp.waitFor("the new alert", () -> list.getAdapter().getCount() == 3);
        assertEquals("股价上涨到11.00元", ((CheckPreWarningListView.WarningItem) list.getAdapter().getItem(2)).getDescribe());
    }

    @Test
    public void conditionRowsCheckTheirValuesAgainstTheQuote() throws Exception {
        signIn();
        // Frame 2820 opens the add page directly, without the list.
        open(2820, null);
        PrewraningAddCondition add = addPage("600123");
        List<PrewarningCondition> rows = add.getConditions();
        // Each case types a value into one row. It checks the tip and what the row returns, where
        // null means the value is refused. The numbers fit a price of 10.52 and a previous close
        // near 10.20: 10 / 10.20 − 1 ≈ −1.96%, and 10.20 × 1.05 = 10.71.
        String[][] cases = {
                // row, value, tip, the value the row gives (null: out of range)
                {"0", "9", "价格需不低于当前价", null},
                {"0", "100000", "价格不能超过99999", null},
                {"1", "11", "价格需不高于当前价", null},
                {"1", "10", "较昨收跌-1.96%", "10.00"},
                {"2", "2", "涨幅需不低于当日涨幅", null},
                {"2", "5", "预警价格：10.71", "5.00"},
                {"3", "150", "跌幅不能超过100%", null},
                {"4", "120", "数值不能超过99", null},
        };
        for (String[] c : cases) {
            PrewarningCondition row = rows.get(Integer.parseInt(c[0]));
            ((EditText) row.findViewById(R.id.condition_content)).setText(c[1]);
            assertEquals(c[1], c[2], text(row, R.id.condition_tip));
            assertEquals(c[1], c[3], row.getConditionContent());
        }
        // More digits than two are cut as they are typed.
        EditText low = (EditText) rows.get(1).findViewById(R.id.condition_content);
        // Digits past two decimals are cut, not rounded: 9.876 gives 9.87, not 9.88.
        low.setText("9.876");
        assertEquals("9.87", low.getText().toString());

        // Leaving a box with a value out of range empties it and turns its switch off.
        EditText high = (EditText) rows.get(0).findViewById(R.id.condition_content);
        // The high row's switch is on before its box is left.
        high.requestFocus();
        assertTrue(rows.get(0).isButtonChecked());
        // 9 is below the current 10.52, out of range for the rising-price row. Moving focus to the
        // low box makes the high row empty its box and switch off.
        high.setText("9");
        low.requestFocus();
        assertEquals("", high.getText().toString());
        assertFalse(rows.get(0).isButtonChecked());

        // Nothing switched on, or a value out of range, is not sent.
        for (PrewarningCondition row : rows) {
            ((CompoundButton) row.findViewById(R.id.condition_switch)).setChecked(false);
        }
        // With every switch off, the submit shows the no-condition toast and sends nothing.
        add.findViewById(R.id.warning_submit).performClick();
        assertEquals(hexin.getString(R.string.price_warning_no_condition), ShadowToast.getTextOfLatestToast());
        ((CompoundButton) rows.get(2).findViewById(R.id.condition_switch)).setChecked(true);
        ((EditText) rows.get(2).findViewById(R.id.condition_content)).setText("1");
        add.findViewById(R.id.warning_submit).performClick();
        assertEquals(hexin.getString(R.string.price_warning_bad_value, "日涨幅超过"), ShadowToast.getTextOfLatestToast());
        assertSame(add, pages.getCurrentPage());
    }

    @Test
    public void alertListAsksAGuestToSignInFirst() throws Exception {
        // A guest user, marked by the second argument true.
        RequestSender.getDataManager().setUserInfo(new AppUserInfo("guest", true));
        CheckPreWarningListView page = (CheckPreWarningListView) show(R.layout.page_prewarning_list, null);
        ListView list = (ListView) page.findViewById(R.id.prewarning_list);
        // A guest tapping the history tab gets the sign-in notice dialog instead of the history
        // request.
        page.findViewById(R.id.btn_warned).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hexin.getString(R.string.price_warning_notice6), shadowOf(dialog).getMessage().toString());
        // The tab stays on the active alerts.
        assertEquals(1, CheckPreWarningListView.getCurrentTab(page));
        assertSame(CheckPreWarningListView.getWarningAdapter(page), list.getAdapter());
    }

    @Test
    public void f10PageListsTheStocksCompanyDataByGroupAndShowsItsPrice() throws Exception {
        // The company-data list for the given stock. Its seven rows mix group titles and entries.
        F10List page = (F10List) show(R.layout.page_f10, new ContractInfo("江南电力", "600123"));
        TestApp.waitFor("rows", () -> page.getAdapter().getCount() == 7);
        assertEquals("公司资料", ((TextView) page.getAdapter().getView(0, null, page)).getText().toString());
        View entry = page.getAdapter().getView(1, null, page);
        assertEquals("公司概况", text(entry, R.id.f10_item));
        // Each entry shows its update date, here 30 days before today.
        assertEquals("更新：" + LocalDate.now().minusDays(30), text(entry, R.id.f10_subitem));
        assertEquals("财务数据", ((TextView) page.getAdapter().getView(4, null, page)).getText().toString());
        // Titles, and an entry not updated yet, cannot be opened.
        assertEquals("更新：暂无", text(page.getAdapter().getView(3, null, page), R.id.f10_subitem));
        // Title rows, and an entry with no update yet, are disabled in the adapter. Dated entries
        // are enabled.
        assertFalse(page.getAdapter().isEnabled(0));
        assertFalse(page.getAdapter().isEnabled(3));
        assertTrue(page.getAdapter().isEnabled(1));

        // The price asked for from the stock's menu shows in a dialog.
        page.parseRuntimeParam(new RuntimeParam(30, new ResultParam(6016)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TestApp.waitFor("price", () -> "10.52".equals(((TextView) dialog.findViewById(R.id.price_value)).getText().toString()));
        assertEquals("江南电力 600123", ((TextView) dialog.findViewById(R.id.price_name)).getText().toString());
    }

    @Test
    public void fundFlowRowMenuAddsOrRemovesTheOwnStock() throws Exception {
        GGDdeTable table = (GGDdeTable) open(2246, null);
        TestApp.waitFor("rows", () -> table.getAdapter() != null && table.getAdapter().getCount() == 3);
        // Layout is needed so getChildAt returns the row views the long click and menu work on.
        table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 480, 800);
        // 北辰医药 is no own stock: its menu only adds it.
        table.onItemLongClick(table, table.getChildAt(0), 0, 0);
        assertTrue(table.showContextMenuForChild(table.getChildAt(0)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The third stock is not an own stock, so its menu has one item, to add it.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        assertEquals(hexin.getString(R.string.menu_add_selfstock), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // Adding goes through a request, so the test waits until RequestSender reports the code as
        // an own stock.
        TestApp.waitFor("own stock added", () -> RequestSender.isSelfStock("300789"));

        // 江南电力 is one: its menu only removes it.
        table.onItemLongClick(table, table.getChildAt(1), 1, 1);
        assertTrue(table.showContextMenuForChild(table.getChildAt(1)));
        shadowOf(Looper.getMainLooper()).idle();
        menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hexin.getString(R.string.menu_del_selfstock), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        TestApp.waitFor("own stock removed", () -> !RequestSender.isSelfStock("600123"));
    }
}
