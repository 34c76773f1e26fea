/*
 * Serializable train type entry made of three string fields: id, level and sub_id.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityPreTrainType implements Serializable {
    public String id;
    public String level;
    public String sub_id;
}
