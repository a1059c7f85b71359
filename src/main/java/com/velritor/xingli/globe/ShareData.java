/*
 * Holds app-wide shared state as public static fields: lists and maps that start empty, drawable
 * resource tables, a numeric table and string constants. Every field is mutable and
 * unsynchronized, so any class can read, change or replace it, and the code that fills a field and
 * the code that reads it must agree on the order. Only map_err_code is filled here, by init(),
 * which must run before error codes are looked up; until then every lookup returns null. The
 * drawable arrays are tables read by position, not by key.
 */
package com.velritor.xingli.globe;

import com.velritor.xingli.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance state; every member is static, so it is used without creating objects.
 */
public class ShareData {

	/**
	 * Float list that starts empty; init() never touches it, so its contents depend wholly on
	 * whoever adds to it.
	 */
	public static List<Float> list_knowyou = new ArrayList<Float>();

	/**
	 * Mutable static int starting at 24; any reassignment is seen by every reader for the rest of
	 * the process.
	 */
	public static int modify_birthday = 24;
	
	public static List<String> list_first = new ArrayList<String>();
	
	public static List<String> list_second = new ArrayList<String>();
	
	public static List<String> list_rank_man = new ArrayList<String>();
	
	public static List<String> list_rank_woman = new ArrayList<String>();
	
	public static List<String> list_des_man = new ArrayList<String>();
	
	public static List<String> list_des_woman = new ArrayList<String>();
	
	/**
	 * Titles and habits are kept in separate lists per sex; nothing here keeps a title list and
	 * its habit list the same length, so read them at the same index only if the code that fills
	 * them guarantees matching lengths.
	 */
	public static List<String> list_male_habit_title = new ArrayList<String>();

	public static List<String> list_female_habit_title = new ArrayList<String>();
	
	public static List<String> list_male_habit = new ArrayList<String>();
	
	public static List<String> list_female_habit = new ArrayList<String>();
	
	public static List<String> list_cons_key = new ArrayList<String>();
	
	/**
	 * A String-to-String HashMap, not a list; get() on a missing key returns null.
	 */
	public static HashMap<String, String> list_des_meaning = new HashMap<String, String>();
	
	// server error code -> message shown to the user, filled by init()
	public static HashMap<String, String> map_err_code = new HashMap<String, String>();
	
	/**
	 * Table of doubles that falls from just under 1 to exactly 0. The last two nonzero entries are
	 * equal, so the table is non-increasing rather than strictly decreasing. As a public array,
	 * its elements can be overwritten by any caller.
	 */
	public static double[] sameUserData = new double[]{
			0.999998666, 0.99999743, 0.999995432, 0.999991462,
			0.99998534, 0.999974171, 0.99995145, 0.99990378,
			0.999806761, 0.999620474, 0.999282642, 0.998702545,
			0.997755697, 0.996283827, 0.99410322,
			0.991015636, 0.986809054, 0.981277391,
			0.974234129, 0.965507614, 0.954954261,
			0.942433916, 0.927825637, 0.910972674, 0.891740446,
			0.869966764, 0.845516386, 0.818277197, 0.788191905,
			0.755242132, 0.719504488, 0.681154521, 0.640447314,
			0.597787834, 0.55366037, 0.508612778, 0.463293744,
			0.418356511, 0.37443563, 0.33215823, 0.292051002,
			0.254549179, 0.219960354, 0.188487082, 0.160254582,
			0.135250988, 0.113400713, 0.094527195, 0.078403478,
			0.064759215, 0.053318114, 0.043788876, 0.035915034,
			0.029435154, 0.024139758, 0.019821147, 0.016319809,
			0.013484934, 0.011189143, 0.009328732, 0.007823632,
			0.006601138, 0.005607174, 0.004795689, 0.004130845,
			0.003585147, 0.003131219, 0.002753442, 0.002435334,
			0.002165057, 0.001932711, 0.001731775, 0.001556435,
			0.001402157, 0.001264444, 0.001141406, 0.001031461,
			0.000932832, 0.000843634, 0.000762255, 0.00068764,
			0.000619508, 0.000555647, 0.000497132, 0.00044305,
			0.000393485, 0.000348971, 0.000309205, 0.000274271,
			0.000244259, 0.000217972, 0.000194261, 0.000172584,
			0.000152149, 0.00013369, 0.00011722, 0.000103075,
			9.15034e-05, 8.23552e-05, 7.53847e-05, 6.9675e-05,
			6.51525e-05, 6.13116e-05, 5.77444e-05, 5.39939e-05,
			4.98162e-05, 4.52705e-05, 4.03832e-05, 3.55367e-05,
			3.05958e-05, 2.57965e-05, 2.1162e-05, 1.67347e-05,
			1.24586e-05, 8.70177e-06, 5.40411e-06, 2.96966e-06,
			1.50883e-06, 6.32013e-07, 2.67205e-07, 1.25603e-07,
			4.8801e-08, 2.08004e-08, 1.04002e-08, 4.00008e-09,
			1.60003e-09, 1.60003e-09, 
			0
	};
	
