/*
 * EntityBase wrapper whose body is a Serializable record of a user's profile, tokens and wx
 * fields. Most values are Strings; body_state, is_wecoach, wx_expires_in and is_mi_band are ints
 * that read 0 when unset. A few helpers derive flags and a label from body_state and gender.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

import java.io.Serializable;

public class EntityUserInfoBody extends EntityBase {
	public UserInfoBody body;

	/**
	 * Non-static inner class, so each instance keeps a reference to an enclosing
	 * EntityUserInfoBody; EntityLoginBody also uses this type as its body.
	 */
	public class UserInfoBody implements Serializable {

		/**
		 * A fixed id keeps serialized user records readable across compatible field changes.
		 */
		private static final long serialVersionUID = 3601861275211648524L;
		
		public String access_token;
		public String age;
		public String birthday;
		public int body_state;
		public String cid;
		public String city_id;
		public String city_name;
		public String email;
		public String gender;
		public String head_pic_url;
		public String head_pic_url_full_path;
		public String height;

		public int is_wecoach;
		public String login;
		public String name;
		public String nick_name;
		public String open_id;

		public String pic_fix;

		public String sid;
		public String state;
		public String tel;
		public String uid;
		public String weight;

		public String wx_access_token;
		/**
		 * Int, so an absent value reads 0 rather than null.
		 */
		public int wx_expires_in;
		public String wx_openid;

		public String wx_refresh_token;

		public String year;

		/**
		 * Constants 1 and 0; is_mi_band below is a plain int, and nothing here restricts it to
		 * either value.
		 */
		public static final int IS_BIND = 1;
		public static final int IS_UNBIND = 0;

		public int is_mi_band;

		/**
		 * True only when body_state is exactly 1; the unset default 0 or any other value counts as
		 * incomplete.
		 */
		public boolean isBodyDataComplete() {
			return body_state == 1;
		}

		/**
		 * gender is expected to be a numeric string; null, empty or non-numeric text counts as
		 * not male.
		 */
		public boolean isMale() {
			try {
				// For example "1" parses to 1 and yields true, "2" yields false, and " 1" with a
				// leading space throws NumberFormatException and also yields false.
				return Integer.parseInt(gender) == 1;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		/**
		 * Any gender other than 1 yields the second label, including unset or non-numeric values.
		 */
		public String getGenderStr() {
			return isMale() ? "男" : "女";
		}
	}

}
