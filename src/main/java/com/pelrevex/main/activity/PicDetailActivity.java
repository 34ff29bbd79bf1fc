/*
 * Shows one image full screen, loaded with Picasso from the URL in the launching intent's "url"
 * extra, under a fixed title and with a back button that closes the screen. A static helper also
 * provides display settings for Universal Image Loader.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.pelrevex.main.R;

/**
 * 查看大图
 */
public class PicDetailActivity extends Activity{

	ImageView imageView,imageView_back;
	TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detail);
		init();
	}

	private void init() {
		imageView = (ImageView) findViewById(R.id.image_pic);
		imageView_back = (ImageView) findViewById(R.id.back_image);
		textView = (TextView)findViewById(R.id.title_text_html);
		// CENTER places the image at its own size without scaling, so large images are cropped at
		// the view's edges.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		textView.setText("相关图片");
		String url = getIntent().getStringExtra("url");
		Picasso.with(this).load(url).into(imageView);
	}

	/**
	 * Builds Universal Image Loader options that use one default drawable while loading, for empty
	 * URIs and on failure. They cache in memory and on disk, honour EXIF orientation, and decode
	 * to RGB_565 (2 bytes per pixel, no alpha). Images are downsampled by an integer factor and
	 * drawn with a 1-pixel corner radius.
	 */
	public static DisplayImageOptions getHomOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tourism_default_image)
		.showImageForEmptyUri(R.drawable.tourism_default_image)
		.showImageOnFail(R.drawable.tourism_default_image)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(1)).build();
		return options;
	}
}
