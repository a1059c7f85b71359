/*
 * Provides static helpers for the dice screen. One part keeps a per-user daily dice count in
 * shared preferences under keys of the user id plus "diceDay" and "diceNum". The other part maps
 * planet abbreviations or indexes to icon resources and names, and sign indexes to names.
 */
package com.velritor.xingli.activity.astrologydice;

import com.velritor.xingli.R;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.SharedPreferenceUtils;

import java.util.Calendar;

public class StarsUtil {
	/**
	 * Array order matches the indexes of getPlanetIcon(int) and getPlanetName, and each entry
	 * matches a branch of getPlanetIcon(String).
	 */
	public static final String stars[] = { "Sun", "Moon", "Merc", "Venu",
			"Mars", "Jupi", "Satu", "Uran", "Nept", "Plut" };
	
	public static int getDiceNum(){
		// "-100" is the sentinel for no day stored yet for this user.
		String diceDay = SharedPreferenceUtils.getString(LocalUserService.getUid()+"diceDay", "-100");
		int diceNum = SharedPreferenceUtils.getInt(LocalUserService.getUid()+"diceNum", 3);
		if(diceDay.equals("-100")){
			// On the first call the day is stored, but the count stays at its stored value or the
			// default of 3.
			SharedPreferenceUtils.store(LocalUserService.getUid()+"diceDay", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"");
		}else{
			String atDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"";
			// When the day differs, both the stored count and the returned count reset to 3.
			if(!diceDay.equals(atDay)){
				SharedPreferenceUtils.store(LocalUserService.getUid()+"diceDay", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"");
				SharedPreferenceUtils.store(LocalUserService.getUid()+"diceNum", 3);
				diceNum = 3;
			}
		}
		return diceNum;
	}
	
	public static void setDiceNum(){
		// Reading through getDiceNum applies any day rollover before the decrement, so the first
		// call on a new day stores 2. Starting from 0 it stores -1.
		int num = getDiceNum();
		num -= 1;
		SharedPreferenceUtils.store(LocalUserService.getUid()+"diceNum", num);
	}
	
	public static int getPlanetIcon(String data) {
		// Matching ignores case, any unknown name gives img_star_none, and a null argument throws
		// NullPointerException.
		if (data.equalsIgnoreCase("Sun"))
			return R.drawable.img_star_sun;
		else if (data.equalsIgnoreCase("Moon"))
			return R.drawable.img_star_moon;
		else if (data.equalsIgnoreCase("Merc"))
			return R.drawable.img_star_merc;
		else if (data.equalsIgnoreCase("Venu"))
			return R.drawable.img_star_venu;
		else if (data.equalsIgnoreCase("Mars"))
			return R.drawable.img_star_mars;
		else if (data.equalsIgnoreCase("Jupi"))
			return R.drawable.img_star_jupi;
		else if (data.equalsIgnoreCase("Satu"))
			return R.drawable.img_star_satu;
		else if (data.equalsIgnoreCase("Uran"))
			return R.drawable.img_star_uran;
		else if (data.equalsIgnoreCase("Nept"))
			return R.drawable.img_star_nept;
		else if (data.equalsIgnoreCase("Plut"))
			return R.drawable.img_star_plut;
		else
			return R.drawable.img_star_none;
	}

	public static int getPlanetIcon(int data) {
		switch (data) {
		case 0:
			return R.drawable.img_star_sun;
		case 1:
			return R.drawable.img_star_moon;
		case 2:
			return R.drawable.img_star_merc;
		case 3:
			return R.drawable.img_star_venu;
		case 4:
			return R.drawable.img_star_mars;
		case 5:
			return R.drawable.img_star_jupi;
		case 6:
			return R.drawable.img_star_satu;
		case 7:
			return R.drawable.img_star_uran;
		case 8:
			return R.drawable.img_star_nept;
		case 9:
			return R.drawable.img_star_plut;

		default:
			// Any index outside 0 through 9 gives img_star_none.
			return R.drawable.img_star_none;
		}
	}
	
	public static String getPlanetName(int data) {
		switch (data) {
		case 0:
			return "太阳";
		case 1:
			return "月亮";
		case 2:
			return "水星";
		case 3:
			return "金星";
		case 4:
			return "火星";
		case 5:
			return "木星";
		case 6:
			return "土星";
		case 7:
			return "天王星";
		case 8:
			return "海王星";
		case 9:
			return "冥王星";

		default:
			// Any index outside 0 through 9, the order of stars, returns an empty string.
			return "";
		}
	}
	
	public static String getConsName(int data) {
		switch (data) {
		case 0:
			return "白羊座";
		case 1:
			return "金牛座";
		case 2:
			return "双子座";
		case 3:
			return "巨蟹座";
		case 4:
			return "狮子座";
		case 5:
			return "处女座";
		case 6:
			return "天秤座";
		case 7:
			return "天蝎座";
		case 8:
			return "射手座";
		case 9:
			return "摩羯座";
		case 10:
			return "水瓶座";
		case 11:
			return "双鱼座";
		// Indexes 0 through 11 name the twelve signs; any other value returns an empty string.
		default:
			return "";
		}
	}
}
