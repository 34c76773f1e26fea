/*
 * Holds a message string and an integer status, with no logic of its own.
 */
package com.selvirix.vallavan.entity;

public class EntityFondnessStateBody {
    public String msg;
    public int status;
}
