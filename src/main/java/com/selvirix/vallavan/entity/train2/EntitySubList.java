/*
 * Lists stadium groups. Each group pairs EntityFfitSkuInfo's stadium block with sub packages.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

/**
 *
 * @ Description:sub的相关信息
 */
public class EntitySubList {

    public List<ItemEntity> sub_list;

    public static class ItemEntity{
        public EntityFfitSkuInfo.StadiumInfoEntity stadium_info;
        public List<SubInfoEntity> sub_info;
    }

    /**
     * Reuses every package field of EntityFfitSkuInfo.SubInfoEntity and adds the coach for that
     * package.
     */
    public static class SubInfoEntity extends EntityFfitSkuInfo.SubInfoEntity{
        public EntityFfitSkuInfo.CoachInfoEntity coach_info;
    }

}
