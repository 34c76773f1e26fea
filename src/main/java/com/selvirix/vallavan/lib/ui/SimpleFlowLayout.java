/*
 * Places its children left to right and starts a new row when the next child would pass the
 * available width. onMeasure computes each visible child's rectangle and row index, stores them on
 * the child under INNER_TAG_KEY, and records the last row index in maxLine. onLayout then places
 * the children at those stored rectangles. With isHideLines set, the measured height covers only
 * the first row.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvirix.vallavan.lib.R;

public class SimpleFlowLayout extends LinearLayout {

    /**
     * A view tag key, so the stored EntityChild does not collide with the child's ordinary tag.
     */
    private final static int INNER_TAG_KEY = R.id.x_seperator;

    /**
     * Zero-based index of the last row used, so 0 means everything fits on one row; it is valid
     * only after a measure pass.
     */
    private int maxLine = 0;

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleFlowLayout(Context context) {
        super(context);
        init();
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available to children inside this view's horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();

        int childCount = getChildCount();
        int childsumWidth = 0;
        int childsumHeight = 0;
        int line = 0;
        int height = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childPaddingLeftRight = child.getPaddingLeft() + child.getPaddingRight();
            int childPaddingTopBottom = child.getPaddingTop() + child.getPaddingBottom();

            if(child.getVisibility() == View.GONE) {
                this.maxLine = line;
                continue;
            }

            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, childPaddingLeftRight, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, childPaddingTopBottom, lp.height));

            // The wrap test adds the child's width, the running row width and its left margin.
            // With 300 px available and 100 px children with 10 px left margins, the first two end
            // at 110 and 220; the third would end at 330, so it opens row 1 at left 10.
            if(child.getMeasuredWidth() + childsumWidth + lp.leftMargin > maxWidth){
                line++;
                childsumWidth = 0;
                // The next row's top moves down by the height, vertical margins and padding of the
                // child that opens that row.
                childsumHeight += (lp.topMargin + childPaddingTopBottom + child.getMeasuredHeight() + lp.bottomMargin);
            }

            EntityChild entity = new EntityChild(line, childsumWidth + lp.leftMargin, childsumHeight + lp.topMargin,
                    childsumWidth + lp.leftMargin + child.getMeasuredWidth(), childsumHeight + lp.topMargin + child.getMeasuredHeight());

            // onLayout reads this back, so every visible child must have been measured first.
            child.setTag(INNER_TAG_KEY, entity);

            childsumWidth += (lp.leftMargin + childPaddingLeftRight + child.getMeasuredWidth() + lp.rightMargin);

            // When hiding, only first-row children raise the height; otherwise the height reaches
            // the bottom of the latest child.
            if(line == 0 || !isHideLines) {
                height = entity.bottom + getPaddingTop() + getPaddingBottom();
            }

            this.maxLine = line;
        }

        // resolveSize respects the parent's mode; for example, an EXACTLY spec overrides the
        // computed height.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public int getMaxLine(){
        return this.maxLine;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The LinearLayout pass runs first, and each visible child's position is then replaced.
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Gone children are skipped here, as in onMeasure.
            if(child.getVisibility() == View.GONE) {
                continue;
            }
            EntityChild entity = (EntityChild) child.getTag(INNER_TAG_KEY);
            child.layout(entity.left, entity.top, entity.right, entity.bottom);
        }
    }

    /**
     * 是否隐藏超出一行的Label
     */
    boolean isHideLines = true;

    /**
     * @param isHideLines 是否隐藏超出一行的Label
     */
    public void setHideLines(boolean isHideLines){
        this.isHideLines = isHideLines;

        // Triggers a new measure pass so the height follows the new setting.
        requestLayout();    // 触发重新布局
    }

    /**
     * The row index and rectangle of one child, in this layout's coordinates.
     */
    public class EntityChild {

        public EntityChild(int line, int l, int t, int r, int b) {
            this.line = line;
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
        }

        public int line;
        public int left;
        public int top;
        public int right;
        public int bottom;

    }

}
