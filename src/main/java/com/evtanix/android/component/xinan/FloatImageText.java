/*
 * Lays out and draws one bitmap with a block of text that wraps around it, placing text left of
 * the image, right of it or below it. The setters store the image or text and request a new
 * layout. onMeasure clears the line list and reruns layoutText for the available width, which
 * records each line's position in lines and the block's size in textSize. onDraw then only paints
 * the image into imageBounds and the stored lines, so the lines are valid only after a measure
 * pass.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 图文混排的View。
 */
public class FloatImageText extends View {

	/**
	 * One laid-out piece of text: x is its left edge and y its baseline, both in view coordinates.
	 */
	class TextLine {
		String text;
		int x;
		int y;

		@Override
		public String toString() {

			return "TextLine [text=" + text + ", x=" + x + ", y=" + y + "]";
		}
	}

	private Bitmap image;

	private String text;

	private ArrayList<TextLine> lines;

	/**
	 * Image position and size in view pixels, set by updateImageBounds; layoutText treats it as an
	 * area the text must avoid.
	 */
	private final Rect imageBounds = new Rect();

	private final Rect lineBounds = new Rect();

	private int densityDpi = 160;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Width and height of the laid-out text, written by layoutText and read by onMeasure.
	 */
	private final int[] textSize = new int[2];

	public FloatImageText(Context context) {

		super(context);
		initView();
	}

	public FloatImageText(Context context, AttributeSet attrs) {

		super(context, attrs);
		initView();

	}

	public FloatImageText(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		densityDpi = getResources().getDisplayMetrics().densityDpi;

		lines = new ArrayList<TextLine>();

		// Text is always 20 pixels and black; no other method changes textPaint.
		textPaint.setTextSize(20);
		textPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = 0, h = 0;

		w += imageBounds.right;
		h += imageBounds.bottom;

		lines.clear();
		if (text != null && text.length() > 0) {
			// An exact or at-most spec clamps this to its size; an unspecified spec leaves
			// Integer.MAX_VALUE, so text then wraps only around the image.
			int maxWidth = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
			layoutText(textPaint, text, maxWidth);
			w = Math.max(w, textSize[0]);
			h = h >= textSize[1] ? h : textSize[1];
		}

		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (image != null) {
			canvas.drawBitmap(image, null, imageBounds, null);
		}

		TextLine line = null;
		for (int i = 0, count = lines.size(); i < count; i++) {
			line = lines.get(i);
			canvas.drawText(line.text, line.x, line.y, textPaint);
		}

	}

	public void setImageBitmap(Bitmap bmp) {

		setImageBitmap(bmp, null);
	}

	/**
	 * @param bmp
	 * @param imagePadLeft
	 * @param imagePadTop
	 */
	public void setImageBitmap(Bitmap bmp, int imagePadLeft, int imagePadTop) {

		// A right and bottom of 0 tell updateImageBounds to size the image from the bitmap itself.
		Rect rect = new Rect(imagePadLeft, imagePadTop, 0, 0);
		setImageBitmap(bmp, rect);
	}

	/**
	 * 右下角均为0时，按图片原始尺寸确定显示大小
	 * 
	 * @param bmp
	 * @param rf
	 */
	public void setImageBitmap(Bitmap bmp, Rect rf) {

		this.image = bmp;
		updateImageBounds(rf);
		requestLayout();
		invalidate();
	}

	public void setText(String text) {

		this.text = text;
		requestLayout();
		invalidate();
	}

	private void updateImageBounds(Rect rf) {

		if (rf != null) {
			imageBounds.set(rf);
		}

		if (image != null) {
			// A 100x50 bitmap at the view's density with pads 10 and 5 gives bounds (10, 5, 110,
			// 55); when right or bottom is set explicitly, the given bounds are kept and the
			// bitmap is scaled into them when drawn.
			if (rf == null || (rf.right == 0 && rf.bottom == 0)) {
				imageBounds.set(
						imageBounds.left,
						imageBounds.top,
						imageBounds.left + image.getScaledWidth(densityDpi),
						imageBounds.top + image.getScaledHeight(densityDpi));
			}
		} else {
			// Empty bounds let the text use the full width from the top.
			imageBounds.setEmpty();
		}

	}

