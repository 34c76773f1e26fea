/*
 * Custom-course configuration holding a list of remark strings.
 */
package com.selvirix.vallavan.entity.course;

import java.util.List;

public class EntityCustomCourseConf {

    public List<String> remark_list;
}
