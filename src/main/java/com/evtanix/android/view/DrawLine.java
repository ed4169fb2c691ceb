/*
 * Draws one horizontal line, length pixels long from the left edge at half the view's height, in a
 * color picked from a fixed palette by index.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class DrawLine extends View {

	/**
	 * Read from the DrawLine attribute only by the two-argument constructor; the other
	 * constructors keep 200.
	 */
	private int length=200;
	
	private int colorIndex=0;
	
	private int colors[]={0XFFFFFFFF,0XFFFFFF00,0XFFFF00FF,0XFF00C600,0XFF00C6C6,0XFFD7FF79};
	
	
	public DrawLine(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context, attrs);
		
	}
	
	
	public DrawLine(Context context){
		super(context);
		
	}

	public DrawLine(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
	}
	
	public void init(Context context, AttributeSet attrs){
		if (context != null && attrs != null) {
            final TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.DrawLine);
            length = arr.getInt(0, 200);
            arr.recycle();
        }
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A new paint is built on each draw, so it picks up whatever index setIndex stored last.
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[colorIndex]);
        canvas.drawLine(0, this.getHeight()/2, length, this.getHeight()/2, paint);
	}


	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Out-of-range indices are ignored; no invalidate is called, so a new color appears on the
	 * next redraw.
	 */
	public void setIndex(int index){
		if(index>=0&&index<colors.length){
			colorIndex=index;
		}
	}
}
