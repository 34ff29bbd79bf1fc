/*
 * Loads an image by URL from three places in turn. It checks an in-memory map of soft references
 * first, then a file in taoduoduo/ImageView on external storage named after the URL's last path
 * segment, then the network. Memory and disk hits return the bitmap directly. Otherwise loadBitmap
 * returns null and a new thread downloads the image, scales it to Constants.width, caches it in
 * memory, hands it to the callback through a Handler and writes it to disk as PNG. imageCache is
 * locked on itself because both the caller and the worker thread use it.
 */
package com.pelrevex.main.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 网络图片异步下载类
 * 
 * @FileName: AsyncBitmapLoader.java
 * 
 */
public class AsyncBitmapLoader {
	/**
	 * Keyed by the full URL; the garbage collector may clear entries under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;
	private File sdCardDir = Environment.getExternalStorageDirectory();
	
	public AsyncBitmapLoader() {
		imageCache = new HashMap();
	}

	/**
	 * 实现异步加载
	 * 
	 * @param imageURL
	 *            被加载的图片url
	 * @param imageView
	 *            显示图片的imageview
	 * @param imageCallBack
	 *            图片下载完成后的回调
	 * @return Bitmap or null
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		SoftReference<Bitmap> softReference;
		Bitmap btp;
		synchronized (imageCache) {
			softReference = imageCache.get(imageURL);
		}
		// A cleared reference skips the disk branch entirely and goes straight to a download.
		if (softReference != null) {
			btp = softReference.get();
			if (btp != null)
				return btp;
		} else {
			// 在sd卡上寻找文件

			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);

			File cacheDir = null;

			cacheDir = new File(sdCardDir + "/taoduoduo/ImageView/");

			// Null when the folder does not exist yet, in which case the code falls through to
			// downloading.
			File[] cacheFiles = cacheDir.listFiles();
			// After the loop, i is the index of the matching file, or cacheFiles.length if none
			// matched.
			int i = 0;
			if (null != cacheFiles) {
				for (; i < cacheFiles.length; i++) {
					if (bitmapName.equals(cacheFiles[i].getName())) {
						break;
					}
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();

				// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inSampleSize = 1;

				// A disk hit is returned without adding it to imageCache, so each later call
				// decodes the file again. The file already holds the scaled image.
				if (i < cacheFiles.length) {
					String path = sdCardDir + "/taoduoduo/ImageView/"
							+ bitmapName;
					FileInputStream is = null;
					try {
						is = new FileInputStream(path);
						btp = BitmapFactory.decodeStream(is, null, opts);
						return btp;
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					} finally {
						try {
							is.close();
							System.gc();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		// Built on the calling thread, so that thread needs a Looper, and imageLoad runs back on
		// it.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallBack
						.imageLoad(imageView, (Bitmap) message.obj);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bitmap = returnBitMap(imageURL);
				// When the download fails, nothing is cached or saved and the callback never
				// fires.
				if (bitmap != null) {
					bitmap = scaleImg(bitmap);
					synchronized (imageCache) {
						imageCache.put(imageURL,
								new SoftReference<Bitmap>(bitmap));
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}

				// 以下是存入SD卡中
				if (bitmap != null) {
					// 目录不存在时先创建
					File dir = new File(sdCardDir
							+"/taoduoduo/ImageView/");
					if (!dir.exists()) {
						dir.mkdirs();
					}

					String bitmapName = imageURL.substring(imageURL
							.lastIndexOf("/") + 1);
					File bitmapFile = new File(sdCardDir
							+"/taoduoduo/ImageView/"
							+ bitmapName);

					if (!bitmapFile.exists()) {
						try {
							bitmapFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					FileOutputStream fos = null;

					try {
						fos = new FileOutputStream(bitmapFile);
						if (null != bitmap) {
							// PNG is lossless, so the quality value 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
								fos.flush();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}.start();
		// Null means loading continues in the background. It is also returned when a disk file
		// existed but could not be opened, since that case falls through to the download.
		return null;
	}

	/**
	 * 从网络上取图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		InputStream is = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			BitmapFactory.Options options = new BitmapFactory.Options();

			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 图片压缩
	 * 
	 * @param bm
	 * @return
	 */
	public Bitmap scaleImg(Bitmap bm) {
		Bitmap newbm=null;
		if(bm!=null){
			int width=Constants.width; 
			// 得到图片的宽，高
			int b_width = bm.getWidth();
			int b_height = bm.getHeight();
			float baseScale;
			// 按目标宽度计算缩放比例
			baseScale = (float) width / b_width;
			float scale = baseScale;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			System.out.println("imageWidth:" + b_width + ";imageHeight:"
					+ b_height);
			if (b_width > 0 && b_height > 0) {
				newbm = Bitmap.createBitmap(bm, 0, 0, b_width,
						b_height, matrix, true);

			}
		}else{
			return null;
		}

		return newbm;
	}

	// 回调接口函数
	public interface ImageCallBack {
		/**
		 * Called on the Handler's thread with the scaled bitmap, only after a successful download.
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
