/*
 * Holds one mutable static timestamp, shared process-wide and starting at zero.
 */
package com.selvirix.vallavan.constants;

/**
 * 应用中的一些临时存储，只保存在内存中，进程结束后会丢失
 */
public class TempConst {
    public static long prevTime = 0;
}
