/*
 * Holds the home page configuration entries and the banner carousel entries, both in one item
 * shape. Each item has titles, a picture path and a type code with a string value.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

/**
 * @Description:首页信息+主题信息
 */
public class EntityMainPage{

    public static final int TYPE_TRAIN = 1;
    public static final int TYPE_FILTER = 2;
    public static final int TYPE_H5 = 3;
    public static final int TYPE_RAW_NAME = 4;//引导到运动装备

    public List<EntityMainPageItem> conf;
    public List<EntityMainPageItem> banner;//首页轮播

    public class EntityMainPageItem {
        /**
         * type:1
         * value:976012
         */

        /**
         * sub_title : 肌肉的不平衡极易导致小伤病
         * title : 待健起来的使用说明
         * pic_url : /imgcut/customer/90/29/1509949868839792.png@
         * type : 1
         * value : 992984
         */

        public String sub_title;
        public String title;
        public String pic_url;
        /**
         * Takes codes like the TYPE_ constants above, e.g. type 1 in the sample.
         */
        public int type;
        /**
         * Kept as a string whatever the type, e.g. "992984" alongside type 1.
         */
        public String value;

    }

}
