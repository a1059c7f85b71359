package com.velritor.xingli.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velritor.xingli.R;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码：extra "user"（缺省为当前登录用户）。
 * The code holds the user's id, drawn with zxing, under the user's name (acc, as the "me" page
 * shows it).
 */
public class TwodimensionCodeActivity extends Activity {

	private RelativeLayout topbar_left_rl;
	private TextView topbar_mid_textview, tv_name;
	private ImageView iv_qrcode;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twodimension_code);

		user = (User) getIntent().getSerializableExtra("user");
		if (user == null) {
			user = LocalUserService.getUserInfo();
		}
		initView();
	}

	private void initView() {
		topbar_left_rl = (RelativeLayout) findViewById(R.id.topbar_left_rl);
		topbar_left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		topbar_mid_textview = (TextView) findViewById(R.id.topbar_mid_textview);
		topbar_mid_textview.setText("我的二维码");

		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		if (user == null) {
			return;
		}
		tv_name.setText(user.getAcc());
		String content = user.getId();
		if (content != null && content.length() > 0) {
			Bitmap bitmap = createQRCode(content, SystemOrder.dip2px(240));
			if (bitmap != null) {
				iv_qrcode.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 生成二维码图片
	 */
	public static Bitmap createQRCode(String content, int size) {
		if (size <= 0) {
			size = 480;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
