/*
 * Builds the portrait intraday page in code with curveType 2. The upper FenshiGraphView holds a
 * content view and a cursor indicator with left and right vertical axis labels. The lower
 * KlinePlotView covers volume with a y-axis-and-content row, a line indicator, axis labels, a
 * boundary marker and a crosshair. A tag test, repeated three times, sets the tagged flag on both
 * panes and showLabel on the lower vertical labels when the view's tag equals modeTag. Both panes
 * become children of KLINE_ROOT_VIEW, which onPageFinishInflate installs as the root.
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

public class FenshiVerticalPage extends CurveSurfaceView {

	public LayoutContainer KLINE_ROOT_VIEW;
	/**
	 * Compared with getTag() through String.equals, so only a String tag with the same content
	 * matches. A tag of another type, such as an Integer, never matches.
	 */
	String modeTag="99";

	public FenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public FenshiVerticalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public FenshiVerticalPage(Context context) {
		super(context);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	@Override
	public void initView() {
		curveType = 2; // 分时图的数据类型
		int[] dim = CurveConfig.dimensions;

		FenshiGraphView fenshi = new FenshiGraphView();
		fenshi.setLayoutType(1);
		fenshi.setCurveType(curveType);
		LayoutContainer.LayoutParams lp = new LayoutContainer.LayoutParams();
		lp.type = 60;
		lp.width = -1;
		lp.height = -1;
		fenshi.setLayoutParams(lp);
		// 视图标签与modeTag一致时打开标记
		if (getTag()!=null && modeTag.equals(getTag())) {
			fenshi.tagged=true;
		}

		ContentView cv = new ContentView();
		cv.setDirection(0);
		LayoutContainer.LayoutParams lp6 = new LayoutContainer.LayoutParams();
		lp6.width = -1;
		lp6.height = -2;
		lp6.marginLeft = 5;
		cv.setLayoutParams(lp6);
		cv.setMargin(dim[4]);
		cv.attachTo((ViewElement) fenshi);

		IndicatorView ivc = new IndicatorView(ShapeKind.Kind.Cursor, 4,
				4, true);
		LayoutContainer.LayoutParams lp3 = new LayoutContainer.LayoutParams();
		lp3.height = -1;
		lp3.width = -1;
		lp3.marginLeft = 10;
		lp3.marginBottom = 10;
		lp3.marginRight = 10;
		lp3.marginTop = 5;
		// heightRatio 30 and minHeight 10 are set only on this indicator's params.
		lp3.heightRatio = 30;
		lp3.minHeight = 10;
		ivc.setLayoutParams(lp3);
		ivc.setIndex(6);
		ivc.setParams((ViewElement.ElementParams) fenshi);
		ivc.setFlag(true);
		ivc.attachTo((ViewElement) fenshi);
		fenshi.attachTo(ivc);
		// cv is added before ivc, so the content view is fenshi's first child. fenshi is then
		// attached to both elements.
		fenshi.addChild((ViewElement) cv);
		fenshi.addChild(ivc);
		fenshi.attachTo(cv);

		AxisLabelView xDimL = new AxisLabelView(3,
				AxisLabelView.Orientation.VERTICAL, false, false);
		xDimL.setLayoutParams(new LayoutContainer.LayoutParams());
		xDimL.attachTo((ViewElement) fenshi);
		// Left-aligned, while xDimR is set to right alignment and a single tick.
		xDimL.setAlign(Paint.Align.LEFT);
		xDimL.setLineWidth((float) dim[3]);
		ivc.attachTo(xDimL);

		AxisLabelView xDimR = new AxisLabelView(3,
				AxisLabelView.Orientation.VERTICAL, false, true);
		xDimR.setLayoutParams(new LayoutContainer.LayoutParams());
		xDimR.attachTo((ViewElement) fenshi);
		xDimR.setEnabled(true);
		xDimR.setAlignment(AxisLabelView.Alignment.RIGHT);
		xDimR.setTickCount(1);
		xDimR.setLineWidth((float) dim[3]);
		ivc.attachTo(xDimR);

		// 成交量部分
		KlinePlotView plot = new KlinePlotView(curveType);
		plot.setLayoutType(1);
		plot.setCurveType(curveType);
		LayoutContainer.LayoutParams lp4 = new LayoutContainer.LayoutParams();
		lp4.type = 40;
		lp4.width = -1;
		lp4.height = -1;
		plot.setLayoutParams(lp4);
		// This is the same tag test as for fenshi, applied to the volume pane.
		if (getTag()!=null && modeTag.equals(getTag())) {
			plot.tagged=true;
		}

		AxisLineView yDim = new AxisLineView();
		yDim.setText("");
		yDim.setIndex(3);
		LayoutContainer.LayoutParams lp7 = new LayoutContainer.LayoutParams();
		lp7.width = dim[0];
		lp7.height = dim[1];
		yDim.setLayoutParams(lp7);
		yDim.attachTo((ViewElement) plot);
		yDim.setMargin(dim[2]);
		yDim.setParams((ViewElement.ElementParams) plot);

		ContentView cv2 = new ContentView();
		cv2.setDirection(0);
		LayoutContainer.LayoutParams lp8 = new LayoutContainer.LayoutParams();
		lp8.width = -1;
		lp8.height = -2;
		cv2.setLayoutParams(lp8);
		cv2.attachTo((ViewElement) plot);
		cv2.setMargin(dim[4]);

		// yDim and cv2 become layout children only through the kview row built next.
		plot.attachTo(yDim);
		plot.attachTo(cv2);

		// y轴与文字横向排列
		LayoutContainer kview = new LayoutContainer();
		kview.setLayoutType(2);
		LayoutContainer.LayoutParams lp9 = new LayoutContainer.LayoutParams();
		lp9.height = -2;
		lp9.width = -1;
		kview.setLayoutParams(lp9);
		kview.addChild(yDim);
		kview.addChild(cv2);
		plot.addChild(kview);

		IndicatorView ivl = new IndicatorView(ShapeKind.Kind.Line, 2,
				4, true);
		LayoutContainer.LayoutParams lp5 = new LayoutContainer.LayoutParams();
		lp5.height = -1;
		lp5.width = -1;
		lp5.marginRight = 5;
		// The top margin is dim[6] plus 5; for example, 30 gives 35.
		lp5.marginTop = dim[6] + 5;
		// The left margin here is a fixed 10 rather than dim[0].
		lp5.marginLeft = 10;
		lp5.marginBottom = 10;
		ivl.setIndex(4);
		ivl.setLayoutParams(lp5);
		ivl.attachTo((ViewElement) plot);
		ivl.setFlag(false);
		ivl.setParams((ViewElement.ElementParams) plot);
		plot.addChild(ivl);
		plot.attachTo(ivl);

		AxisLabelView xl = new AxisLabelView(1,
				AxisLabelView.Orientation.VERTICAL, true, false);
		xl.setLayoutParams(new LayoutContainer.LayoutParams());
		xl.attachTo((ViewElement) plot);
		xl.setAlign(Paint.Align.LEFT);
		xl.setInverted(true);
		xl.setLineWidth((float) dim[3]);
		// This is the same tag test again, turning on showLabel for the lower vertical labels.
		if (getTag()!=null && modeTag.equals(getTag())) {
			xl.showLabel=true;
		}
		ivl.attachTo(xl);

		AxisLabelView xl2 = new AxisLabelView(3,
				AxisLabelView.Orientation.HORIZONTAL, true, false);
		xl2.setLayoutParams(new LayoutContainer.LayoutParams());
		xl2.attachTo((ViewElement) plot);
		xl2.setFlag(false);
		xl2.setLineWidth((float) dim[3]);
		ivl.attachTo(xl2);

		// x轴边界
		MarkerView mrk = new MarkerView(1);
		mrk.attachTo((ViewElement) plot);
		mrk.setMargin(dim[5]);
		// mrk is added to ivl as a layout child, not attached.
		ivl.addChild(mrk);

		// 十字光标
		SelectionView sel = new SelectionView();
		sel.attachTo((ViewElement) plot);
		sel.setLayoutParams(new LayoutContainer.LayoutParams());
		// The crosshair is attached to ivl after the labels and marker.
		ivl.attachTo(sel);

		KLINE_ROOT_VIEW.setLayoutType(1);
		LayoutContainer.LayoutParams lp1 = new LayoutContainer.LayoutParams();
		lp1.width = -1;
		lp1.height = -1;
		KLINE_ROOT_VIEW.setLayoutParams(lp1);
		// fenshi is added first and plot second.
		KLINE_ROOT_VIEW.addChild(fenshi);

		KLINE_ROOT_VIEW.addChild(plot);
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		// The root container is installed only after super.onPageFinishInflate returns.
		setRootView(KLINE_ROOT_VIEW);
	}

}
