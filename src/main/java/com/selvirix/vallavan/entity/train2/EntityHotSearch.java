/*
 * Holds the hot search keywords. Each item can inflate its own label view, coloured either by the
 * caller's theme or by the item's own colour string.
 */
package com.selvirix.vallavan.entity.train2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallavan.reborn.R;

import java.util.List;

public class EntityHotSearch {

    /**
     * 热门搜索
     */
    public List<EntityHotSearchItem> search_key;

    public static class EntityHotSearchItem {

        public int type;
        public String value;
        public String name;
        public String color;

        /**
         * Displays the name parameter, not the item's own name field.
         */
        public TextView getTextView(Context context, String name, int themeColor) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_label_hot_search, null);
            tv.setText(name);
            // A themeColor of 0 means no theme, so the item's own colour string is used.
            if (themeColor == 0) {
                try {
                    // Removes the first "0x"/"0X" and the first "#", then parses the rest as hex;
                    // for example, "#FF5500" becomes 0xFF5500.
                    long colorLong = Long.parseLong(color.replaceFirst("0[xX]", "").replaceFirst("#", ""), 16);
                    // ORing in 0xff000000 forces full alpha, so 0xFF5500 becomes 0xFFFF5500; any
                    // alpha digits in the string are overridden. A null or unparsable colour
                    // leaves the layout's default text colour.
                    tv.setTextColor((int) (colorLong | 0xff000000L));
                } catch (Exception e) {
                    //ignored
                }
            } else {
                tv.setTextColor(themeColor);
            }
            return tv;
        }
    }
}
