/*
 * Lets the user pick a birthplace as latitude and longitude, either from province and city wheels
 * or from a Baidu map, then writes the result onto a User and leaves the screen. Choosing a wheel
 * entry builds a province-plus-city text in sb, and toSelect turns that text into coordinates.
 * Names containing 台湾 use a fixed coordinate table; any other text goes to an asynchronous forward
 * geocode whose callback moves the marker. Map taps set the coordinates directly. If the search
 * box is empty at start, the first device location fix fills the wheels and coordinates once.
 * mLatitude, mLongitude, sb, provinceS and cityS are shared by UI handlers and SDK callbacks, and
 * the last writer wins when tv_sure is pressed.
 */
package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.model.Area;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.AreaService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.wheel.widget.OnWheelScrollListener;
import com.velritor.xingli.ui.wheel.widget.WheelView;
import com.velritor.xingli.ui.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Receives both forward and reverse geocode results from mSearch, which registers this activity as
 * its listener in onCreate.
 */
public class FriendBirthAddressActivity extends Activity implements OnGetGeoCoderResultListener{
	// UI相关
	Button btnLocation;

	// 百度地图
	BaiduMap mBaiduMap = null;
	/**
	 * Set to null in onDestroy so that MyLocationListenner stops handling fixes that arrive after
	 * the map is gone.
	 */
	MapView mMapView = null;

	// 搜索模块，也可去掉地图模块独立使用
	GeoCoder mSearch = null;
	

	private EditText editGeoCodeKey;
	
	LocationClient mLocClient;
	/**
	 * Must exist before onCreate registers it with mLocClient, which is why it is created at field
	 * initialisation.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 是否首次定位
	private boolean isFirstLoc = true;

	/**
	 * Holds the chosen birth coordinates in bd09ll form. They are written by map taps, geocode
	 * callbacks, the Taiwan table and the first location fix, and read only when tv_sure is
	 * pressed.
	 */
	private double mLatitude;
	private double mLongitude;
	
	//view
	private TextView tv_sure,tv_title;
	private Button btn_next,btn_next2;
	private TextView tv_changing;
	private TextView tv_changing2;
	private TextView tv_str_sel;
	private RelativeLayout rl_map;
	private RelativeLayout rl_list;
	private TextView tv_selAdd;
	private RelativeLayout rl_back;
	
	//wheel
	WheelView wvProvince;
	WheelView wvCity;
	
	//Data
	List<Area> provinces;
	List<Area> cities;
	List<Area> areas;
	
	String[] pArray;
	String[] cArray;
	String[] aArray;
	
	int province;
	int city;
	int area;
	int width;
	int height;
	
	String provinceS;
	String cityS;
	String areaS;
	
	boolean isNullArea=false;
	/**
	 * True while the wheel list is shown and the map is hidden. Both switch buttons flip it, and
	 * onCreate forces it back to true.
	 */
	boolean isCityList=true;
	
	private User user;
	
	/**
	 * Province followed by city, e.g. a province "广东" and city "广州市" give "广东广州市". When the two
	 * names are equal, as with a municipality, only the province is appended. This is the text
	 * that toSelect geocodes and tv_selAdd shows.
	 */
	private StringBuilder sb=new StringBuilder();
	/**
	 * 0 means the caller is creating a record, so leaving restarts EditCalendarInfoActivity. 1
	 * means editing, so leaving just finishes. Any other value makes the leave handlers do
	 * nothing.
	 */
	private int backType;//从哪里返回
	private LoadingDialog loadingDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		// user is read before initView because the tv_sure handler set up there writes the
		// coordinates into it.
		user=(User) getIntent().getSerializableExtra("user");
		backType=getIntent().getIntExtra("backType", 0);
		initView();
		
