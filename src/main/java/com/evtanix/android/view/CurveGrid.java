/*
 * Draws a grid of row by column cells inside the view's padding, in one color, with solid, dashed
 * or alternating solid and dashed lines chosen by gridType. Settings come from styled XML
 * attributes at construction, or from fixed defaults when there are none. onDraw goes through
 * drawGrid to drawSolidGrid or drawDottedGrid, which share the single stroke paint. Both painters
 * split the padded area into equal gaps, nudge each line by lineOffset, leave out the row and
 * column indices named by skipRow and skipColumn, and can add a horizontal middle line with its
 * own stroke width; nothing is drawn unless row and column are both positive.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * 网格视图<br>
 * 其中，网格类型可以取 0,1,2,3 ，各自类型说明如下：<br>
 * 0：实线网格矩阵<br>
 * 1：虚线网格矩阵 <br>
 * 2：竖线为实线，横线实线与虚线交替 <br>
 * 3：横线为实线，竖线实线与虚线交替 <br>
 * 
 * 其中, <br>
 * 行数、列数 表示横竖矩阵的格子数[0-无限,0表示无格子]<br>
 * default:0<br>
 * <br>
 * 虚线长度<br>
 * default:2<br>
 * <br>
 * 虚线之间的间隔<br>
 * default:2<br>
 * <br>
 * 边缘线偏移投影量<br>
 * default:0.5<br>
 * <br>
 * 是否需要额外绘制中线<br>
 * default : false<br>
 * <br>
 * 网格线颜色<br>
 * default : R.color.red<br>
 * <br>
 * 跳过留白的列<br>
 * default :-1<br>
 * <br>
 * 跳过留白的行<br>
 * default :-1<br>
 * <br>
 */

public class CurveGrid extends View {

    /**
     * 根据指定的格栅数量绘制普通实线格栅
     */
    public final static int GRID_SOLID = 0;
    
    /**
     * 根据指定的格栅数量绘制虚线格栅
     */
    public final static int GRID_DOTTED = 1;
    
    /**
     * 竖线为实线，横线实线与虚线交替
     */
    public final static int GRID_SOLID_DOTTED_H = 2;
    
    /**
     * 横线为实线，竖线实线与虚线交替
     */
    public final static int GRID_SOLID_DOTTED_V = 3;
    

    /** 格子行数目 **/
    private int row = 0;

    /** 格子列数目 **/
    private int column = 0;

    /** 网格类型 **/
    private int gridType;

    /** 虚线长度 **/
    private int dashLength;

    /** 虚线之间的间隔 **/
    private int dashGap;

    /** 边缘线投影量 **/
    private float lineOffset;

    /** 是否需要额外画横中线 **/
    private boolean referenceLine;
    
    /**
     * Stroke width for the middle line only; the painters swap it into the shared paint and put
     * the previous width back afterwards.
     */
    private float referenceLineWidth;

    /** 网格线颜色 **/
    private int lineColor;
    
    /**跳过哪一列的留白**/
    private int skipColumn;
    
    /**跳过哪一行的留白**/
    private int skipRow;

    /**
     * Shared by both painters; its color is reset from lineColor on every draw, and its width is
     * 0.8 pixels for ordinary grid lines.
     */
    protected Paint paint;

    public CurveGrid(Context context) {
        this(context, null);
    }

