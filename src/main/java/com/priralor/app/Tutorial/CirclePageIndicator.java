/*
 * Draws a row of page dots for a ViewPager and keeps the filled dot on the selected page.
 * setViewPager registers the view as the pager's listener; the dot count is read from the pager's
 * adapter at measure and draw time. Only onPageSelected changes state and redraws, while every
 * page event is forwarded to the optional outside listener. Until a pager with an adapter is set,
 * the count is zero and nothing is drawn.
 */
package com.priralor.app.Tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under the tutorial's ViewPager: one dot per page, the current one filled white, the
 * others half transparent. It listens to the pager itself and passes every page event on to the
 * listener given with setOnPageChangeListener. Declared in activity_tutorial with id indicator.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels converted to screen pixels: at density 2 the radius is
        // 6 px.
        radius = 3 * getResources().getDisplayMetrics().density;
        paintPageFill.setStyle(Paint.Style.FILL);
        // Alpha 0x80 is about half opacity over white, so the fully white dot drawn later stands
        // out.
        paintPageFill.setColor(0x80FFFFFF);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    /**
     * Attaches the indicator to the pager, whose adapter gives the number of dots.
     */
    public void setViewPager(ViewPager view) {
        // Detaching from the old pager first keeps a replaced pager from still moving the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new pager may change the dot count and so the width, hence a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are 2 radii wide with one radius between them, centred in the view.
        float step = 3 * radius;
        // With radius 6 and four pages, width is 48 + 18 = 66 and step 18; in a 100 px view
        // without padding, left becomes 17 + 6 = 23, giving centres at 23, 41, 59 and 77.
        float width = count * 2 * radius + (count - 1) * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, paintPageFill);
        }
        // The current dot is painted over its faint one, at the same centre and radius.
        canvas.drawCircle(left + currentPage * step, cy, radius, paintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max keeps a zero count from subtracting a radius, and the added 1 covers the
        // fraction the cast drops: 66.4 becomes 67.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize gives the wanted size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }
}
