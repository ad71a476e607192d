// Stand-in for BaseRecyclerViewAdapterHelper 2.x's OnItemDragListener (library not served on Maven
// Central): told when a row drag starts, each time the row passes another, and when it ends.
// Positions are data indexes, headers not counted.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {

    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
