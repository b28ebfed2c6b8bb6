/*
 * Holds the Business data shape for merchant records: public fields, mostly strings and numbers,
 * whose names match response keys, with several 1/0 integer flags and a nested array of Deals
 * entries. Both Business and Deals are Serializable so instances can go through Java
 * serialization.
 */
package com.valvalio.insight.server;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

/**
 * Only a container for nested types; it has no state of its own.
 */
public class DianPinBean {

	public static class Business implements Serializable {
		// 商户id
		public int business_id;
		// 商户名
		public String name;
		// 地址
		public String address;
		// 城市
		public String city;
		// 纬度
		public float latitude;
		// 经度
		public float longitude;
		// 电话
		public String telephone;
		// 所在区域
		public String[] regions;
		// 所在分店
		public String branch_name;
		// 默认图片
		public String photo_url;
		// 默认小图
		public String s_photo_url;
		// 图片个数
		public String photo_count;
		// 点评详细页地址
		public String review_list_url;
		// 图片列表页URL
		public String photo_list_url;
		// 商户点评数
		public int review_count;
		// 商户星级图片
		public String rating_img_url;
		// 商户星级小图片
		public String rating_s_img_url;

		// 口味评分
		public float product_score;
		// 环境评分
		public float decoration_score;
		// 服务评分
		public float service_score;
		// 平均评分
		public float avg_rating;
		// 人均价格
		public int avg_price;
		// 口味评分星级
		public int product_grade;
		// 环境评分星级
		public int decoration_grade;
		// 服务评分星级
		public int service_grade;

		// 商户所属类别
		public String[] categories;

		// 优惠数量
		public int deal_count;
		// 是否有优惠信息，1：有，0：无
		public int has_deal;
		// 折扣券id
		public int coupon_id;
		// 折扣券信息
		public String coupon_description;
		// 折扣券URL
		public String coupon_url;
		// 是否有折扣券信息，1：有，0:无
		public int has_coupon;
		// 当用户提供地理位置信息时，该字段为用户当地位置与商户实际位置的距离。单位是米
		public int distance;

		/**
		 * Each Deals entry carries an id, a description and a URL, all strings.
		 */
		public Deals[] deals;
		// 是否有在线预订信息：1:有 0:无
		public int has_online_reservation;
		// 在线预订url
		public String online_reservation_url;

		@Override
		public String toString() {
			// Prints only identity and photo fields: business_id, name, address, branch_name and
			// the photo URLs and count; scores, prices and deals are left out.
			return MoreObjects.toStringHelper(this).add("business_id", business_id).add("name", name)
					.add("address", address).add("branch_name", branch_name)
					.add("photo_url", photo_url).add("s_photo_url", s_photo_url)
					.add("photo_count", photo_count).add("photo_list_url", photo_list_url)
					.toString();
		}

		/**
		 * Static nested, so it serialises without pulling in an enclosing Business instance.
		 */
		public static class Deals implements Serializable {
			public String id;
			public String description;
			public String url;

		}

	}

}
