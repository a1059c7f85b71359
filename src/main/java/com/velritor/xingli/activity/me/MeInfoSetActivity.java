/*
 * Shows the signed-in user's cached profile, lets the user open an editor for each field, and lets
 * them replace one of four photo slots. onCreate loads the user from LocalUserService, initView
 * binds the views and click handlers, and setData fills them. Each field editor is started with
 * request code 100, and its return triggers UserInfoTask, which fetches the user from UserService,
 * caches it and redraws. A photo slot click records curImgIndex and shows PopupIconDialog. Result
 * codes 1006 and 1007 go to its cropper, and 1008 starts CompressUpdateIcon, then PhotoSetTask,
 * then UserInfoTask. The activity and its tasks share the fields user, curImgIndex, tempFile and
 * loadingDialog.
 */
package com.velritor.xingli.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.EditUserInfoActivity;
import com.velritor.xingli.activity.GenderSetActivity;
import com.velritor.xingli.activity.NicknameSetActivity;
import com.velritor.xingli.activity.TwodimensionCodeActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Photo;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageCompressUtil;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.PopupIconDialog;
import com.velritor.xingli.utils.BitmapUtil;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.io.File;

/**
 * Handles clicks for every profile row and photo slot itself. The back row uses its own anonymous
 * listener instead.
 */
