/*
 * Draws a grey circle as the right compound drawable while the box holds text. A text watcher
 * shows or hides the circle after each edit. onTouchEvent treats a finger lifting within the
 * circle's width from the right padding edge as a clear.
 */
package com.norrofen.kaishuzidian.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear control at its right end, shown while there is text; a tap on it empties
 * the box.
 */
public class ClearableEditText extends EditText {
    private ShapeDrawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearIcon = new ShapeDrawable(new OvalShape());
        clearIcon.getPaint().setColor(Color.GRAY);
        // The circle is 1.2 times the text size in pixels; 40 px text gives a 48 px circle. Bounds
        // must be set because setCompoundDrawables uses them as given.
        int size = (int) (getTextSize() * 1.2f);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After the clear at setText("") this watcher runs again and hides the circle.
                showClearIcon(s.length() > 0);
            }
        });
    }

    private void showClearIcon(boolean show) {
        setCompoundDrawables(null, null, show ? clearIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable, so the tap area is live only while the circle is shown.
        // Only the x coordinate is tested.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            // The up event is consumed, so the base EditText does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
