/*
 * Shared mutable sizes in 720-pixel design units; ratio is set by the widget service.
 */
package jp.co.welrolor;

public class Utils {
	
	public static float ratio;
	
	public static float search_window_width = 564;
	public static float voice_btn_width = 156;
	public static float search_window_height = 180;
	public static float voice_btn_height = 180;

	public static int W = 0;
	
	public static int H = 0;
}
