/*
 * Holds shared String constants: numeric codes for order requests, product kinds, user relations
 * and message types, plus lowercase key names. Every code is a String, so callers compare with
 * equals, not ==, and "1" means a different thing in each group. As static final compile-time
 * constants they are inlined into the classes that use them, so a changed value needs those
 * classes recompiled.
 */
package com.velritor.xingli.globe;

public class Const {


	// 订单请求类型
		public static final String ORDER_REQUEST="0";//发起方提交订单
		public static final String ORDER_RECEIVE="1";//接收方接收订单
		public static final String ORDER_REFUSE="2";//接收方拒绝订单
		public static final String ORDER_DEL="3";//发起方取消订单
		public static final String ORDER_DEL_CHANGE="4";//接收方确认取消订单
		
		// 商品类型
		public static final String PRODUCT_BASE = "0";//基础
		public static final String PRODUCT_REAL = "1";//实体
		public static final String PRODUCT_OTHER = "2";//服务
	
		/**
		 * Each key value is the constant's name in lowercase. The exceptions are BANDING_QQSPAE,
		 * whose value is banding_qqspace, and the MD5 keys, whose values drop the TYPE_ prefix.
		 */
		public final static String GRANT_HTTP_URL="grant_http_url";
	    public static final String USER_TITLE="user_title";
	    // login information
	    public static final String USER_ID = "user_id";//user id
	    public static final String USER_PASSWORD = "user_password";// user password
	    public static final String USER_INFO = "user_info";//user information
	    public static final String USER_CONS = "user_cons";//user cons
	    
	    public static final String  USER_UNDERSTAND="user_understand";
	    public static final String  USER_EXIT="user_exit";//whether user been exit
	    public static final String  SET_STATE="set_state";//to remind the menu item state
	    public static final String BLOG_TIME = "blog_time";//blog time to remind the new message 
	    
	    public static final String BANDING_QQSPAE="banding_qqspace";
		public static final String BANDING_QQWEIBO="banding_qqweibo";
		public static final String BANDING_WEIBO="banding_weibo";
		public static final String USER_EMAIL="user_email";
		
		public static final String TYPE_THREE="type_three";
		public static final String ACC_THREE="acc_three";
		public static final String ICON_THREE="icon_three";
		public static final String TYPE_MD5_FILE1="md5_file1";//MD5
		public static final String TYPE_MD5_FILE2="md5_file2";
		public static final String TYPE_MD5_FILE3="md5_file3";
		
//		用户之间关系
		public static final String RELATION_FOLLOW="1";//关注
		public static final String RELATION_FRIEND="2";//粉丝
		public static final String RELATION_WHITE="3";//白名单
		public static final String RELATION_BLACK="4";//黑名单
		public static final String RELATION_ELIDE="5";//被省略的

		public static final String FROM_USER="from_user";
		public static final String TO_USER="to_user";
		
		// 消息类型
		// 系统消息	
		public static final String MSGTYPE_MANAGER="0";
		public static final String MSGTYPE_COMMON="1";
		public static final String MSGTYPE_SYSTEM="2";
		public static final String MSGTYPE_FOLLOW="101";
		public static final String MSGTYPE_FRIEND="102";
		public static final String MSGTYPE_WHITE="103";
		public static final String MSGTYPE_BLACK="104";
		//摘取消息
		public static final String MSGTYPE_TAKE="105";
}
