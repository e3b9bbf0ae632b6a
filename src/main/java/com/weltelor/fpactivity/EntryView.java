/*
 * A custom View that keeps paints and flags for lines, focus, selection, margins and a background
 * color, and draws one diagonal line in onDraw. Setters store their value and call invalidate so
 * the next draw pass sees it, and onFocusChanged tracks focus the same way. Only the Line paint is
 * read when drawing.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class EntryView extends View {
	
	Paint Line = new Paint();
	Paint FocusLine = new Paint();
	Paint Bg = new Paint();
	int BgColor;
	static final int TYPE_TABLE = 0; 
	static final int TYPE_COLOR = 1; 
	/**
	 * Holds a color resource id until setLineColor runs; the constructors resolve it through
	 * getResources().getColor, while setLineColor stores and applies a plain color value.
	 */
	int LineColor = android.R.color.black;
	
	int maginBottom = 0;
	int maginRight = 0;
	int Type = TYPE_TABLE;
	public EntryView(Context context) {
		super(context);
		Line.setStrokeWidth(0.5f);
		Line.setColor(getResources().getColor(LineColor));
		Line.setStyle(Paint.Style.FILL);
		
		FocusLine.setStrokeWidth(2);
		FocusLine.setColor(getResources().getColor(android.R.color.black));
		FocusLine.setStyle(Paint.Style.STROKE);
		
		Bg.setStyle(Paint.Style.FILL);
	}
	
	public EntryView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		Type = type;
		Line.setStrokeWidth(1);
		Line.setColor(getResources().getColor(LineColor));
		Line.setStyle(Paint.Style.STROKE);
		
		FocusLine.setStrokeWidth(2);
		FocusLine.setColor(getResources().getColor(android.R.color.black));
		FocusLine.setStyle(Paint.Style.STROKE);
		
		Bg.setStyle(Paint.Style.FILL);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The line runs from (0,1) to the bottom-right corner, so it spans the current size of the
        // view.
        canvas.drawLine(0,1,getWidth(),getHeight() ,Line);
         canvas.restore();
    }
    
  public void SetMaginRight(){
	  maginRight = 1;
	  invalidate();
  }
  
  public void SetMaginBottom(){
	  maginBottom = 1;
	  invalidate();
  }

  boolean foucs = false;
  
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		foucs = gainFocus;
		invalidate();
	}
	
	boolean select = false;
	public void Selected(boolean select){
		this.select = select;
		invalidate();
	}
	
	/**
	 * Reports the flag set through Selected instead of the framework's own selected state.
	 */
	@Override
	public boolean isSelected() {
		return select;
	};
	
	public void setLineColor(int color){
		LineColor = color;
		Line.setColor(LineColor);
	}
	
	public void setBGColor(int color){
		BgColor = color;
		invalidate();
	}
	
	
}
