/*
 * Builds a reduced intraday tree in code. The top FenshiGraphView has only a cursor indicator with
 * two price axes, and the KlinePlotView below has an info view and a line indicator carrying value
 * and time axes. It has no toolbar, marker or selection view, and its line indicator has neither
 * an id nor a listener. It overrides onFinishInflate rather than onPageFinishInflate and calls
 * initView itself before setRootView, so the tree is built and installed in one step once
 * inflation ends.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.CurveConfig;
import com.evtanix.optimize.FenshiGraphView;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.KlinePlotView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.ViewElement;

public class DpFenshiOverLayPage extends CurveSurfaceView
{
    /**
     * Root for both panes, filled by initView and installed in onFinishInflate.
     */
    public LayoutContainer KLINE_ROOT_VIEW = new LayoutContainer();

    public DpFenshiOverLayPage(Context context)
    {
        super(context);
    }

    public DpFenshiOverLayPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DpFenshiOverLayPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        this.columnCount = 3;
        // Only indices 0, 3, 4 and 6 of the size table are read on this page.
        int[] sizes = CurveConfig.sizes;
        FenshiGraphView fenshiGraph = new FenshiGraphView();
        fenshiGraph.setOrientation(1);
        fenshiGraph.setColumnCount(this.columnCount);
        LayoutContainer.LayoutParams graphParams = new LayoutContainer.LayoutParams();
        graphParams.weight = 66;
        graphParams.width = -1;
        graphParams.height = -1;
        fenshiGraph.setLayoutParams(graphParams);
        IndicatorView cursorIndicator = new IndicatorView(ShapeKind.Style.Cursor, 4, 4, true);
        LayoutContainer.LayoutParams cursorParams = new LayoutContainer.LayoutParams();
        cursorParams.height = -1;
        cursorParams.width = -1;
        cursorParams.leftMargin = sizes[0];
        cursorParams.rightMargin = 10;
        cursorParams.topMargin = 10;
        cursorParams.bottomMargin = 5;
        cursorParams.leftPadding = 30;
        cursorParams.rightPadding = 10;
        cursorIndicator.setLayoutParams(cursorParams);
        // Id 20, where the other pages give their cursor indicator 6; setCursorEnabled is not
        // called on it here.
        cursorIndicator.setViewId(20);
        cursorIndicator.setListener((ViewElement.Listener) fenshiGraph);
        cursorIndicator.attach((ViewElement) fenshiGraph);
        fenshiGraph.attach(cursorIndicator);
        // The cursor indicator is the graph's only child.
        fenshiGraph.addChild(cursorIndicator);
        AxisLabelView leftAxis = new AxisLabelView(3, AxisLabelView.Orientation.VERTICAL, false, false);
        leftAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        leftAxis.attach((ViewElement) fenshiGraph);
        leftAxis.setTextAlign(Paint.Align.RIGHT);
        leftAxis.setLabelTextSize((float) sizes[3]);
        cursorIndicator.attach(leftAxis);
        AxisLabelView rightAxis = new AxisLabelView(3, AxisLabelView.Orientation.VERTICAL, false, true);
        rightAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        rightAxis.attach((ViewElement) fenshiGraph);
        // This right axis gets no setSecondaryStyle call, unlike the right axes on the two other
        // fenshi pages.
        rightAxis.setAlignment(AxisLabelView.Alignment.RIGHT);
        rightAxis.setPrecision(1);
        rightAxis.setLabelTextSize((float) sizes[3]);
        cursorIndicator.attach(rightAxis);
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
        plotInfoView.setLayoutParams(plotInfoParams);
        plotInfoView.attach((ViewElement) klinePlot);
        plotInfoView.setTextSize(sizes[4]);
        klinePlot.attach(plotInfoView);
        // plotInfoView is klinePlot's first child, with lineIndicator added after it.
        klinePlot.addChild((ViewElement) plotInfoView);
        // This indicator gets no setViewId and no setListener, unlike the line indicators on the
        // other pages.
        IndicatorView lineIndicator = new IndicatorView(ShapeKind.Style.Line, 2, 4, true);
        LayoutContainer.LayoutParams lineParams = new LayoutContainer.LayoutParams();
        lineParams.height = -1;
        lineParams.width = -1;
        lineParams.topMargin = 5;
        lineParams.bottomMargin = sizes[6] + 2;
        lineParams.leftMargin = sizes[0];
        lineParams.rightMargin = 10;
        lineIndicator.setLayoutParams(lineParams);
        lineIndicator.attach((ViewElement) klinePlot);
        klinePlot.addChild(lineIndicator);
        klinePlot.attach(lineIndicator);
        AxisLabelView valueAxis = new AxisLabelView(1, AxisLabelView.Orientation.VERTICAL, true, false);
        valueAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        valueAxis.attach((ViewElement) klinePlot);
        valueAxis.setTextAlign(Paint.Align.RIGHT);
        valueAxis.setLabelTextSize((float) sizes[3]);
        // The value and time axes are set up as on DPFenshiVerticalPage, including right-aligned
        // value labels.
        lineIndicator.attach(valueAxis);
        AxisLabelView timeAxis = new AxisLabelView(3, AxisLabelView.Orientation.HORIZONTAL, true, false);
        timeAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        timeAxis.attach((ViewElement) klinePlot);
        timeAxis.setEdgeAligned(false);
        timeAxis.setLabelTextSize((float) sizes[3]);
        lineIndicator.attach(timeAxis);
        // The root holds the graph first and the plot second.
        this.KLINE_ROOT_VIEW.setOrientation(1);
        LayoutContainer.LayoutParams rootParams = new LayoutContainer.LayoutParams();
        rootParams.width = -1;
        rootParams.height = -1;
        this.KLINE_ROOT_VIEW.setLayoutParams(rootParams);
        this.KLINE_ROOT_VIEW.addChild(fenshiGraph);
        this.KLINE_ROOT_VIEW.addChild(klinePlot);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The order matters: setRootView receives the container that initView has just filled.
        initView();
        setRootView(this.KLINE_ROOT_VIEW);
    }
}
