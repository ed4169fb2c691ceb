/*
 * Mutable x/y coordinate pair whose values read -1.0 until they are set through the setters.
 */
package com.evtanix.optimize;

public class TouchPoint {
    private float xValue = -1.0f;
    private float yValue = -1.0f;
    
    public void setXValue(float x) {
        this.xValue = x;
    }
    
    public float getXValue() {
        return xValue;
    }
    
    public void setYValue(float y) {
        this.yValue = y;
    }
    
    public float getYValue() {
        return yValue;
    }
}
