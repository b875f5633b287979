package com.melvivel.client.data;

import java.util.List;

/**
 * 理财师详情
 *
 */
public class PlannerInfo {

		/**
		 * These fields sit at the top level of PlannerInfo despite the deeper indentation.
		 */
		public String fpName;// 理财师名字
		public String fpCompany;// 理财师公司名称
		public String fpPosition;// 理财位置信息（科长经理）
		public String fpSummary;// 理财师介绍
		public String scoreStar;// 评价星级
		public String commentCount;// 评论数量
		public String callBackTime;// 回访次数
		public String offlineBookingPrice;// 线下预约
		/**
		 * All prices and counts here are strings and must be parsed before arithmetic.
		 */
		public String imageTextCounselingPrice;// 图文价格
		public String telephoneCounselingPrice;// 电话价格
		public String wantedNo;// 想要数量
		public String visitedNo;// 觉得好数量
		public String nbCert;// 金融认证信息
		public String fpPhotoUrl;// 理财师头像
		public String HXname;// 环信id
		public String cityName;// 城市名称
		public List<String> skilledField;	// 擅长领域
		/**
		 * The inner classes are not static, so creating a Comment, Topic or the others needs a
		 * PlannerInfo instance.
		 */
		public List<Comment> comment; // 评论
		/**
		 * 评论的详情
		 *
		 */
		public class Comment{
			public String name;// 用户姓名
			public String star;// 星星等级
			public String time;// 评论时间
			public String detail;// 评论详情
			public String userPhotoUrl;// 用户头像
		}
		/**
		 * 理财师资格
		 *
		 */
		public List<FPCertificate> fpCertificate;// 理财师资格
		public class FPCertificate{
			public String explain;// 资格说明
			public String vocationNo;// 证书编号
			public String certNo;
			public String certificateName;// 证书名字
			public String iconUrl;// 证书图片链接
		}
		/**
		 * 理财师课程
		 *
		 */
		public List<Topic> topic; //  理财师课程
		public class Topic{
			public String topicId;
			public String price; // 价格
			public String details;//课程简介
			public String score;//课程简单信息 报名人数
			public String title;// 课程名字
			public String star;// 星星等级
			public String duration;// 课程时长 分钟
		}
		/**
		 * 观点类
		 *
		 */
		public List<ViewPoint> viewpoint;// 观点
		/**
		 * Pairs one Que with one Ans under an order number.
		 */
		public class ViewPoint {
			public Que question;
			public Ans answer;
			public String orderSn;
		}
		/**
		 * 观点内问题类
		 *
		 */
		public class Que{
			public String nickName;// 问题人
			public String secret;// 私密项标记
			public String time;// 问题时间
			public String msg;// 问题内容
			public String msgType;// 信息类型
			public String userPhotoUrl;// 用户头像
			public String url;// 图片地址
			public String chatType;
		}
		/**
		 * 观点内回答类
		 *
		 */
		public class Ans{
			public String secret;// 私密项标记


			public String msg;// 回答内容
			public String msgType;// 回答类型
			public String url;// 图片地址
			public String chatType;

		}

	/**
	 * Declared after the inner classes but still a field of PlannerInfo itself.
	 */
	public String isCollection;// 是否收藏过该理财师

}
