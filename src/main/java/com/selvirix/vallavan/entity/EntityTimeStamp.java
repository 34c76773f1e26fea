/*
 * Serializable holder for a single request_timestamp string.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityTimeStamp implements Serializable {
    public String request_timestamp;
}
