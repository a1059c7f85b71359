/*
 * Collects the server endpoint addresses as String constants. host is aliased as KXYAPIHOSTURL and
 * PROURL, and every endpoint below is PROURL followed by a path ending in .do, so all of them
 * point at the same host. The endpoints are grouped by path prefix: /user, /upload, /blog,
 * /survey, /xingli, /jastro, /conf and /shop.
 */
package com.velritor.xingli.globe;

/**
 * Every member is public static final, so the class only serves as a namespace and nothing here
 * needs an instance.
 */
public class HttpUrl {

	//hostURL
	public static final String host = "https://api.stars.example";
	
	/**
	 * Concatenating compile-time constants gives another compile-time constant, so each endpoint's
	 * full string is fixed when this class compiles and is copied into any class that reads it.
	 * Switching hosts means editing host and rebuilding those classes as well.
	 */
	public static final String KXYAPIHOSTURL = host;
	/**
	 * PROURL, not KXYAPIHOSTURL, is the prefix that every endpoint below uses; both equal host.
	 */
	public static final String PROURL = host;
	/**
	 * Neither this nor BETAURL feeds any endpoint below, so pointing the endpoints elsewhere means
	 * changing PROURL, not these.
	 */
	public static final String RCURL = "https://rc.stars.example";
	
	public static final String BETAURL = "https://beta.stars.example";
	
	//检测是否绑定成功
	public static final String BIND=PROURL+"/user/vendor/bind.do";
	//解除绑定
	public static final String UNBIND=PROURL+"/user/vendor/unbind.do";
	//---用户---
	//随机用户
	public static final String USER_RANDOM=PROURL+"/user/random.do";
	// 根据账号获取用户信息
	public static final String INFO_BY_ACC = PROURL+"/user/infoByAcc.do";
	//---用户圈子
	public static final String USER_LIST=PROURL+"/user/list.do";
	// 主页
	public static final String CIRCLE_LIST=PROURL+"/user/circle/list.do";
	// 圈子--根据星座分组列表
	public static final String USER_LIST_BYCONS=PROURL+"/user/listByCons.do";
	// 同城查找
	public static final String USER_LOCSCAN=PROURL+"/user/locScan.do";
	// 注册
	public static final String REGIST=PROURL+"/user/registry.do";
	// 登录
	public static final String LOGIN=PROURL+"/user/login.do";
	/**
	 * Sits beside LOGIN under /user with its own path, so the two are separate server routes.
	 */
	public static final String LOGIN3=PROURL+"/user/login3.do";
	//发送信息
	public static final String GET_SMS_CODE=PROURL+"/user/smscode/get.do";
	
	/**
	 * Lives directly under /user, outside the /user/smscode group that the neighbouring
	 * code-sending and verifying endpoints use.
	 */
	public static final String UNBIND_MOBILE=PROURL+"/user/unbindmobile.do";
	
	//验证码
	public static final String VERIFY_SMS_CODE=PROURL+"/user/smscode/verify.do";
	
	/**
	 * Sits under /user/smscode, like the verify and forgot-password endpoints, not directly under
	 * /user.
	 */
	public static final String RESET_PWD=PROURL+"/user/smscode/resetpwd.do";
	
	/**
	 * FORGOT and FORGOT_PWD end in the same file name but differ by the /smscode segment, so they
	 * are two routes.
	 */
	public static final String FORGOT=PROURL+"/user/forgotpwd.do";
	//忘记密码
	public static final String FORGOT_PWD=PROURL+"/user/smscode/forgotpwd.do";
	// 获取个人信息
	public static final String GET_USER_INFO=PROURL+"/user/info.do";
	// 修改个人信息
	public static final String USER_CONTACT_EDIT=PROURL+"/user/edit.do";
	// 修改密码
	public static final String USER_CHANGEPWD=PROURL+"/user/changepwd.do";
	// 用户搜索
	public static final String USER_SERCH=PROURL+"/user/search.do";
	// 修改头像
	public static final String USER_ICON_UPDATE=PROURL+"/upload/photo.do";
	// 上传附件
	public static final String ADD_APPENDIX=PROURL+"/upload/appendix.do";
	// 获取文件
	public static final String GET_FILE=PROURL+"/user/gconf/get.do";
	// md5获取文件
	public static final String GET_MD5=PROURL+"/user/gconf/getmd5.do";
	// bolg列表-我的
	public static final String USER_INFO_IND=PROURL+"/blog/list.do";
	// 发表bolg
	public static final String USER_ADD_BLOG=PROURL+"/blog/add.do";
	// 删除blog
	public static final String BLOG_DELETE=PROURL+"/blog/delete.do";
	// blog评论
	public static final String BLOG_COMMENT_ADD=PROURL+"/blog/comment/add.do";
	// 删除评论
	public static final String BLOG_COMMENT_DELETE=PROURL+"/blog/comment/delete.do";
	//喜欢 取消喜欢
	public static final String BLOG_LIKE=PROURL+"/blog/like.do";
	//别人设置日记是否可见
	public static final String BLOG_ONOFF=PROURL+"/blog/onoff.do";

