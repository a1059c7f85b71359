/*
 * Lets the user pick a point on a Baidu map and returns its coordinates and the typed address to
 * the calling activity. mLatitude and mLongitude are set by a map tap, by a forward geocode of the
 * address field, or by a location fix while nothing is chosen yet; the reverse geocode that
 * follows a tap may replace them. The GeoCoder reports to this activity through the listener
 * interface it implements. The inner location listener shares the same map and coordinate fields.
 * onDestroy releases the search, the location client and the map view, and nulls the map view so
 * that later fixes are ignored.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.velritor.xingli.tool.SystemOrder;

public class GeoCoderMap extends Activity implements OnGetGeoCoderResultListener {
	private EditText editGeoCodeKey;
	/**
	 * Both coordinates stay 0.0 until a point is chosen, and the location listener reads 0.0 in
	 * both as "nothing chosen yet".
	 */
	private double mLatitude;
	private double mLongitude;
	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared after the first fix, so the camera centers on the device only once however many
	 * fixes arrive.
	 */
	private boolean isFirstLoc = true; // 是否首次定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		
		
		
		
		
		editGeoCodeKey=(EditText) findViewById(R.id.geocodekey);
		
		
		
		// Cancel finishes without calling setResult, so the caller gets the default canceled
		// result and no data.
		final Button quxiao=(Button) findViewById(R.id.openLeft);
        quxiao.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View view) {
				finish();
				
			}
		});
		final Button queding=(Button) findViewById(R.id.openRight);
        queding.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View view) {
				// Coordinates are sent back as strings built by concatenation, so an unchosen
				// point arrives as "0.0"; the caller receives result code 20 with these three
				// extras.
				Intent data=new Intent();
				Log.i("wby", mLatitude+"--55--"+mLongitude);
				data.putExtra("mLatitude",""+mLatitude);
				data.putExtra("mLongitude",""+mLongitude);
				data.putExtra("editGeoCodeKey",editGeoCodeKey.getText().toString());
				GeoCoderMap.this.setResult(20,data);
				finish();	
				
			}
		});
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 添加地图OnMapClickListener
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			// clear() removes the previous marker so only one is shown, and the tapped point is
			// stored at once; the reverse geocode result arrives later in
			// onGetReverseGeoCodeResult.
			public void onMapClick(LatLng arg0) {
				View localView = new View(getApplicationContext());
				localView.setBackgroundResource(R.drawable.me);
				mLatitude = arg0.latitude;
				mLongitude = arg0.longitude;
				
				//清除地图上的标记
				mBaiduMap.clear();
				//  将标记添加到地图上
				mBaiduMap.addOverlay(new MarkerOptions().position(arg0)
			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.me)));
			
				//发起反地理编码请求(经纬度->地址信息)
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(arg0);
				// mSearch is assigned further down in onCreate, which is enough because map taps
				// are delivered only after onCreate returns.
				mSearch.reverseGeoCode(reverseGeoCodeOption);
			
			}
		});
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Results of both geocode and reverse geocode requests arrive at this activity's two
		// callback methods.
		mSearch.setOnGetGeoCodeResultListener(this);
		
		//显示定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//定位初始化
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 300000 ms requests a new fix every 5 minutes. A fix sets the selected
		// coordinates only while none are set.
		option.setScanSpan(300000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		
		// If the field already holds text at creation, that text is geocoded and the location
		// client is never started, so the point comes only from the geocode result or a tap.
		if(!editGeoCodeKey.getText().toString().equals("")){
			//发起地理编码请求(地址信息->经纬度)
			//用edtText里的地址去发起地理编码请求
			mSearch.geocode(new GeoCodeOption().city(
			        "").address(editGeoCodeKey.getText().toString()));
		}else{
			//开启定位
			mLocClient.start();
		}
	}

	
	// 响应按钮点击
	public void SearchButtonProcess(View v) {
		// Any other view id is ignored.
		if (v.getId() == R.id.geocode) {
			SystemOrder.HideInputMode(this);
			//发起地理编码请求(地址信息->经纬度)
			mSearch.geocode(new GeoCodeOption().city(
			        "").address(editGeoCodeKey.getText().toString()));
		}

	}

	//获取地理编码结果
	
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the current marker and stored coordinates are left unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			//返回值为空，或者地址错误的话，就提示无法定位，请检查后重新输入
			Toast.makeText(GeoCoderMap.this, "无法定位,请检查后重新输入", Toast.LENGTH_LONG)
			.show();
			return;
		}
		//清空该地图上覆盖物
		mBaiduMap.clear();
		
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.me)));
		
		//将地图移动到指定的中心点
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		//设置地图的缩放级别
		MapStatusUpdate u1 = MapStatusUpdateFactory
				.zoomTo(5);
		//更新地图状态
		mBaiduMap.animateMapStatus(u1);
		
		// These overwrite any point set earlier by a tap or a location fix.
		mLatitude = result.getLocation().latitude;
		mLongitude = result.getLocation().longitude;
	
		
	}

	
	//获取反响地理编码触发后获取到的结果
	
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			//返回值为空，或者地址错误的话，就提示无法定位，请检查后重新输入
			Toast.makeText(GeoCoderMap.this, "无法定位,请检查后重新输入", Toast.LENGTH_LONG)
			.show();
			
			return;
		}
		
		//设置地图的缩放级别
		MapStatusUpdate u1 = MapStatusUpdateFactory
				.zoomTo(5);
		//更新地图状态
		mBaiduMap.animateMapStatus(u1);
		// The coordinates stored by the tap are kept when either component of the result is
		// exactly 0.0.
		if(result.getLocation().latitude!=0.0&&result.getLocation().longitude!=0.0){
		mLatitude = result.getLocation().latitude;
		mLongitude = result.getLocation().longitude;
		}
		
	}
	
	/**
	 * mMapView is set to null after destruction so that onReceiveLocation, which checks it, drops
	 * any fix delivered afterwards.
	 */
	protected void onDestroy() {
		//销毁搜索服务
		mSearch.destroy();
		//退出时销毁定位
		mLocClient.stop();
		//关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		//销毁图层
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Each fix updates the my-location overlay with its accuracy radius and a fixed
			// direction of 100, whether or not a point is already chosen.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				//设置地图的缩放级别
				MapStatusUpdate u1 = MapStatusUpdateFactory
						.zoomTo(5);
				
				// The map is centered first and then zoomed to level 5, as two separate
				// animations.
				mBaiduMap.animateMapStatus(u);
				//更新地图状态
				mBaiduMap.animateMapStatus(u1);
				
				
			}
			// The device position is used only while no point has been chosen yet.
			if (mLatitude == 0.0 && mLongitude == 0.0) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired with the matching end call in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}


}
