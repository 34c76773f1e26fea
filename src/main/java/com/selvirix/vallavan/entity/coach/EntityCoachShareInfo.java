/*
 * Share content: a head picture URL, a title, detail text and a link URL.
 */
package com.selvirix.vallavan.entity.coach;

public class EntityCoachShareInfo {
    public String head_pic_url;
    public String title;
    public String detail;
    public String url;
}
