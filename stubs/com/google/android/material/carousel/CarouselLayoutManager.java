package com.google.android.material.carousel;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for material's CarouselLayoutManager, which ships only in material versions whose
 * resources cannot be linked here. It is a plain RecyclerView layout manager with the one member
 * androidx.activity.d calls: C0(), which recomputes the item layout when the carousel's keylines
 * must change.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void C0() {
        requestLayout();
    }
}
