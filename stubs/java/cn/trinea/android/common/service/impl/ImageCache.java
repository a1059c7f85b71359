/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.service.impl.ImageCache, written
 * for this app. It holds what utils/ImageManager calls, and works: an image is looked up in memory, else
 * in a file in the cache folder, else downloaded over HTTP (the URL goes through
 * com.velritor.xingli.tool.HttpClient.resolve first, so a set xingli.server gets the request), decoded
 * with BitmapFactory and kept in both. get(url, view) does the file and network part on a small thread
 * pool and reports through the OnImageCallbackListener on the main thread.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velritor.xingli.tool.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.entity.FailedReason.FailedType;
import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;

public class ImageCache {

	/** Bitmaps kept in memory; when full, the removal type picks the one to drop. */
	private static final int MEMORY_CACHE_SIZE = 64;
	private static final int POOL_SIZE = 3;
	private static final String TEMP_SUFFIX = ".tmp";

	/** Shared by every ImageCache, so ImageManager.reset does not leave threads behind. */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
		private int count;

		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageCache-" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	/** True while an image is fetched or waits for a thread (for the host, which idles until not). */
	public static boolean isLoading() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) POOL;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/**
	 * Gives the BitmapFactory sample size (1 = full size) for an image file about to be decoded.
	 */
	public interface CompressListener {
		int getCompressSize(String imagePath);
	}

	/** One get(url, view) call waiting for its image. */
	private static class Request {
		final View view;
		final List<String> failedImageUrlList;

		Request(View view, List<String> failedImageUrlList) {
			this.view = view;
			this.failedImageUrlList = failedImageUrlList;
		}
	}

	private final Object lock = new Object();
	/** url -> bitmap, in the order the entries entered. */
	private final LinkedHashMap<String, CacheObject<Bitmap>> memory = new LinkedHashMap<String, CacheObject<Bitmap>>();
	/** url -> name of its file in the cache folder. */
	private final Map<String, String> fileIndex = new HashMap<String, String>();
	/** url -> calls waiting for the download already under way (waiting queue). */
	private final Map<String, List<Request>> waiting = new HashMap<String, List<Request>>();

	private volatile Context context;
	private volatile String cacheFolder;
	private volatile ImageMemoryCache.OnImageCallbackListener onImageCallbackListener;
	private volatile RemoveTypeEnterTimeFirst<Bitmap> cacheFullRemoveType = new RemoveTypeEnterTimeFirst<Bitmap>();
	private volatile int httpReadTimeOut = 10 * 1000;
	private volatile boolean openWaitingQueue;
	/** Milliseconds an entry or file stays valid; negative = forever. */
	private volatile long validTime = -1;
	private volatile CompressListener compressListener;

	public ImageCache() {
	}

	/**
	 * Reads the url -> file index saved under tag by saveDataToDb. A null context is ignored.
	 */
	public void initData(Context context, String tag) {
		if (context == null || tag == null) {
			return;
		}
		this.context = context;
		Map<String, ?> saved = context.getSharedPreferences(tag, Context.MODE_PRIVATE).getAll();
		synchronized (lock) {
			for (Map.Entry<String, ?> entry : saved.entrySet()) {
				if (entry.getValue() instanceof String) {
					fileIndex.put(entry.getKey(), (String) entry.getValue());
				}
			}
		}
	}

	/**
	 * Saves the url -> file index under tag, for initData in a later run. A null context is ignored.
	 */
	public void saveDataToDb(Context context, String tag) {
		Context ctx = context != null ? context : this.context;
		if (ctx == null || tag == null) {
			return;
		}
		Map<String, String> copy;
		synchronized (lock) {
			copy = new HashMap<String, String>(fileIndex);
		}
		SharedPreferences.Editor editor = ctx.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().clear();
		for (Map.Entry<String, String> entry : copy.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public void setContext(Context context) {
		if (context != null) {
			this.context = context;
		}
	}

	/** Folder for the image files; without one, images are kept in memory only. */
	/** Sets the folder of the file cache, making it if it is not there. */
	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
		new File(cacheFolder).mkdirs();
	}

	public void setOnImageCallbackListener(ImageMemoryCache.OnImageCallbackListener onImageCallbackListener) {
		this.onImageCallbackListener = onImageCallbackListener;
	}

	public void setCacheFullRemoveType(RemoveTypeEnterTimeFirst<Bitmap> cacheFullRemoveType) {
		if (cacheFullRemoveType != null) {
			this.cacheFullRemoveType = cacheFullRemoveType;
		}
	}

	/** Connect and read timeout of a download, in milliseconds. */
	public void setHttpReadTimeOut(int httpReadTimeOut) {
		this.httpReadTimeOut = httpReadTimeOut;
	}

	/** When true, a get for a URL already being fetched waits for that fetch instead of starting another. */
	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		this.openWaitingQueue = openWaitingQueue;
	}

	/** Milliseconds a cached image stays valid; negative means it never expires. */
	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	public void setCompressListener(CompressListener compressListener) {
		this.compressListener = compressListener;
	}

	/**
	 * The image for url, read from memory, else from file, else downloaded; null for an empty URL or when
	 * it cannot be had. Blocks the caller; on the main thread the work runs on a thread of its own.
	 */
	public CacheObject<Bitmap> get(final String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		CacheObject<Bitmap> cached = getFromMemory(url);
		if (cached != null) {
			return cached;
		}
		try {
			Bitmap bitmap;
			if (isMainThread()) {
				FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
					public Bitmap call() throws Exception {
						return load(url);
					}
				});
				Thread thread = new Thread(task, "ImageCache-sync");
				thread.setDaemon(true);
				thread.start();
				bitmap = task.get();
			} else {
				bitmap = load(url);
			}
			CacheObject<Bitmap> stored = getFromMemory(url);
			return stored != null ? stored : new CacheObject<Bitmap>(bitmap);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Shows the image for url in view through the listener. Returns true when it was in memory (then
	 * onGetSuccess has already run if called on the main thread); otherwise onGetNotInCache and onPreGet
	 * run, the image is fetched in the background and onGetSuccess or onGetFailed follows on the main
	 * thread. An empty URL gets onGetNotInCache only.
	 */
	public boolean get(String url, View view) {
		return get(url, null, view);
	}

	/**
	 * As get(url, view); a URL in failedImageUrlList is not fetched again (onGetNotInCache only), and a
	 * URL whose fetch fails is added to the list.
	 */
	public boolean get(final String url, List<String> failedImageUrlList, final View view) {
		if (StringUtils.isEmpty(url) || listContains(failedImageUrlList, url)) {
			runOnMain(new Runnable() {
				public void run() {
					ImageMemoryCache.OnImageCallbackListener listener = onImageCallbackListener;
					if (listener != null) {
						listener.onGetNotInCache(url, view);
					}
				}
			});
			return false;
		}
		final CacheObject<Bitmap> cached = getFromMemory(url);
		if (cached != null) {
			runOnMain(new Runnable() {
				public void run() {
					ImageMemoryCache.OnImageCallbackListener listener = onImageCallbackListener;
					if (listener != null) {
						listener.onGetSuccess(url, cached.getData(), view, true);
					}
				}
			});
			return true;
		}
		runOnMain(new Runnable() {
			public void run() {
				ImageMemoryCache.OnImageCallbackListener listener = onImageCallbackListener;
				if (listener != null) {
					listener.onGetNotInCache(url, view);
					listener.onPreGet(url, view);
				}
			}
		});
		final Request request = new Request(view, failedImageUrlList);
		final boolean queued;
		synchronized (lock) {
			queued = openWaitingQueue;
			if (queued) {
				List<Request> queue = waiting.get(url);
				if (queue != null) {
					queue.add(request);
					return false;
				}
				queue = new ArrayList<Request>();
				queue.add(request);
				waiting.put(url, queue);
			}
		}
		POOL.execute(new Runnable() {
			public void run() {
				fetch(url, request, queued);
			}
		});
		return false;
	}

	/** Drops url from memory and from the file cache, so the next get fetches it again. */
	public void remove(String url) {
		String name;
		synchronized (lock) {
			memory.remove(url);
			name = fileIndex.remove(url);
		}
		File file = cacheFile(url);
		if (file != null) {
			file.delete();
		}
		String folder = cacheFolder;
		if (name != null && folder != null) {
			new File(folder, name).delete();
		}
	}

	/** Empties the memory cache and forgets the file index (the files stay until deleteUnusedFiles). */
	public void clear() {
		synchronized (lock) {
			memory.clear();
			fileIndex.clear();
		}
	}

	/** Deletes the files in the cache folder that no URL in the index points to. */
	public void deleteUnusedFiles() {
		String folder = cacheFolder;
		if (folder == null) {
			return;
		}
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return;
		}
		Set<String> used;
		synchronized (lock) {
			used = new HashSet<String>(fileIndex.values());
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isFile() && !used.contains(name) && !name.endsWith(TEMP_SUFFIX)) {
				file.delete();
			}
		}
	}

	/** Path of the cached file for url, or null when it has none. */
	public String getImagePath(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		File file = cacheFile(url);
		return file != null && FileUtils.isFileExist(file.getPath()) ? file.getPath() : null;
	}

	/* ---------------------------------------------------------------------------------------------- */

	private void fetch(final String url, Request request, boolean queued) {
		Bitmap bitmap = null;
		FailedReason reason = null;
		try {
			bitmap = load(url);
		} catch (IOException e) {
			reason = new FailedReason(FailedType.ERROR_IO, e);
		} catch (OutOfMemoryError e) {
			reason = new FailedReason(FailedType.ERROR_OUT_OF_MEMORY, e);
		} catch (Exception e) {
			reason = new FailedReason(FailedType.ERROR_UNKNOWN, e);
		}
		List<Request> requests;
		if (queued) {
			synchronized (lock) {
				requests = waiting.remove(url);
			}
			if (requests == null) {
				requests = new ArrayList<Request>();
				requests.add(request);
			}
		} else {
			requests = new ArrayList<Request>();
			requests.add(request);
		}
		final Bitmap loaded = bitmap;
		final FailedReason failedReason = reason;
		for (final Request r : requests) {
			if (failedReason != null && r.failedImageUrlList != null) {
				synchronized (r.failedImageUrlList) {
					if (!r.failedImageUrlList.contains(url)) {
						r.failedImageUrlList.add(url);
					}
				}
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					ImageMemoryCache.OnImageCallbackListener listener = onImageCallbackListener;
					if (listener == null) {
						return;
					}
					if (failedReason == null) {
						listener.onGetSuccess(url, loaded, r.view, false);
					} else {
						listener.onGetFailed(url, null, r.view, failedReason);
					}
				}
			});
		}
	}

	/** File cache, else download; the bitmap is put into memory. Never returns null. */
	private Bitmap load(String url) throws IOException {
		File file = cacheFile(url);
		if (file != null && FileUtils.isFileExist(file.getPath()) && isValid(file.lastModified())) {
			Bitmap bitmap = decodeFile(file);
			if (bitmap != null) {
				indexFile(url, file);
				putInMemory(url, bitmap);
				return bitmap;
			}
			file.delete();
		}
		byte[] data = download(url);
		Bitmap bitmap;
		if (file != null && writeFile(file, data)) {
			indexFile(url, file);
			bitmap = decodeFile(file);
		} else {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (bitmap == null) {
			if (file != null) {
				file.delete();
			}
			throw new IOException("not a decodable image: " + url);
		}
		putInMemory(url, bitmap);
		return bitmap;
	}

	private byte[] download(String url) throws IOException {
		String target = HttpClient.resolve(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setConnectTimeout(httpReadTimeOut);
		connection.setReadTimeout(httpReadTimeOut);
		connection.setInstanceFollowRedirects(true);
		try {
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + target);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private Bitmap decodeFile(File file) {
		int sampleSize = 1;
		CompressListener listener = compressListener;
		if (listener != null) {
			sampleSize = Math.max(1, listener.getCompressSize(file.getPath()));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** Writes through a temporary file so a half-written image is never taken for a cached one. */
	private boolean writeFile(File file, byte[] data) {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + TEMP_SUFFIX);
		OutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			out.write(data);
			out.close();
			out = null;
			file.delete();
			if (temp.renameTo(file)) {
				return true;
			}
		} catch (IOException e) {
			// fall through: kept in memory only
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		temp.delete();
		return false;
	}

	private File cacheFile(String url) {
		String folder = cacheFolder;
		if (folder == null || folder.length() == 0 || url == null) {
			return null;
		}
		return new File(folder, fileName(url));
	}

	/** File name rule: hex MD5 of the URL as the app wrote it. */
	private static String fileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(url.hashCode());
		} catch (IOException e) {
			return Integer.toHexString(url.hashCode());
		}
	}

	private void indexFile(String url, File file) {
		synchronized (lock) {
			fileIndex.put(url, file.getName());
		}
	}

	private CacheObject<Bitmap> getFromMemory(String url) {
		synchronized (lock) {
			CacheObject<Bitmap> cached = memory.get(url);
			if (cached == null) {
				return null;
			}
			if (cached.getData() == null || !isValid(cached.getEnterTime())) {
				memory.remove(url);
				return null;
			}
			return cached;
		}
	}

	private void putInMemory(String url, Bitmap bitmap) {
		synchronized (lock) {
			memory.remove(url);
			while (memory.size() >= MEMORY_CACHE_SIZE) {
				String first = cacheFullRemoveType.keyToRemove(memory);
				if (first == null) {
					break;
				}
				memory.remove(first);
			}
			memory.put(url, new CacheObject<Bitmap>(bitmap));
		}
	}

	private boolean isValid(long since) {
		long valid = validTime;
		return valid < 0 || System.currentTimeMillis() - since <= valid;
	}

	private static boolean listContains(List<String> list, String url) {
		if (list == null) {
			return false;
		}
		synchronized (list) {
			return list.contains(url);
		}
	}

	private static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	private static void runOnMain(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
