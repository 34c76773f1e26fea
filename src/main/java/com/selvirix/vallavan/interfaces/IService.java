/*
 * Declared as a class, not an interface, and it has no members.
 */
package com.selvirix.vallavan.interfaces;

public class IService {
}
