/*
 * Carries one integer amount; it is the only field this response type reads.
 */
package com.selvirix.vallavan.entity.train2;

/**
 * @ Description:"余额.积分.现金券" 数量
 */
public class EntityBalance {
    public int balance;
}
