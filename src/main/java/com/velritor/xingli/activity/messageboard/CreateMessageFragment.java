package com.velritor.xingli.activity.messageboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Photo;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.PopupPhotoDialog;
import com.velritor.xingli.utils.BitmapUtil;
import com.velritor.xingli.utils.Result;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布星语：文字加最多三张图（拍照或相册，经裁剪），可带话题与匿名。
 * Hosted by CreateMessageActivity, which forwards the send tap, the back check and the results of
 * requests 1006 (camera), 1007 (gallery) and 1008 (crop) started through PopupPhotoDialog.
 * Arguments: "from_content" (preset text), "from_img" (path of a picture to attach, e.g. a fortune
 * screenshot), "anous" (post anonymously) and "fromtype". The topic ("#..._xy#") is the host's
 * static topic and leads the text, where the feeds look for it.
 * Sending uploads each picture (/upload/appendix.do), then posts the entry (/blog/add.do, prod 2)
 * whose content is the JSON {"content":..., "device":...} that Blog.readFrom parses, then shows
 * ToSendAnimActivity and closes the host with RESULT_OK (the callers reload on request 555).
 */
public class CreateMessageFragment extends Fragment implements PhotoCallback {

	private static final int MAX_PHOTOS = 3;
	private static final int REQUEST_CAMERA = 1006;
	private static final int REQUEST_GALLERY = 1007;
	private static final int REQUEST_CROP = 1008;

	private View view;
	private EditText et_content;
	private LinearLayout ll_photos;
	private TextView tv_add_photo;
	private TextView tv_anonymous;
	private LoadingDialog loadingDialog;

	/** The picked pictures as tiles, and for each the file to upload (null until saved). */
	private final List<MyPhotoView> photoViews = new ArrayList<MyPhotoView>();
	private final List<String> photoPaths = new ArrayList<String>();

	private String fromContent;
	private String fromImg;
	private boolean anous;
	private int fromtype;

	/** The camera file, deleted once its crop has come back. */
	private File tempFile;
	private boolean sending = false;

