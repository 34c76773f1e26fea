/*
 * Models one page of square content on top of BasicEntityPage: a topic_list of posts, a
 * topic_banner list and a recommend_info block. Each topic nests source info, thumbs, tags and
 * evals. Every nested type is static, so it can be built without an EntitySquare, and no list is
 * initialized here, so each stays null until assigned.
 */
package com.selvirix.vallavan.entity.square;

import com.selvirix.vallavan.entity.BasicEntityPage;

import java.util.List;

public class EntitySquare extends BasicEntityPage {
	public List<TopicListEntity> topic_list;
	public List<TopicBannerEntity> topic_banner;
	public RecommendInfoEntity recommend_info;
	
	public static class TopicListEntity {
		public String punch_id;
		public String content;
		public String tag;
		public String tag_url;
		/**
		 * A single String rather than a List, despite its name.
		 */
		public String pic_list;
		public String video;
		public String user_id;
		public String user_name;
		public String user_pic_url;
		public String user_page;
		public String insert_time;
		public SourceInfoEntity source_info;
		/**
		 * thumb_status is an int while thumb_count below is a String, so the count must be parsed
		 * before any arithmetic.
		 */
		public int thumb_status;
		public String thumb_count; 
		public int user_type;
		public List<ThumbListEntity> thumb_list;
		public List<TagListEntity> tag_list;
		public List<EvalListEntity> eval_list;
		
		/**
		 * Adds key and val to the name, sub_name and sub_color fields found in EntityFoodPunch's
		 * SourceInfoEntity; the two classes are separate, unrelated types.
		 */
		public static class SourceInfoEntity {
			public String name;
			public String sub_name;
			public String sub_color;
			public int     key;
			public String val;
			
		}
		
		public static class ThumbListEntity {
			public String user_id;
			public String head_pic_url;
			public String user_page;
		}
		public static class TagListEntity {
			public String tag;
			public String tag_url;
		}
		public static class EvalListEntity {
			public String to_cid;
			public String from_user_id;
			public String from_user_name;
			public String from_user_type;
			public String from_user_page;
			public String to_user_id;
			public String to_user_name;
			public String to_user_type;
			public String to_user_page;
			public String content;
			public String from_cid;
			public String name;
		}
	}
	
	public static class TopicBannerEntity {
		public String id;
		public String title;
		public String pic_url;
		public String url;
		public int type;
	}
	
	public static class RecommendInfoEntity {
		public String title;
		public String sub_title;
		public List<ListEntity> list;
		
		public static class ListEntity {
			public String pic_url;
			public String insert_time;
			public String desc;
			public String url;
			public String main_title;
			public String sub_title;
			public String city_name;
		}
	}
}
