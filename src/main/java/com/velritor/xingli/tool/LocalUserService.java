/*
 * Keeps the signed-in user's session and preference values in SharedPreferenceUtils, and keeps
 * small per-id daily records in XML files under ImageManager.DEFAULT_CACHE_FOLDER. Most preference
 * members come as get, store and clear methods over one fixed key, and the getters return null, 0
 * or false when the key is absent. The XML methods each open one file, creating it when missing,
 * and parse it with PersonService.getPersons into a list of Person entries that carry id, time and
 * count. The add methods change that list and write all of it back with PersonService.save. Every
 * date check compares an entry's time with getStringDateShort.
 */
package com.velritor.xingli.tool;

import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.PersonService;
import com.velritor.xingli.utils.SharedPreferenceUtils;
import com.velritor.xingli.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The class has no fields and only static methods, so nothing is cached between calls. Each call
 * reads or writes the preference store or an XML file afresh, and callers may use the methods in
 * any order.
 */
public class LocalUserService {
	
	/**
	 * Login state comes only from the stored user id. Once clearUid runs, this reports logged out,
	 * whatever other keys such as user_email or user_1 still hold.
	 */
	public static boolean isUserLogin() {
		return !StringUtils.isBlank(getUid());
	}
	
	/**
	 * The contain check runs before getString, so an id that was never stored comes back as null
	 * rather than as a default picked by the store.
	 */
	public static String getUid() {
		if (SharedPreferenceUtils.contain("user_id"))
			return SharedPreferenceUtils.getString("user_id");
		else
			return null;
	}

	/**
	 * Overwrites any earlier id under the same key. The matching getter and isUserLogin read this
	 * key.
	 */
	public static void storeUid(String userId) {
		SharedPreferenceUtils.store("user_id", userId);
	}

	public static void clearUid() {
		SharedPreferenceUtils.remove("user_id");
	}
	
	public static String getUmail() {
		if (SharedPreferenceUtils.contain("user_email"))
			return SharedPreferenceUtils.getString("user_email");
		else
			return null;
	}

	public static void storeUmail(String email) {
		SharedPreferenceUtils.store("user_email", email);
	}

	public static void clearUmail() {
		SharedPreferenceUtils.remove("user_email");
	}
	
	public static String getUpassword() {
		if (SharedPreferenceUtils.contain("user_password"))
			return SharedPreferenceUtils.getString("user_password");
		else
			return null;
	}

	public static void storeUpassword(String pwd) {
		SharedPreferenceUtils.store("user_password", pwd);
	}

	public static void clearUpassword() {
		SharedPreferenceUtils.remove("user_password");
	}
	
	/**
	 * 获取三方授权信息
	 * @return
	 */
	public static String getThreeAcc() {
		// Follows the same pattern as the user getters: null means the acc_three key was never
		// stored or has been cleared. It does not mean a stored empty value.
		if (SharedPreferenceUtils.contain("acc_three"))
			return SharedPreferenceUtils.getString("acc_three");
		else
			return null;
	}

	/**
	 * 存储三方授权信息
	 * @param three
	 */
	public static void storeThreeAcc(String three) {
		SharedPreferenceUtils.store("acc_three", three);
	}

	/**
	 * 清除三方授权信息
	 */
	public static void clearThreeAcc() {
		SharedPreferenceUtils.remove("acc_three");
	}
	
	/**
	 * 获取三方类型信息
	 * @return
	 */
	public static String getThreeType() {
		if (SharedPreferenceUtils.contain("type_three"))
			return SharedPreferenceUtils.getString("type_three");
		else
			return null;
	}

	/**
	 * 存储三方类型信息
	 * @param three
	 */
	public static void storeThreeType(String three) {
		SharedPreferenceUtils.store("type_three", three);
	}

	/**
	 * 清除三方类型信息
	 */
	public static void clearThreeType() {
		SharedPreferenceUtils.remove("type_three");
	}
	
	/**
	 * 存储三方icon信息
	 * @param three
	 */
	public static void storeThreeIcon(String three) {
		SharedPreferenceUtils.store("icon_three", three);
	}
	
	/**
	 * 获取三方icon信息
	 * @return
	 */
	public static String getThreeIcon() {
		if (SharedPreferenceUtils.contain("icon_three"))
			return SharedPreferenceUtils.getString("icon_three");
		else
			return null;
	}

