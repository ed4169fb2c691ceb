/*
 * Builds, in code, the element tree for a landscape intraday page. A FenshiGraphView sits on top
 * and a KlinePlotView below, both stacked in KLINE_ROOT_VIEW and both given a column count of 7.
 * initView creates each element, sets its layout params and links it two ways: the element
 * attaches to its owning pane, and the pane or an indicator attaches the element back, while
 * addChild fixes where it sits in the layout. Toolbar buttons and the cursor indicator report to
 * fenshiGraph as listener, and the plot's line indicator reports to klinePlot. onPageFinishInflate
 * then hands the root to setRootView, so initView must have filled it by then.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.BitmapLoader;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.CurveConfig;
import com.evtanix.optimize.FenshiGraphView;
import com.evtanix.optimize.ImageButtonView;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.KlinePlotView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.MarkerView;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SelectionView;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.StockList;
import com.evtanix.optimize.TextLabelView;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ViewElement;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DPFenshiHorizontalPage extends CurveSurfaceView
{
    /**
     * Set from RequestSender.getStockList() inside initView, so it holds null until initView has
     * run.
     */
    public StockList stockList;
    /**
     * Root of the whole page tree. initView appends to this one instance rather than a fresh
     * container, so each further call would add another graph and plot after the first pair.
     */
    public LayoutContainer KLINE_ROOT_VIEW = new LayoutContainer();

    public DPFenshiHorizontalPage(Context context)
    {
        super(context);
    }

    public DPFenshiHorizontalPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DPFenshiHorizontalPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        // Inherited field. The same value goes into both the graph and the KlinePlotView below, so
        // the two panes are built with the same column count.
        this.columnCount = 7;
        // Shared size table read by index below (0, 3, 4, 5, 6, 12 and 13), so it must hold at
        // least 14 entries or an ArrayIndexOutOfBoundsException follows.
        int[] sizes = CurveConfig.sizes;
        this.stockList = RequestSender.getStockList();
        // Both toolbar bitmaps are loaded through the application context from getAppContext(),
        // not the context passed to the constructor.
        Bitmap leftBarBitmap = BitmapLoader.getInstance().loadBitmap(HexinApplication.getAppContext(), R.drawable.horizon_left_click_bar);
        Bitmap rightBarBitmap = BitmapLoader.getInstance().loadBitmap(HexinApplication.getAppContext(), R.drawable.horizon_right_click_bar);
        Bitmap symbolBitmap = ThemeUtils.getBitmap(HexinApplication.getAppContext(), 0, R.drawable.kline_symbol_pressed);
        FenshiGraphView fenshiGraph = new FenshiGraphView();
        fenshiGraph.setOrientation(1);
        fenshiGraph.setColumnCount(this.columnCount);
        // Weight 66 here and 33 on klinePlot are the only weights set anywhere in this tree.
        LayoutContainer.LayoutParams graphParams = new LayoutContainer.LayoutParams();
        graphParams.weight = 66;
        graphParams.width = -1;
        graphParams.height = -1;
        fenshiGraph.setLayoutParams(graphParams);
        LayoutContainer toolbar = new LayoutContainer();
        // Left with default params, whereas the toolbar in DpKlineHorizontalPage gets an explicit
        // width and height.
        toolbar.setLayoutParams(new LayoutContainer.LayoutParams());
        ImageButtonView leftButton = new ImageButtonView(leftBarBitmap);
        LayoutContainer.LayoutParams leftButtonParams = new LayoutContainer.LayoutParams();
        leftButtonParams.width = -2;
        leftButtonParams.height = -2;
        leftButtonParams.leftMargin = 20;
        // Ids 13, 14 and 15 go to the left, right and symbol buttons, and all three report to
        // fenshiGraph as their listener.
        leftButton.setViewId(13);
        leftButton.setListener((ViewElement.Listener) fenshiGraph);
        leftButton.setLayoutParams(leftButtonParams);
        // Two-way link: the button holds its graph and the graph holds the button. The button's
        // place in the layout comes only later, from toolbar.addChild.
        leftButton.attach((ViewElement) fenshiGraph);
        fenshiGraph.attach(leftButton);
        TextLabelView titleLabel = new TextLabelView();
        titleLabel.setTextSize(sizes[4]);
        LayoutContainer.LayoutParams titleParams = new LayoutContainer.LayoutParams();
        titleParams.width = -2;
        titleParams.height = -2;
        titleParams.leftMargin = 10;
        titleParams.rightMargin = 10;
        titleParams.topMargin = 5;
        titleLabel.setLayoutParams(titleParams);
        titleLabel.attach((ViewElement) fenshiGraph);
        fenshiGraph.attach(titleLabel);
        ImageButtonView rightButton = new ImageButtonView(rightBarBitmap);
        LayoutContainer.LayoutParams rightButtonParams = new LayoutContainer.LayoutParams();
        rightButtonParams.width = -2;
        rightButtonParams.height = -2;
        rightButton.setViewId(14);
        rightButton.setListener((ViewElement.Listener) fenshiGraph);
        rightButton.setLayoutParams(rightButtonParams);
        rightButton.attach((ViewElement) fenshiGraph);
        fenshiGraph.attach(rightButton);
        ContentView infoView = new ContentView();
        LayoutContainer.LayoutParams infoParams = new LayoutContainer.LayoutParams();
        // A fixed 500 instead of the -1 or -2 used for most other sizes in this tree.
        infoParams.width = 500;
        infoParams.height = -2;
        infoParams.leftMargin = 20;
        infoParams.rightMargin = 5;
        infoParams.topMargin = 5;
        infoView.setLayoutParams(infoParams);
        infoView.attach((ViewElement) fenshiGraph);
        infoView.setTextSize(sizes[4]);
        fenshiGraph.attach(infoView);
        ImageButtonView symbolButton = new ImageButtonView(symbolBitmap);
        LayoutContainer.LayoutParams symbolParams = new LayoutContainer.LayoutParams();
        symbolParams.width = sizes[12];
        symbolParams.height = sizes[13];
        symbolParams.topMargin = 5;
        symbolParams.rightMargin = 10;
        // alignRight is set on this button only; no other toolbar item has an alignment.
        symbolParams.alignRight = true;
        symbolButton.setLayoutParams(symbolParams);
        symbolButton.setViewId(15);
        symbolButton.setListener((ViewElement.Listener) fenshiGraph);
        symbolButton.attach((ViewElement) fenshiGraph);
        // The toolbar receives its children in this order: left button, title, right button, info
        // view, then the right-aligned symbol button.
        toolbar.addChild(leftButton);
        toolbar.addChild(titleLabel);
        toolbar.addChild(rightButton);
        toolbar.addChild(infoView);
        toolbar.addChild(symbolButton);
        // Cursor-style indicator for the upper pane; setCursorEnabled is called on it here, while
        // DpFenshiOverLayPage leaves that call out.
        IndicatorView cursorIndicator = new IndicatorView(ShapeKind.Style.Cursor, 2, 4, true);
        LayoutContainer.LayoutParams cursorParams = new LayoutContainer.LayoutParams();
        cursorParams.height = -1;
        cursorParams.width = -1;
        // The same sizes[0] is the left margin of plotInfoView and lineIndicator further down, so
        // all three share one left offset.
        cursorParams.leftMargin = sizes[0];
        cursorParams.rightMargin = 10;
        cursorParams.topMargin = 10;
        cursorIndicator.setLayoutParams(cursorParams);
        cursorIndicator.setViewId(6);
        cursorIndicator.setListener((ViewElement.Listener) fenshiGraph);
        cursorIndicator.setCursorEnabled(true);
        cursorIndicator.attach((ViewElement) fenshiGraph);
        fenshiGraph.attach(cursorIndicator);
        // The marker and both price axes are only attached to cursorIndicator, not added as its
        // children.
        MarkerView cursorMarker = new MarkerView(0);
        cursorMarker.attach((ViewElement) fenshiGraph);
        cursorMarker.setTextSize(sizes[5]);
        cursorIndicator.attach(cursorMarker);
        // The two price axes share 3 and VERTICAL and differ in the last flag. The right one also
        // gets secondary style, right alignment and precision 1, while the left one only gets
        // right-aligned text.
        AxisLabelView leftAxis = new AxisLabelView(3, AxisLabelView.Orientation.VERTICAL, false, false);
        leftAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        leftAxis.attach((ViewElement) fenshiGraph);
        leftAxis.setTextAlign(Paint.Align.RIGHT);
        leftAxis.setLabelTextSize((float) sizes[3]);
        cursorIndicator.attach(leftAxis);
        AxisLabelView rightAxis = new AxisLabelView(3, AxisLabelView.Orientation.VERTICAL, false, true);
        rightAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        rightAxis.attach((ViewElement) fenshiGraph);
        rightAxis.setSecondaryStyle(true);
        rightAxis.setAlignment(AxisLabelView.Alignment.RIGHT);
        rightAxis.setPrecision(1);
        rightAxis.setLabelTextSize((float) sizes[3]);
        cursorIndicator.attach(rightAxis);
        // The toolbar comes first and cursorIndicator second in the graph's child order.
        fenshiGraph.addChild(toolbar);
        fenshiGraph.addChild(cursorIndicator);
        // Lower pane; columnCount reaches it twice, through the constructor and through
        // setColumnCount.
        KlinePlotView klinePlot = new KlinePlotView(this.columnCount);
        klinePlot.setOrientation(1);
        klinePlot.setColumnCount(this.columnCount);
        LayoutContainer.LayoutParams plotParams = new LayoutContainer.LayoutParams();
        plotParams.weight = 33;
        plotParams.width = -1;
        plotParams.height = -1;
        klinePlot.setLayoutParams(plotParams);
        ContentView plotInfoView = new ContentView();
        plotInfoView.setGravity(0);
        LayoutContainer.LayoutParams plotInfoParams = new LayoutContainer.LayoutParams();
        plotInfoParams.width = -1;
        plotInfoParams.height = -2;
        plotInfoParams.leftMargin = sizes[0];
        plotInfoView.setLayoutParams(plotInfoParams);
        plotInfoView.attach((ViewElement) klinePlot);
        plotInfoView.setTextSize(sizes[4]);
        klinePlot.attach(plotInfoView);
        IndicatorView lineIndicator = new IndicatorView(ShapeKind.Style.Line, 2, 4, true);
        LayoutContainer.LayoutParams lineParams = new LayoutContainer.LayoutParams();
        lineParams.height = -1;
        lineParams.width = -1;
        lineParams.topMargin = 5;
        // sizes[6] plus 3, where the other pages add 2.
        lineParams.bottomMargin = sizes[6] + 3;
        lineParams.leftMargin = sizes[0];
        lineParams.rightMargin = 10;
        lineIndicator.setViewId(4);
        lineIndicator.setLayoutParams(lineParams);
        lineIndicator.attach((ViewElement) klinePlot);
        lineIndicator.setListener((ViewElement.Listener) klinePlot);
        klinePlot.attach(lineIndicator);
        // plotInfoView is klinePlot's first child and lineIndicator its second.
        klinePlot.addChild((ViewElement) plotInfoView);
        klinePlot.addChild(lineIndicator);
        AxisLabelView valueAxis = new AxisLabelView(1, AxisLabelView.Orientation.VERTICAL, true, false);
        valueAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        valueAxis.attach((ViewElement) klinePlot);
        valueAxis.setLabelTextSize((float) sizes[3]);
        lineIndicator.attach(valueAxis);
        AxisLabelView timeAxis = new AxisLabelView(3, AxisLabelView.Orientation.HORIZONTAL, true, false);
        timeAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        timeAxis.attach((ViewElement) klinePlot);
        timeAxis.setEdgeAligned(false);
        timeAxis.setLabelTextSize((float) sizes[3]);
        lineIndicator.attach(timeAxis);
        MarkerView lineMarker = new MarkerView(1);
        lineMarker.attach((ViewElement) klinePlot);
        lineMarker.setTextSize(sizes[5]);
        // Unlike the axes and selectionView, which are only attached, the marker becomes a real
        // child of lineIndicator.
        lineIndicator.addChild(lineMarker);
        SelectionView selectionView = new SelectionView();
        selectionView.attach((ViewElement) klinePlot);
        selectionView.setLayoutParams(new LayoutContainer.LayoutParams());
        lineIndicator.attach(selectionView);
        // The root holds the graph first and the plot second.
        KLINE_ROOT_VIEW.setOrientation(1);
        LayoutContainer.LayoutParams rootParams = new LayoutContainer.LayoutParams();
        rootParams.width = -1;
        rootParams.height = -1;
        KLINE_ROOT_VIEW.setLayoutParams(rootParams);
        KLINE_ROOT_VIEW.addChild(fenshiGraph);
        KLINE_ROOT_VIEW.addChild(klinePlot);
    }

    @Override
    public void onPageFinishInflate()
    {
        // The parent's step runs first, and then the tree built in initView is installed as the
        // root.
        super.onPageFinishInflate();
        setRootView(this.KLINE_ROOT_VIEW);
    }
}
