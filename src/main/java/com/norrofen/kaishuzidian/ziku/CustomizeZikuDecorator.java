/*
 * Spaces RecyclerView items with fixed horizontal gaps and a double gap below each item.
 */
package com.norrofen.kaishuzidian.ziku;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomizeZikuDecorator extends RecyclerView.ItemDecoration{

    private int space;

    public CustomizeZikuDecorator(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = space;
        outRect.right = space;

        // The top is left unset, so rows are separated by this bottom gap of 2 × space.
        outRect.bottom = space * 2;
    }

}