	/**
	 * 清除三方icon信息
	 */
	public static void clearThreeIcon() {
		SharedPreferenceUtils.remove("icon_three");
	}
	
	/**
	 * 获取日志MD5值
	 * @return
	 */
	public static String getMD5file1() {
		if (SharedPreferenceUtils.contain("md5_file1"))
			return SharedPreferenceUtils.getString("md5_file1");
		else
			return null;
	}

	/**
	 * 存储日志MD5值
	 * @param value
	 */
	public static void storeMD5file1(String value) {
		SharedPreferenceUtils.store("md5_file1", value);
	}

	/**
	 * 清除日志MD5值
	 */
	public static void clearMD5file1() {
		SharedPreferenceUtils.remove("md5_file1");
	}
	
	/**
	 * 获取ucons值
	 * @return
	 */
	public static String getUCons() {
		if (SharedPreferenceUtils.contain("user_cons"))
			return SharedPreferenceUtils.getString("user_cons");
		else
			return null;
	}

	/**
	 * 存储ucons值
	 * @param cons
	 */
	public static void storeUCons(String cons) {
		SharedPreferenceUtils.store("user_cons", cons);
	}

	/**
	 * 清除ucons值
	 */
	public static void clearUCons() {
		SharedPreferenceUtils.remove("user_cons");
	}
	
	/**
	 * 获取utitle值
	 * @return
	 */
	public static String getUTitle() {
		if (SharedPreferenceUtils.contain("user_title"))
			return SharedPreferenceUtils.getString("user_title");
		else
			return null;
	}

	/**
	 * 存储utitle值
	 * @param cons
	 */
	public static void storeUTitle(String cons) {
		SharedPreferenceUtils.store("user_title", cons);
	}

	/**
	 * 清除utitle值
	 */
	public static void clearUTitle() {
		SharedPreferenceUtils.remove("user_title");
	}
	
	/**
	 * 获取日志MD5值
	 * @return
	 */
	public static String getMD5file2() {
		if (SharedPreferenceUtils.contain("md5_file2"))
			return SharedPreferenceUtils.getString("md5_file2");
		else
			return null;
	}

	/**
	 * 存储日志MD5值
	 * @param value
	 */
	public static void storeMD5file2(String value) {
		SharedPreferenceUtils.store("md5_file2", value);
	}

	/**
	 * 清除日志MD5值
	 */
	public static void clearMD5file2() {
		SharedPreferenceUtils.remove("md5_file2");
	}
	
	/**
	 * 获取日志MD5值
	 * @return
	 */
	public static String getMD5file3() {
		if (SharedPreferenceUtils.contain("md5_file3"))
			return SharedPreferenceUtils.getString("md5_file3");
		else
			return null;
	}

	/**
	 * 存储日志MD5值
	 * @param value
	 */
	public static void storeMD5file3(String value) {
		SharedPreferenceUtils.store("md5_file3", value);
	}

	/**
	 * 清除日志MD5值
	 */
	public static void clearMD5file3() {
		SharedPreferenceUtils.remove("md5_file3");
	}
	
	/**
	 * 获取设置状态值
	 * @return
	 */
	public static int getSetState() {
		// Returns 0 when set_state is missing, so a caller cannot tell a stored 0 from a value
		// that was never stored.
		if (SharedPreferenceUtils.contain("set_state"))
			return SharedPreferenceUtils.getInt("set_state");
		else
			return 0;
	}

	/**
	 * 存储设置状态值
	 * @param value
	 */
	public static void storeSetState(int value) {
		// Uses the int form of store, which pairs with getInt in getSetState.
		SharedPreferenceUtils.store("set_state", value);
	}

	/**
	 * 清除设置状态值
	 */
	public static void clearSetState() {
		SharedPreferenceUtils.remove("set_state");
	}
	
	/**
	 * How the User object is turned into stored data is left wholly to
	 * SharedPreferenceUtils.saveUser; this method adds no checks of its own.
	 */
	public static void storeUserInfo(final User user) {
		SharedPreferenceUtils.saveUser(user);
	}
	
	/**
	 * Whatever readUser returns is handed back unchanged, including its result when no user was
	 * ever saved.
	 */
	public static User getUserInfo() {
		return SharedPreferenceUtils.readUser();
	}
	
	public static void clearUserInfo() {
		// Removes the user_1 key directly instead of going through a user-specific helper, so this
		// clear method is tied to that key name.
		SharedPreferenceUtils.remove("user_1");
	}
	
