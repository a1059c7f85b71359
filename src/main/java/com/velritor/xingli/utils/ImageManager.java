/*
 * Keeps one shared, configured image cache that loads pictures by URL into ImageViews, stores them
 * in a folder on external storage and persists its records under TAG_CACHE. init must run before
 * the first getInstance, because the private constructor passes the static context to the cache.
 * Each get that takes a view tags the view with its URL and records a fallback drawable id in
 * defaultImageMap. The inner callback later reads that tag and map, so a finished load fills only
 * a view still showing the same URL, and a miss shows the recorded fallback.
 */
package com.velritor.xingli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.service.impl.RemoveTypeEnterTimeFirst;
import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.ObjectUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageManager {

	public static final String TAG_CACHE = "imageCache";
	/**
	 * Built once at class load from the external storage root, giving <root>/ixingyan/imageCache.
	 */
	public static final String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ixingyan" + File.separator + TAG_CACHE;

	/**
	 * Created lazily by getInstance and replaced by reset; both build the cache from scontext,
	 * which must already be set.
	 */
	private static ImageManager sinstance;
	private ImageCache imageCache;
	/**
	 * Maps a URL to its fallback drawable id; the get overloads write it and onGetNotInCache reads
	 * it, and a repeated URL keeps the last id given.
	 */
	private Map<String, Integer> defaultImageMap;
	private static Context scontext;

	private ImageManager() {
		defaultImageMap = new HashMap<String, Integer>();

		imageCache = new ImageCache();
		// 初始化，一定要调用
		imageCache.initData(scontext, TAG_CACHE);
		// 设置context
		imageCache.setContext(scontext);
		// 设置图片缓存目录
		imageCache.setCacheFolder(DEFAULT_CACHE_FOLDER);
		// 设置回调函数
		imageCache.setOnImageCallbackListener(new OnImageCallbackListenerImpl());
		// 设置缓存移除方式
		imageCache.setCacheFullRemoveType(new RemoveTypeEnterTimeFirst<Bitmap>()); // 移除最先进入缓存
		// 设置http读取图片超时时间
		imageCache.setHttpReadTimeOut(10 * 1000);
		// 打开等待下载队列功能
		imageCache.setOpenWaitingQueue(true);
        imageCache.setValidTime(-1);

		// 设置压缩比，以避免内存溢出
		imageCache.setCompressListener(new ImageCache.CompressListener() {
			// Returns 1 unless the file exists and its byte count divided by 1000 exceeds 3000;
			// e.g. 7,500,000 bytes gives 7500, then 7500 / 3000 + 1 = 3.
			public int getCompressSize(String filePath) {
				if (FileUtils.isFileExist(filePath)) {
					long size = FileUtils.getFileSize(filePath) / 1000;
					if (size > 3000) {
						return (int) (size / 3000) + 1;
					}
				}
				return 1;
			}
		});
	}

	public static synchronized ImageManager getInstance() {
		if (sinstance == null) {
			synchronized (ImageManager.class) {
				sinstance = new ImageManager();
			}
		}
		return sinstance;
	}

	/**
	 * 清除图片缓存目录
	 */
	public boolean clearAllFiles() {
		// Returns false when the folder does not exist, otherwise the result of deleting it.
		imageCache.deleteUnusedFiles();
		File img=new File(DEFAULT_CACHE_FOLDER);
		 if(img.exists()){
			 return img.delete();
		 }
		return false;
	}
	
	public static void reset(int max) {
		synchronized (ImageManager.class) {
			sinstance = null;
			sinstance = new ImageManager();
		}
	}

	public void removeKey(String key) {
		imageCache.remove(key);
	}

	public String getImagePath(String string) {
		return imageCache.getImagePath(string);
	}

	public static void init(Context context) {
		scontext = context;
		getInstance();
	}

	/**
	 * 将给定url的图片加载到ImageView，未缓存时显示defaultImageId对应的默认图片
	 */
	public void get(String url, ImageView imageView, Integer defaultImageId) {
		// The tag must be set before the request, since onGetSuccess compares it with the loaded
		// URL and skips a view that was since reused for another URL.
		imageView.setTag(url);
		defaultImageMap.put(url, defaultImageId);
		imageCache.get(url, imageView);
	}

	/**
	 * 从缓存中获取图片，没有时返回null
	 */
	public Bitmap get(String url) {
		// Null both when nothing is cached for the URL and when the cached entry has no bitmap.
		CacheObject<Bitmap> cache_bmp = imageCache.get(url);
		if (cache_bmp != null && cache_bmp.getData() != null) {
			return cache_bmp.getData();
		}
		return null;
	}

	public void get(String url, ImageView imageView, List<String> failedImageUrlList, Integer failedImageDefaultId) {
		imageView.setTag(url);
		// The failure fallback shares defaultImageMap, so it is also what onGetNotInCache shows
		// for this URL.
		defaultImageMap.put(url, failedImageDefaultId);
		imageCache.get(url, failedImageUrlList, imageView);
	}

	@SuppressWarnings("unused")
	private static AlphaAnimation getInAlphaAnimation(long duration) {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
		inAlphaAnimation.setDuration(duration);
		return inAlphaAnimation;
	}

	public void clear() {
		imageCache.clear();
	}
	
	public void initData(Context context){
		imageCache.initData(context, TAG_CACHE);
	}
	public void saveData(Context context){
		imageCache.saveDataToDb(context, TAG_CACHE);
	}

	private class OnImageCallbackListenerImpl implements ImageMemoryCache.OnImageCallbackListener {

		/**
		 * 当成功获取到图片时,就会执行这个方法。
		 */
		@Override
		public void onGetSuccess(String imageUrl, Bitmap imageDrawable, View view, boolean isInCache) {
			// A null view or bitmap is ignored; any other view is cast to ImageView, so only
			// ImageViews should be passed to the loading calls.
			if (view != null && imageDrawable != null) {
				ImageView imageView = (ImageView) view;
				
				//获取视图tag中的图片url
				String tag_url = (String) view.getTag();
				//如果他们是相同的，那么设置下载图片到view
				if(ObjectUtils.isEquals(tag_url, imageUrl)){
					imageView.setImageBitmap(imageDrawable);
				}
			}
		}

		/**
		 * 获取图片失败时，记录失败类型和原因
		 */
		@Override
		public void onGetFailed(String imageUrl, Bitmap loadedBitmap, View view, FailedReason failedReason) {
			Log.e(TAG_CACHE, new StringBuilder(128).append("get image ").append(imageUrl).append(" error, failed type is: ")
					.append(failedReason.getFailedType()).append(", failed reason is: ")
					.append(failedReason.getCause().getMessage()).toString());
		}

		/**
		 * 缓存中未找到图片时执行，在这里设置显示默认图片
		 */
		@Override
		public void onGetNotInCache(String imageUrl, View view) {
			if (view != null && view instanceof ImageView) {
				// Nothing is shown for a URL never passed to a get overload with a view, or whose
				// recorded id was null.
				if (defaultImageMap.containsKey(imageUrl)) {
					Integer iId = defaultImageMap.get(imageUrl);
					if (iId != null) {
						((ImageView) view).setImageResource(iId);
					}
				}
			}
		}

		/**
		 * onPreGet(...) will execute when a image start to get
		 */
		@Override
		public void onPreGet(String imageUrl, View view) {
		}
	}
}
