/*
 * Draws divider lines in the theme divider color after the children are drawn. Each cell not in
 * the last column gets a right edge, and each cell not in the last row gets a bottom edge.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/**
 * 添加分隔符效果
 */
public class LineGridView extends GridView{

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		View tempView = getChildAt(0); //获取其中一个子view
		// Returns before dividing by the child width when there is no child or it is not measured
		// yet.
		if (tempView == null || tempView.getWidth() == 0) {
			return;
		}
		// Example: a 1080-pixel grid with 360-pixel children gives 3 columns. The division rounds
		// down.
		int columnCount = getWidth()/tempView.getWidth();  //每行的列数
		
		int count = getChildCount();  //子view的个数
		Paint paint = new Paint();  //画笔
		paint.setStyle(Paint.Style.FILL);  //画笔的相关属性
		paint.setColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
		for(int i = 0; i<count;i++){
			View childView = getChildAt(i);
			//除最后一列外，每列画一条右边的分割线
			if((i+1)%columnCount!=0){
				canvas.drawLine(childView.getRight(), childView.getTop()+0, childView.getRight(), childView.getBottom()-0, paint);
			}
			//最后一行的时候不需要画底边的分割线
			if(i/columnCount+1<(count+columnCount-1)/columnCount){
				canvas.drawLine(childView.getLeft()+0, childView.getBottom(), childView.getRight()-0, childView.getBottom(), paint);
			}
		}
	}


}