	/**
	 * Measures start..index one character at a time until the run overflows the current line
	 * width. It then emits the characters before the overflow as a line and restarts at the
	 * character that overflowed. At the start of each row it decides where the row sits relative
	 * to the image.
	 */
	private void layoutText(Paint paint, String text, final int maxWidth) {

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Row height: the distance from the font's top to its bottom.
		int interval = (int) (fm.bottom - fm.top);

		// 在版面上标记图片的位置
		Rect layoutRect = new Rect(imageBounds);

		textSize[0] = 0;
		int index = 0;
		int start = 0;
		int len = text.length();
		int x = 0;
		int y = 0;
		boolean nextline = true;
		boolean layout = true;

		int lineWidth = maxWidth;
		while (start < len) {
			index++;

			// 最后一个字符单独特殊处理
			if (index == len) {
				// The final character is added without a width check; after a left-side segment
				// the last line's baseline is y + interval.
				if (start <= len - 1) {
					if (nextline) {
						y += interval;
					}
					TextLine line = new TextLine();
					line.text = text.substring(start, index);
					line.x = x;
					line.y = nextline ? y : y + interval;
					lines.add(line);
					textSize[0] = Math.max(textSize[0], line.x + (int) Math.ceil(paint.measureText(line.text)));
				}
				break;
			}

			paint.getTextBounds(text, start, index, lineBounds);

			// 在每一行的开始时判断该行是否被图片树占位
			if (layout) {
				// The image begins below this row, so the row gets the full width.
				if (layoutRect.top >= y + interval) {
					x = 0;
					nextline = true;
					layout = false;
					lineWidth = maxWidth;
				} else if (nextline && layoutRect.bottom >= y + interval
						&& layoutRect.left >= lineBounds.width()) {
					// 当该行后面的行都被占位，判断宽度是否足够
					x = 0;
					nextline = false;
					layout = false;
					// A left segment keeps nextline false, so its baseline is y + interval without
					// moving y; the next segment goes right of the image and advances y, which
					// puts both on the same baseline.
					lineWidth = layoutRect.left;
				} else if (layoutRect.bottom >= y + interval
						&& maxWidth - layoutRect.right >= lineBounds.width()) {// 显示在右边
					// With maxWidth 200 and image (0,0,80,80), nothing fits in the zero-width
					// space to the left, so the row starts at x 80 with 120 pixels.
					x = layoutRect.right;
					nextline = true;
					layout = false;
					lineWidth = maxWidth - layoutRect.right;
				} else {// 该行不够显示，则整行空出来
					// Neither side is wide enough, so the row moves down to the image's bottom
					// edge.
					y = y >= layoutRect.bottom ? y : layoutRect.bottom;
					x = 0;
					nextline = true;
					layout = false;
					lineWidth = maxWidth;
				}

			}

			if (lineBounds.width() > lineWidth) {
				TextLine line = new TextLine();
				line.text = text.substring(start, index - 1);
				line.x = x;
				lines.add(line);
				textSize[0] = Math.max(textSize[0], line.x + (int) Math.ceil(paint.measureText(line.text)));
				// 重新换行的字符从第一个开始。
				start = index - 1;

				// 如果换行，则另起一行
				if (nextline) {
					y += interval;
					line.y = y;
				} else {
					line.y = y + interval;// 后面的在开头的基础上
				}
				layout = true;
			}
		}
		// Text height is the last baseline plus the descent below it.
		textSize[1] = (nextline ? y : y + interval) + (int) Math.ceil(fm.bottom);
	}
}