    public CurveGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Builds the paint, then reads the attributes by position, so indices 0 to 10 must match this
     * order in the AndroidCurveGrid styleable: row, column, dash length, dash gap, grid type,
     * offset, middle line, its width, color, skip column, skip row.
     */
    private final void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.8F);
        
        
        if (context != null && attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AndroidCurveGrid);
            row = arr.getInteger(0, 0);
            column = arr.getInteger(1, 0);
            gridType = arr.getInt(4, GRID_SOLID);
            dashLength = arr.getInteger(2, 2);
            dashGap = arr.getInteger(3, 2);
            // getDimension converts the attribute's unit to pixels, while the integer attributes
            // are used as plain pixel or cell counts.
            lineOffset = arr.getDimension(5, 0.5F);
            referenceLine = arr.getBoolean(6, false);
            referenceLineWidth = arr.getFloat(7, 1);
            lineColor = arr.getColor(8, getResources().getColor(R.color.red));
            // -1 can never equal a loop index, so by default no row or column is skipped.
            skipColumn = arr.getInteger(9, -1);
            skipRow = arr.getInteger(10, -1);
            arr.recycle();
        }else{
            // Without attributes only these fields get defaults; row and column stay 0, so the
            // grid stays empty until both counts are positive.
            lineOffset = 0.5F;
            gridType = GRID_SOLID;
            skipColumn = -1;
            skipRow = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);

    }

    private void drawGrid(Canvas canvas) {
        paint.setColor(lineColor);
        // Types 1 to 3 all go to drawDottedGrid, which reads gridType again to decide which lines
        // get dashes; any other value draws nothing.
        switch (gridType) {

        case GRID_SOLID:
            drawSolidGrid(canvas);
            break;

        case GRID_DOTTED:
            drawDottedGrid(canvas);
            break;

        case GRID_SOLID_DOTTED_H:
            drawDottedGrid(canvas);
            break;

        case GRID_SOLID_DOTTED_V:
            drawDottedGrid(canvas);
            break;

        default:
            break;
        }
    }

    /**
     * Solid variant: every drawn line is one continuous segment across the content box.
     */
    private void drawSolidGrid(Canvas canvas) {
        if(row > 0 && column > 0){
            float HGap = 0;
            float VGap = 0;
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;
            
            float pl = getPaddingLeft();
            float pt = getPaddingTop();
            float pr = getMeasuredWidth() - getPaddingRight();
            float pb = getMeasuredHeight() - getPaddingBottom();
            
            float height = pb - pt;
            // Equal spacing over the padded area, e.g. a 300-pixel content height with 4 rows
            // gives HGap 75, so row lines sit at pt, pt+75 and so on up to pt+300, which is row+1
            // lines.
            HGap = height / row;
            VGap = (pr - pl) / column;
            // draw rows
            
            // draw H lines
            for (int i = 0; i <= row; i++) {
                // A skipped row index leaves out only that line; the others keep their positions.
                if(i != skipRow){
                    //per line
                    startX = pl;
                    startY = pt + HGap * i;
                    endX = pr;
                    endY = startY;
                    //校正  
                    if (i == 0) {
                        // The top edge moves down by lineOffset, and the bottom edge below moves
                        // up by it, so both edge lines stay inside the content box.
                        startY += lineOffset;
                        endY = startY;
                    } else if (i == row) {
                        startY = pb - lineOffset;
                        endY = startY;
                    } else {
                        // Interior lines are truncated to a whole pixel and then shifted, e.g. y
                        // 137.6 becomes 137.5 with the default offset 0.5, so every interior line
                        // lands at the same sub-pixel position.
                        endY = startY = lineOffset + (int) startY;
                         
                    }
                    
                    canvas.drawLine(startX, startY, endX, endY, paint); 
                }
            }
            
            // draw V lines
            for (int i = 0; i <= column; i++) {
                //per line
                if(i != skipColumn){
                    // Column lines follow the same rules as rows: the left edge moves right, the
                    // right edge moves left, and interior x values are truncated and offset.
                    startX = pl + VGap * i;
                    startY = pt;
                    endX = startX;
                    endY = pb;
                    //校正
                    if (i == 0) {
                        startX += lineOffset;
                        endX = startX;
                    } else if (i == column) {
                        startX = pr - lineOffset;
                        endX = startX;
                        // The last column line is also drawn lineOffset below the bottom of the
                        // content box.
                        endY += lineOffset;
                    } else {
                        startX = endX = lineOffset + (int) endX;
                        
                    }
                    
                    canvas.drawLine(startX, startY, endX, endY, paint); 
                }
            }
            
            // draw center line
            if(referenceLine){
                // The middle line uses its own width; the old width is saved and restored so that
                // later draws keep the normal stroke.
                float tmpWidth = paint.getStrokeWidth();
                paint.setStrokeWidth(referenceLineWidth);
                startX = pl;
                // Halfway down the content area; it falls on a row line position only when row is
                // even.
                startY = pt + height / 2;
                endX = pr;
                endY = startY;
                
                canvas.drawLine(startX, startY, endX, endY, paint);
                paint.setStrokeWidth(tmpWidth);
            }
        }
        
    }

    /**
     * Dashed variant: edge lines are always solid, and each interior line is drawn either solid or
     * as a run of dashLength-long dashes separated by dashGap.
     */
    private void drawDottedGrid(Canvas canvas) {
        //虚线+间隔组成一个 线段片-（组成）-》线段-（组成）-》矩形-（组成)-》方格
        
        if(row>0 && column>0){
            float HGap = 0;
            float VGap = 0;
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;
            
            float pl = getPaddingLeft();
            float pt = getPaddingTop();
            float pr = getMeasuredWidth() - getPaddingRight();
            float pb = getMeasuredHeight() - getPaddingBottom();
            float height = pb - pt;
            HGap = height / row;
            VGap = (pr - pl) / column;
            
            //是否需要间隔
            boolean needGapH = (gridType == GRID_DOTTED) ? true : false;
            
            // One dash plus one gap is the repeat period; the integer divisions that follow need
            // it to be non-zero.
            int len = dashGap+dashLength;
            // Whole periods that fit in the content width, e.g. width 102 with length 2 and gap 2
            // gives period 4, 25 full dashes, then one tail dash from 100 to 102.
            int count = (int) (pr - pl) / len;
            
            // draw H lines
            for (int i = 0; i <= row; i++) {
                // Skipped rows do not flip needGapH, so the alternation carries on from the next
                // drawn row.
                if(i != this.skipRow){
                    startX = pl; 
                    startY = pt + HGap * i;
                    endX = pr;
                    endY = startY;
                    //校正
                    if (i == 0) {
                        startY += lineOffset;
                        endY = startY;
                    } else if (i == row) {
                        startY = pb - lineOffset;
                        endY = startY;
                    } else {
                        endY = startY = lineOffset + (int) startY;
                    }
                    
                    // Edges, and lines whose flag is false, are drawn solid; type 1 starts with
                    // dashes on every interior line, while types 2 and 3 start solid.
                    if (i == 0 || i == row || !needGapH) {
                        canvas.drawLine(startX, startY, endX, endY, paint); 
                    }else{
                        int n = 0;
                        while (n < count) {
                            canvas.drawLine(startX, startY, 
                                    startX + dashLength, startY, paint);
                            startX += len;
                            n++;
                        }
                        // Draws a final partial dash when the width is not a whole number of
                        // periods, clipped at the right end.
                        if(startX < endX){
                            canvas.drawLine(startX, startY, 
                                    Math.min(startX + dashLength, endX), startY, paint);
                        }
                    }
                    // Only type 2 alternates rows, e.g. with 4 rows, rows 0 and 4 are solid edges,
                    // row 1 is dashed, row 2 solid and row 3 dashed; for other types the flag
                    // keeps its start value.
                    needGapH = (gridType == GRID_SOLID_DOTTED_H) ? !needGapH : needGapH;
                }
                
            }
            
            // draw V lines
            //是否需要间隔
            boolean needGapV = (gridType == GRID_DOTTED) ? true : false;
            
            // Vertical dashes use the same period, counted over the content height.
            count = (int) (pb - pt) / len;
            
            for (int i = 0; i <= column; i++) {
                //per line
                if(i != skipColumn){
                    startX = pl + VGap * i;
                    startY = pt;
                    endX = startX;
                    endY = pb;
                    
                    //校正
                    if (i == 0) {
                        startX += lineOffset;
                        endX = startX;
                    } else if (i == column) {
                        startX = pr - lineOffset;
                        endX = startX;
                        endY += lineOffset;
                    } else {
                        startX = endX = lineOffset + (int) endX;
                    }
                    
                    // Same choice for columns, but here type 3 alternates, so type 2 keeps every
                    // vertical line solid and type 1 dashes every interior one.
                    if (i == 0 || i == column || !needGapV) {
                        canvas.drawLine(startX, startY, endX, endY, paint);
                    }else{
                        int n = 0;
                        while(n < count){
                            canvas.drawLine(startX, startY, 
                                    endX, startY + dashLength, paint);
                            startY += len;
                            n++;
                        }
                        if(startY < endY){
                            canvas.drawLine(startX, startY,
                                    endX, Math.min(startY + dashLength, endY), paint);
                        }
                    }
                    needGapV = (gridType == GRID_SOLID_DOTTED_V) ? !needGapV : needGapV;
                }
            }
            
            // draw center line
            if (referenceLine) {
                float tmpWidth=paint.getStrokeWidth();
                paint.setStrokeWidth(referenceLineWidth);
                startX = pl;
                startY = pt + height / 2;
                endX = pr;
                endY = startY;

                canvas.drawLine(startX, startY, endX, endY, paint);
                paint.setStrokeWidth(tmpWidth);
            }
        }
    }

    /**
     * Takes effect on the next redraw; unlike setRow, this setter does not call invalidate.
     */
    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    public void setReferenceLine(boolean addition) {
        this.referenceLine = addition;
    }
    
    public String getReqStr(){
    	return "";
    }
    
    /**
     * Changing the row count requests a redraw so the new spacing is painted.
     */
    public void setRow(int row) {
        this.row = row;
        invalidate();
    }
}
