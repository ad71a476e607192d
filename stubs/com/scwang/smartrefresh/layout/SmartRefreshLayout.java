// Stand-in for SmartRefreshLayout 1.0.x (library not served on Maven Central): a layout around one
// content view. Pulling the content down from its top past the header and letting go calls the
// refresh listener; pulling it up from its end past the footer calls the load-more listener. The
// header and footer stay shown until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int touchSlop;
    private final int triggerHeight;
    private ClassicsHeader header;
    private final TextView footer;
    private View content;

    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private boolean enableLoadmore = true;
    private int state = IDLE;

    private float downY;
    /** 1 while pulling down (refresh), -1 while pulling up (load more), 0 otherwise. */
    private int pulling;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        header = new ClassicsHeader(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinimumHeight(triggerHeight);
        footer.setText("上拉加载更多");
        addView(header, edgeParams());
        addView(footer, edgeParams());
    }

    private static MarginLayoutParams edgeParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** The content is the first child that is neither the header nor the footer. */
    private void findContent() {
        content = null;
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
            }
        }
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        removeView(header);
        header = newHeader;
        addView(header, edgeParams());
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            header.onStateChanged(ClassicsHeader.STATE_PULL);
            moveTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            footer.setText("上拉加载更多");
            moveTo(0);
        }
        return this;
    }

    // ---- pull detection ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfAtEdge(ev.getY());
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    startPullIfAtEdge(ev.getY());
                }
                if (pulling != 0) {
                    float dy = (ev.getY() - downY) / 2;
                    dragTo(pulling > 0 ? Math.max(0, dy) : Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    release();
                }
                pulling = 0;
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull once the finger has moved past the slop at the matching end of the content. */
    private void startPullIfAtEdge(float y) {
        findContent();
        if (state != IDLE || content == null || pulling != 0) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && onRefreshListener != null && !content.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && enableLoadmore && onLoadmoreListener != null
                && !content.canScrollVertically(1)) {
            pulling = -1;
        }
        if (pulling != 0) {
            // The pull is measured from where it passed the slop.
            downY += pulling * touchSlop;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(float newOffset) {
        if (pulling > 0) {
            header.onStateChanged(newOffset >= triggerHeight ? ClassicsHeader.STATE_RELEASE : ClassicsHeader.STATE_PULL);
        } else {
            footer.setText(-newOffset >= triggerHeight ? "释放立即加载" : "上拉加载更多");
        }
        moveTo(newOffset);
    }

    private void release() {
        if (pulling > 0 && offset >= triggerHeight) {
            state = REFRESHING;
            header.onStateChanged(ClassicsHeader.STATE_REFRESHING);
            moveTo(Math.max(triggerHeight, header.getHeight()));
            onRefreshListener.onRefresh(this);
        } else if (pulling < 0 && -offset >= triggerHeight) {
            state = LOADING;
            footer.setText("正在加载...");
            moveTo(-Math.max(triggerHeight, footer.getHeight()));
            onLoadmoreListener.onLoadmore(this);
        } else {
            header.onStateChanged(ClassicsHeader.STATE_PULL);
            footer.setText("上拉加载更多");
            moveTo(0);
        }
    }

    /** Shifts header, content and footer together; positive shows the header, negative the footer. */
    private void moveTo(float newOffset) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(newOffset);
        }
    }

    // ---- layout: content fills the padded area, header just above it, footer just below ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
            bottom = ct + content.getMeasuredHeight() + lp.bottomMargin;
        }
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
