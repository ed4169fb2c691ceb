/*
 * Builds the landscape intraday page in code with curveType 6. The upper FenshiGraphView has a
 * title bar of image buttons, a text label and a content view, above a cursor indicator with two
 * vertical axis-label sets and a boundary marker. The lower KlinePlotView holds the volume part: a
 * content row, a line indicator, axis labels, a marker and a crosshair. Button bitmaps are loaded
 * at the start of initView through the application instance. Elements are connected to their
 * owning pane with attachTo and setParams, and both panes become children of KLINE_ROOT_VIEW,
 * which onPageFinishInflate installs.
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
import com.evtanix.optimize.SelectionView;
import com.evtanix.optimize.ShapeKind;
import com.evtanix.optimize.TextLabelView;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ViewElement;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class FenshiHorizontalPage extends com.evtanix.android.component.curve.view.CurveSurfaceView {

	/**
	 * Allocated in each constructor and filled by initView with fenshi and then plot.
	 */
	public LayoutContainer KLINE_ROOT_VIEW;

	public FenshiHorizontalPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public FenshiHorizontalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	public FenshiHorizontalPage(Context context) {
		super(context);
		KLINE_ROOT_VIEW = new LayoutContainer();
	}

	@Override
	public void initView() {
		// Assigned before any pane is created, so both setCurveType calls and the KlinePlotView
		// constructor receive 6.
		curveType = 6; // 分时图的数据类型
		int[] dim = CurveConfig.dimensions;
		// Loaded from BitmapLoader's single instance with the application object as context. The
		// bitmaps come before any element because each ImageButtonView takes one in its
		// constructor.
		Bitmap leftBitmap = BitmapLoader.getInstance().load(
				HexinApplication.getInstance(), R.drawable.horizon_left_click_bar);
		Bitmap rightBitmap = BitmapLoader.getInstance().load(
				HexinApplication.getInstance(),
				R.drawable.horizon_right_click_bar);

		// The full-screen icon is loaded through ThemeUtils.loadThemed instead of BitmapLoader,
		// with 0 as the second argument.
		Bitmap rightFullBitmap = ThemeUtils.loadThemed(
				HexinApplication.getInstance(), 0, R.drawable.kline_symbol_pressed);

		FenshiGraphView fenshi = new FenshiGraphView();
		fenshi.setLayoutType(1);
		fenshi.setCurveType(curveType);
		LayoutContainer.LayoutParams lp = new LayoutContainer.LayoutParams();
		lp.type = 66;
		lp.width = -1;
		lp.height = -1;
		fenshi.setLayoutParams(lp);

		// 标题栏
		LayoutContainer titleBar = new LayoutContainer();
		LayoutContainer.LayoutParams lp2 = new LayoutContainer.LayoutParams();
		lp2.width = -1;
		lp2.height = -2;
		titleBar.setLayoutParams(lp2);

		ImageButtonView left = new ImageButtonView(leftBitmap);
		LayoutContainer.LayoutParams lp3 = new LayoutContainer.LayoutParams();
		lp3.width = -2;
		lp3.height = -2;
		lp3.marginLeft = 20;
		// The buttons carry distinct indices: 13 for left, 14 for right and 15 for full screen.
		// Each takes fenshi as its params.
		left.setIndex(13);
		left.setParams((ViewElement.ElementParams) fenshi);
		left.setLayoutParams(lp3);
		left.attachTo((ViewElement) fenshi);
		// left and fenshi are linked to each other. The same two-way pairing is made for tv, right
		// and cv below.
		fenshi.attachTo(left);

		TextLabelView tv = new TextLabelView();
		tv.setMargin(dim[4]);
		LayoutContainer.LayoutParams lp4 = new LayoutContainer.LayoutParams();
		lp4.width = -2;
		lp4.height = -2;
		lp4.marginLeft = 10;
		lp4.marginBottom = 10;
		lp4.marginRight = 5;
		tv.setLayoutParams(lp4);
		tv.attachTo((ViewElement) fenshi);
		fenshi.attachTo(tv);

		ImageButtonView right = new ImageButtonView(rightBitmap);
		LayoutContainer.LayoutParams lp5 = new LayoutContainer.LayoutParams();
		lp5.width = -2;
		lp5.height = -2;
		right.setIndex(14);
		right.setParams((ViewElement.ElementParams) fenshi);
		right.setLayoutParams(lp5);
		right.attachTo((ViewElement) fenshi);
		fenshi.attachTo(right);

		ContentView cv = new ContentView();
		LayoutContainer.LayoutParams lp6 = new LayoutContainer.LayoutParams();
		// The content view has a fixed width of 500, while the other text and arrow elements in
		// the title bar use -2.
		lp6.width = 500;
		lp6.height = -2;
		lp6.marginLeft = 20;
		lp6.marginBottom = 5;
		lp6.marginRight = 10;
		cv.setLayoutParams(lp6);
		cv.attachTo((ViewElement) fenshi);
		cv.setMargin(dim[4]);
		fenshi.attachTo(cv);

		ImageButtonView fullScrn = new ImageButtonView(rightFullBitmap);
		LayoutContainer.LayoutParams lp7 = new LayoutContainer.LayoutParams();
		lp7.width = dim[12];
		lp7.height = dim[13];
		lp7.marginRight = 5;
		lp7.marginBottom = 10;
		// fill is set only on this button's params.
		lp7.fill = true;
		fullScrn.setLayoutParams(lp7);
		fullScrn.setIndex(15);
		fullScrn.setParams((ViewElement.ElementParams) fenshi);
		// fullScrn is attached to fenshi, but fenshi is not attached back to it as with the other
		// title bar elements.
		fullScrn.attachTo((ViewElement) fenshi);

		// Children are added in the order left, tv, right, cv, fullScrn.
		titleBar.addChild(left);
		titleBar.addChild(tv);
		titleBar.addChild(right);
		titleBar.addChild(cv);
		titleBar.addChild(fullScrn);

		IndicatorView ivc = new IndicatorView(ShapeKind.Kind.Cursor, 4, 4,
				true);
		LayoutContainer.LayoutParams lp8 = new LayoutContainer.LayoutParams();
		lp8.height = -1;
		lp8.width = -1;
		lp8.marginLeft = dim[0];
		lp8.marginBottom = 10;
		lp8.marginRight = 10;
		ivc.setLayoutParams(lp8);
		ivc.setIndex(6);
		ivc.setParams((ViewElement.ElementParams) fenshi);
		ivc.setFlag(true);
		ivc.attachTo((ViewElement) fenshi);
		fenshi.attachTo(ivc);

		// x轴边界
		MarkerView mrk = new MarkerView(0);
		mrk.attachTo((ViewElement) fenshi);
		mrk.setMargin(dim[5]);
		ivc.attachTo(mrk);

		// xDimL and xDimR share their first two constructor arguments and differ in the last flag.
		// Only xDimR is also enabled, right-aligned and limited to one tick.
		AxisLabelView xDimL = new AxisLabelView(3,
				AxisLabelView.Orientation.VERTICAL, false, false);
		xDimL.setLayoutParams(new LayoutContainer.LayoutParams());
		xDimL.attachTo((ViewElement) fenshi);
		xDimL.setAlign(Paint.Align.RIGHT);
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

		// titleBar is added before ivc, so it is fenshi's first child.
		fenshi.addChild(titleBar);
		fenshi.addChild(ivc);

		// 成交量部分
		KlinePlotView plot = new KlinePlotView(curveType);
		plot.setLayoutType(1);
		plot.setCurveType(curveType);
		LayoutContainer.LayoutParams lp9 = new LayoutContainer.LayoutParams();
		lp9.type = 33;
		lp9.width = -1;
		lp9.height = -1;
		plot.setLayoutParams(lp9);

		ContentView cv2 = new ContentView();
		cv2.setDirection(0);
		LayoutContainer.LayoutParams lp10 = new LayoutContainer.LayoutParams();
		lp10.width = -1;
		lp10.height = -2;
		// The left margin dim[0] matches ivl's left margin below, so the content row and the
		// indicator start at the same offset.
		lp10.marginLeft = dim[0];
		cv2.setLayoutParams(lp10);
		cv2.attachTo((ViewElement) plot);
		cv2.setMargin(dim[4]);
		plot.attachTo(cv2);

		IndicatorView ivl = new IndicatorView(ShapeKind.Kind.Line, 2, 4,
				true);
		LayoutContainer.LayoutParams lp11 = new LayoutContainer.LayoutParams();
		lp11.height = -1;
		lp11.width = -1;
		lp11.marginRight = 5;
		// The top margin is dim[6] plus 3; for example, 30 gives 33.
		lp11.marginTop = dim[6] + 3;
		lp11.marginLeft = dim[0];
		lp11.marginBottom = 10;
		ivl.setIndex(4);
		ivl.setLayoutParams(lp11);
		ivl.attachTo((ViewElement) plot);
		ivl.setParams((ViewElement.ElementParams) plot);
		plot.attachTo(ivl);
		// cv2 is added before ivl, so the content row comes first among plot's children.
		plot.addChild((ViewElement) cv2);
		plot.addChild(ivl);

		AxisLabelView xl = new AxisLabelView(1,
				AxisLabelView.Orientation.VERTICAL, true, false);
		xl.setLayoutParams(new LayoutContainer.LayoutParams());
		xl.attachTo((ViewElement) plot);
		// setInverted(true) is applied only to this vertical label set in the volume pane.
		xl.setInverted(true);
		xl.setLineWidth((float) dim[3]);
		ivl.attachTo(xl);

		AxisLabelView xl2 = new AxisLabelView(2,
				AxisLabelView.Orientation.HORIZONTAL, true, false);
		xl2.setLayoutParams(new LayoutContainer.LayoutParams());
		xl2.attachTo((ViewElement) plot);
		xl2.setFlag(false);
		xl2.setLineWidth((float) dim[3]);
		ivl.attachTo(xl2);

		// x轴边界
		MarkerView mrk2 = new MarkerView(1);
		mrk2.attachTo((ViewElement) plot);
		mrk2.setMargin(dim[5]);
		// mrk2 becomes a layout child of ivl rather than an attached element, unlike the upper
		// marker mrk.
		ivl.addChild(mrk2);

		// 十字光标
		SelectionView sel = new SelectionView();
		sel.attachTo((ViewElement) plot);
		sel.setLayoutParams(new LayoutContainer.LayoutParams());
		// The crosshair is attached to ivl last.
		ivl.attachTo(sel);

		KLINE_ROOT_VIEW.setLayoutType(1);
		LayoutContainer.LayoutParams lp1 = new LayoutContainer.LayoutParams();
		lp1.width = -1;
		lp1.height = -1;
		KLINE_ROOT_VIEW.setLayoutParams(lp1);
		// fenshi is the root's first child and plot its second.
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