	/**
	 * 获取是否退出值
	 * @return
	 */
	public static String getUExit() {
		if (SharedPreferenceUtils.contain("user_exit"))
			return SharedPreferenceUtils.getString("user_exit");
		else
			return null;
	}

	/**
	 * 存储是否退出值
	 * @param uid
	 */
	public static void storeUExit(String uid) {
		SharedPreferenceUtils.store("user_exit", uid);
	}

	/**
	 * 清除是否退出值
	 */
	public static void clearUExit() {
		SharedPreferenceUtils.remove("user_exit");
	}
	
	/**
	 * 获取支持我们值
	 * @return
	 */
	public static String getUnderstandState() {
		if (SharedPreferenceUtils.contain("user_understand"))
			return SharedPreferenceUtils.getString("user_understand");
		else
			return null;
	}

	/**
	 * 存储支持我们值
	 * @param uid
	 */
	public static void storeUnderstandState(String uid) {
		SharedPreferenceUtils.store("user_understand", uid);
	}

	/**
	 * 清除支持我们值
	 */
	public static void clearUnderstandState() {
		SharedPreferenceUtils.remove("user_understand");
	}
	
	
	/**
	 * 获取发日记计时
	 * @return
	 */
	public static String getBlogTime() {
		// The blog time is kept as a plain string. This class never parses or compares it.
		if (SharedPreferenceUtils.contain("blog_time"))
			return SharedPreferenceUtils.getString("blog_time");
		else
			return null;
	}

	/**
	 * 存储发日记计时
	 * @param time
	 */
	public static void storeBlogTime(String time) {
		SharedPreferenceUtils.store("blog_time", time);
	}

	/**
	 * 清除发日记计时
	 */
	public static void clearBlogTime() {
		SharedPreferenceUtils.remove("blog_time");
	}
	
	/**
	 * 获取发送到微博
	 * @return
	 */
	public static boolean hasBandingWeibo() {
		// A flag that was never stored reads as false, which is the same as one stored as false by
		// bandingWeibo.
		if (SharedPreferenceUtils.contain("banding_weibo"))
			return SharedPreferenceUtils.getBoolean("banding_weibo");
		else
			return false;
	}

	/**
	 * 存储发送到微博
	 * @param flag
	 */
	public static void bandingWeibo(boolean flag) {
		// Stores a boxed Boolean under banding_weibo. hasBandingWeibo reads this same key back
		// with getBoolean.
		SharedPreferenceUtils.store("banding_weibo", Boolean.valueOf(flag));
	}
	
	/**
	 * 获取发送到QQ微博
	 * @return
	 */
	public static boolean hasBandingQqWeibo() {
		if (SharedPreferenceUtils.contain("banding_qqweibo"))
			return SharedPreferenceUtils.getBoolean("banding_qqweibo");
		else
			return false;
	}

	/**
	 * 存储发送到QQ微博
	 * @param flag
	 */
	public static void bandingQqWeibo(boolean flag) {
		SharedPreferenceUtils.store("banding_qqweibo", Boolean.valueOf(flag));
	}
	
	/**
	 * Reads the banding_qqspace flag that bandingQqSpace writes, and returns false when it is
	 * absent.
	 */
	public static boolean hasBandingQqSpace() {
		if (SharedPreferenceUtils.contain("banding_qqspace"))
			return SharedPreferenceUtils.getBoolean("banding_qqspace");
		else
			return false;
	}

