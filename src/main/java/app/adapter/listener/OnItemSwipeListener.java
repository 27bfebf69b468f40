/*
 * Callbacks for swiping a RecyclerView item: when the swipe starts, when the view is cleared, when
 * the swipe completes, and each drawn frame with its dX and dY offsets.
 */
package app.adapter.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 滑动监听
 */
public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder holder, int position);

    void clearView(RecyclerView.ViewHolder swipeViewHolder, int position);

    void onItemSwipe(RecyclerView.ViewHolder swipeViewHolder, int position);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
