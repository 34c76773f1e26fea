/*
 * Serializable pair of an integer return code and its message text.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityHeader implements Serializable {
    public int retCode;
    public String retMsg;
}
