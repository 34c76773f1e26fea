/*
 * Turns a label string into one or more coloured TextViews and adds them to a LinearLayout.
 * buildLabel splits name on "||", skips empty pieces and asks getTextView for a view for each
 * piece. With a color argument of 0, the background comes from the hex text in color_2; otherwise
 * the given color is used. getTextView marks the grey-on-transparent case by setting the view's
 * tag, and buildLabel reads that tag to choose tighter padding. All views added by one call share
 * one LayoutParams object built from density-scaled margins.
 */
package com.selvirix.vallavan.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.utils.UIUtils;

public class EntityLabelItem {
    public String name;
    /**
     * Hex colour text, optionally prefixed with 0x or #. The default "0" parses to zero, which the
     * alpha mask turns into opaque black.
     */
    public String color_2 = "0";


    private TextView getTextView(Context context, String str) {
        return getTextView(context, str, 0);
    }

    private TextView getTextView(Context context, String str, int color) {
        TextView textView = new TextView(context);
        textView.setText(str);
        if (color == 0) {
            // A malformed color_2 such as "zz", or a null one, lands in the empty catch, which
            // leaves the view with its default colours.
            try {
                // Removes the first 0x or 0X and the first #, parses the rest as base 16 and
                // forces full alpha, so "#3A7FFF" becomes 0xFF3A7FFF after the int cast. Any alpha
                // digits given, as in "80FF0000", are overwritten with FF. The negative int
                // literal sign-extends into the long's upper bits, and the cast drops those bits.
                long format_color = Long.parseLong(color_2.replaceFirst("0[xX]", "").replaceFirst("#", ""), 16) | 0xFF000000;
                textView.setBackgroundColor((int) format_color);
                textView.setTextColor(Color.WHITE);
                // a white label is shown as plain grey text on a transparent background
                if ((0xFFFFFF | format_color) == format_color) {
                    textView.setTextColor(UIUtils.getColor(R.color.color_a5));
                    textView.setBackgroundColor(UIUtils.getColor(android.R.color.transparent));
                    textView.setTag(true);
                }
            } catch (Exception e) {
            }
        } else {
            // The caller's colour is used as is, so it must carry its own alpha. The tag stays
            // null, so buildLabel gives the view normal padding.
            textView.setBackgroundColor(color);
            textView.setTextColor(Color.WHITE);
        }
        return textView;
    }

    public void buildLabel(Context activityContext, LinearLayout layout) {
        // Zero tells getTextView to take the colour from color_2.
        buildLabel(activityContext, layout, 0);
    }

    public void buildLabel(Context activityContext, LinearLayout layout, int color) {
        // A null or empty name adds no views.
        if (!TextUtils.isEmpty(name)) {
            LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            float scale = activityContext.getResources().getDisplayMetrics().density;


            // Converts dp to pixels, rounding to the nearest whole pixel; at density 2.0, 5 * 2 +
            // 0.5 = 10.5 truncates to 10 px.
            int distance_default = (int) (5 * scale + 0.5f);
            int distance_padding = (int) (4 * scale + 0.5f);
            int distance_padding_top = (int) (3 * scale + 0.5f);
            int distance_padding_tag = (int) (2 * scale + 0.5f);

            labelParam.leftMargin = 0;
            labelParam.rightMargin = distance_default;
            labelParam.topMargin = distance_padding_top;
            labelParam.bottomMargin = 0;

            // Splits on a literal double bar. "A||B||" yields "A" and "B" because trailing empty
            // strings are dropped, while "A||||B" yields "A", "" and "B", and the empty middle
            // piece is skipped below.
            String[] index = name.split("\\|\\|");
            for (String tag : index) {
                if (!TextUtils.isEmpty(tag)) {
                    TextView textView = getTextView(activityContext, tag, color);
                    // A non-null tag means getTextView chose the grey transparent style, which
                    // gets no left padding and a smaller right padding.
                    if (textView.getTag() == null) {
                        textView.setPadding(distance_padding, 0, distance_padding, 0);
                    } else {
                        textView.setPadding(0, 0, distance_padding_tag, 0);
                    }
                    // Every label view from this call shares this same LayoutParams instance, so
                    // changing it later affects all of them.
                    textView.setLayoutParams(labelParam);
                    layout.addView(textView);
                }
            }
        }
    }
}
