/*
 * Holds a group notice as a single string.
 */
package com.selvirix.vallavan.entity.chatui;

public class EntityUpdateNotice {

    /**
     * notice : groupnoticestring
     */
    public String notice;
}
