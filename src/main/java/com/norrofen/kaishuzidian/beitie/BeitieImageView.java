/*
 * Image view that keeps its measured width and sets its height to four thirds of it, so it is
 * always taller than it is wide.
 */
package com.norrofen.kaishuzidian.beitie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BeitieImageView extends ImageView {

    public BeitieImageView(Context context) {
        super(context);  
    }  
  
    public BeitieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);  
    }  
  
    public BeitieImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
  
        int width = getMeasuredWidth();  
        // Integer arithmetic rounds down: a width of 300 gives 400, and a width of 301 gives
        // 1204/3 = 401.
        int height = width * 4/3;
        setMeasuredDimension(width, height);  
    }  
}
