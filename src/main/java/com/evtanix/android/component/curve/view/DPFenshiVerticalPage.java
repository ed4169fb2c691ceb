/*
 * Builds the portrait intraday page as a two-pane tree in KLINE_ROOT_VIEW, with three columns
 * shared by both panes. The top pane is a FenshiGraphView with an info line and a cursor indicator
 * carrying two price axes. Below it is a KlinePlotView with a header row, a line indicator with
 * value and time axes, a marker and a selection view. Each element attaches to its pane and is
 * attached back, while addChild sets layout order. onPageFinishInflate installs the root through
 * setRootView, which relies on initView having filled it first.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.AxisLineView;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.CurveConfig;
import com.evtanix.optimize.FenshiGraphView;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.KlinePlotView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.MarkerView;
import com.evtanix.optimize.SelectionView;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.ViewElement;

public class DPFenshiVerticalPage extends CurveSurfaceView
{
    /**
     * Single root instance; each initView call appends another graph and plot to it.
     */
    public LayoutContainer KLINE_ROOT_VIEW = new LayoutContainer();

    public DPFenshiVerticalPage(Context context)
    {
        super(context);
    }

    public DPFenshiVerticalPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DPFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        // Three columns here against seven on DPFenshiHorizontalPage; the value is passed to both
        // panes.
        this.columnCount = 3;
        int[] sizes = CurveConfig.sizes;
        FenshiGraphView fenshiGraph = new FenshiGraphView();
        fenshiGraph.setOrientation(1);
        fenshiGraph.setColumnCount(this.columnCount);
        LayoutContainer.LayoutParams graphParams = new LayoutContainer.LayoutParams();
        graphParams.weight = 66;
        graphParams.width = -1;
        graphParams.height = -1;
        fenshiGraph.setLayoutParams(graphParams);
        ContentView infoView = new ContentView();
        // Both info views on this page use setGravity(0).
        infoView.setGravity(0);
        LayoutContainer.LayoutParams infoParams = new LayoutContainer.LayoutParams();
        infoParams.width = -1;
        infoParams.height = -2;
        infoParams.leftMargin = 5;
        infoView.setLayoutParams(infoParams);
        infoView.attach((ViewElement) fenshiGraph);
        infoView.setTextSize(sizes[4]);
        fenshiGraph.attach(infoView);
        // Built with 4 as its second argument where the landscape page passes 2, and given left
        // and right padding of 30 and 10 on top of its margins.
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
        cursorIndicator.setViewId(6);
        cursorIndicator.setListener((ViewElement.Listener) fenshiGraph);
        cursorIndicator.setCursorEnabled(true);
        cursorIndicator.attach((ViewElement) fenshiGraph);
        fenshiGraph.attach(cursorIndicator);
        // The info view is the graph's first child and cursorIndicator its second; there is no
        // toolbar on this page.
        fenshiGraph.addChild((ViewElement) infoView);
        fenshiGraph.addChild(cursorIndicator);
        // Both price axes are configured exactly as on DPFenshiHorizontalPage: same arguments,
        // alignment, precision and text size.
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
        KlinePlotView klinePlot = new KlinePlotView(this.columnCount);
        klinePlot.setOrientation(1);
        klinePlot.setColumnCount(this.columnCount);
        LayoutContainer.LayoutParams plotParams = new LayoutContainer.LayoutParams();
        plotParams.weight = 33;
        plotParams.width = -1;
        plotParams.height = -1;
        klinePlot.setLayoutParams(plotParams);
        // Axis line with id 3 that reports to klinePlot. Its width sizes[0] equals lineIndicator's
        // left margin below, and its height sizes[1] and text size sizes[2] are read nowhere else
        // in this file.
        AxisLineView axisLine = new AxisLineView();
        axisLine.setViewId(3);
        LayoutContainer.LayoutParams axisLineParams = new LayoutContainer.LayoutParams();
        axisLineParams.width = sizes[0];
        axisLineParams.height = sizes[1];
        axisLine.setLayoutParams(axisLineParams);
        axisLine.attach((ViewElement) klinePlot);
        axisLine.setListener((ViewElement.Listener) klinePlot);
        // sizes[1] and sizes[2] make this page need at least 7 entries in the size table.
        axisLine.setTextSize(sizes[2]);
        klinePlot.attach(axisLine);
        ContentView plotInfoView = new ContentView();
        plotInfoView.setGravity(0);
        LayoutContainer.LayoutParams plotInfoParams = new LayoutContainer.LayoutParams();
        plotInfoParams.width = -1;
        plotInfoParams.height = -2;
        plotInfoView.setLayoutParams(plotInfoParams);
        plotInfoView.attach((ViewElement) klinePlot);
        plotInfoView.setTextSize(sizes[4]);
        klinePlot.attach(plotInfoView);
        // headerRow uses orientation 2, unlike every other container on this page, and holds
        // axisLine followed by plotInfoView.
        LayoutContainer headerRow = new LayoutContainer();
        headerRow.setOrientation(2);
        LayoutContainer.LayoutParams headerParams = new LayoutContainer.LayoutParams();
        headerParams.height = -2;
        headerParams.width = -1;
        headerRow.setLayoutParams(headerParams);
        headerRow.addChild(axisLine);
        headerRow.addChild(plotInfoView);
        // The header row is klinePlot's first child, so the axis line and plot info come before
        // lineIndicator.
        klinePlot.addChild(headerRow);
        IndicatorView lineIndicator = new IndicatorView(ShapeKind.Style.Line, 2, 4, true);
        LayoutContainer.LayoutParams lineParams = new LayoutContainer.LayoutParams();
        lineParams.height = -1;
        lineParams.width = -1;
        lineParams.topMargin = 5;
        // sizes[6] plus 2, where the landscape fenshi page adds 3.
        lineParams.bottomMargin = sizes[6] + 2;
        lineParams.leftMargin = sizes[0];
        lineParams.rightMargin = 10;
        lineIndicator.setViewId(4);
        lineIndicator.setLayoutParams(lineParams);
        lineIndicator.attach((ViewElement) klinePlot);
        lineIndicator.setListener((ViewElement.Listener) klinePlot);
        // addChild runs before klinePlot.attach here, the reverse of the landscape page.
        klinePlot.addChild(lineIndicator);
        klinePlot.attach(lineIndicator);
        AxisLabelView valueAxis = new AxisLabelView(1, AxisLabelView.Orientation.VERTICAL, true, false);
        valueAxis.setLayoutParams(new LayoutContainer.LayoutParams());
        valueAxis.attach((ViewElement) klinePlot);
        // This value axis also gets right-aligned text, which the landscape page's value axis does
        // not.
        valueAxis.setTextAlign(Paint.Align.RIGHT);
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
        // The marker is added as a child of lineIndicator, while the axes and selectionView are
        // only attached.
        lineIndicator.addChild(lineMarker);
        SelectionView selectionView = new SelectionView();
        selectionView.attach((ViewElement) klinePlot);
        selectionView.setLayoutParams(new LayoutContainer.LayoutParams());
        lineIndicator.attach(selectionView);
        this.KLINE_ROOT_VIEW.setOrientation(1);
        LayoutContainer.LayoutParams rootParams = new LayoutContainer.LayoutParams();
        rootParams.width = -1;
        rootParams.height = -1;
        this.KLINE_ROOT_VIEW.setLayoutParams(rootParams);
        // The root holds the graph first and the plot second.
        this.KLINE_ROOT_VIEW.addChild(fenshiGraph);
        this.KLINE_ROOT_VIEW.addChild(klinePlot);
    }

    @Override
    public void onPageFinishInflate()
    {
        // The parent's step runs first, and then the tree built in initView becomes the root.
        super.onPageFinishInflate();
        setRootView(this.KLINE_ROOT_VIEW);
    }
}
