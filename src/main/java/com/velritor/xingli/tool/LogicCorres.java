/*
 * Static helpers for an astrology app. They convert planet and sign tokens from chart strings into
 * Chinese labels and back, and pick colours and drawables by element group. They rank the per-sign
 * arrays of a User's Constellation, format and parse dates, and compute the great-circle distance
 * between two coordinates. The readJsonforfile methods decrypt files into one shared temporary
 * file and fill static collections in ShareData. searchOnOff reads switches from
 * StarLanguageActivity.status_list. The ranking methods sort a copy of the array ascending and
 * treat slot 11 as the largest value, which holds only for twelve-entry arrays.
 */
package com.velritor.xingli.tool;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.StarLanguageActivity;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Constellation;
import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogicCorres {

    /**
     * Radius in metres; GetDistance multiplies its angular result by this, so distances come out
     * in metres.
     */
    private static final double EARTH_RADIUS = 6378137;


    /**
     * Each id string is also the index into the names array, so an id must parse as an int within
     * that array's range. The method returns null when no id matches.
     */
    public static String GetConsNameById(Context context, String cons_id){
        String[] cons_names = context.getResources().getStringArray(R.array.index_cons_name);
        String[] cons_ids = context.getResources().getStringArray(R.array.index_cons_id);

        String result = null;
        for (String i : cons_ids) {
            if(i.equals(cons_id)){
                // The matched id string is parsed and reused as the position in cons_names, not
                // the loop position.
                int num = Integer.parseInt(i);
                result = cons_names[num];
                return result;
            }
        }

        return result;
    }

    /**
     * Returns the array position of the first exact name match as a string, or null when nothing
     * matches.
     */
    public static String GetIdByConsName(Context context, String cons_name){
        String[] cons_names = context.getResources().getStringArray(R.array.index_cons_name);

        String result = null;
        for (int i = 0; i < cons_names.length; i++) {
            if(cons_names[i].equals(cons_name)){
                result = String.valueOf(i);
                return result;
            }
        }

        return result;
    }

    public static String GetConsNameByLong(double longtitude){
        String[] cons_names = StarLanguageApp.getInstance()
                .getResources().getStringArray(R.array.index_cons_name);
        // The cast binds before the division, so the fraction is dropped first: 45.7 becomes 45,
        // and 45 / 30 gives 1. Longitudes in [0, 360) map to 0 through 11.
        int index = (int)longtitude / 30;
        return cons_names[index];
    }

    public static int GetConsIndexByLong(double longtitude){
        String[] cons_names = StarLanguageApp.getInstance()
                .getResources().getStringArray(R.array.index_cons_name);
        // Same arithmetic as GetConsNameByLong. Java division truncates toward zero, so -29.5
        // becomes -29, and -29 / 30 gives 0.
        int index = (int)longtitude / 30;
        return index;
    }
    
    /**
     * "0" maps to the not-set text, "1" to the first array entry, and every other value to the
     * second. A null sex_id throws NullPointerException from equals.
     */
    public static String GetSexById(String sex_id){
        String[] sexs = StarLanguageApp.getInstance().getResources().getStringArray(R.array.index_sex);
        if(sex_id.equals("0"))
            return StarLanguageApp.getInstance().getResources().getString(R.string.no_set);
        else if(sex_id.equals("1"))
            return sexs[0];
        else
            return sexs[1];
    }

    /**
     * Matches by substring in a fixed order, and the first hit wins. "Mars12Ari" therefore yields
     * the Mars label. The Ascendant test comes before the Descendant test, and any input
     * containing uppercase "IC" maps to the IC label. Unknown input returns an empty string.
     */
    public static String getStarName(String name) {
    	String fname = "";
    	if(name.contains("Sun")||name.contains("Sun"))
    		fname ="太阳";
    	else if(name.contains("Moon")||name.contains("Moon"))
    		fname ="月亮";
    	else if(name.contains("Venus")||name.contains("Venu"))
    		fname ="金星";
    	else if(name.contains("Mars")||name.contains("Mars"))
    		fname ="火星";
    	else if(name.contains("Mercury")||name.contains("Merc"))
    		fname ="水星";
    	else if(name.contains("Jupiter")||name.contains("Jupi"))
    		fname ="木星";
    	else if(name.contains("Saturn")||name.contains("Satu"))
    		fname ="土星";
    	else if(name.contains("Uranus")||name.contains("Uran"))
    		fname ="天王星";
    	else if(name.contains("Neptune")||name.contains("Nept"))
    		fname ="海王星";
    	else if(name.contains("Pluto")||name.contains("Plut"))
    		fname ="冥王星";
    	else if(name.contains("Juno")||name.contains("Juno"))
    		fname ="婚神星";
    	else if(name.contains("Ascendant")||name.contains("Asce")||name.contains("Asc"))
    		fname ="上升";
    	else if(name.contains("Descendant")||name.contains("Des"))
    		fname ="下降";
    	else if(name.contains("IC")||name.contains("IC"))
    		fname ="天底";
    	else if(name.contains("Midheaven")||name.contains("MC"))
    		fname ="天顶";
    	return fname;
	}
    /**
     * A token may hold both a planet and a sign, such as "SunCan". The first matching group
     * decides, so "SunCan" is red because the Sun group is tested before the Cancer group.
     * Anything unmatched stays white.
     */
    public static int getConsSignColor(String name){
    	int color =  Color.WHITE;
    	if( name.contains("Aries")||name.contains("Ari")
    			||name.contains("Sun")||name.contains("Sun")
    			||name.contains("Leo")||name.contains("Sagittarius")||name.contains("Sag")
    			||name.contains("Mars")||name.contains("Mars")
    			||name.contains("Jupiter")||name.contains("Jupi")
    			||name.contains("Ascendant")||name.contains("Asce")||name.contains("Asc")
    			)
    		color =  Color.RED;
    	else if(name.contains("Cancer")||name.contains("Can")
    			||name.contains("Scorpio")||name.contains("Sco")
    			||name.contains("Pisces")||name.contains("Pis") )
    		color =  Color.BLUE;
    	else if(name.contains("Moon")||name.contains("Moon")
    			||name.contains("Neptune")||name.contains("Nept")
    			||name.contains("Pluto")||name.contains("Plut"))
    		color =  Color.BLUE;
    	else if(name.contains("Taurus")||name.contains("Tau")
    			||name.contains("Virgo")||name.contains("Vir")
    			||name.contains("Capricorn")||name.contains("Cap"))
    		color =  Color.YELLOW;
    	else if(name.contains("Venus")||name.contains("Venu")
    			||name.contains("Saturn")||name.contains("Satu")
    			||name.contains("Midheaven")||name.contains("MC"))
    		color =  Color.YELLOW;
    	else if(name.contains("Mercury")||name.contains("Merc")
    			||name.contains("Uranus")||name.contains("Uran"))
    		color =  0xff008000;
    	else if(name.contains("Juno")||name.contains("Juno"))
    		color =  Color.MAGENTA;
    	else if(name.contains("Chiron")||name.contains("Chir")
    			||name.contains("Ceres")||name.contains("Cere")
    			||name.contains("Pallas Athena")||name.contains("Pall")
    			||name.contains("Vesta")||name.contains("Vest")
    			||name.contains("Descendant")||name.contains("Des"))
    		color =  0xff008000;
    	else if(name.contains("IC")||name.contains("IC"))
    		color =  Color.BLUE;
    	else if(name.contains("Gemini")||name.contains("Gem")
    			||name.contains("Libra")||name.contains("Lib")
    			||name.contains("Aquarius")||name.contains("Aqu"))
    		color =  0xff008000;
    	 // The plain int literals are ARGB values with full alpha, like the Color constants.
    	 return color;
    }

    // 形如 "12Ari30" 的位置转为 星座名 + 度 + 分
    public static  String getConsAngle(String name){
    	// The full sign name is always tested before its three-letter form, so "12Aries30" splits
    	// on "Aries" rather than leaving "es" in the minutes. "12Ari30" becomes "白羊座 12°30′".
    	String fname = "";
    	if(name.contains("Aries")){
    		// split drops trailing empty strings. Input ending right after the sign token, like
    		// "12Ari", leaves one element, and strs[1] then throws ArrayIndexOutOfBoundsException.
    		String[] strs = name.split("Aries");
    		fname ="白羊座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Ari")){
    		String[] strs = name.split("Ari");
    		fname ="白羊座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Taurus")){
    		String[] strs = name.split("Taurus");
    		fname ="金牛座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Tau")){
    		String[] strs = name.split("Tau");
    		fname ="金牛座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Gemini")){
    		String[] strs = name.split("Gemini");
    		fname ="双子座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Gem")){
    		String[] strs = name.split("Gem");
    		fname ="双子座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Cancer")){
    		String[] strs = name.split("Cancer");
    		fname ="巨蟹座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Can")){
    		String[] strs = name.split("Can");
    		fname ="巨蟹座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Leo")){
    		String[] strs = name.split("Leo");
    		fname ="狮子座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Virgo")){
    		String[] strs = name.split("Virgo");
    		fname ="处女座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Vir")){
    		String[] strs = name.split("Vir");
    		fname ="处女座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Libra")){
    		String[] strs = name.split("Libra");
    		fname ="天秤座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Lib")){
    		String[] strs = name.split("Lib");
    		fname ="天秤座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Scorpio")){
    		String[] strs = name.split("Scorpio");
    		fname ="天蝎座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Sco")){
    		String[] strs = name.split("Sco");
    		fname ="天蝎座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Sagittarius")){
    		String[] strs = name.split("Sagittarius");
    		fname ="射手座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Sag")){
    		String[] strs = name.split("Sag");
    		fname ="射手座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Capricorn")){
    		String[] strs = name.split("Capricorn");
    		fname ="摩羯座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Cap")){
    		String[] strs = name.split("Cap");
    		fname ="摩羯座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Aquarius")){
    		String[] strs = name.split("Aquarius");
    		fname ="水瓶座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Aqu")){
    		String[] strs = name.split("Aqu");
    		fname ="水瓶座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Pisces")){
    		String[] strs = name.split("Pisces");
    		fname ="双鱼座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	else if(name.contains("Pis")){
    		String[] strs = name.split("Pis");
    		fname ="双鱼座 "+strs[0]+"°"+strs[1]+"′";
    	}
    	return fname;
    }

    /**
     * Uses the same token order as getConsAngle but returns only the Chinese sign name. Input
     * without a known token returns an empty string.
     */
    public static  String getConsName(String name){
    	String fname = "";
    	if(name.contains("Aries")){
    		String[] strs = name.split("Aries");
    		fname ="白羊座";
    	}
    	else if(name.contains("Ari")){
    		String[] strs = name.split("Ari");
    		fname ="白羊座";
    	}
    	else if(name.contains("Taurus")){
    		String[] strs = name.split("Taurus");
    		fname ="金牛座";
    	}
    	else if(name.contains("Tau")){
    		String[] strs = name.split("Tau");
    		fname ="金牛座";
    	}
    	else if(name.contains("Gemini")){
    		String[] strs = name.split("Gemini");
    		fname ="双子座";
    	}
    	else if(name.contains("Gem")){
    		String[] strs = name.split("Gem");
    		fname ="双子座";
    	}
    	else if(name.contains("Cancer")){
    		String[] strs = name.split("Cancer");
    		fname ="巨蟹座";
    	}
    	else if(name.contains("Can")){
    		String[] strs = name.split("Can");
    		fname ="巨蟹座";
    	}
    	else if(name.contains("Leo")){
    		String[] strs = name.split("Leo");
    		fname ="狮子座";
    	}
    	else if(name.contains("Virgo")){
    		String[] strs = name.split("Virgo");
    		fname ="处女座";
    	}
    	else if(name.contains("Vir")){
    		String[] strs = name.split("Vir");
    		fname ="处女座";
    	}
    	else if(name.contains("Libra")){
    		String[] strs = name.split("GLibraem");
    		fname ="天秤座";
    	}
    	else if(name.contains("Lib")){
    		String[] strs = name.split("Lib");
    		fname ="天秤座";
    	}
    	else if(name.contains("Scorpio")){
    		String[] strs = name.split("Scorpio");
    		fname ="天蝎座";
    	}
    	else if(name.contains("Sco")){
    		String[] strs = name.split("Sco");
    		fname ="天蝎座";
    	}
    	else if(name.contains("Sagittarius")){
    		String[] strs = name.split("Sagittarius");
    		fname ="射手座";
    	}
    	else if(name.contains("Sag")){
    		String[] strs = name.split("Sag");
    		fname ="射手座";
    	}
    	else if(name.contains("Capricorn")){
    		String[] strs = name.split("Capricorn");
    		fname ="摩羯座";
    	}
    	else if(name.contains("Cap")){
    		String[] strs = name.split("Cap");
    		fname ="摩羯座";
    	}
    	else if(name.contains("Aquarius")){
    		String[] strs = name.split("Aquarius");
    		fname ="水瓶座";
    	}
    	else if(name.contains("Aqu")){
    		String[] strs = name.split("Aqu");
    		fname ="水瓶座";
    	}
    	else if(name.contains("Pisces")){
    		String[] strs = name.split("Pisces");
    		fname ="双鱼座";
    	}
    	else if(name.contains("Pis")){
    		String[] strs = name.split("Pis");
    		fname ="双鱼座";
    	}
    	return fname;
    }
    
    /**
     * Reverse of getConsName, giving the three-letter tokens used in chart strings. It returns an
     * empty string when StringUtils.isEmpty reports the name empty or when no sign name is
     * contained.
     */
    public static String getConsNameEng(String name){
    	if (StringUtils.isEmpty(name)) {
    		return "";
    	}
		if(name.contains("白羊座")){
			return "Ari";
		}
    	else if(name.contains("金牛座")){
    		return "Tau";
    	}
    	else if(name.contains("双子座")){
    		return "Gem";
    	}
    	else if(name.contains("巨蟹座")){
    		return "Can";
    	}
    	else if(name.contains("狮子座")){
    		return "Leo";
    	}
    	else if(name.contains("处女座")){
    		return "Vir";
    	}
    	else if(name.contains("天秤座")){
    		return "Lib";
    	}
    	else if(name.contains("天蝎座")){
    		return "Sco";
    	}
    	else if(name.contains("射手座")){
    		return "Sag";
    	}
    	else if(name.contains("摩羯座")){
    		return "Cap";
    	}
    	else if(name.contains("水瓶座")){
    		return "Aqu";
    	}
    	else if(name.contains("双鱼座")){
    		return "Pis";
    	}
    	return "";
    }

    public static String getMonthCHN(int month){
        String[] month_names = StarLanguageApp.getInstance()
                .getResources().getStringArray(R.array.index_month_chn);
        // month is used directly as an array index, so callers must pass the position that matches
        // the layout of index_month_chn.
        return month_names[month];
    }

    /**
     * Groups the twelve signs into the same four triples as getOtherCons and returns a drawable
     * resource id. Only an exact equals matches, and anything else returns 0.
     */
    public static int getCircleColor(String con){
        if(con.equals("白羊座") || con.equals("狮子座") || con.equals("射手座")){
            return R.drawable.comp_red;
        } else if(con.equals("金牛座") || con.equals("处女座") || con.equals("摩羯座")){
            return R.drawable.comp_yellow;
        } else if(con.equals("双子座") || con.equals("天秤座") || con.equals("水瓶座")){
            return R.drawable.comp_green;
        } else if(con.equals("巨蟹座") || con.equals("天蝎座") || con.equals("双鱼座")){
            return R.drawable.comp_blue;
        }
        return 0;
    }

    /**
     * Same four groups as getCircleColor, returning ARGB text colours. A result of 0 means the
     * name did not match exactly.
     */
    public static int getConsFontColor(String con){
        if(con.equals("白羊座") || con.equals("狮子座") || con.equals("射手座")){
            return 0xffffa6a4;
        } else if(con.equals("金牛座") || con.equals("处女座") || con.equals("摩羯座")){
            return 0xffead15d;
        } else if(con.equals("双子座") || con.equals("天秤座") || con.equals("水瓶座")){
            return 0xff7dc042;
        } else if(con.equals("巨蟹座") || con.equals("天蝎座") || con.equals("双鱼座")){
            return 0xff01bae8;
        }
        return 0;
    }

    /**
     * Compares uid against four fixed ids held in ShareData. uid must not be null, since equals is
     * called on it.
     */
    public static boolean isAdministrator(String uid){
        if("https://api.starapp.example".equals("https://beta.starapp.example")){
           return uid.equals(ShareData.BETA_SHAIZI)
                   || uid.equals(ShareData.BETA_XINGXIAOYAN)
                   || uid.equals(ShareData.BETA_YIJIAN)
                   || uid.equals(ShareData.BETA_YUNYING);
        } else if("https://api.starapp.example".equals("https://rc.starapp.example")){
           return uid.equals(ShareData.RC_SHAIZI)
                   || uid.equals(ShareData.RC_XINGXIAOYAN)
                   || uid.equals(ShareData.RC_YIJIAN)
                   || uid.equals(ShareData.RC_YUNYING);
        } else {
           return uid.equals(ShareData.VELRITOR_SHAIZI)
                   || uid.equals(ShareData.VELRITOR_XINGXIAOYAN)
                   || uid.equals(ShareData.VELRITOR_YIJIAN)
                   || uid.equals(ShareData.VELRITOR_YUNYING);
        }
    }
    
    /**
     * The sign is chosen by the largest value in getPers, but the level word comes from getWeights
     * at that same index. Ties resolve to the lowest index. If pers peaks at index 4 and
     * weights[4] is 75, the result is "真" followed by consStr[4].
     */
    public static String getConsLevel(User mUser){
        Constellation cons = mUser.getConstellation();
        String[] consStr = StarLanguageApp.getInstance().getResources().getStringArray(R.array.index_cons_name);
        String indexStr = "";
        int index = 0;
        // The array is copied before sorting so that the user's own pers array keeps its sign
        // order for the index lookup below.
        float[] numners = Arrays.copyOf(cons.getPers(), cons.getPers().length);
        //对星座比值按大小排序
        Arrays.sort(numners);
        for (int j = 0; j < (cons.getPers()).length; j++) {
            if (cons.getPers()[j] == numners[11]) {
                index = j;
                indexStr = consStr[j];
                break;
            }
        }
        String result = LogicCorres.getConsLevelByValue(mUser.getConstellation().getWeights()[index])+(indexStr);
        return result;
    }
    
    public static float getConsMaxValue(User mUser){
        Constellation cons = mUser.getConstellation();
        float[] numners = Arrays.copyOf(cons.getWeights(), cons.getWeights().length);
        //对星座比值按大小排序
        Arrays.sort(numners);
        // After an ascending sort, slot 11 is the maximum of a twelve-entry array. Fewer entries
        // throw ArrayIndexOutOfBoundsException.
        return (numners[11]);
    }
    
    /**
     * Bands are (−∞, 0], (0, 20], (20, 60], (60, 100] and above 100. For example, 20 gives "微" and
     * 20.5 gives "泛". NaN fails every comparison and falls through to "神".
     */
    public static String getConsLevelByValue(float levelValue){
        if(levelValue <= 0){
            return "零";
        }else if(levelValue > 0 && levelValue <= 20){
            return "微";
        }else if(levelValue > 20 && levelValue <= 60){
            return "泛";
        }else if(levelValue > 60 && levelValue <= 100){
            return "真";
        }else{
            return "神";
        }
    }
    
    /**
     * Returns 0–4 on exactly the same bands as getConsLevelByValue, so the two methods must change
     * together.
     */
    public static int getConsLevelNumByValue(float levelValue){
        if(levelValue <= 0){
            return 0;
        }else if(levelValue > 0 && levelValue <= 20){
            return 1;
        }else if(levelValue > 20 && levelValue <= 60){
            return 2;
        }else if(levelValue > 60 && levelValue <= 100){
            return 3;
        }else{
            return 4;
        }
    }

    /**
     * Returns the other two signs in the same four-way group. For example, 白羊座 gives 狮子座 and 射手座.
     * An unknown name leaves both slots null.
     */
    public static String[] getOtherCons(String con){
        String[] result = new String[2];
        if(con.equals("白羊座")){
            result[0] = "狮子座";//狮子
            result[1] = "射手座";//射手
        }else if(con.equals("金牛座")){
            result[0] = "处女座";//处女
            result[1] = "摩羯座";//摩羯
        }else if(con.equals("双子座")){
            result[0] = "天秤座";//天秤
            result[1] = "水瓶座";//水瓶
        }else if(con.equals("巨蟹座")){
            result[0] = "天蝎座";//天蝎
            result[1] = "双鱼座";//双鱼
        }else if(con.equals("狮子座")){
            result[0] = "白羊座";//白羊
            result[1] = "射手座";//射手
        }else if(con.equals("处女座")){
            result[0] = "金牛座";//金牛
            result[1] = "摩羯座";//摩羯
        }else if(con.equals("天秤座")){
            result[0] = "双子座";//双子
            result[1] = "水瓶座";//水瓶
        }else if(con.equals("天蝎座")){
            result[0] = "巨蟹座";//巨蟹
            result[1] = "双鱼座";//双鱼
        }else if(con.equals("射手座")){
            result[0] = "白羊座";//白羊
            result[1] = "狮子座";//狮子
        }else if(con.equals("摩羯座")){
            result[0] = "金牛座";//金牛
            result[1] = "处女座";//处女
        }else if(con.equals("水瓶座")){
            result[0] = "双子座";//双子
            result[1] = "天秤座";//天秤
        }else if(con.equals("双鱼座")){
            result[0] = "巨蟹座";//巨蟹
            result[1] = "天蝎座";//天蝎
        }
        return result;
    }
 
    public static String getStringDateShort() {
        Date currentTime = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat is shared across threads.
        // The device's default time zone applies.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String getStringDateLong() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }



    /**
     * Parses "yyyy-MM-dd" into epoch milliseconds at local midnight. A parse failure is printed
     * and yields 0, which callers cannot tell apart from the epoch itself.
     */
    public static long getTime(String user_time) {
        long returndata=0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            returndata=l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returndata;
    }

    /**
     * Same as getTime but with a time of day. A string holding only a date fails to parse and
     * returns 0.
     */
    public static long getLongTime(String user_time) {
        long returndata=0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            returndata=l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returndata;
    }

    /**
     * Formats the current moment as a date and parses it back through getTime, which drops the
     * time of day and gives local midnight of today in milliseconds.
     */
    public static long getTodayTime(String user_time) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(date);
        Long returndata = getTime(str);
        return returndata;
    }



    /**
     * Haversine formula with arguments in longitude, latitude order. Inputs are in degrees and are
     * converted by rad. a and b are the latitude and longitude differences in radians. s is the
     * central angle before it is scaled by EARTH_RADIUS.
     */
    public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
         double radLat1 = rad(lat1);
         double radLat2 = rad(lat2);
         double a = radLat1 - radLat2;
         double b = rad(lng1) - rad(lng2);
         double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                  + Math.cos(radLat1) * Math.cos(radLat2)
                  * Math.pow(Math.sin(b / 2), 2)));
         s = s * EARTH_RADIUS;
         // Math.round returns a long and 10000 is an int, so this is integer division and the
         // returned double has no fractional part.
         s = Math.round(s * 10000) / 10000;
         return s;
     }
     /** 
     * 转化为弧度(rad) 
     * */  
     private static double rad(double d)  
     {  
      return d * Math.PI / 180.0;  
     }

    /**
     * 读取存在文本文件中的json数据，并分类插入对应的全局变量。本文包含用户想知道的内容与其对应星座盘键名类数据的的键值对。
     * @param context
     * @param file_name
     * @return
     */
    public static List<String> readJsonforfile1(Context context, String file_name) {
        try {
            // All three readers build paths under the "ixingyan" folder of external storage and
            // decrypt into the same tempfile.json. They must therefore not run at the same time.
            String password = "YOUR_FILE_PASSWORD";
            String s_path = Environment.getExternalStorageDirectory().getPath();
            File filenfromfile = new File(s_path + "//ixingyan/" + file_name);
            File filetofile = new File(s_path + "//ixingyan/tempfile" + ".json");
            StreamTool.decryptFile(filenfromfile, filetofile, password);
            InputStream in = new FileInputStream(filetofile);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int c;
            // Reads one byte at a time into memory. toString then decodes with the platform
            // default charset.
            while ((c = in.read()) != -1) {
                bout.write(c);
            }
            in.close();
            // The decrypted copy is deleted once read. An exception thrown before this line skips
            // the delete.
            filetofile.delete();
            String PersonByString = bout.toString();
            JSONObject jObjectPerson = new JSONObject(PersonByString);
            // getString throws JSONException when the key is missing, which ends the method
            // through the catch below. The null test is never what stops it.
            if (jObjectPerson.getString("know_you") != null) {
                String list_knowyou_string = jObjectPerson.getString("know_you");
                // Drops the first character and the last two, then splits on commas. "[0.5,1.5,]"
                // becomes "0.5,1.5", giving 0.5 and 1.5.
                String know_you_array[] = list_knowyou_string.substring(1, list_knowyou_string.length() - 2).split(",");
                for (int i = 0; i < know_you_array.length; ++i) {
                    // The list is not cleared first, so each call appends to the values already in
                    // ShareData.list_knowyou.
                    ShareData.list_knowyou.add(Float.parseFloat(know_you_array[i]));
                }
            }
            if (jObjectPerson.getString("modify_birthday_interval") != null){
                ShareData.modify_birthday = jObjectPerson.getInt("modify_birthday_interval");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取存在文本文件中的json数据，并分类插入对应的全局变量。本类包含每种星座对应的键值对。
     * @param context
     * @param file_name
     * @return
     */
    public static List<String> readJsonforfile2(Context context, String file_name) {
        try {
            String password = "YOUR_FILE_PASSWORD";
            String s_path = Environment.getExternalStorageDirectory().getPath();
            File filenfromfile = new File(s_path + "//" + "ixingyan/" + file_name);
            File filetofile = new File(s_path + "//" + "ixingyan/" + "tempfile.json");
            StreamTool.decryptFile(filenfromfile, filetofile, password);
            InputStream in = new FileInputStream(filetofile);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                bout.write(c);
            }
            in.close();
            filetofile.delete();
            String PersonByString = bout.toString();
            // Here the top level is a JSON array with one object per entry.
            JSONArray jObjectPerson = new JSONArray(PersonByString);
            int jsonlenth = jObjectPerson.length();
            // Cleared before parsing. A failure partway through leaves only the entries added so
            // far.
            ShareData.list_cons_key.clear();
            for (int i = 0; i < jsonlenth; ++i) {
                JSONObject subObjectPerson = jObjectPerson.getJSONObject(i);
                StringBuilder subkeyvalue = new StringBuilder();
                // Keys "1" through "28" are read in order, and each value is followed by a comma.
                // Values "a", "b", and so on produce "a,b,...," with a trailing comma. A missing
                // key throws and stops the whole load.
                for (int j = 0; j < 28; ++j) {
                    subkeyvalue.append(subObjectPerson.getString(String.valueOf(j + 1)));
                    subkeyvalue.append(",");
                }
                ShareData.list_cons_key.add(subkeyvalue.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取存在文本文件中的json数据，并分类插入对应的全局变量。此类是行星天宫位置的释义等。
     * @param context
     * @param file_name
     * @return
     */
    public static List<String> readJsonforfile3(Context context, String file_name) {
        try {
            String password = "YOUR_FILE_PASSWORD";
            String s_path = Environment.getExternalStorageDirectory().getPath();
            File filenfromfile = new File(s_path + "//" + "ixingyan/" + file_name);
            File filetofile = new File(s_path + "//" + "ixingyan/" + "tempfile.json");
            StreamTool.decryptFile(filenfromfile, filetofile, password);
            InputStream in = new FileInputStream(filetofile);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                bout.write(c);
            }
            in.close();
            filetofile.delete();
            String PersonByString = bout.toString();
            JSONArray jObjectPerson = new JSONArray(PersonByString);
            int jsonlenth = jObjectPerson.length();
            // Cleared first, then refilled with star_position mapped to meaning for each array
            // element.
            ShareData.list_des_meaning.clear();
            for (int i = 0; i < jsonlenth; ++i) {
                JSONObject subObjectPerson = jObjectPerson.getJSONObject(i);
                String star_name = subObjectPerson.getString("star_position");
                String star_meaning = subObjectPerson.getString("meaning");
                ShareData.list_des_meaning.put(star_name, star_meaning);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * FileInputStream转为inputStream流
     */
    public static InputStream getInputStream(FileInputStream fis){
        // Reads the whole stream into memory in 4096-byte chunks and wraps it in a
        // ByteArrayInputStream. fis is not closed here, so the caller keeps ownership of it.
        InputStream is= null;
        ByteArrayOutputStream byteout= new ByteArrayOutputStream();
        byte[] b= new byte[4096];
        int len;
        try{
            while((len=fis.read(b))!=-1){
                byteout.write(b, 0, len);
            }
            byte[] b_str= byteout.toByteArray();
            is= new ByteArrayInputStream(b_str);
            return is;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            try{
                // Closing a ByteArrayInputStream has no effect, so the returned stream stays
                // readable after this finally block runs.
                if(is!=null)
                    is.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, so null signals a read failure.
        return null;
    }
     
    /**
     * 查询模块的开关状态，状态为"1"时返回true
     */
    public static boolean searchOnOff(String search) {
    	// Every entry whose module equals search overwrites the result, so the last such entry
    	// with a non-null status decides. Entries with a null status leave the earlier value in
    	// place. A null list gives false.
    	boolean  istrue = false;
    	if (StarLanguageActivity.status_list!=null) {
			for (int i = 0; i < StarLanguageActivity.status_list.size(); i++) {
				if (StarLanguageActivity.status_list.get(i).getModule().equals(search)) {
					if (StarLanguageActivity.status_list.get(i).getStatus()!=null) {
						if (StarLanguageActivity.status_list.get(i).getStatus().equals("1")) {
			    			istrue = true;
			    		}else {
			    			istrue = false;
			    		}
					}
				}
			}
		}
    	return istrue;
	}

    /**
     * 返回当前的日期
     */
    public static String getCurrentDate(){
    	// The pattern ends with a space, so the returned string carries a trailing space.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
    }
    
    /***实时计算查看用户星座比重最高*********start***/
    
    /**
     * 通过用户数据计算用户最高的星座结构
     * @param person
     * @return 用户所有星座中比重最高的星座名
     */
    public static String initRealConsData(User person){
    	// Picks the top three indices by weight but returns only the name of the first. The name
    	// is looked up through GetConsNameById, so index_cons_id must contain that number as a
    	// string.
    	int[] selUserCons = new int[3];//存储用户星座比值最高的星座
    	Constellation cons = person.getConstellation();
    	float[] numners = Arrays.copyOf(cons.getWeights(), cons.getWeights().length);
    	//对星座比值按大小排序
    	Arrays.sort(numners);
    	for(int i = 0 ; i < 3 ; i++){
    		for(int j = 0 ; j < (cons.getWeights()).length ; j++){
    			// Slots 11, 10 and 9 of the sorted copy are matched back to the first original
    			// index with that value. Two equal maxima at indices 2 and 5 both resolve to 2.
    			if( cons.getWeights()[j] == numners[11 - i]){
    				selUserCons[i] = j;
    				break;
    			}
    		}
    	}
    	return LogicCorres.GetConsNameById(StarLanguageApp.getInstance(), "" +selUserCons[0]);
    }
    
    /**
     * Returns the index of the first occurrence of the largest value. This relies on exactly
     * twelve entries, because with more, slot 11 is not the maximum.
     */
    public static int sortConsByArrayId(double[] array){
    	double[] new_array = Arrays.copyOf(array, array.length);
    	Arrays.sort(new_array);
    	for(int i = 0 ; i < (array).length ; i++){
    		if( array[i] == new_array[11] ){
    			return i;
    		}
    	}
    	// Reached when no element equals slot 11. For example, a NaN sorts last and never equals
    	// itself.
    	return -1;
    }
    public static int sortConsByArrayId(float[] array){
    	float[] new_array = Arrays.copyOf(array, array.length);
    	Arrays.sort(new_array);
    	for(int i = 0 ; i < (array).length ; i++){
    		if( array[i] == new_array[11] ){
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns the users ordered by ascending distance. Each sorted distance is matched to the
     * first remaining user with that value, and that user is then removed. Equal distances keep
     * their input order, and the cost is quadratic in the list size.
     */
    public static List<User> initNearUser(List<User> list){
    	User[] use = new User[list.size()];
		float[] use_dis = new float[use.length];
    	for(int i = 0 ; i < use.length ; i++){
	    	use[i] = list.get(i);
	    	use_dis[i] = use[i].distance;
    	}
    	Arrays.sort(use_dis);
    	List<User> u_list = new ArrayList<User>();
    	for(int i = 0 ; i < use_dis.length ; i++){
    		for(int j = 0 ; j < list.size() ; j++){
    			if( list.get(j).distance == use_dis[i]){
    				u_list.add(list.get(j));
    				// Removing the match stops it from being picked again for an equal distance.
    				// This also empties the caller's list. A user whose distance is NaN never
    				// matches and stays behind in the list instead of the result.
    				list.remove(j);
    				break;
    			}
    		}
    	}
    	return u_list;
    }
    
    /**
     * 通过用户数据计算用户最高的星座结构
     * @param person
     * @return 用户比重最高的三个星座的序号
     */
    public static int[] getRealConsIdThree(User person){
    	int[] selUserCons = new int[3];//存储用户星座比值最高的星座
    	Constellation cons = person.getConstellation();
    	float[] numners = Arrays.copyOf(cons.getWeights(), cons.getWeights().length);
    	//对星座比值按大小排序
    	Arrays.sort(numners);
    	for(int i = 0 ; i < 3 ; i++){
    		for(int j = 0 ; j < (cons.getWeights()).length ; j++){
    			if( cons.getWeights()[j] == numners[11 - i]){
    				selUserCons[i] = j;
    				break;
    			}
    		}
    	}
    	return selUserCons;
    }
    
    /**
     * 获取用户星座比重从大到小
     * @return 比重从大到小
     */
    public static String[] getUserConsRankId(User person){
    	// Ranks by getPers rather than getWeights and maps each index through index_cons_sign.
    	// Every sorted value exists in the original array, so all three slots are filled, though
    	// ties can repeat a sign.
    	Constellation cons = person.getConstellation();
    	String[] consStr = StarLanguageApp.getInstance().getResources().getStringArray(R.array.index_cons_sign);
    	String[] index = new String[3];
    	float[] numners = Arrays.copyOf(cons.getPers(), cons.getPers().length);
    	//对星座比值按大小排序
    	Arrays.sort(numners);
    	for(int i = 0 ; i < 3 ; i++){
    		for(int j = 0 ; j < (cons.getPers()).length ; j++){
    			if( cons.getPers()[j] == numners[11 - i]){
    				index[i] = consStr[j];
    				break;
    			}
    		}
    	}
    	return index;
    }
    /***实时计算查看用户星座比重最高*********end***/
}