		rl_map=(RelativeLayout)findViewById(R.id.rl_map);
		rl_map.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
			}
			
		});
		rl_list=(RelativeLayout)findViewById(R.id.rl_list);
		rl_list.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
			}
			
		});
		tv_str_sel=(TextView)findViewById(R.id.tv_str_sel);
		
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The 50 ms delay runs the leave logic on a later message rather than inside the
				// click. The branches match onKeyDown and tv_sure, minus the coordinate write.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if(backType==0){//新建不走历史堆栈
							Intent intent=new Intent(FriendBirthAddressActivity.this,EditCalendarInfoActivity.class);
							intent.putExtra("user", user);
							intent.putExtra("backType", backType);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							finish();
						}else if (backType==1) {//编辑直接销毁活动
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
				    }
				}, 50L);
			}
			
		});
		tv_changing=(TextView)findViewById(R.id.tv_change);//修改
		tv_changing.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Toggles between list mode, which shows the wheels and selection text, and map
				// mode. The keyboard is hidden in both branches.
				isCityList=!isCityList;
				if (isCityList==true) {
					rl_list.setVisibility(View.VISIBLE);
					tv_str_sel.setVisibility(View.VISIBLE);
					rl_map.setVisibility(View.INVISIBLE);
					SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
				}else {
					rl_list.setVisibility(View.INVISIBLE);
					tv_str_sel.setVisibility(View.INVISIBLE);
					rl_map.setVisibility(View.VISIBLE);
					SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
				}
			}
			
		});
		tv_changing2=(TextView)findViewById(R.id.tv_change2);//修改
		tv_changing2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Same toggle as tv_changing, so either button switches the mode.
				isCityList=!isCityList;
				if (isCityList==true) {
					rl_list.setVisibility(View.VISIBLE);
					tv_str_sel.setVisibility(View.VISIBLE);
					rl_map.setVisibility(View.INVISIBLE);
					SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
				}else {
					rl_list.setVisibility(View.INVISIBLE);
					tv_str_sel.setVisibility(View.INVISIBLE);
					rl_map.setVisibility(View.VISIBLE);
					SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
				}
			}
			
		});
		tv_selAdd=(TextView)findViewById(R.id.tv_selAdd);
		// sb is still empty here, so the label shows only its prefix until a wheel scroll or
		// location fix fills it.
		tv_selAdd.setText("当前选择地点为："+sb.toString());
		
		// 初始化地图
		Intent intent = getIntent();
		editGeoCodeKey = (EditText) findViewById(R.id.geocodekey);
		intent.getStringExtra("sssseditGeoCodeKey");
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The listener body refers to mSearch, which is created a few lines below. Taps can only
		// arrive after onCreate returns, so mSearch is set by then. Unlike the listener in
		// initView, this one also asks for a reverse geocode of the tapped point.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				View view = new View(getApplicationContext());
				view.setBackgroundResource(R.drawable.me);
				mLatitude=arg0.latitude;
				mLongitude=arg0.longitude;
				mBaiduMap.clear();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
				mBaiduMap.addOverlay(new MarkerOptions()
						.position(arg0)
						.icon(bitmapDescriptor));
				// The result arrives in onGetReverseGeoCodeResult. There the coordinates are
				// overwritten only if both returned values are non-zero.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));

			}
		});
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Both geocode and reverseGeoCode results are delivered to this activity's two onGet
		// callbacks.
		mSearch.setOnGetGeoCodeResultListener(this);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 300000 ms, which is five minutes. MyLocationListenner acts fully
		// only on the first one.
		option.setScanSpan(300000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		
		// Whatever text the search box holds from the layout picks the start path. Non-empty text
		// is located at once. Empty text starts device location, which then fills the wheels and
		// the address.
		if (!editGeoCodeKey.getText().toString().equals("")) {
			// Any text containing 台湾 is put at one fixed point with no geocode request, the same
			// as in SearchButtonProcess.
			if (editGeoCodeKey.getText().toString().contains("台湾")) {
				mLongitude=121.5;
				mLatitude=25.03;
				LatLng point = new LatLng(mLatitude, mLongitude);
				mBaiduMap.clear();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
				mBaiduMap.addOverlay(new MarkerOptions()
						.position(point)
						.icon(bitmapDescriptor));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));			
				MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(5.0f);
				mBaiduMap.animateMapStatus(u1);
			}else {
				mSearch.geocode(new GeoCodeOption().city("").address(editGeoCodeKey.getText().toString()));					
			}
		}else {
			mLocClient.start();
		}
		// The screen always opens in list mode, whatever isCityList held before.
		isCityList=true;
		if (isCityList==true) {
			rl_list.setVisibility(View.VISIBLE);
			tv_str_sel.setVisibility(View.VISIBLE);
			rl_map.setVisibility(View.INVISIBLE);
			SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
		}else {
			rl_list.setVisibility(View.INVISIBLE);
			tv_str_sel.setVisibility(View.INVISIBLE);
			rl_map.setVisibility(View.VISIBLE);
			SystemOrder.HideInputMode(FriendBirthAddressActivity.this);
		}
	}
	/**
	 * Sets up the title, the map tap listener, the confirm button and the province wheel. It runs
	 * before the rest of onCreate, so mBaiduMap is first assigned here.
	 */
	private void initView() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("出生地");
		 mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Only moves the marker and stores the tapped point. It does no reverse geocode.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				View view = new View(getApplicationContext());
				view.setBackgroundResource(R.drawable.me);
				mLatitude=arg0.latitude;
				mLongitude=arg0.longitude;
				mBaiduMap.clear();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
				mBaiduMap.addOverlay(new MarkerOptions()
						.position(arg0)
						.icon(bitmapDescriptor));
			}
		});
		
		tv_sure=(TextView)findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The coordinates are written even if no choice was made, in which case they are
				// the default 0.0 values.
				user.setBirthlg(mLongitude);
				user.setBirthla(mLatitude);
				if (backType==1) {
					// In edit mode the caller reads the result from FriendMeasureActivity's static
					// fields rather than from an intent.
					FriendMeasureActivity.lg=mLongitude;
					FriendMeasureActivity.la=mLatitude;
				}
				if (backType==0) {//新建不走历史堆栈
					Intent intent=new Intent(FriendBirthAddressActivity.this,EditCalendarInfoActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("backType", backType);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					finish();
				}else if (backType==1) {//编辑直接销毁活动
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}
			
		});
		
		//wheel
		wvProvince=(WheelView)findViewById(R.id.province);
		wvCity=(WheelView)findViewById(R.id.city);
		province=0;
		city=0;
		area=0;
		if (province==0&&city==0&&area==0) {
			isNullArea=true;
		}
		
		// The province list comes from AreaService, and wheel index i maps to provinces.get(i).
		// Later handlers rely on that index match.
		provinces=AreaService.getProvinces();
		pArray=new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			pArray[i]=provinces.get(i).getTitle();
		}
		ProviceCityAreaAdapter provinceAdapter=new ProviceCityAreaAdapter(FriendBirthAddressActivity.this,pArray, 0);
		wvProvince.setViewAdapter(provinceAdapter);
		// The wheel starts on the first province. The city wheel stays without an adapter until a
		// province scroll or location fix fills it.
		if (isNullArea==true) {
			wvProvince.setCurrentItem(0);
		}else {
			for (int i = 0; i < provinces.size(); i++) {
				if (provinces.get(i).getId()==province) {
					wvProvince.setCurrentItem(i);
				}
			}
		}
		wvProvince.addScrollingListener(privinceScrollListener);
	}
	/**
	 * When the province wheel stops, it reloads the city wheel for that province. It selects the
	 * first city, rebuilds sb, and geocodes through toSelect.
	 */
	OnWheelScrollListener privinceScrollListener=new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int p=wheel.getCurrentItem();
			int pId=provinces.get(p).getId();
			province=pId;
			provinceS=provinces.get(p).getTitle();
			// Each province is expected to have at least one city, because cities.get(0) is read
			// below without a size check.
			cities=AreaService.getSubNodeBy(pId);
			cArray=new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				cArray[i]=cities.get(i).getTitle();
			}
			ProviceCityAreaAdapter cityAdapter=new ProviceCityAreaAdapter(FriendBirthAddressActivity.this,cArray, 0);
	        wvCity.setViewAdapter(cityAdapter);
	        wvCity.setCurrentItem(0);
	        city=cities.get(0).getId();
	        cityS=cities.get(0).getTitle();
	        // The listener is added again on each province scroll and on each location fix that
	        // matches a province.
	        wvCity.addScrollingListener(cityScrollListener);
	        sb=null;
	        sb=new StringBuilder();
			if (provinceS!=null&&provinceS.length()>0) {
				sb.append(provinceS);
			}
			// Relies on provinceS having been set just above from the province title.
			if (cityS!=null&&cityS.length()>0&&!provinceS.equals(cityS)) {
				sb.append(cityS);
			}
			toSelect();
			tv_selAdd.setText("当前选择地点为："+sb.toString());
		}
		
	};
	/**
	 * When the city wheel stops, it takes the new city and rebuilds sb with the current provinceS.
	 * provinceS must already be set by a province scroll or location fix before this is called.
	 */
	OnWheelScrollListener cityScrollListener=new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int p=wheel.getCurrentItem();
			int pId=cities.get(p).getId();
			city=pId;
			cityS=cities.get(p).getTitle();
			// areas and aArray are filled here, but sb and the geocode use only the province and
			// city.
			areas=AreaService.getSubNodeBy(pId);
			aArray=new String[areas.size()];
			for (int i = 0; i < areas.size(); i++) {
				aArray[i]=areas.get(i).getTitle();
			}
	        sb=null;
	        sb=new StringBuilder();
			if (provinceS!=null&&provinceS.length()>0) {
				sb.append(provinceS);
			}
			if (cityS!=null&&cityS.length()>0&&!provinceS.equals(cityS)) {
				sb.append(cityS);
			}
			toSelect();
			tv_selAdd.setText("当前选择地点为："+sb.toString());
		}
		
	};
	
	/**
	 * Resolves sb to coordinates. For example, "台湾台中市" sets 120.8 and 24.09 at once, while "广东广州市"
	 * sends an async geocode and the coordinates change only when onGetGeoCodeResult succeeds.
	 */
	public void toSelect(){
		String address=sb.toString();
		// A 台湾 text that matches none of the listed names keeps the previous coordinates. The
		// marker and camera are still moved to that previous point.
		if (address.contains("台湾")) {
			if (address.equals("台湾台北市")) {
				mLongitude=121.5;
				mLatitude=25.03;
			}else if (address.equals("台湾台中市")) {
				mLongitude=120.8;
				mLatitude=24.09;
			}else if (address.equals("台湾台南市")) {
				mLongitude=120.23;
				mLatitude=23.00;
			}else if (address.equals("台湾高雄市")) {
				mLongitude=120.3;
				mLatitude=22.6;
			}else if (address.equals("台湾基隆市")) {
				mLongitude=121.88;
				mLatitude=25.08;
			}else if (address.equals("台湾新竹市")) {
				mLongitude=121.0;
				mLatitude=24.9;
			}else if (address.equals("台湾桃园市")) {
				mLongitude=121.3;
				mLatitude=25.0;
			}else if (address.equals("台湾苗栗县")) {
				mLongitude=120.9;
				mLatitude=24.66;
			}else if (address.equals("台湾彰化县")) {
				mLongitude=120.6;
				mLatitude=24.0;
			}else if (address.equals("台湾南投县")) {
				mLongitude=120.7;
				mLatitude=24.0;
			}else if (address.equals("台湾云林县")) {
				mLongitude=120.7;
				mLatitude=23.9;
			}else if (address.equals("台湾花莲县")) {
				mLongitude=121.6;
				mLatitude=24.0;
			}
			LatLng point = new LatLng(mLatitude, mLongitude);
			mBaiduMap.clear();
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
			mBaiduMap.addOverlay(new MarkerOptions()
					.position(point)
					.icon(bitmapDescriptor));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));			
			MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(5.0f);
			mBaiduMap.animateMapStatus(u1);
		}else {
			// Passing an empty city makes the geocoder resolve from the address text alone.
			mSearch.geocode(new GeoCodeOption().city("").address(sb.toString()));					
		}
	}
	/**
	 * 发起搜索
	 * 
	 * @param v
	 */
	public void SearchButtonProcess(View v) {
		// Only the geocode button's id triggers a search, so the method can be shared by several
		// buttons in the layout.
		if (v.getId() == R.id.geocode) {
			SystemOrder.HideInputMode(this);
			// Applies the same fixed-point rule as onCreate for search text containing 台湾.
			if (editGeoCodeKey.getText().toString().contains("台湾")) {
				mLongitude=121.5;
				mLatitude=25.03;
				LatLng point = new LatLng(mLatitude, mLongitude);
				mBaiduMap.clear();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.me);
				mBaiduMap.addOverlay(new MarkerOptions()
						.position(point)
						.icon(bitmapDescriptor));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));			
				MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(5.0f);
				mBaiduMap.animateMapStatus(u1);
			}else {
				mSearch.geocode(new GeoCodeOption().city("").address(editGeoCodeKey.getText().toString()));
			}
			
		}
	}
	/**
	 * Wheel adapter that shows plain strings in a sans-serif typeface. Every wheel here builds it
	 * with current set to 0.
	 */
	public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
		
		private int currentItem;	
		/**
		 * Kept through the constructor and setCurrentValue, but not read by the code shown.
		 */
		private int currentValue;
 	
		public ProviceCityAreaAdapter(Context context, String[] items,
				int current) {
			super(context, items);
			this.currentValue = current;
		}
		
		public void setCurrentValue(int value) {
			this.currentValue = value;
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
				view.setTypeface(Typeface.SANS_SERIF);
			
		}
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Records the last index the wheel asked to draw, not the selected item.
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so repeats from holding the key do not queue
		// more delayed leaves. Returning true stops the default back action from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {	
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(backType==0){//新建不走历史堆栈
						Intent intent=new Intent(FriendBirthAddressActivity.this,EditCalendarInfoActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("backType", backType);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						finish();
					}else if (backType==1) {//编辑直接销毁活动
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
					
			    }
			}, 50L);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null or failed result the coordinates are left unchanged, so tv_sure saves the
		// previous point.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(FriendBirthAddressActivity.this, "无法定位,请检查后重新输入",
					Toast.LENGTH_LONG).show();
			return;
		}else {
			mBaiduMap.clear();
			BitmapDescriptor bitmapDescriptor= BitmapDescriptorFactory.fromResource(R.drawable.me);
			mBaiduMap.addOverlay(new MarkerOptions()
					.position(result.getLocation())
					.icon(bitmapDescriptor));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(5.0f);
			mBaiduMap.animateMapStatus(u1);
			// The stored coordinates change only here, after a successful forward geocode. The map
			// zooms to level 5 and centres on the result.
			mLatitude=result.getLocation().latitude;
			mLongitude=result.getLocation().longitude;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(FriendBirthAddressActivity.this, "无法定位,请检查后重新输入",
					Toast.LENGTH_LONG).show();
		}else{
			MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(5.0f);
			mBaiduMap.animateMapStatus(u1);
			// A reverse geocode keeps the tapped point unless it returns a non-zero location. Then
			// the returned point replaces it.
			if (result.getLocation().latitude!=0&&result.getLocation().longitude!=0) {
				mLatitude=result.getLocation().latitude;
				mLongitude=result.getLocation().longitude;
			}
		}
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 100 rather than taken from the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The camera is moved and the place filled in only on the first fix, so later fixes
			// update the blue dot without pulling the view away from the user.
			if (!isFirstLoc)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(5.0f);
				mBaiduMap.animateMapStatus(u);
				mBaiduMap.animateMapStatus(u1);
			}
			// These are stored on the first fix only, so a geocode result or a user action can
			// replace them afterwards.
			mLatitude=location.getLatitude();
			mLongitude=location.getLongitude();
			provinceS=location.getProvince();
			cityS=location.getCity();
			sb=new StringBuilder();
			if (provinceS!=null&&provinceS.length()>0) {
				sb.append(provinceS);
			}
			if (cityS!=null&&cityS.length()>0&&!provinceS.equals(cityS)) {
				sb.append(cityS);
			}
			
			// Matches wheel entries by substring. A location province such as "广东省" selects the
			// wheel entry whose title it contains. If several titles match, the last one wins,
			// because setCurrentItem is called for each.
			for (int i = 0; i < provinces.size(); i++) {
				if (provinceS==null) {
					provinceS="北京";
				}
				// Defaulting inside the loop means a null province from the fix is matched as 北京,
				// although sb was already built without it.
				if (provinceS.contains(provinces.get(i).getTitle())) {
					wvProvince.setCurrentItem(i);
				
				int pId=provinces.get(i).getId();
				cities=AreaService.getSubNodeBy(pId);
				cArray=new String[cities.size()];
				for (int j = 0; j < cities.size(); j++) {
					cArray[j]=cities.get(j).getTitle();
				}
				// The city wheel is rebuilt only for a matched province. If nothing matches, it
				// keeps its old adapter.
				ProviceCityAreaAdapter cityAdapter=new ProviceCityAreaAdapter(FriendBirthAddressActivity.this,cArray, 0);
		        wvCity.setViewAdapter(cityAdapter);
		        wvCity.setCurrentItem(0);
		        wvCity.addScrollingListener(cityScrollListener);
		        // Same substring rule as for provinces, with a default of 北京市 when the fix gives
		        // no city.
		        for (int j = 0; j < cities.size(); j++) {
					if (cityS==null) {
						cityS="北京市";
					}
					if (cityS.contains(cities.get(j).getTitle())) {
						wvCity.setCurrentItem(j);
					}
				}
				}
			}
			// Only the first fix sets the coordinates and starts a forward geocode. Later
			// repeats every 300000 ms leave the user's choice on the map or wheel in place.
			mSearch.geocode(new GeoCodeOption().city("").address(sb.toString()));
			tv_selAdd.setText("当前选择地点为："+sb.toString());
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();  
		// The page is reported under the name "SplashScreen" to Umeng, and onPause ends it under
		// the same name.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();  
		MobclickAgent.onPageEnd("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// The client is stopped and the listener removed first, so no new fix reaches
		// MyLocationListenner while the map is torn down.
		mLocClient.unRegisterLocationListener(myListener);
		if (mLocClient != null)
			mLocClient = null;
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling mMapView after onDestroy makes any late location callback return at its mMapView
		// null check.
		mMapView = null;
		mSearch.destroy();
	}
	
	
}
