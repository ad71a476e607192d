/*
 * A RecyclerView used as a picker: a LinearSnapHelper snaps the nearest item to the centre, and
 * when scrolling stops or an item is tapped, that item becomes selected, is marked with
 * setSelected and is reported to the listener. Padding on both ends, set after layout, lets the
 * first and last items reach the centre. selectedIndex is the shared state: select and scrollToPos
 * change it, markSelected and the child-attach listener copy it onto views, and onLayout scrolls
 * back to it after setting the padding.
 */
package com.dorlaria.ydx.dispatcher.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮选择：列表停下时居中的一项即为选中项（也可点击某项）。
 * The layout's android:orientation (horizontal or vertical, horizontal by default) sets the
 * direction. The selected item view is setSelected(true), so a selector can mark it.
 */
public class WheelView extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Stays NO_POSITION until the first selection; until then, onLayout scrolls to item 0.
     */
    private int selectedIndex = NO_POSITION;
    // The size the centring padding was computed for.
    private int paddedSize = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Adapter whose view holders are created with the wheel's inflater.
     */
    public abstract static class WheelAdapter<VH extends ViewHolder> extends Adapter<VH> {

        public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        @Override
        public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // This override is final, so subclasses implement only the variant that takes an
            // inflater.
            return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        int orientation = a.getInt(0, HORIZONTAL);
        // The TypedArray must be recycled once its value is read.
        a.recycle();
        layoutManager = new LinearLayoutManager(context, orientation, false);
        setLayoutManager(layoutManager);
        // The first and last items can reach the centre through the padding.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Views are recycled and rebound as they scroll in, so the selected state is set
                // afresh on each attach rather than kept on the view.
                view.setSelected(getChildAdapterPosition(view) == selectedIndex);
                // A tap selects at once, before the scroll, so the listener fires right away; when
                // the smooth scroll settles, onScrollStateChanged finds the same index and select
                // drops it.
                view.setOnClickListener(v -> {
                    select(getChildAdapterPosition(v));
                    // This gives the x and y distance that brings the tapped view to the centre;
                    // on null, the view is not scrolled.
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, v);
                    if (distance != null) {
                        smoothScrollBy(distance[0], distance[1]);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Centres the item at pos and makes it the selected one, without calling the listener.
     */
    public void scrollToPos(int pos) {
        selectedIndex = pos;
        // With the centring padding in place, an offset of 0 puts the item's leading edge at the
        // padding, which centres it.
        layoutManager.scrollToPositionWithOffset(pos, 0);
        markSelected();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The centre view is taken as the choice only when the list comes to rest, so items that
        // pass the centre during a fling are not reported.
        if (state == SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(layoutManager);
            if (view != null) {
                select(getChildAdapterPosition(view));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        int size = horizontal ? getWidth() : getHeight();
        View child = getChildAt(0);
        // Padding is recomputed only when the wheel's length changes, and from the first child's
        // length, which is taken to be every item's; a width of 300 with 100-wide items gives 100
        // on each side.
        if (child != null && size != paddedSize) {
            paddedSize = size;
            int padding = Math.max(0, (size - (horizontal ? child.getWidth() : child.getHeight())) / 2);
            // setPadding requests another layout, so it is posted to run after this one; the
            // scroll that follows puts the selected item, or item 0, back at the centre under the
            // new padding.
            post(() -> {
                if (horizontal) {
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                }
                layoutManager.scrollToPositionWithOffset(Math.max(0, selectedIndex), 0);
            });
        }
    }

    /**
     * The listener hears of each change of the selected item.
     */
    private void select(int index) {
        // NO_POSITION comes from a view that has no adapter position, and a repeat of the current
        // index is dropped, so neither reaches the listener.
        if (index == NO_POSITION || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        markSelected();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    private void markSelected() {
        // Only attached children are updated here; views attached later get their state from the
        // attach listener.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(getChildAdapterPosition(child) == selectedIndex);
        }
    }
}
