/*
 * A vertical line decoration with a circle image at its top, inflated from left_line. The circle's
 * drawable can come from the topCircleSrc XML attribute or, at runtime, from setTopCircleSrc.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirix.vallavan.lib.R;

public class LeftLineView extends LinearLayout{

    private ImageView topCircle;
    private View line;

    public LeftLineView(Context context) {
        super(context);
        initUI(context,null);
    }

    public LeftLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public LeftLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context, attrs);
    }

    private void initUI(Context context, AttributeSet attrs){
        // inflate attaches left_line under this view, so the circle is found among this view's own
        // descendants.
        inflate(getContext(), R.layout.left_line, this);
        topCircle = (ImageView) this.findViewById(R.id.iv_top_circle);

        // if user has added the property, change the src.
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftLineAttr);

            // getIndexCount covers only the attributes actually set in XML, so the layout's own
            // circle image stays unless topCircleSrc is given.
            int attrCount = typedArray.getIndexCount();
            for(int i = 0; i < attrCount; i++){
                int attr = typedArray.getIndex(i);
                if(attr == R.styleable.LeftLineAttr_topCircleSrc){
                    Drawable ivSrc = typedArray.getDrawable(attr);
                    topCircle.setImageDrawable(ivSrc);
                }
            }
            // The TypedArray must be recycled once it has been read.
            typedArray.recycle();
        }
    }

    /**
     * set the top circle src
     *
     * @param ivSrc drawable resource id
     */
    public void setTopCircleSrc(int ivSrc) {
        // Replaces whatever the XML attribute set; takes a drawable resource id.
        topCircle.setImageResource(ivSrc);
    }
}
