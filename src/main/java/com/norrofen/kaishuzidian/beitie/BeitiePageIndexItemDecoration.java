/*
 * Gives every RecyclerView item the same left and right inset of space pixels, so neighbouring
 * items end up 2 × space apart; top and bottom insets stay 0.
 */
package com.norrofen.kaishuzidian.beitie;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BeitiePageIndexItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public BeitiePageIndexItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
    }
}
