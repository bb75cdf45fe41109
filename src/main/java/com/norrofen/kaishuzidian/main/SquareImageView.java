package com.norrofen.kaishuzidian.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its measured width.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // call super onMeasure, ensure both width and height are already set
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Retrieve the width and set the height to the same value
        int diameter = getMeasuredWidth();
        // heightMeasureSpec is overridden here, so any height set in layout is ignored.
        setMeasuredDimension(diameter, diameter);
    }
}
