/*
 * Declares an empty class with no fields or methods.
 */
package com.selvirix.vallavan.entity.course;

public class EntityCoursePlan {
}