	/**
	 * 存储发送到QQ空间
	 * @param flag
	 */
	public static void bandingQqSpace(boolean flag) {
		SharedPreferenceUtils.store("banding_qqspace", Boolean.valueOf(flag));
	}
	
	
	/**
	 * 存储当天测量次数(每天最多5次)
	 * @param id
	 */
	public static boolean addPersonToXML(String id) {
        // Counts how many times an id is recorded per day in measure_person.xml, up to five a day.
        // It returns false only when today's entry already holds a count of 5 or more. Otherwise
        // it returns true after raising or creating the entry.
        try {
        	// The folder constant is joined to the file name with no separator added, so the file
        	// lands inside the folder only if the constant ends with one.
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_person.xml");
            // Creating an empty file first lets the FileInputStream below open it on first use
            // instead of throwing FileNotFoundException.
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            // Counts are kept as strings in the XML and go through Integer.parseInt each time they
            // are compared or raised.
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	// Only the first entry whose id matches is looked at, because every branch inside
            	// returns or breaks.
            	if(list.get(i).getId().equals(id)){
            		// An entry counts for today only if its time equals today's yyyy-MM-dd string
            		// exactly. An entry from any earlier day goes to the else branch.
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			// Example: a stored count of "5" returns false and the file is not
            			// changed, while a stored count of "4" goes to the else branch.
            			if(Integer.parseInt(list.get(i).getCount()) >= 5){
            				return false;
            			}else{
            				// Example: "4" is parsed, raised to 5 and stored back as "5". The
            				// whole list is then written to the file again, because
            				// FileOutputStream truncates it on open.
            				list.get(i).setCount((Integer.parseInt(list.get(i).getCount())+1)+"");
            				OutputStream os = new FileOutputStream(fromfile);
                            PersonService.save(list,os);
                            os.close();
                            return true;
            			}
            		}else{
            			// A stale entry from an earlier day is dropped, and the loop stops at once
            			// because the list indices have shifted. The code below then appends a
            			// fresh entry for today.
            			list.remove(i);
            			break;
            		}
            	}
            }
            // Reached when the id has no entry or only a stale one. The new entry starts today's
            // count at "1" and goes to the end of the list.
            PersonService.Person person = new PersonService.Person();
            person.setCount("1");
            person.setId(id);
            person.setTime(getStringDateShort());
            list.add(person);
            OutputStream os = new FileOutputStream(fromfile);
            PersonService.save(list,os);
            os.close();
            is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 读取当天测量次数
	 * @param id
	 * @return
	 */
	public static int getPersonFromXML(String id) {
        // Returns today's count for the id, or 0 when the id has no entry, its entry is from
        // another day, or reading fails. The file is created here too when missing.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_person.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			// The first matching id decides the result. Any later duplicates for the
            			// same id are never read.
            			return Integer.parseInt(list.get(i).getCount());
            		}else{
            			return 0;
            		}
            	}
            }
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return 0;
	}
	
	/**
	 * 存储支持我们
	 * @param id
	 */
	public static boolean addUnderstandToXML(String id) {
        // Follows the same rules as addPersonToXML, with a cap of five a day and a reset on a new
        // day, but uses understand_person.xml. Its counts therefore never mix with the measurement
        // counts.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"understand_person.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			if(Integer.parseInt(list.get(i).getCount()) >= 5){
            				return false;
            			}else{
            				list.get(i).setCount((Integer.parseInt(list.get(i).getCount())+1)+"");
            				OutputStream os = new FileOutputStream(fromfile);
                            PersonService.save(list,os);
                            os.close();
                            return true;
            			}
            		}else{
            			list.remove(i);
            			break;
            		}
            	}
            }
            PersonService.Person person = new PersonService.Person();
            person.setCount("1");
            person.setId(id);
            person.setTime(getStringDateShort());
            list.add(person);
            OutputStream os = new FileOutputStream(fromfile);
            PersonService.save(list,os);
            os.close();
            is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 读取支持我们
	 * @param id
	 * @return
	 */
	public static int getUnderstandFromXML(String id) {
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"understand_person.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            // Reads understand_person.xml, the file that addUnderstandToXML writes. A missing
            // entry, an entry from another day and a failed read all give 0.
            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			return Integer.parseInt(list.get(i).getCount());
            		}else{
            			return 0;
            		}
            	}
            }
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return 0;
	}
	
	/**
	 * 存储最后日期
	 * @param id
	 */
	public static boolean addLastDateFromXML(String id) {
        // Acts as a once-a-day marker. It returns false if the id already has an entry dated
        // today. Otherwise it replaces the old entry with one dated today and returns true, also
        // after a caught failure.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastdate.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			return false;
            		}else{
            			list.remove(i);
            			break;
            		}
            	}
            }
            PersonService.Person person = new PersonService.Person();
            // The count is always "1" here. Only the time field carries meaning in this file.
            person.setCount("1");
            person.setId(id);
            person.setTime(getStringDateShort());
            list.add(person);
            OutputStream os = new FileOutputStream(fromfile);
            PersonService.save(list,os);
            os.close();
            is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 读取最后日期
	 * @param id
	 * @return
	 */
	public static String getLastDateFromXML(String id) {
        // Returns the stored yyyy-MM-dd string of the first entry that matches the id, whatever
        // day it is. It returns null when there is no match or reading fails.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastdate.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		return list.get(i).getTime();
            	}
            }
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * 存储每天转换
	 * @param id
	 */
	public static boolean addLastDateChangeFromXML(String id) {
        // Uses the same replace-or-refuse flow as addLastDateFromXML on
        // measure_lastdatechange.xml, but the time it writes is a millisecond timestamp instead of
        // a date string.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastdatechange.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			return false;
            		}else{
            			list.remove(i);
            			break;
            		}
            	}
            }
            PersonService.Person person = new PersonService.Person();
            person.setCount("1");
            person.setId(id);
            // The time holds System.currentTimeMillis() as a decimal string, for example "1000"
            // for one second past the epoch. getLastDateChangeFromXML hands back this same string.
            person.setTime(String.valueOf(System.currentTimeMillis()));
            list.add(person);
            OutputStream os = new FileOutputStream(fromfile);
            PersonService.save(list,os);
            os.close();
            is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 读取每天转换
	 * @param id
	 * @return
	 */
	public static String getLastDateChangeFromXML(String id) {
        // Returns the raw time string stored for the id, or null when there is none. Callers must
        // parse it themselves.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastdatechange.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		return list.get(i).getTime();
            	}
            }
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * 存储上次转换心率区间
	 * @param id
	 */
	public static boolean addLastChangeFromXML(String id) {
        // Checks today's entry with this class's getStringDateShort, but writes the new entry's
        // time with LogicCorres.getStringDateShort, so a stored time matches on later calls only
        // if both produce the same string.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastchange.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }
            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			return false;
            		}else{
            			list.remove(i);
            			break;
            		}
            	}
            }
            PersonService.Person person = new PersonService.Person();
            person.setCount("1");
            person.setId(id);
            person.setTime(LogicCorres.getStringDateShort());
            list.add(person);
            OutputStream os = new FileOutputStream(fromfile);
            PersonService.save(list,os);
            os.close();
            is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 读取上次转换心率区间
	 * @param id
	 * @return
	 */
	public static String getLastChangeFromXML(String id) {
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastchange.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            // Reads measure_lastchange.xml and returns the first matching entry's time as stored,
            // or null.
            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		return list.get(i).getTime();
            	}
            }
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * 存储上次转换
	 * @param id
	 */
	public static boolean addLastChangeHeartFromXML(String id) {
        // Mirrors addLastChangeFromXML on its own file, measure_lastchangeheart.xml. It returns
        // false only when the id's entry equals today's date string.
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastchangeheart.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		if(list.get(i).getTime().equals(getStringDateShort())){
            			return false;
            		}else{
            			list.remove(i);
            			break;
            		}
            	}
            }
            PersonService.Person person = new PersonService.Person();
            person.setCount("1");
            person.setId(id);
            person.setTime(LogicCorres.getStringDateShort());
            list.add(person);
            OutputStream os = new FileOutputStream(fromfile);
            PersonService.save(list,os);
            os.close();
            is.close();
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return true;
	}
	
	/**
	 * 读取上次转换
	 * @param id
	 * @return
	 */
	public static String getLastChangeHeartFromXML(String id) {
        try {
        	String path = ImageManager.DEFAULT_CACHE_FOLDER;
        	File fromfile = new File(path+"measure_lastchangeheart.xml");
            if(!fromfile.exists()){
            	fromfile.createNewFile();
            }

            // Reads measure_lastchangeheart.xml, the file that addLastChangeHeartFromXML writes,
            // and returns the matching entry's time or null.
            InputStream is = new FileInputStream(fromfile);
            List<PersonService.Person> list = PersonService.getPersons(is);
            for(int i=0;i<list.size();i++){
            	if(list.get(i).getId().equals(id)){
            		return list.get(i).getTime();
            	}
            }
        } catch (IOException e) {
                e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * 获取当前日期字符串(yyyy-MM-dd)
	 * @return
	 */
	public static String getStringDateShort() {
        // Every daily check in this class compares against this value. It uses the default time
        // zone, so "today" changes at the device's local midnight.
        Date currentTime = new Date();  
        // A new formatter is built on each call, and the yyyy-MM-dd pattern gives zero-padded
        // fields, so string equality works as a same-day test.
        SimpleDateFormat formatter = new SimpleDateFormat(  
                        "yyyy-MM-dd", Locale.getDefault());  
        String dateString = formatter.format(currentTime);  
        return dateString;  
   } 
}