public class MeInfoSetActivity extends Activity implements OnClickListener{
	private RelativeLayout rl_back;
	private TextView tv_acc,tv_cons,tv_sex;
	private User user;
	private TextView tv_add,tv_age,tv_work,tv_hobby,tv_home,tv_feeling,tv_sign;
	private LoadingDialog loadingDialog;
	private ImageView iv_img01,iv_img02,iv_img03,iv_img04;
	private RelativeLayout rl_img01,rl_img02,rl_img03,rl_img04;
	/**
	 * Photo slot being replaced, from 1 to 4, or 0 before any slot is clicked. It is saved in
	 * onSaveInstanceState and restored in onCreate, so the choice still holds if the activity is
	 * recreated before the crop result comes back.
	 */
	private int curImgIndex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) curImgIndex = savedInstanceState.getInt("curImgIndex");
		setContentView(R.layout.activity_me_info);
		// Only the cached copy is used at start-up. Nothing is fetched from the server until an
		// editor or photo upload returns.
		this.user=LocalUserService.getUserInfo();
		this.initView();
		this.setData();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curImgIndex", curImgIndex);
	}
	protected void initView(){
		loadingDialog = LoadingDialog.createDialog(MeInfoSetActivity.this);
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
	    		// Finishing is delayed by 50 ms. It uses the same slide-out animation as the back
	    		// key in onKeyDown.
	    		new Handler().postDelayed(new Runnable() {
	    			public void run() {
	    				MeInfoSetActivity.this.finish();
	    				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    			}
	    		}, 50);
			}
		});
		
		this.tv_acc=(TextView)findViewById(R.id.tv_acc);
		this.tv_cons=(TextView)findViewById(R.id.tv_cons);
		this.tv_sex=(TextView)findViewById(R.id.tv_sex);
		this.tv_add=(TextView)findViewById(R.id.tv_add);
		this.tv_age=(TextView)findViewById(R.id.tv_age);
		this.tv_work=(TextView)findViewById(R.id.tv_work);
		this.tv_hobby=(TextView)findViewById(R.id.tv_hobby);
		this.tv_home=(TextView)findViewById(R.id.tv_home);
		this.tv_feeling=(TextView)findViewById(R.id.tv_feeling);
		this.tv_sign=(TextView)findViewById(R.id.tv_sign);
		
		this.findViewById(R.id.rl_acc).setOnClickListener(this);
		this.findViewById(R.id.rl_cons).setOnClickListener(this);
		this.findViewById(R.id.rl_sex).setOnClickListener(this);
		this.findViewById(R.id.rl_add).setOnClickListener(this);
		this.findViewById(R.id.rl_age).setOnClickListener(this);
		this.findViewById(R.id.rl_work).setOnClickListener(this);
		this.findViewById(R.id.rl_hobby).setOnClickListener(this);
		this.findViewById(R.id.rl_home).setOnClickListener(this);
		this.findViewById(R.id.rl_feeling).setOnClickListener(this);
		this.findViewById(R.id.rl_sign).setOnClickListener(this);
		this.findViewById(R.id.rl_code).setOnClickListener(this);
		
		this.findViewById(R.id.rl_img01).setOnClickListener(this);
		this.findViewById(R.id.rl_img02).setOnClickListener(this);
		this.findViewById(R.id.rl_img03).setOnClickListener(this);
		this.findViewById(R.id.rl_img04).setOnClickListener(this);
		this.iv_img01=(ImageView)this.findViewById(R.id.iv_img01);
		this.iv_img02=(ImageView)this.findViewById(R.id.iv_img02);
		this.iv_img03=(ImageView)this.findViewById(R.id.iv_img03);
		this.iv_img04=(ImageView)this.findViewById(R.id.iv_img04);
		this.rl_img01=(RelativeLayout)this.findViewById(R.id.rl_img01);
		this.rl_img02=(RelativeLayout)this.findViewById(R.id.rl_img02);
		this.rl_img03=(RelativeLayout)this.findViewById(R.id.rl_img03);
		this.rl_img04=(RelativeLayout)this.findViewById(R.id.rl_img04);
	}
	
	protected void setData(){
		this.tv_acc.setText(user.getAcc());
		// The constellation's sun value is turned into a display name by LogicCorres.
		this.tv_cons.setText(LogicCorres.GetConsNameByLong(user.getConstellation().getSun()));
		// Gender "1" shows male (男), and any other value shows female (女). Empty text fields below
		// show "not set" (未设置).
		this.tv_sex.setText(user.getGender().equals("1")?"男":"女");
		this.tv_add.setText(StringUtils.isEmpty(user.getCity())?"未设置":user.getCity());
		this.tv_age.setText(StringUtils.isEmpty(user.getAgedisp())?"未设置":user.getAgedisp());
		this.tv_work.setText(StringUtils.isEmpty(user.getCareer())?"未设置":user.getCareer());
		this.tv_hobby.setText(StringUtils.isEmpty(user.getHobby())?"未设置":user.getHobby());
		this.tv_home.setText(StringUtils.isEmpty(user.getHometown())?"未设置":user.getHometown());
		// getFeelingState is only reached for a non-empty value, so it never receives an empty
		// string from here.
		this.tv_feeling.setText(StringUtils.isEmpty(user.getMarriage())?"未设置":getFeelingState(user.getMarriage()));
		this.tv_sign.setText(StringUtils.isEmpty(user.getSignature())?"未设置":user.getSignature());
		// Photo fields hold paths that are appended to the host base URL. An empty path skips
		// loading, so that image view keeps whatever it showed before.
		if(!StringUtils.isEmpty(user.getPhoto()))ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto(), iv_img01,R.drawable.default_icon);
		if(!StringUtils.isEmpty(user.getPhoto1()))ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto1(), iv_img02,R.drawable.default_icon);
		if(!StringUtils.isEmpty(user.getPhoto2()))ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto2(), iv_img03,R.drawable.default_icon);
		if(!StringUtils.isEmpty(user.getPhoto3()))ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto3(), iv_img04,R.drawable.default_icon);
		
		//设置显示哪一个图像框
		if (StringUtils.isEmpty(user.getPhoto())) {
			// Slots are shown up to and including the first empty one, leaving room for one new
			// photo. For example, with photo and photo1 set and photo2 empty, the third branch
			// runs and slots 1 to 3 are visible. When all four are set, no branch runs and
			// visibility is left as it was.
			rl_img01.setVisibility(View.VISIBLE);
			rl_img02.setVisibility(View.INVISIBLE);
			rl_img03.setVisibility(View.INVISIBLE);
			rl_img04.setVisibility(View.INVISIBLE);
		}else if (StringUtils.isEmpty(user.getPhoto1())) {
			rl_img01.setVisibility(View.VISIBLE);
			rl_img02.setVisibility(View.VISIBLE);
			rl_img03.setVisibility(View.INVISIBLE);
			rl_img04.setVisibility(View.INVISIBLE);
		}else if (StringUtils.isEmpty(user.getPhoto2())) {
			rl_img01.setVisibility(View.VISIBLE);
			rl_img02.setVisibility(View.VISIBLE);
			rl_img03.setVisibility(View.VISIBLE);
			rl_img04.setVisibility(View.INVISIBLE);
		}else if (StringUtils.isEmpty(user.getPhoto3())) {
			rl_img01.setVisibility(View.VISIBLE);
			rl_img02.setVisibility(View.VISIBLE);
			rl_img03.setVisibility(View.VISIBLE);
			rl_img04.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps the marriage code: "0" is private (保密), "1" is single (单身), "2" is in a relationship
	 * (恋爱中), and any other value, such as "5", is married (已婚).
	 */
	protected String getFeelingState(String f){
		String feeling="";
		feeling=f.equals("0")?"保密":(f.equals("1")?"单身":(f.equals("2")?"恋爱中":"已婚"));
		return feeling;
	}
	
  	@Override
      public boolean onKeyDown(int keyCode, KeyEvent event)
      {
          // Only the first press is handled, not auto-repeats. Returning true consumes the key, so
          // the default back handling does not also finish the activity without the animation.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
          {
      		new Handler().postDelayed(new Runnable() {
    			public void run() {
    				MeInfoSetActivity.this.finish();
    				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    			}
    		}, 50);
              return true;
          }

          return super.onKeyDown(keyCode, event);
      }
  	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each photo slot records its index before showing the bottom-aligned picker dialog. The
		// index is later used by CompressUpdateIcon to choose the field key and image view.
		case R.id.rl_img01:
			curImgIndex = 1;
			PopupIconDialog actionDialog0 = new PopupIconDialog(this);
			actionDialog0.getWindow().setGravity(Gravity.BOTTOM);
			actionDialog0.show();
			break;
		case R.id.rl_img02:
			curImgIndex = 2;
			PopupIconDialog actionDialog1 = new PopupIconDialog(this);
			actionDialog1.getWindow().setGravity(Gravity.BOTTOM);
			actionDialog1.show();
			break;
		case R.id.rl_img03:
			curImgIndex = 3;
			PopupIconDialog actionDialog2 = new PopupIconDialog(this);
			actionDialog2.getWindow().setGravity(Gravity.BOTTOM);
			actionDialog2.show();
			break;
		case R.id.rl_img04:
			curImgIndex = 4;
			PopupIconDialog actionDialog3 = new PopupIconDialog(this);
			actionDialog3.getWindow().setGravity(Gravity.BOTTOM);
			actionDialog3.show();
			break;
		case R.id.rl_acc:
			// Every field editor gets the whole user and request code 100. onActivityResult
			// refetches the user for that code whatever the result code is.
			Intent intent0=new Intent(this,NicknameSetActivity.class);
			intent0.putExtra("user", user);
			startActivityForResult(intent0, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_cons:
			Intent intent1=new Intent(this,EditUserInfoActivity.class);
			intent1.putExtra("user", user);
			startActivityForResult(intent1, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_sex:
			Intent intent2=new Intent(this,GenderSetActivity.class);
			intent2.putExtra("user", user);
			startActivityForResult(intent2, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_code:
			Intent intent6=new Intent(this,TwodimensionCodeActivity.class);
			intent6.putExtra("user", user);
			// The code screen is opened with startActivity, so coming back from it does not
			// refresh the profile.
			startActivity(intent6);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_add:
			Intent intent3=new Intent(this,MeAreaActivity.class);
			intent3.putExtra("user", user);
			// City and hometown both use MeAreaActivity, and the "key" extra tells it which field
			// to edit.
			intent3.putExtra("key", "city");
			startActivityForResult(intent3, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_age:
			Intent intent4=new Intent(this,SetInfoActivity.class);
			// SetInfoActivity is generic. It takes the field key, a screen title and the current
			// value as initial content, and the age, career, hobby and signature rows all reuse
			// it.
			intent4.putExtra("user", user);
			intent4.putExtra("key", "agedisp");
			intent4.putExtra("title", "显示年龄");
			intent4.putExtra("content", user.getAgedisp());
			startActivityForResult(intent4, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_work:
			Intent intent5=new Intent(this,SetInfoActivity.class);
			intent5.putExtra("user", user);
			intent5.putExtra("key", "career");
			intent5.putExtra("title", "职业");
			intent5.putExtra("content", user.getCareer());
			startActivityForResult(intent5, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_hobby:
			Intent intent7=new Intent(this,SetInfoActivity.class);
			intent7.putExtra("user", user);
			intent7.putExtra("key", "hobby");
			intent7.putExtra("title", "爱好");
			intent7.putExtra("content", user.getHobby());
			startActivityForResult(intent7, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_home:
			Intent intent8=new Intent(this,MeAreaActivity.class);
			intent8.putExtra("user", user);
			intent8.putExtra("key", "hometown");
			startActivityForResult(intent8, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_feeling:
			Intent intent9=new Intent(this,FeelingSetActivity.class);
			intent9.putExtra("user", user);
			startActivityForResult(intent9, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_sign:
			Intent intent10=new Intent(this,SetInfoActivity.class);
			intent10.putExtra("user", user);
			intent10.putExtra("key", "signature");
			intent10.putExtra("title", "个性签名");
			intent10.putExtra("content", user.getSignature());
			startActivityForResult(intent10, 100);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the user by the current user's id on the background thread. On success it replaces
	 * the field, caches the new user and redraws every view through setData. A failure with an
	 * empty message is silent.
	 */
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {
		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.getUserInfo(user.getId());
		}
		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				user=result.getReturnObj();
				LocalUserService.storeUserInfo(user);
				setData();
			} else if (!(result.getMsg() == null || result.getMsg().length() <= 0)) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class PhotoSetTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Expects exactly three parameters in this order: user id, photo field key and
			// uploaded file.
			return UserService.editUserInfo(params[0], params[1],params[2]);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// After the field is set, the user is fetched again so the local cache and views match
			// the server.
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "修改成功!",
						Toast.LENGTH_SHORT).show();
				//本地化存储
				new UserInfoTask().execute();
			} else if (!(result.getMsg() == null || result.getMsg().length() <= 0)) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked for any request. A cancelled editor still triggers a
		// refetch.
		switch (requestCode) {
		case 100:
			new UserInfoTask().execute();
			break;
		case 1006:
			if (BitmapUtil.hasSdcard()) {
				// tempFile is kept in a field so that handling code 1008 can delete it after
				// cropping.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						BitmapUtil.PHOTO_FILE_NAME);
				PopupIconDialog.bitmapUtil.crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 1007:
			// A null result intent means nothing was chosen, so no crop is started.
			if (data != null) {
				Uri uri = data.getData();
				PopupIconDialog.bitmapUtil.crop(uri);
			}
			break;
		case 1008:
			try {
				// Any exception here, including a missing result intent, is printed and the upload
				// is skipped.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (tempFile != null) {
					tempFile.delete();
		        }
				new CompressUpdateIcon(bitmap).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set when handling code 1006 and deleted when handling code 1008. It stays null if only the
	 * code 1007 path was used.
	 */
	File tempFile;
	/**
	 * Shrinks the cropped bitmap and saves it as a PNG on external storage. It then uploads the
	 * file through UserService.iconUpdate and, on success, assigns the result to the slot in
	 * curImgIndex.
	 */
	class CompressUpdateIcon extends AsyncTask<Void, Void, Result<Photo>> {
		private Bitmap bitmap;
		
		public CompressUpdateIcon(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected Result<Photo> doInBackground(Void... params) {
			Result<Photo> result;
			try {
				String uid = user.getId();
				// The bitmap is compressed to fit 500 by 500. The original is recycled only after
				// the smaller copy exists, and the field then refers to the smaller copy.
				Bitmap b = ImageCompressUtil.compressBySize(bitmap, 500, 500);// 500,500分辨率压缩
				bitmap.recycle();
				bitmap = b;
				// 创建文件路径
				String path = Environment.getExternalStorageDirectory()+"/ixingyan/";
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is the current time in milliseconds, so each upload writes a new
				// file in the same folder.
				String filepath = path+System.currentTimeMillis()+".png";
				//将压缩后的图片，存放到本地 SD卡
				ImageTools.saveBitmap(bitmap, filepath);
				result = UserService.iconUpdate(uid, filepath);
			} catch (Exception e) {
				result = new Result<Photo>();
				result.setSuccess(false);
				result.setMsg("压缩图片失败");
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Result<Photo> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Photo photo = result.getReturnObj();
				// The uploaded photo's paths are written into the in-memory user before the slot
				// key is chosen.
				user.setLargePhoto(photo.getLarge());
				user.setPhoto(photo.getPhoto());
				String key="";
				// Slot 1 maps to "photo", slot 2 to "photo1", slot 3 to "photo2" and slot 4 to
				// "photo3". Any other index leaves the key empty and updates no image view.
				switch (curImgIndex) {
				case 1:
					key="photo";
					ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto(), iv_img01,R.drawable.default_user);
					break;
				case 2:
					key="photo1";
					ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto(), iv_img02,R.drawable.default_user);
					break;
				case 3:
					key="photo2";
					ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto(), iv_img03,R.drawable.default_user);
					break;
				case 4:
					key="photo3";
					ImageManager.getInstance().get("https://api.photohost.example"+user.getPhoto(), iv_img04,R.drawable.default_user);
					break;
				default:
					break;
				}
				//调用设置照片
				new PhotoSetTask().execute(user.getId(),key,photo.getFile());
				// The local copy is stored right away, before PhotoSetTask finishes. The
				// UserInfoTask that PhotoSetTask starts on success later overwrites it with the
				// server copy.
				LocalUserService.storeUserInfo(user);		
			} else if (!(result.getMsg() == null || result.getMsg().length() <= 0)) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed here on both success and failure, but only if it is showing.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	

}