	public CreateMessageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_create_message, container, false);
		Bundle args = getArguments();
		if (args != null) {
			fromContent = args.getString("from_content");
			fromImg = args.getString("from_img");
			anous = args.getBoolean("anous", false);
			fromtype = args.getInt("fromtype", 0);
		}
		initView();
		return view;
	}

	private void initView() {
		photoViews.clear();
		photoPaths.clear();

		et_content = (EditText) view.findViewById(R.id.et_content);
		tv_anonymous = (TextView) view.findViewById(R.id.tv_anonymous);
		ll_photos = (LinearLayout) view.findViewById(R.id.ll_photos);
		tv_add_photo = (TextView) view.findViewById(R.id.tv_add_photo);
		tv_add_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoViews.size() >= MAX_PHOTOS) {
					Toast.makeText(getActivity(), "最多只能添加" + MAX_PHOTOS + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				SystemOrder.HideInputMode(getActivity());
				PopupPhotoDialog actionDialog = new PopupPhotoDialog(getActivity());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});

		tv_anonymous.setVisibility(anous ? View.VISIBLE : View.GONE);

		if (fromContent != null && fromContent.length() > 0) {
			et_content.setText(fromContent);
			et_content.setSelection(fromContent.length());
		}
		if (fromImg != null && fromImg.length() > 0 && new File(fromImg).exists()) {
			Bitmap bm = decodeThumb(fromImg);
			if (bm != null) {
				addPhoto(bm, fromImg);
			}
		}
		updateAddButton();
	}

	/** Reads a picture file scaled down to a tile-sized bitmap. */
	private static Bitmap decodeThumb(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		int longest = Math.max(opts.outWidth, opts.outHeight);
		while (longest / sample > 400) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void addPhoto(Bitmap bm, String path) {
		MyPhotoView photoView = new MyPhotoView(getActivity(), this);
		photoView.setImageBitmap(bm);
		photoView.setIndex(photoViews.size());
		photoViews.add(photoView);
		photoPaths.add(path);
		// MyPhotoView sizes itself to a square of 30% of the screen width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = SystemOrder.dip2px(4);
		ll_photos.addView(photoView, ll_photos.indexOfChild(tv_add_photo), lp);
		updateAddButton();
	}

	private void updateAddButton() {
		tv_add_photo.setVisibility(photoViews.size() >= MAX_PHOTOS ? View.GONE
				: View.VISIBLE);
	}

	/** A tile's delete button: drops that picture and renumbers the tiles after it. */
	@Override
	public void del(int id) {
		if (id < 0 || id >= photoViews.size()) {
			return;
		}
		MyPhotoView photoView = photoViews.remove(id);
		photoPaths.remove(id);
		ll_photos.removeView(photoView);
		for (int i = 0; i < photoViews.size(); i++) {
			photoViews.get(i).setIndex(i);
		}
		updateAddButton();
	}

	/**
	 * True when something typed or picked has not been posted yet; the host then asks before
	 * throwing it away.
	 */
	public boolean check() {
		if (et_content == null) {
			return false;
		}
		return et_content.getText().toString().trim().length() > 0
				|| photoViews.size() > 0;
	}

	/** 发布 */
	public void send() {
		if (et_content == null || sending) {
			return;
		}
		String text = et_content.getText().toString().trim();
		if (text.length() == 0 && photoViews.isEmpty()) {
			Toast.makeText(getActivity(), R.string.null_input, Toast.LENGTH_SHORT).show();
			return;
		}
		SystemOrder.HideInputMode(getActivity());
		sending = true;
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(getActivity());
		}
		loadingDialog.show();

		String topic = CreateMessageActivity.topic;
		String content = (topic == null ? "" : topic.trim()) + text;
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (MyPhotoView photoView : photoViews) {
			bitmaps.add(photoView.getBitmap());
		}
		new CreateBlogTask(content, bitmaps, new ArrayList<String>(photoPaths)).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (BitmapUtil.hasSdcard()) {
				// The camera wrote to BitmapUtil.PHOTO_FILE_NAME; that file goes to the crop step.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						BitmapUtil.PHOTO_FILE_NAME);
				if (PopupPhotoDialog.bitmapUtil != null) {
					PopupPhotoDialog.bitmapUtil.crop(Uri.fromFile(tempFile));
				}
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_GALLERY:
			if (data != null && data.getData() != null
					&& PopupPhotoDialog.bitmapUtil != null) {
				PopupPhotoDialog.bitmapUtil.crop(data.getData());
			}
			break;
		case REQUEST_CROP:
			// The cropped picture comes back as the "data" bitmap.
			if (data != null) {
				Bitmap bm = data.getParcelableExtra("data");
				if (bm != null && view != null && photoViews.size() < MAX_PHOTOS) {
					addPhoto(bm, null);
				}
			}
			if (tempFile != null) {
				tempFile.delete();
				tempFile = null;
			}
			break;
		default:
			break;
		}
	}

	private void sent() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, ToSendAnimActivity.class);
		intent.putExtra("user", LocalUserService.getUserInfo());
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	class CreateBlogTask extends AsyncTask<Void, Void, Result<Void>> {
		private final String content;
		private final List<Bitmap> bitmaps;
		private final List<String> paths;

		CreateBlogTask(String content, List<Bitmap> bitmaps, List<String> paths) {
			this.content = content;
			this.bitmaps = bitmaps;
			this.paths = paths;
		}

		@Override
		protected Result<Void> doInBackground(Void... params) {
			Result<Void> result;
			try {
				List<Photo> photos = new ArrayList<Photo>();
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i);
					if (path == null) {
						// A cropped picture is only in memory: it is written under /ixingyan/
						// before the upload.
						String dir = Environment.getExternalStorageDirectory() + "/ixingyan/";
						File folder = new File(dir);
						if (!folder.exists()) {
							folder.mkdirs();
						}
						path = dir + System.currentTimeMillis() + "_" + i + ".png";
						ImageTools.saveBitmap(bitmaps.get(i), path);
					}
					Result<Photo> upload = UserService.addAppendix("", path);
					if (!upload.isSuccess() || upload.getReturnObj() == null) {
						result = new Result<Void>();
						result.setSuccess(false);
						result.setMsg(upload.getMsg() != null && upload.getMsg().length() > 0
								? upload.getMsg() : "图片上传失败");
						return result;
					}
					photos.add(upload.getReturnObj());
				}

				JSONObject json = new JSONObject();
				json.put("content", content);
				json.put("device", Build.MODEL);
				// prod 2 is the message board, pending 0, type 100 an ordinary entry.
				result = BlogService.createBlog(json.toString(), "2", "0",
						anous ? "1" : "0", "100", photos);
				// createBlog always reports success; the new entry's id in msg is what shows
				// that the post went through.
				if (result.getMsg() == null || result.getMsg().length() == 0) {
					result.setSuccess(false);
					result.setMsg("发布失败，请稍后再试");
				}
			} catch (Exception e) {
				result = new Result<Void>();
				result.setSuccess(false);
				result.setMsg("发布失败，请稍后再试");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			sending = false;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				sent();
			} else if (getActivity() != null && result.getMsg() != null
					&& result.getMsg().length() > 0) {
				Toast.makeText(getActivity().getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
