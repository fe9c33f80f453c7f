/*
 * Loads an image from a URL on a new thread per call. The view is tagged with the URL before the
 * thread starts, and the bitmap is decoded off the main thread. It is then posted to the main
 * looper and set only if the view's tag still matches.
 */
package com.dalnonex.mod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

// [■■] 이미지를 백그라운드 스레드에서 받아 ImageView에 표시한다.
public class ImageDownloader {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final ImageView imageView) {
		// 리스트에서 재사용된 ImageView에는 마지막으로 요청한 url의 이미지만 넣는다.
		imageView.setTag(url);
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// 화면(ImageView)은 메인 스레드에서만 바꾼다.
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure while opening, decoding or closing is only logged, and the view
					// keeps whatever it showed.
					Log.e("ImageDownloader", "download 실패: " + url, e);
				}
			}
		}).start();
	}
}
