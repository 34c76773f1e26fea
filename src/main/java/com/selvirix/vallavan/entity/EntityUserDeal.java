/*
 * Extends EntityDeal with voucher and coach details and can be serialized. Every field is public,
 * so the getters and setters are plain pass-throughs that callers may use or bypass, and none of
 * them validates or converts. coach_star is the only numeric field; age, gender and level are all
 * strings. coach_head_pic_url_full_path has a getter but no setter, and voucher_name has neither.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityUserDeal extends EntityDeal implements Serializable {
    /**
     * Java serialization compares this value when reading data back, so changing it makes
     * previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 1L;

    public  String voucher_name;
    
    public  String coach_age;
    public  String coach_gender;
    public  String coach_head_pic_url;
    public  String coach_head_pic_url_full_path;
    public  String coach_level;
    public  String coach_id;
    public  String coach_name;
    /**
     * Stored as a float and 0.0 until set.
     */
    public  float coach_star;
    public  String coach_train_age;
    public  String coach_tel;

    /**
     * Only accessor for the full-path picture field; with no setter, the field changes only by
     * direct assignment.
     */
    public String getCoach_head_pic_url_full_path() {
        return coach_head_pic_url_full_path;
    }

    /**
     * Getters and Setters
     */
    public String getCoach_age() {
        return coach_age;
    }

    public void setCoach_age(String coach_age) {
        this.coach_age = coach_age;
    }

    public String getCoach_gender() {
        return coach_gender;
    }

    public void setCoach_gender(String coach_gender) {
        this.coach_gender = coach_gender;
    }

    public String getCoach_head_pic_url() {
        return coach_head_pic_url;
    }

    public void setCoach_head_pic_url(String coach_head_pic_url) {
        this.coach_head_pic_url = coach_head_pic_url;
    }

    public String getCoach_id() {
        return coach_id;
    }

    public void setCoach_id(String coach_id) {
        this.coach_id = coach_id;
    }

    public String getCoach_name() {
        return coach_name;
    }

    public void setCoach_name(String coach_name) {
        this.coach_name = coach_name;
    }

    public float getCoach_star() {
        return coach_star;
    }

    public void setCoach_star(float coach_star) {
        this.coach_star = coach_star;
    }

    public String getCoach_train_age() {
        return coach_train_age;
    }

    public void setCoach_train_age(String coach_train_age) {
        this.coach_train_age = coach_train_age;
    }

    public String getCoach_level() {
        return coach_level;
    }

    public void setCoach_level(String coach_level) {
        this.coach_level = coach_level;
    }

    public String getCoach_tel() {
        return coach_tel;
    }

    public void setCoach_tel(String coach_tel) {
        this.coach_tel = coach_tel;
    }
}