	//----关系----
	///user/msg/list.do 消息列表
	public static final String USER_MSG_LIST=PROURL+"/user/msg/list.do";
	//消息发送
	public static final String USER_MSG_SEND=PROURL+"/user/msg/send.do";
	//消息已读
	public static final String USER_MSG_READ=PROURL+"/user/msg/read.do";
	//全部设为已读
	public static final String USER_MSG_READALL=PROURL+"/user/msg/readAll.do";
	//自己所有关联
	public static final String USER_RELATION_LIST=PROURL+"/user/relation/list.do";
	//手机通讯录
	public static final String  USER_RELATION_MOBILE=PROURL+"/user/relation/searchbymobile.do";
	//我关注的
	public static final String FOLLOW_LIST=PROURL+"/user/follow/list.do";
	//关注推荐
	public static final String USER_FOLLOW_RECOMMEND=PROURL+"/user/follow/recommend.do";
	//---联系人---
	// 我联系人列表
	public static final String CONTACT_LIST=PROURL+"/user/contact/list.do";
	// 联系人添加
	public static final String CONTACT_ADD=PROURL+"/user/contact/add.do";
	// 联系人添加-根据姓名判断是否重名
	public static final String CONTACT_CHECKNAME=PROURL+"/user/contact/checkname.do";
	//删除联系人
	public static final String CONTACT_DELETE=PROURL+"/user/contact/del.do";
	//编辑修改联系人
	public static final String CONTACT_EDIT=PROURL+"/user/contact/edit.do";
	//获取联系人详细信息
	public static final String GET_CONTACT_USER_INFO=PROURL+"/user/contact/info.do";
	//设置联系人头像
	public static final String USER_CONTACT_PHOTO=PROURL+"/user/contact/photo/set.do";
	// 我联系人列表-星座
	public static final String CONTACT_LIST_BYCONS=PROURL+"/user/contact/listByCons.do";
	//----预测--星座--
	//双人预测
	public static final String DOUBLEORIENTED=PROURL+"/survey/predictable/owner/user/doubleoriented/list.do";
	/**
	 * Differs from DOUBLEORIENTED only in having the owner/contact segment in place of owner/user.
	 */
	public static final String DOUBLEORIENTED_NEW=PROURL+"/survey/predictable/owner/contact/doubleoriented/list.do";
	//独立预测
	public static final String SINGLEORIENTEDTOCONCT=PROURL+"/survey/predictable/contact/singleoriented/list.do";
	//共同预测
	public static final String SINGLECURRENTORIENTED=PROURL+"/survey/predictable/owner/singlecurrentoriented/list.do";
	/**Note that the table below is the interface of daily knowledge**/

	// 星历预测
	public static final String CONS_FORECAST_LIST=PROURL+"/xingli/forecast/get.do";
	//星历预测修改
	public static final String CONS_MOD=PROURL+"/xingli/forecast/mod.do";

	/**
	 * DAILYKNOWLIST and DAILYKNOWGET share the owner/singleoriented path, as do GET_SAMEANSWER and
	 * GET_DAILY_ANSWER. They differ only in the final file name: list, get, getsameanswer and
	 * answer.
	 */
	public static final String DAILYKNOWLIST=PROURL+"/survey/predictable/owner/singleoriented/list.do";

