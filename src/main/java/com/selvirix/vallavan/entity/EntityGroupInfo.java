/*
 * Wraps one nested group record that holds ids, a name, a notice and three time values, all kept
 * as strings.
 */
package com.selvirix.vallavan.entity;

public class EntityGroupInfo {
    public EntityGroupInfoItem group_info;

    /**
     * This inner class is not static, so creating one outside this class needs an enclosing
     * EntityGroupInfo instance.
     */
    public class EntityGroupInfoItem {
        public String id;
        public String group_id;
        public String train_id;
        public String group_name;
        public String notice;
        public String last_update_time;
        public String gen_time;
        public String expire_time;
    }
}
