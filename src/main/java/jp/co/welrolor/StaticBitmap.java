/*
 * Holds the two widget part images as process-wide statics; each is loaded and scaled by
 * Utils.ratio on its first call only, so the ratio in effect then is the one kept.
 */
package jp.co.welrolor;

import android.graphics.Bitmap;

import com.sytanor.searchwidget_22000009_wis.R;

public class StaticBitmap {
	
	public static Bitmap bit0;
	public static Bitmap bit1;
	
	public static Bitmap search_window;
	public static Bitmap voice_button;

	public static void initBitmap() 
	{
		if ( search_window == null ) 
		{
			search_window = BitmapManager.loadBitmapById( R.drawable.serch_widget_parts_01, Utils.ratio, 0, Bitmap.Config.ARGB_8888 );
		}
		
		if ( voice_button == null ) 
		{
			voice_button = BitmapManager.loadBitmapById( R.drawable.serch_widget_parts_02, Utils.ratio, 0, Bitmap.Config.ARGB_8888 );
		}
	}
}