	/**
	 * Twelve background drawables in s01 to s12 order; iconConsId and consId also hold twelve
	 * entries, so one index from 0 to 11 is valid in all three.
	 */
	public static int[] consId_r = new int[]{
			R.drawable.s01_background_item,
			R.drawable.s02_background_item,
			R.drawable.s03_background_item,
			R.drawable.s04_background_item,
			R.drawable.s05_background_item,
			R.drawable.s06_background_item,
			R.drawable.s07_background_item,
			R.drawable.s08_background_item,
			R.drawable.s09_background_item,
			R.drawable.s10_background_item,
			R.drawable.s11_background_item,
			R.drawable.s12_background_item};
	
	public static int[] iconConsId = new int[]{
			R.drawable.icon_baiyang_w,
			R.drawable.icon_jinniu_w,
			R.drawable.icon_shuangzi_w,
			R.drawable.icon_juxie_w,
			R.drawable.icon_shizi_w,
			R.drawable.icon_chunv_w,
			R.drawable.icon_tiancheng_w,
			R.drawable.icon_tianxie_w,
			R.drawable.icon_sheshou_w,
			R.drawable.icon_mojie_w,
			R.drawable.icon_shuiping_w,
			R.drawable.icon_shuangyu_w
	};

	/**
	 * Only eight drawables, so any index computed for this table must stay within 0 to 7, unlike
	 * the twelve-entry tables beside it.
	 */
	public static int[] anon_head = new int[]{
			R.drawable.anony_01,
			R.drawable.anony_02,
			R.drawable.anony_03,
			R.drawable.anony_04,
			R.drawable.anony_05,
			R.drawable.anony_06,
			R.drawable.anony_07,
			R.drawable.anony_08};
	
	public static int[] consId = new int[]{
			R.drawable.cons_weight,
			R.drawable.cons_weight1,
			R.drawable.cons_weight2,
			R.drawable.cons_weight3,
			R.drawable.cons_weight4,
			R.drawable.cons_weight5,
			R.drawable.cons_weight6,
			R.drawable.cons_weight7,
			R.drawable.cons_weight8,
			R.drawable.cons_weight9,
			R.drawable.cons_weight10,
			R.drawable.cons_weight11
	};
	
	/**
	 * These twelve strings form four groups of three (BETA_, RC_, VELRITOR_) sharing a suffix;
	 * they are not final, so any class can reassign them, and in this first group the BETA_ and
	 * VELRITOR_ values are equal.
	 */
	public static String BETA_XINGXIAOYAN = "97";
	
	public static String RC_XINGXIAOYAN = "324";
	
	public static String VELRITOR_XINGXIAOYAN = "97";
	
	public static String BETA_SHAIZI = "1211";
	
	public static String RC_SHAIZI = "325";
	
	public static String VELRITOR_SHAIZI = "47710";
	
	public static String BETA_YUNYING = "1210";
	
	public static String RC_YUNYING = "326";
	
	public static String VELRITOR_YUNYING = "517277";
	
	public static String BETA_YIJIAN = "1212";
	
	public static String RC_YIJIAN = "327";
	
	public static String VELRITOR_YIJIAN = "593548";
	
