/*
 * Serializable response root whose body holds train type, area and stadium lists.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityUserPre extends EntityBase implements Serializable {
    public EntityUserPreBody body;
}