	public static final String DAILYKNOWGET=PROURL+"/survey/predictable/owner/singleoriented/get.do";


	//骰子点数
	public static final String DICECMT_GET=PROURL+"/jastro/dicecmt/get.do";
	/**
	 * Pairs with DICECMT_GET under /jastro/dicecmt, ending in list instead of get.
	 */
	public static final String DICECMT_LIST=PROURL+"/jastro/dicecmt/list.do";
	//每日知识图片信息
	public static final String HEART_FEELING=PROURL+"/jastro/heartfeeling/get.do";
	//星座爱情金刚化学信息
	public static final String HEART_RELATION=PROURL+"/jastro/heartrelation/get.do";
	//了解你更多小信息
	public static final String HEART_ASPECT=PROURL+"/jastro/heartaspect/get.do";
	//爱情徽章
	public static final String HEART_TITLE=PROURL+"/jastro/hearttitle/get.do";
	//each other interesting
	public static final String HEART_INTERESTING=PROURL+"/jastro/interesting/u.do";
	//设备之间相同问题的答案
	public static final String GET_SAMEANSWER=PROURL+"/survey/predictable/owner/singleoriented/getsameanswer.do";
	//设备今日知识的答案
	public static final String GET_DAILY_ANSWER=PROURL+"/survey/predictable/owner/singleoriented/answer.do";
	//---杂项---
	// 判断是否开启某功能
	public static final String ON_OFF_STATUS=PROURL+"/conf/onoff/get.do";
	// 获取相应星座的概述
	public static final String GET_CONSUSER_INFO=PROURL+"/jastro/user/cons.do";
	// 获取星座信息
	public static final String GET_CONS_INFO=PROURL+"/jastro/cons.do";
	// 星盘
	public static final String DISHES_ASTRO=PROURL+"/jastro/astro.do";
	// 配置列表
	public static final String CONF_SETTING_LIST=PROURL+"/conf/setting/list.do";
	// 通过id获取url
	public static final String GET_URL_BY_ID=PROURL+"/conf/url/get.do";
	// 设置相关
	// 获取用户设置
	public static final String USER_SETTING_GET=PROURL+"/user/setting/get.do";
	// 更改用户设置
	public static final String USER_SETTING_SET=PROURL+"/user/setting/set.do";
	//----用户商品--
	//商品列表list
	public static final String SHOP_COMMODITY_LIST=PROURL+"/shop/commodity/list.do";
	// 订单创建
	public static final String SHOP_ORDER_CREATE=PROURL+"/shop/order/create.do";
	//获取用户星座
	public static final String GET_USER_CONSTITLE=PROURL+"/jastro/constitle/get.do";
	//日记详情
	public static final String BLOG_INFO=PROURL+"/blog/info.do";
	// BLOG-我关注的
	public static final String BLOG_LIST_FAV=PROURL+"/blog/listFav.do";
	//日记-点赞
	public static final String BLOG_LIKES=PROURL+"/blog/listlikes.do";

	//日记-评论
	public static final String BLOG_LISTBYCOMMENT=PROURL+"/blog/listByComment.do";
	//日记-@我的
	public static final String BLOG_LISTBYAT=PROURL+"/blog/listByAt.do";
	//日记-我喜欢的
	public static final String BLOG_LISTBYLIKED=PROURL+"/blog/listByLiked.do";
	//日记-我评论的
	public static final String BLOG_LISTBYCOMMENTED=PROURL+"/blog/listByCommented.do";
	//布局回复标签
	public static final String BLOG_LISTBYTOPIC=PROURL+"/blog/listByTopic.do";

	/**
	 * Forms the /blog/alert group together with the clear and list endpoints below.
	 */
	public static final String BLOG_ALERT_COUNT=PROURL+"/blog/alert/count.do";
	//清除提示
	public static final String BLOG_ALERT_CLEAR=PROURL+"/blog/alert/clear.do";

	//回复列表
	public static final String BLOG_ALERT_LIST=PROURL+"/blog/alert/list.do";

	/**
	 * Blog editing sits at /blog/edit.do, beside the add and delete endpoints declared earlier
	 * under /blog.
	 */
	public static final String USER_EDIT_BLOG=PROURL+"/blog/edit.do";
}
