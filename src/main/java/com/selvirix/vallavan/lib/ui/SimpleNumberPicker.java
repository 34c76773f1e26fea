/*
 * A compound widget showing an integer in an editable text field between a minus button and a plus
 * button, kept within a minimum and a maximum. Each button click first reads the typed text back
 * into the stored value. It then steps the value by one if the bound allows, writes it back and
 * notifies the registered listener. setNumberLimit also resets the value to the new minimum.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selvirix.vallavan.lib.R;

public class SimpleNumberPicker extends LinearLayout implements View.OnClickListener {

    private ImageButton mSubBtn;
    private ImageButton mAddBtn;
    private EditText mValue;
    /**
     * Starts at 1, matching the default minimum; init writes it into the text field.
     */
    private int val = 1;
    private int maxVal = 65535;
    private int minVal = 1;
    private Context mContext;
    private NumberChangeListener mListener;

    public SimpleNumberPicker(Context context) {
        super(context);
        init(context);
    }

    public SimpleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public SimpleNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_number_picker, this, true);
        mSubBtn = (ImageButton)findViewById(R.id.btn_sub_num);
        mAddBtn = (ImageButton)findViewById(R.id.btn_add_num);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mValue = (EditText) findViewById(R.id.txt_value);
        mValue.setText(""+val);
    }

    @Override
    public void onClick(View v) {
        try {
            // The typed text takes priority over the stored value, so a click steps from what the
            // user typed: typing 7 and then pressing plus gives 8.
            val = Integer.parseInt(mValue.getText().toString());
        } catch (NumberFormatException e) {
            // Text that is not a valid number leaves the last value in place.
        }
        if(v == mSubBtn) {
            // A typed value below the minimum is left as it is rather than raised, and the
            // listener is not called.
            if(val <= minVal) {
                return;
            }
            val--;
            mValue.setText(""+val);
            if(mListener != null) {
                mListener.onNumberChanged(val);
            }
        }

        if(v == mAddBtn) {
            // With limits 1..3 and 3 shown, plus changes nothing and no callback fires.
            if(val < maxVal) {
                val ++;
                mValue.setText(""+val);
                if(mListener != null) {
                    mListener.onNumberChanged(val);
                }
            }

        }
    }

    public void setNumberLimit(int minVal, int maxVal) {
        this.minVal = minVal;
        this.maxVal = maxVal;
        setVal(minVal);
    }

    public void setNumberChangeListener(NumberChangeListener l) {
        this.mListener = l;
    }

    public int getVal() {
        return val;
    }

    /**
     * Sets the text with no bound check and without calling the listener.
     */
    public void setVal(int val) {
        this.val = val;
        mValue.setText(""+val);
    }

    public interface NumberChangeListener {
        public void onNumberChanged(int number);
    }
}
