/*
 * Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils, which no registry here serves: only the
 * members the app calls. Pictures are fetched off the main thread over HTTP, kept as files in the
 * cache folder it is given and in a small memory cache, and shown on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;
	private final File diskCacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The last url asked for each view (main thread only), so a late load does not overwrite a newer one. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCacheDir = new File(diskCachePath);
	}

	/** Shows the picture at url in an ImageView, or as the background of any other view. */
	public void display(final View view, final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		wanted.put(view, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(view, bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded == null) {
							return;
						}
						memoryCache.put(url, loaded);
						if (url.equals(wanted.get(view))) {
							show(view, loaded);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	/** From the file cache, else downloaded into it first; null when it cannot be had. */
	private Bitmap load(String url) {
		File file = new File(diskCacheDir, key(url));
		try {
			if (!file.exists()) {
				diskCacheDir.mkdirs();
				File tmp = new File(diskCacheDir, file.getName() + "." + Thread.currentThread().getId());
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					conn.disconnect();
				}
				tmp.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			return null;
		}
	}

	private static String key(String url) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			return Integer.toHexString(url.hashCode());
		}
	}

	/** Clears the memory and the file cache. */
	public void clearCache() {
		memoryCache.evictAll();
		clearDiskCache();
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
