/*
 * Builds the landscape K-line page as a two-pane tree in klineRootView. The top KlineGraphView
 * holds a toolbar, a three-line info view and a cursor indicator with a single price axis. The
 * KlinePlotView below holds an info view and a line indicator carrying value and time axes, a
 * marker and a selection view. initView first resets the zoom index and curve object, then builds
 * each element, linking it two ways with attach and placing it with addChild. onPageFinishInflate
 * installs the root via setRootView, and OnNotifyProcess returns 0 for any message.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.BitmapLoader;
import com.evtanix.optimize.ChartConfig;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.CurveConfig;
import com.evtanix.optimize.ImageButtonView;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.KlineGraphView;
import com.evtanix.optimize.KlinePlotView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.MarkerView;
import com.evtanix.optimize.SelectionView;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.TextLabelView;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ViewElement;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DpKlineHorizontalPage extends CurveSurfaceView {
	/**
	 * Private, unlike the public KLINE_ROOT_VIEW on the fenshi pages; initView appends graph and
	 * plot to this same instance on each call.
	 */
	private LayoutContainer klineRootView = new LayoutContainer();

	public DpKlineHorizontalPage(Context context) {
		super(context);
	}

	public DpKlineHorizontalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpKlineHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {
		// Five columns, shared by klineGraph and klinePlot.
		this.columnCount = 5;
		// Both inherited settings are reset at the start of every initView call, before any
		// element of the tree exists.
		setDefaultKlineZoomIndex();
		this.curveObject = ChartConfig.defaultCurve;
		// Indices 0, 3, 4, 5, 6, 12 and 13 are read below, so the table needs at least 14 entries.
		int[] sizes = CurveConfig.sizes;
		Bitmap leftBarBitmap = BitmapLoader.getInstance().loadBitmap(HexinApplication.getAppContext(), R.drawable.horizon_left_click_bar);
		Bitmap rightBarBitmap = BitmapLoader.getInstance().loadBitmap(HexinApplication.getAppContext(), R.drawable.horizon_right_click_bar);
		// The symbol button here uses fenshi_symbol_pressed, while DPFenshiHorizontalPage loads
		// kline_symbol_pressed.
		Bitmap symbolBitmap = ThemeUtils.getBitmap(HexinApplication.getAppContext(), 0, R.drawable.fenshi_symbol_pressed);
		KlineGraphView klineGraph = new KlineGraphView();
		klineGraph.setOrientation(1);
		klineGraph.setColumnCount(this.columnCount);
		LayoutContainer.LayoutParams graphParams = new LayoutContainer.LayoutParams();
		graphParams.weight = 66;
		graphParams.width = -1;
		graphParams.height = -1;
		klineGraph.setLayoutParams(graphParams);

		LayoutContainer toolbar = new LayoutContainer();
		LayoutContainer.LayoutParams toolbarParams = new LayoutContainer.LayoutParams();
		// Given explicit -1 width and -2 height, where the fenshi page's toolbar keeps default
		// params.
		toolbarParams.width = -1;
		toolbarParams.height = -2;
		toolbar.setLayoutParams(toolbarParams);
		ImageButtonView leftButton = new ImageButtonView(leftBarBitmap);
		LayoutContainer.LayoutParams leftButtonParams = new LayoutContainer.LayoutParams();
		leftButtonParams.width = -2;
		leftButtonParams.height = -2;
		leftButtonParams.leftMargin = 20;
		// Same ids 13, 14 and 15 as on DPFenshiHorizontalPage, but these buttons report to
		// klineGraph.
		leftButton.setViewId(13);
		leftButton.setListener((ViewElement.Listener) klineGraph);
		leftButton.setLayoutParams(leftButtonParams);
		leftButton.attach((ViewElement) klineGraph);
		klineGraph.attach(leftButton);
		TextLabelView titleLabel = new TextLabelView();
		LayoutContainer.LayoutParams titleParams = new LayoutContainer.LayoutParams();
		titleParams.width = -2;
		titleParams.height = -2;
		titleParams.leftMargin = 10;
		titleParams.rightMargin = 10;
		titleParams.topMargin = 5;
		// Text size is set before the layout params here; the result matches the fenshi page's
		// title.
		titleLabel.setTextSize(sizes[4]);
		titleLabel.setLayoutParams(titleParams);
		titleLabel.attach((ViewElement) klineGraph);
		klineGraph.attach(titleLabel);
		ImageButtonView rightButton = new ImageButtonView(rightBarBitmap);
		LayoutContainer.LayoutParams rightButtonParams = new LayoutContainer.LayoutParams();
		rightButtonParams.width = -2;
		rightButtonParams.height = -2;
		rightButton.setViewId(14);
		rightButton.setListener((ViewElement.Listener) klineGraph);
		rightButton.setLayoutParams(rightButtonParams);
		rightButton.attach((ViewElement) klineGraph);
		klineGraph.attach(rightButton);
		ContentView infoView = new ContentView();
		LayoutContainer.LayoutParams infoParams = new LayoutContainer.LayoutParams();
		infoParams.width = 500;
		infoParams.height = -2;
		infoParams.leftMargin = 20;
		infoParams.rightMargin = 5;
		infoParams.topMargin = 5;
		infoView.setLayoutParams(infoParams);
		infoView.attach((ViewElement) klineGraph);
		infoView.setTextSize(sizes[4]);
		klineGraph.attach(infoView);
		ImageButtonView symbolButton = new ImageButtonView(symbolBitmap);
		LayoutContainer.LayoutParams symbolParams = new LayoutContainer.LayoutParams();
		symbolParams.width = sizes[12];
		symbolParams.height = sizes[13];
		symbolParams.topMargin = 5;
		symbolParams.rightMargin = 10;
		symbolParams.alignRight = true;
		symbolButton.setLayoutParams(symbolParams);
		symbolButton.setViewId(15);
		symbolButton.setListener((ViewElement.Listener) klineGraph);
		symbolButton.attach((ViewElement) klineGraph);
		// Same order as the fenshi page, with the right-aligned symbol button last.
		toolbar.addChild(leftButton);
		toolbar.addChild(titleLabel);
		toolbar.addChild(rightButton);
		toolbar.addChild(infoView);
		toolbar.addChild(symbolButton);

		ContentView graphInfoView = new ContentView();
		LayoutContainer.LayoutParams graphInfoParams = new LayoutContainer.LayoutParams();
		graphInfoParams.width = -1;
		graphInfoParams.height = -2;
		graphInfoParams.leftMargin = sizes[0];
		graphInfoParams.topMargin = 2;
		graphInfoParams.bottomMargin = 2;
		graphInfoView.setLayoutParams(graphInfoParams);
		// Set to three lines; this second info view is placed straight into klineGraph rather than
		// into the toolbar.
		graphInfoView.setLineCount(3);
		graphInfoView.setTextSize(sizes[4]);
		graphInfoView.attach((ViewElement) klineGraph);
		klineGraph.attach(graphInfoView);

		// The last flag is false here and on the line indicator below, where every fenshi page
		// passes true.
		IndicatorView cursorIndicator = new IndicatorView(ShapeKind.Style.Cursor, 4, 4, false);
		LayoutContainer.LayoutParams cursorParams = new LayoutContainer.LayoutParams();
		cursorParams.height = -1;
		cursorParams.width = -1;
		cursorParams.leftMargin = sizes[0];
		cursorParams.rightMargin = 10;
		cursorParams.topMargin = 10;
		cursorIndicator.setLayoutParams(cursorParams);
		cursorIndicator.setViewId(6);
		cursorIndicator.setListener((ViewElement.Listener) klineGraph);
		cursorIndicator.setCursorEnabled(true);
		cursorIndicator.attach((ViewElement) klineGraph);
		klineGraph.attach(cursorIndicator);
		// The only price axis, built with 5 and given a maximum of 5 labels and right-aligned
		// text; there is no second axis as on the fenshi pages.
		AxisLabelView priceAxis = new AxisLabelView(5, AxisLabelView.Orientation.VERTICAL, true, false);
		priceAxis.setLayoutParams(new LayoutContainer.LayoutParams());
		priceAxis.attach((ViewElement) klineGraph);
		priceAxis.setTextAlign(Paint.Align.RIGHT);
		priceAxis.setLabelTextSize((float) sizes[3]);
		priceAxis.setMaxLabelCount(5);
		cursorIndicator.attach(priceAxis);
		// Child order is toolbar, then graphInfoView, then cursorIndicator.
		klineGraph.addChild(toolbar);
		klineGraph.addChild((ViewElement) graphInfoView);
		klineGraph.addChild(cursorIndicator);

		KlinePlotView klinePlot = new KlinePlotView(this.columnCount);
		klinePlot.setOrientation(1);
		klinePlot.setColumnCount(this.columnCount);
		LayoutContainer.LayoutParams plotParams = new LayoutContainer.LayoutParams();
		plotParams.weight = 33;
		plotParams.width = -1;
		plotParams.height = -1;
		klinePlot.setLayoutParams(plotParams);
		ContentView plotInfoView = new ContentView();
		LayoutContainer.LayoutParams plotInfoParams = new LayoutContainer.LayoutParams();
		plotInfoParams.width = -1;
		plotInfoParams.height = -2;
		plotInfoParams.leftMargin = sizes[0];
		plotInfoView.setLayoutParams(plotInfoParams);
		plotInfoView.attach((ViewElement) klinePlot);
		plotInfoView.setTextSize(sizes[4]);
		klinePlot.attach(plotInfoView);
		IndicatorView lineIndicator = new IndicatorView(ShapeKind.Style.Line, 2, 4, false);
		LayoutContainer.LayoutParams lineParams = new LayoutContainer.LayoutParams();
		lineParams.height = -1;
		lineParams.width = -1;
		lineParams.topMargin = 5;
		lineParams.bottomMargin = sizes[6] + 2;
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
		// Built with 2 and edge alignment on, where the fenshi pages use 3 and
		// setEdgeAligned(false).
		AxisLabelView timeAxis = new AxisLabelView(2, AxisLabelView.Orientation.HORIZONTAL, true, false);
		timeAxis.setLayoutParams(new LayoutContainer.LayoutParams());
		timeAxis.attach((ViewElement) klinePlot);
		timeAxis.setEdgeAligned(true);
		timeAxis.setLabelTextSize((float) sizes[3]);
		lineIndicator.attach(timeAxis);
		MarkerView lineMarker = new MarkerView(1);
		lineMarker.attach((ViewElement) klinePlot);
		lineMarker.setTextSize(sizes[5]);
		// The marker becomes a child of lineIndicator, while the axes and selectionView are only
		// attached.
		lineIndicator.addChild(lineMarker);
		SelectionView selectionView = new SelectionView();
		selectionView.attach((ViewElement) klinePlot);
		selectionView.setLayoutParams(new LayoutContainer.LayoutParams());
		lineIndicator.attach(selectionView);
		this.klineRootView.setOrientation(1);
		LayoutContainer.LayoutParams rootParams = new LayoutContainer.LayoutParams();
		rootParams.width = -1;
		rootParams.height = -1;
		this.klineRootView.setLayoutParams(rootParams);
		// The root holds the graph first and the plot second.
		this.klineRootView.addChild(klineGraph);
		this.klineRootView.addChild(klinePlot);
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		// The parent's step runs first, and then the tree initView built is installed.
		setRootView(this.klineRootView);
	}

	@Override
	public int OnNotifyProcess(String message) {
		// Ignores the message entirely and reports 0 every time.
		return 0;
	}
}
