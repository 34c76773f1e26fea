/*
 * EntityBase wrapper with a private body that getBody creates on first use, so callers reading
 * through getBody never see null.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityUploadPicBody extends EntityBase {

	private EntityJsonUploadPic body;

	public EntityJsonUploadPic getBody() {
		// On an empty body this creates and keeps a new instance whose fields are all null, so
		// later calls return that same object.
		if (body == null) {
			body = new EntityJsonUploadPic();
		}
		return body;
	}

	public void setBody(EntityJsonUploadPic body) {
		this.body = body;
	}

	public static class EntityJsonUploadPic {

		private String pic_fix;
		private String pic_name;

		/**
		 * Has a getter but no setter, so outside this class only reflection-based filling can give
		 * it a value.
		 */
		private String pic_name_full_path;

		public String getPic_name_full_path() {
			return pic_name_full_path;
		}

		public String getPic_fix() {
			return pic_fix;
		}

		public void setPic_fix(String pic_fix) {
			this.pic_fix = pic_fix;
		}

		public String getPic_name() {
			return pic_name;
		}

		public void setPic_name(String pic_name) {
			this.pic_name = pic_name;
		}

	}
}
