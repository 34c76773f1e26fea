package com.selvirix.vallavan.entity.thin;

import java.io.Serializable;
import java.util.List;

/**
 * 重生页面简洁版 Body
 */
public class EntityThinMainPage {
	// 页面分类
	public int page_type;
	// 宽度
	public int pic_width;
	// 高度
	public int pic_height;
	// 具体图片路径
	public String pic_url;
	// 顶部消息
	public TopMsgEntity top_msg;
	// 减脂头图
	public BannerEntity banner;
	// 卡路里详情
	public CalInfoEntity cal_info;
	// 今日食物
	public TodayFoodEntity today_food;
	// 食物打卡提示
	public String food_punch_state;
	// 今日计划
	public TodayPlanEntity today_plan;
	// 打卡提示
	public String punch_tips;
	// 前往食物
	public FoodInfoEntity food_info;
	// 我的动态
	public String my_trend;
	// 我的档案
	public String my_data;
	// 数值
	public String val;

	// 前往食物
	public static class FoodInfoEntity {
		// 前往食物 名称
		public String name;
		// 前往食物 URL
		public String url;
	}

	// 顶部消息区
	public static class TopMsgEntity {
		// 顶部消息区 名称
		public String name;
		// 顶部消息区 URL
		public String url;
	}

	// 减脂运动主区域
	public static class BannerEntity {
		// 减脂运动主区域 标题
		public String title;
		// 减脂运动主区域 类型List
		public List<ListEntity> list;

		// 减脂运动主区域类型List
		public static class ListEntity {
			// 减脂运动主区域类型类型
			public int type;
			// 减脂运动主区域类型类型 label
			public String name;
			// 减脂运动主区域类型类型 子label
			public String sub_name;
			// 减脂运动主区域类型类型 状态
			public int state;
			// 减脂运动主区域类型类型 数值
			public String val;
			// 减脂运动主区域类型类型 Icon
			public String icon;
			// 减脂运动主区域类型类型 跳转URL
			public String url;
			// 减脂运动主区域类型类型 等待接入提示
			public String wait_val;
			// 减脂运动主区域类型类型 运动中提示
			public String doing_val;
		}
	}

	// 卡路里详情
	public static class CalInfoEntity {
		// 卡路里详情 摄入描述
		public String cal_in_str;
		// 卡路里详情 摄入色
		public String cal_in_color;
		// 卡路里详情 摄入卡路里
		public String cal_in;
		// 卡路里详情 消耗描述
		public String cal_out_str;
		// 卡路里详情 消耗色
		public String cal_out_color;
		// 卡路里详情 消耗
		public String cal_out;
		// 卡路里详情 子名称
		public String cal_sub_name;
		// 卡路里详情 扩展名称
		public String cal_sub_name_ext;
		
		// 卡路里默认摄入
		public String cal_in_best;
		// 卡路里当前全部摄入
		public String total_cal_in;
		// 卡路里当前全部消耗
		public String total_cal_out;
	}

	// 今日食物
	public static class TodayFoodEntity {
		// 食物分类：今日食物
		public String name;
		// 食物子分类
		public String sub_name;
		// 右侧文本扩展
		public String ext_name;
		// 扩展跳转URL
		public String ext_url;
		// 今日食物 明细
		public List<ListEntity> list;

		/**
		 * Serializable so a food entry can be passed whole, for example in an Intent or a Bundle.
		 * Every field must stay serializable, and the plain String and int fields here are. point
		 * and max_point are text, so parse them before comparing or working out progress.
		 */
		public static class ListEntity implements Serializable {
			// 食物类型
			public String type;
			// 当前阶段食物得点数
			public String point;
			// 最大点数
			public String max_point;
			// 食物名称
			public String name;
			// 食物图片url
			public String pic_url;
			// 图片跳转链接
			public String url;
			// 吃几份
			public String tips;
			// 打卡时间
			public String punch_time;
			// 评级得分
			public int score;
			// 状态
			public int state;
		}
	}

	// 今日计划
	public static class TodayPlanEntity {
		// 分类名称
		public String name;
		// 子分类名称
		public String sub_name;
		// 右侧文本扩展
		public String ext_name;
		// 扩展跳转URL
		public String ext_url;
		// 今日计划 明细
		public List<ListEntity> list;

		/**
		 * Serializable for the same reason, and keep every added field serializable. EntityMiStep
		 * extends this class, so field changes here also change it. This class and
		 * TodayFoodEntity.ListEntity share a simple name, so refer to them through their enclosing
		 * class. point and max_point are text, and step holds the unit label rather than a count.
		 */
		public static class ListEntity implements Serializable {
			// 运动类型
			public int type;
			// 打卡ID
			public String punch_id;
			// 打卡时间
			public String punch_time;
			// 当前运动得点数
			public String point;
			// 最大点数
			public String max_point;
			// 运动名称
			public String name;
			// 图片 URL
			public String pic_url;
			// 链接地址，可以是WEB地址也可以是APP Native地址标签串
			public String url;
			// 子名称
			public String sub_name;
			// 提示
			public String tips;
			// 运动状态
			public int state;
			// 单位，如步、公里
			public String step;
			// 标题
			public String title;
		}
	}
}
