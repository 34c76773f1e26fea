/*
 * Serializable body that keeps train types, city area groupings and stadiums, each in its own
 * list.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;
import java.util.List;

public class EntityUserPreBody implements Serializable {
    public List<EntityPreTrainType> train_type;
    public List<EntityPreAreaType> area_type;
    public List<EntityPreStadium> stadium_list;
}
