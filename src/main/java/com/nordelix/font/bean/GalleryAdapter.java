/*
 * Feeds a Gallery an endless, repeating strip of three drawables, and opens DetailActivity with a
 * fixed font's image URL, archive URL and name when an image is tapped. getCount reports
 * Integer.MAX_VALUE so the strip appears unbounded. getItem, getItemId and getView all wrap the
 * position modulo the image count, and getItemId returns the drawable resource id itself. Each
 * getView call reuses a recycled ImageView through its ViewHolder tag and attaches a fresh click
 * listener carrying the wrapped index, and that index picks a hard-coded entry in the listener's
 * switch.
 */
package com.nordelix.font.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nordelix.font.DetailActivity;
import com.nordelix.font.R;

/**
 * Gallery 适配器
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The order matters: indexes 0, 1 and 2 here must line up with cases 0, 1 and 2 in
	 * MyOnClickListener.onClick, so reordering or adding an image needs a matching case.
	 */
	private int[] images = { R.drawable.a0, R.drawable.a1, R.drawable.a2 };

	class MyOnClickListener implements View.OnClickListener {
		public int position;
		public Context  context;	
		MyOnClickListener(Context context, int position){
			this.position = position;
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, DetailActivity.class);
			switch (position) {
			case 0: 	{
			    intent.putExtra("img_url", "http://static.fontres.example/resource/font/chs/04ac472c83f8724695823c01dd70fb4e.jpg");
				intent.putExtra("zip_url", "http://static.fontres.example/resource/font/chs/04ac472c83f8724695823c01dd70fb4e.apk");
				intent.putExtra("font_name", "华康少女字体");
				context.startActivity(intent);
					}
				break;
			case 1: 	{
			    intent.putExtra("img_url", "http://static.fontres.example/resource/font/cht/0c8600ac15d28d2bfe36c8c5aa88a767.jpg");
				intent.putExtra("zip_url", "http://static.fontres.example/resource/font/cht/0c8600ac15d28d2bfe36c8c5aa88a767.apk");
				intent.putExtra("font_name", "熊BeBe体");
				context.startActivity(intent);
					}
				break;
			case 2: 	{
			    intent.putExtra("img_url", "http://static.fontres.example/resource/font/cht/ddc5acd8bf16bcb2dc130218f57c37fd.jpg");
				intent.putExtra("zip_url", "http://static.fontres.example/resource/font/cht/ddc5acd8bf16bcb2dc130218f57c37fd.apk");
				intent.putExtra("font_name", "咸菜字体");
				context.startActivity(intent);
					}
				break;

			default:
				
				break;
			}
		}

	}

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// An effectively endless count keeps the Gallery scrolling; the modulo elsewhere maps
		// position 7, for example, to image 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return images[position % images.length];
	}

	@Override
	public long getItemId(int position) {
		return images[position % images.length];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ( convertView  == null ) {	
			holder = new ViewHolder();
			holder.image = new ImageView(context);
			convertView = holder.image;
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(images[position % images.length]);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.image.setOnClickListener(new MyOnClickListener(context, position % images.length));
		return convertView;
	}
	static class ViewHolder{
		ImageView image;
	}
}