	/**
	 * Fills map_err_code with server code strings and their messages. Keys are strings, so callers
	 * must look up the code's text form, for example "1001", not an int. HashMap.put replaces the
	 * value for an existing key, so a second call leaves the same entries. Codes with no entry,
	 * such as "1020", give null.
	 */
	public static void init(){
		
		// "1" is the only one-digit key; every other key has four digits, grouped by leading digit
		// into 1xxx, 2xxx, 3xxx and 4xxx ranges.
		map_err_code.put("1", "星座感应暂时失灵，稍后再试试吧");
		map_err_code.put("1001", "请登录");
		map_err_code.put("1002", "无权限");
		map_err_code.put("1003", "用户ID为空");
		map_err_code.put("1004", "找不到这个用户");
		map_err_code.put("1005", "昵称已存在");
		map_err_code.put("1006", "账号为空");
		map_err_code.put("1007", "账号无效");
		map_err_code.put("1008", "用户不存在");
		map_err_code.put("1009", "联系人不存在");
		map_err_code.put("1010", "密码未设定");
		map_err_code.put("1011", "密码不匹配");
		map_err_code.put("1012", "密码为空");
		map_err_code.put("1013", "邮件地址错误");
		map_err_code.put("1014", "邮件地址已存在");
		map_err_code.put("1015", "手机号错误");
		map_err_code.put("1016", "上传图片失败");
		map_err_code.put("1017", "图片路径为空");
		map_err_code.put("1018", "邮件地址为空");
		map_err_code.put("1019", "令牌为空");
		map_err_code.put("1021", "该账号已被绑定过了，换一个试试吧");
		map_err_code.put("1022", "第三方开放ID为空");
		map_err_code.put("1023", "第三方标识为空");
		map_err_code.put("1024", "应用ID为空");
		map_err_code.put("1025", "文件不存在");
		map_err_code.put("1026", "读取MD5错误");
		map_err_code.put("1027", "帐号不符合规则");
		map_err_code.put("1028", "您的名字已被注册");
		map_err_code.put("1029", "名字有不合法的地方请重新输入");
		map_err_code.put("1030", "名字为空");
		map_err_code.put("1031", "名字不符合规则");
		map_err_code.put("1032", "参数不符");
		map_err_code.put("1033", "商品不存在");
		map_err_code.put("1034", "商品已下架");
		map_err_code.put("1035", "产品号为空");
		map_err_code.put("1036", "价格为空");
		map_err_code.put("1037", "金币价格为空");
		map_err_code.put("1038", "数量为空");
		map_err_code.put("1039", "期限为空");
		map_err_code.put("1040", "金币不够");
		map_err_code.put("1041", "苹果验证无返回");
		map_err_code.put("1042", "账单已处理");
		map_err_code.put("1043", "账单无效");
		// Several codes share the same text, for example 1003 and 1044, and 1072 to 1074 all map
		// to one message, so a message alone cannot tell which code arrived.
		map_err_code.put("1044", "用户ID为空");
		map_err_code.put("1045", "用户不存在");
		map_err_code.put("1046", "拒绝添加好友");
		map_err_code.put("1047", "添加好友需要验证");
		map_err_code.put("1048", "用户已经是好友");
		map_err_code.put("1049", "用户还不是好友");
		map_err_code.put("1050", "拒绝添加关注");
		map_err_code.put("1051", "添加关注需要验证");
		map_err_code.put("1052", "用户已经关注");
		map_err_code.put("1053", "用户还未关注");
		map_err_code.put("1054", "已经提交申请");
		map_err_code.put("1055", "缺少prod参数");
		map_err_code.put("1056", "缺少cat参数");
		map_err_code.put("1057", "cat参数暂不支持");
		map_err_code.put("1058", "缺少cmd参数");
		map_err_code.put("1059", "缺少线索不存在");
		map_err_code.put("1060", "缺少clueid参数");
		map_err_code.put("1061", "候选人不存在");
		map_err_code.put("1062", "候选人不可再编辑");
		map_err_code.put("1063", "名字有不合法的地方请重新输入");
		map_err_code.put("1064", "无使用许可");
		map_err_code.put("1065", "激活码不存在");
		map_err_code.put("1066", "激活码失效");
		map_err_code.put("1067", "验证码错误");
		map_err_code.put("1068", "验证码不匹配");
		map_err_code.put("1069", "验证码失效");
		map_err_code.put("1070", "验证码发送失败");
		map_err_code.put("1071", "应用ID非法");
		map_err_code.put("1072", "输入内容不符合规则");
		map_err_code.put("1073", "输入内容不符合规则");
		map_err_code.put("1074", "输入内容不符合规则");
		// The 2xxx range holds only 2001 and 2002; nothing between 2002 and 3001 or after 4003 is
		// mapped.
		map_err_code.put("2001", "参数错误");
		map_err_code.put("2002", "纬度不能高于极圈");
		map_err_code.put("3001", "内容ID为空");
		map_err_code.put("3002", "不是首篇星の语");
		map_err_code.put("3003", "内容不存在");
		map_err_code.put("3004", "内容附件ID为空");
		map_err_code.put("3005", "内容附件不存在");
		map_err_code.put("3006", "评论用户ID为空");
		map_err_code.put("3007", "评论为空");
		map_err_code.put("3008", "评论ID为空");
		map_err_code.put("3009", "评论不存在");
		map_err_code.put("4001", "问卷不存在");
		map_err_code.put("4002", "表达式不存在");
		map_err_code.put("4003", "表达式名称为空");
		
	}
}
