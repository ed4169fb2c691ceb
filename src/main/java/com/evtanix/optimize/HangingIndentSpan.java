/*
 * A paragraph span that indents the first lineCount lines by leadingMargin pixels and leaves later
 * lines flush, drawing nothing in the margin it reserves.
 */
package com.evtanix.optimize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2{
	
	/**
	 * 缩进的空间长度
	 */
	private int leadingMargin;
	
	/**
	 * 设置缩进所需的行数
	 */
	private int lineCount;
	
	/**
	 * 构造函数
	 * @param lineCount 行数
	 * @param leadingMargin 缩进长度
	 */
	public HangingIndentSpan(int lineCount, int leadingMargin) {
		this.leadingMargin = leadingMargin;
		this.lineCount = lineCount;
	}
	
	@Override
	public int getLeadingMargin(boolean first) {
		// Layout passes first as true for the lines counted by getLeadingMarginLineCount. With (2,
		// 40), the first two lines start 40 pixels in and the rest start at 0.
		return (first) ? leadingMargin : 0;
	}

	@Override
	public int getLeadingMarginLineCount() {
		return lineCount;
	}

	@Override
	public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir,
								  int top, int baseline, int bottom,CharSequence text, int start, int end,
								  boolean first, Layout layout) {

	}
}
