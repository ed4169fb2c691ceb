/*
 * Builds the K-line page in code: an upper KlineGraphView and a lower KlinePlotView with curveType
 * 1. Each pane holds a horizontal row of a y-axis line and a content view, plus an indicator whose
 * axis labels, boundary marker and crosshair are connected through attachTo. The upper pane's
 * indicator sits in a bar next to an OverlayView, which has the only weighted layout params in the
 * page. Both panes become the two children of KLINE_ROOT_VIEW, and onPageFinishInflate hands that
 * container to setRootView. Sizes come from the shared CurveConfig.dimensions array.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.AxisLineView;
import com.evtanix.optimize.ChartConfig;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.CurveConfig;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.KlineGraphView;
import com.evtanix.optimize.KlinePlotView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.MarkerView;
import com.evtanix.optimize.OverlayView;
import com.evtanix.optimize.SelectionView;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.ViewElement;

public class DpKlinePage extends com.evtanix.android.component.curve.view.CurveSurfaceView {

	/**
	 * Allocated by every constructor, so initView can fill it without a null check. It is
	 * installed as the root only in onPageFinishInflate.
	 */
	public LayoutContainer KLINE_ROOT_VIEW;

	public DpKlinePage(Context context) {
		super(context);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public DpKlinePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public DpKlinePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		// Called after super.onPageFinishInflate returns, so the superclass's inflation handling
		// finishes before the container is handed over.
		setRootView(KLINE_ROOT_VIEW);
	}

	@Override
	public void initView() {
		// Set before the zoom default and before both panes are built, so every setCurveType call
		// and the KlinePlotView constructor receive 1.
		curveType = 1;
		setDefaultKlineZoomIndex();// 缺省缩放比例
		configValue = ChartConfig.defaultValue;
		int[] dim = CurveConfig.dimensions;

		// 上层K线图
		KlineGraphView kline = new KlineGraphView();
		kline.setLayoutType(1);
		kline.setCurveType(curveType);
		LayoutContainer.LayoutParams lp = new LayoutContainer.LayoutParams();
		lp.type = 66;
		lp.width = -1;
		lp.height = -1;
		kline.setLayoutParams(lp);

		// 左侧y轴
		AxisLineView yDimL = new AxisLineView();
		yDimL.setIndex(1);
		// The cast requires kline to be a ViewElement.ElementParams at run time, or it throws
		// ClassCastException.
		yDimL.setParams((ViewElement.ElementParams) kline);
		LayoutContainer.LayoutParams lp2 = new LayoutContainer.LayoutParams();
		lp2.marginRight = 2;
		// The axis column is dim[0] wide. Both indicator areas below use dim[0] as their left
		// margin, so they are offset by exactly this column's width.
		lp2.width = dim[0];
		lp2.height = dim[1];
		yDimL.setLayoutParams(lp2);
		yDimL.attachTo((ViewElement) kline);
		yDimL.setMargin(dim[2]);
		kline.attachTo(yDimL);

		ContentView cv = new ContentView();
		LayoutContainer.LayoutParams lp6 = new LayoutContainer.LayoutParams();
		lp6.width = -1;
		lp6.height = -2;
		lp6.marginLeft = 5;
		cv.setLayoutParams(lp6);
		cv.attachTo((ViewElement) kline);
		cv.setDisplayMode(4);
		cv.setMargin(dim[4]);
		kline.attachTo(cv);

		// y轴与文字横向排列
		LayoutContainer kview = new LayoutContainer();
		// Layout type 2 is used only for the two axis-and-content rows. Type 1 is used for the
		// panes, the bar and the root.
		kview.setLayoutType(2);
		LayoutContainer.LayoutParams lp7 = new LayoutContainer.LayoutParams();
		lp7.height = -2;
		lp7.width = -1;
		lp7.marginTop = 5;
		kview.setLayoutParams(lp7);
		// yDimL is added before cv, so the axis is the row's first child.
		kview.addChild(yDimL);
		kview.addChild(cv);
		kline.addChild(kview);

		// 指标容器
		LayoutContainer bar = new LayoutContainer();
		bar.setLayoutType(1);
		LayoutContainer.LayoutParams lp3 = new LayoutContainer.LayoutParams();
		lp3.height = -1;
		lp3.width = -1;
		lp3.marginRight = 5;
		lp3.marginTop = 5;
		bar.setLayoutParams(lp3);

		// This is the only element here built with the view's Context; the others are created
		// without one.
		OverlayView xl = new OverlayView(getContext());
		LayoutContainer.LayoutParams lp5 = new LayoutContainer.LayoutParams();
		lp5.height = dim[11];
		lp5.width = -1;
		lp5.marginLeft = dim[0];
		// Only this child of bar is marked weighted, with weight 1. ivc's params set weight 0 and
		// leave weighted at its default.
		lp5.weighted = true;
		lp5.weight = 1;
		xl.setLayoutParams(lp5);
		xl.setParams((ViewElement.ElementParams) kline);
		// The child order inside bar is xl, then ivc.
		bar.addChild(xl);

		IndicatorView ivc = new IndicatorView(ShapeKind.Kind.Cursor, 4, 1,
				false);
		LayoutContainer.LayoutParams lp8 = new LayoutContainer.LayoutParams();
		lp8.height = -1;
		lp8.width = -1;
		lp8.marginLeft = dim[0];
		lp8.marginBottom = 10;
		lp8.weight = 0;
		ivc.setLayoutParams(lp8);
		ivc.setIndex(6);
		ivc.setParams((ViewElement.ElementParams) kline);
		ivc.attachTo((ViewElement) kline);
		ivc.setFlag(true);
		bar.addChild(ivc);
		kline.addChild(bar);
		// kline is attached to ivc here, completing the two-way link made by ivc.attachTo(kline)
		// above.
		kline.attachTo(ivc);

		AxisLabelView xDimL = new AxisLabelView(5,
				AxisLabelView.Orientation.VERTICAL, true, false);
		xDimL.setLayoutParams(new LayoutContainer.LayoutParams());
		xDimL.attachTo((ViewElement) kline);
		xDimL.setPadding(5);
		xDimL.setLineWidth((float) dim[3]);
		// xDimL is reached only through ivc's attachTo, not as a layout child.
		ivc.attachTo(xDimL);

		// x轴边界
		MarkerView mrk = new MarkerView(0);
		mrk.attachTo((ViewElement) kline);
		mrk.setMargin(dim[5]);
		// The marker is also attached to ivc instead of being added to a container.
		ivc.attachTo(mrk);

		// 下层指标图
		KlinePlotView plot = new KlinePlotView(curveType);
		plot.setLayoutType(1);
		plot.setCurveType(curveType);
		LayoutContainer.LayoutParams lp4 = new LayoutContainer.LayoutParams();
		lp4.type = 33;
		lp4.width = -1;
		lp4.height = -1;
		plot.setLayoutParams(lp4);

		AxisLineView yDim = new AxisLineView();
		yDim.setIndex(3);
		LayoutContainer.LayoutParams lp9 = new LayoutContainer.LayoutParams();
		lp9.width = dim[0];
		lp9.height = dim[1];
		yDim.setLayoutParams(lp9);
		yDim.attachTo((ViewElement) plot);
		yDim.setMargin(dim[2]);
		// This axis takes plot as its params, while the upper axis takes kline, so each axis is
		// tied to its own pane.
		yDim.setParams((ViewElement.ElementParams) plot);
		plot.attachTo(yDim);

		ContentView cv2 = new ContentView();
		LayoutContainer.LayoutParams lp10 = new LayoutContainer.LayoutParams();
		lp10.width = -1;
		lp10.height = -2;
		cv2.setLayoutParams(lp10);
		cv2.attachTo((ViewElement) plot);
		cv2.setMargin(dim[4]);
		plot.attachTo(cv2);

		LayoutContainer kview2 = new LayoutContainer();
		kview2.setLayoutType(2);
		LayoutContainer.LayoutParams lp11 = new LayoutContainer.LayoutParams();
		lp11.height = -2;
		lp11.width = -1;
		kview2.setLayoutParams(lp11);
		kview2.addChild(yDim);
		kview2.addChild(cv2);
		plot.addChild(kview2);

		IndicatorView ivl = new IndicatorView(ShapeKind.Kind.Line, 2, 1,
				false);
		LayoutContainer.LayoutParams lp12 = new LayoutContainer.LayoutParams();
		lp12.height = -1;
		lp12.width = -1;
		// The top margin is dim[6] plus 2; for example, 30 becomes 32.
		lp12.marginTop = dim[6] + 2;
		lp12.marginRight = 5;
		lp12.marginLeft = dim[0];
		lp12.marginBottom = 10;
		ivl.setIndex(4);
		ivl.setLayoutParams(lp12);
		ivl.attachTo((ViewElement) plot);
		ivl.setFlag(false);
		ivl.setParams((ViewElement.ElementParams) plot);
		plot.addChild(ivl);
		plot.attachTo(ivl);

		AxisLabelView xl2 = new AxisLabelView(1,
				AxisLabelView.Orientation.VERTICAL, true, false);
		xl2.setLayoutParams(new LayoutContainer.LayoutParams());
		xl2.attachTo((ViewElement) plot);
		xl2.setLineWidth((float) dim[3]);
		ivl.attachTo(xl2);

		AxisLabelView xDim = new AxisLabelView(2,
				AxisLabelView.Orientation.HORIZONTAL, true, false);
		xDim.setLayoutParams(new LayoutContainer.LayoutParams());
		xDim.attachTo((ViewElement) plot);
		xDim.setFlag(true);
		xDim.setLineWidth((float) dim[3]);
		ivl.attachTo(xDim);

		// x轴边界
		MarkerView mrk2 = new MarkerView(1);
		mrk2.attachTo((ViewElement) plot);
		mrk2.setMargin(dim[5]);
		// Unlike the upper marker, mrk2 is added to ivl as a layout child rather than attached.
		ivl.addChild(mrk2);

		// 十字光标
		SelectionView sel = new SelectionView();
		sel.attachTo((ViewElement) plot);
		sel.setLayoutParams(new LayoutContainer.LayoutParams());
		// The crosshair is attached to ivl after the axis labels and marker.
		ivl.attachTo(sel);

		KLINE_ROOT_VIEW.setLayoutType(1);
		LayoutContainer.LayoutParams lp1 = new LayoutContainer.LayoutParams();
		lp1.width = -1;
		lp1.height = -1;
		KLINE_ROOT_VIEW.setLayoutParams(lp1);
		// kline is the first child and plot the second.
		KLINE_ROOT_VIEW.addChild(kline);
		KLINE_ROOT_VIEW.addChild(plot);
	}
}
