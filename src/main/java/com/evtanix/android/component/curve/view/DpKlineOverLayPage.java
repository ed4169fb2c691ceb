/*
 * Builds a two-pane chart layout in code: an upper KlineGraphView and a lower KlinePlotView, both
 * with curveType 1, stacked under one LayoutContainer that becomes the surface's root once
 * inflation finishes. Each pane has one IndicatorView, and the pane and indicator are linked to
 * each other with attachTo. Axis labels, markers and the crosshair are attached to that indicator
 * instead of being added as layout children. Sizes and margins come by index from the shared
 * CurveConfig.dimensions array.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.AxisLabelView;
import com.evtanix.optimize.ChartConfig;
import com.evtanix.optimize.ContentView;
import com.evtanix.optimize.CurveConfig;
import com.evtanix.optimize.IndicatorView;
import com.evtanix.optimize.KlineGraphView;
import com.evtanix.optimize.KlinePlotView;
import com.evtanix.optimize.LayoutContainer;
import com.evtanix.optimize.MarkerView;
import com.evtanix.optimize.SelectionView;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.ViewElement;

public class DpKlineOverLayPage extends CurveSurfaceView {
	/**
	 * Created in every constructor, so it is non-null before initView fills it. initView adds
	 * exactly two children to it, kline and then plot.
	 */
	public LayoutContainer KLINE_ROOT_VIEW;

	public DpKlineOverLayPage(Context context) {
		super(context);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public DpKlineOverLayPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public DpKlineOverLayPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initView runs before setRootView, so the root already holds both panes when it is
		// installed. This class calls initView itself here, after the superclass's inflation
		// handling.
		initView();
		setRootView(KLINE_ROOT_VIEW);
	};

	@Override
	public void initIndexButtonBar() {

	}

	@Override
	public void initView() {
		// Set before setDefaultKlineZoomIndex and before either pane is built, so the zoom default
		// and both setCurveType calls see 1.
		curveType = 1;
		setDefaultKlineZoomIndex();// 缺省缩放比例
		configValue = ChartConfig.defaultValue;
		// Every size below is read by index from this shared array. dim[0] is the left margin of
		// the indicator in both panes, so the two indicators start at the same horizontal offset.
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

		LayoutContainer bar = new LayoutContainer();
		bar.setLayoutType(1);
		LayoutContainer.LayoutParams lp2 = new LayoutContainer.LayoutParams();
		lp2.height = -1;
		lp2.width = -1;
		lp2.marginRight = 5;
		lp2.marginTop = 5;
		bar.setLayoutParams(lp2);

		IndicatorView ivc = new IndicatorView(ShapeKind.Kind.Cursor, 4, 1,
				false);
		LayoutContainer.LayoutParams lp3 = new LayoutContainer.LayoutParams();
		lp3.height = -1;
		lp3.width = -1;
		lp3.marginLeft = dim[0];
		lp3.marginBottom = 10;
		lp3.weight = 0;
		ivc.setLayoutParams(lp3);
		ivc.setIndex(20);
		// The cast requires kline to be a ViewElement.ElementParams at run time; otherwise it
		// throws ClassCastException.
		ivc.setParams((ViewElement.ElementParams) kline);
		ivc.attachTo((ViewElement) kline);
		// ivc reaches the layout only as a child of bar, giving the chain kline > bar > ivc. The
		// two attachTo calls link kline and ivc in both directions.
		bar.addChild(ivc);
		kline.addChild(bar);
		kline.attachTo(ivc);

		AxisLabelView xDimL = new AxisLabelView(5,
				AxisLabelView.Orientation.VERTICAL, true, false);
		xDimL.setLayoutParams(new LayoutContainer.LayoutParams());
		xDimL.attachTo((ViewElement) kline);
		xDimL.setPadding(5);
		xDimL.setLineWidth((float) dim[3]);
		// xDimL is not added to any container; it is reachable only through ivc's attachTo link,
		// and the same holds for mrk below.
		ivc.attachTo(xDimL);

		MarkerView mrk = new MarkerView(0);
		mrk.attachTo((ViewElement) kline);
		mrk.setMargin(dim[5]);
		ivc.attachTo(mrk);

		// 下层指标图
		KlinePlotView plot = new KlinePlotView(curveType);
		plot.setLayoutType(1);
		plot.setCurveType(curveType);
		LayoutContainer.LayoutParams lp5 = new LayoutContainer.LayoutParams();
		lp5.type = 33;
		lp5.width = -1;
		lp5.height = -1;
		plot.setLayoutParams(lp5);

		ContentView cv = new ContentView();
		LayoutContainer.LayoutParams lp6 = new LayoutContainer.LayoutParams();
		lp6.width = -1;
		lp6.height = -2;
		cv.setLayoutParams(lp6);
		// cv is linked both ways with plot, but unlike ivl it is not added as a child of plot.
		cv.attachTo((ViewElement) plot);
		cv.setMargin(dim[4]);
		plot.attachTo(cv);

		IndicatorView ivl = new IndicatorView(ShapeKind.Kind.Line, 2, 1,
				false);
		LayoutContainer.LayoutParams lp4 = new LayoutContainer.LayoutParams();
		lp4.height = -1;
		lp4.width = -1;
		// The top margin is dim[6] plus 2; for example, dim[6] = 30 gives 32.
		lp4.marginTop = dim[6] + 2;
		lp4.marginRight = 5;
		lp4.marginLeft = dim[0];
		lp4.marginBottom = 10;
		ivl.setIndex(4);
		ivl.setLayoutParams(lp4);
		ivl.attachTo((ViewElement) plot);
		ivl.setFlag(false);
		plot.addChild(ivl);
		plot.attachTo(ivl);

		AxisLabelView xl = new AxisLabelView(1,
				AxisLabelView.Orientation.VERTICAL, true, false);
		xl.setLayoutParams(new LayoutContainer.LayoutParams());
		xl.attachTo((ViewElement) plot);
		xl.setLineWidth((float) dim[3]);
		ivl.attachTo(xl);

		AxisLabelView xDim = new AxisLabelView(2,
				AxisLabelView.Orientation.HORIZONTAL, true, false);
		xDim.setLayoutParams(new LayoutContainer.LayoutParams());
		xDim.attachTo((ViewElement) plot);
		xDim.setFlag(true);
		xDim.setLineWidth((float) dim[3]);
		ivl.attachTo(xDim);

		// 十字光标
		SelectionView sel = new SelectionView();
		sel.attachTo((ViewElement) plot);
		sel.setLayoutParams(new LayoutContainer.LayoutParams());
		// The crosshair is attached to ivl last, after both axis label sets.
		ivl.attachTo(sel);

		KLINE_ROOT_VIEW.setLayoutType(1);
		LayoutContainer.LayoutParams lp1 = new LayoutContainer.LayoutParams();
		lp1.width = -1;
		lp1.height = -1;
		KLINE_ROOT_VIEW.setLayoutParams(lp1);
		// kline is added first and plot second, matching the upper and lower panes built above.
		KLINE_ROOT_VIEW.addChild(kline);
		KLINE_ROOT_VIEW.addChild(plot);
	}
}
