/*
 * Wraps a response body whose card_list uses the card item type declared in EntityCoachDetail2, so
 * both responses share one item shape.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

/**
 * @ Description:教练卡列表
 */
public class EntityCoachCardList {

    /**
     * body : {"c_code":0,"msg":"","card_list":[]}
     */

    public EntityCardItemList body;

    public class EntityCardItemList {
        /**
         * c_code : 0
         * msg :
         * card_list : []
         */

        public List<EntityCoachDetail2.EntityCardItem> card_list;
    }

}
