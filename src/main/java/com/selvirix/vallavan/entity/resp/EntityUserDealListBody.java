/*
 * EntityBase wrapper whose private body holds a list of EntityUserDeal, a coach_info block and
 * String counters num, page, pic_fix, sum and train_time. The body is reached only through getBody
 * and setBody, and both nested classes are non-static, so each instance needs an enclosing one.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityUserDeal;

import java.util.List;

public class EntityUserDealListBody extends EntityBase {

	private EntityJsonUserDealList body;

	public EntityJsonUserDealList getBody() {
		return body;
	}

	public void setBody(EntityJsonUserDealList body) {
		this.body = body;
	}

	public class EntityJsonUserDealList {

		public CoachInfoEntity coach_info;
		/**
		 * The field is named list while its accessors use deal_list, so field reflection and
		 * bean-style property access see two different names for the same data.
		 */
		private List<EntityUserDeal> list;
		public String num;
		public String page;
		public String pic_fix;
		public String sum;
		/**
		 * Unlike num, page, pic_fix and sum, train_time and coach_info have no accessors and are
		 * read as public fields.
		 */
		public String train_time;

		public List<EntityUserDeal> getDeal_list() {
			return list;
		}

		public void setDeal_list(List<EntityUserDeal> deal_list) {
			this.list = deal_list;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getPic_fix() {
			return pic_fix;
		}

		public void setPic_fix(String pic_fix) {
			this.pic_fix = pic_fix;
		}

		public String getSum() {
			return sum;
		}

		public void setSum(String sum) {
			this.sum = sum;
		}

		/**
		 * Inner class of an inner class, so an instance needs an enclosing EntityJsonUserDealList,
		 * which in turn needs an EntityUserDealListBody.
		 */
		public class CoachInfoEntity {

			public String coach_head_pic_url;
			public String coach_name;

		}
	}
}
