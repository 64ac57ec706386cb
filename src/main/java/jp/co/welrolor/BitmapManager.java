/*
 * Loads drawable resources into bitmaps, either decoded straight from the resource stream or after
 * inverting the bits of a leading run of bytes, and optionally rescales them. init must be called
 * first since every loader reads the Resources it stores; the loaders swallow or print their
 * errors and hand back null or an unscaled bitmap instead of throwing.
 */
package jp.co.welrolor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/***********************************************************************
*** 説明		[画像を管理するクラス] <BR>
***********************************************************************/
public class BitmapManager {
	
	static Resources staticResources = null;
	public static void init(Resources res)
	{
		// Only the first Resources is kept; later calls are ignored, so the stored instance lives
		// for the process.
		if ( staticResources == null )
		{
			staticResources = res;
		}
	}
	
	/**
	 * pass 0 selects a plain decode, anything else the bit-inverting path. Width and height are
	 * multiplied by ratio and truncated, so 564×180 at 1.5 becomes 846×270; if either result is 0
	 * or less, as with ratio 0, the decoded bitmap is returned unscaled.
	 */
	public static Bitmap loadBitmapById(int id, float ratio, int pass, Bitmap.Config config)
	{
		Bitmap old_bitmap = null;
		if( pass==0 )
		{
			old_bitmap = loadBitmapByIS( id, config );
		}
		else
		{
			old_bitmap = loadBitmapById( id, pass, config );
		}
	    int dstWidth=(int)(old_bitmap.getWidth() * ratio);
	    int dstHeight=(int)(old_bitmap.getHeight() * ratio);
	    if (dstWidth>0 && dstHeight>0){
	        return Bitmap.createScaledBitmap(old_bitmap, dstWidth, dstHeight,true);
	    } else {
	        return old_bitmap;
	    }
	}
	
	public static Bitmap loadBitmapById(int id, int width, int height, int pass, Bitmap.Config config)
	{
		Bitmap bm = null;
		try {
			if( pass==0 )
			{
				bm = loadBitmapByIS( id, config );
			}
			else
			{
				bm = loadBitmapById( id, pass, config );
			}
			// A non-positive width or height keeps the decoded size. Any exception is swallowed,
			// so the caller may get the unscaled bitmap or null.
			if (width>0 && height>0){
			    bm = Bitmap.createScaledBitmap(bm, width, height,true);
			}
		} catch (Exception ex) {
		}
	    return bm;
	}
	
	/** drawableから直接取得 **/
	public static Bitmap loadBitmapByIS( int id, Bitmap.Config config )
	{
		Bitmap bitmap = null;
		InputStream is  = null;
		try{
			is = staticResources.openRawResource( id );
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A null config leaves the decoder's default pixel format in place; on any failure the
			// method returns null.
			if( config != null ) {
				opts.inPreferredConfig = config;
			}
			opts.inPurgeable = true;
            opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		} catch( Exception ex ){
			// 画像読み込み失敗
		} finally {
			if( is != null ) {
				try {
					is.close();
				} catch( IOException e ) {
					// close失敗
				}
			}
		}
		return bitmap;
	}
	
	/** 先頭 pass バイトを 0xFF で反転して復元し、デコードする **/
	public static Bitmap loadBitmapById( int id, int pass, Bitmap.Config config ) 
	{
	    InputStream is = null;
	    Bitmap bm = null;
	    
		try {
		    byte[] buffer;
		    byte[] src;
		    is = staticResources.openRawResource( id );

		    buffer = new byte[1024];
		    ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
		    // The whole resource is read into memory in 1024-byte chunks because the byte
		    // transform and decodeByteArray both work on a complete array.
		    while (true) {
		        int len = is.read(buffer);
		        if (len == -1) {
		            break;
		        }
		        tmpStream.write(buffer, 0, len);
		    }
		    
	        src = tmpStream.toByteArray();
            int length;
            // Only min(pass, length) bytes are flipped, so a pass larger than the data cannot
            // overrun the array; with pass 4, a leading 0x00 byte becomes 0xFF and bytes from
            // index 4 on are untouched.
            if( src.length > pass ) {
                length = pass;
            } else {
                length = src.length;
            }
            for( int i=0; i<length; i++ ) 
            { 
                src[i] = (byte)(src[i] ^ 0xFF);
            }
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if( config != null ) {
                opts.inPreferredConfig = config;
            }
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            bm = BitmapFactory.decodeByteArray(src, 0, src.length, opts );  
		} catch (Exception ex) {
		    ex.printStackTrace();
		} finally {
		    try {
                if(is != null)is.close();
    		} catch( IOException e ) {
                // close失敗
    		}
		}
		return bm;
	}
	
	/**
	 * Same bit inversion as loadBitmapById, with code as the count of leading bytes to flip.
	 */
	public static Bitmap loadBitmapEncryById( int id, int code ) 
	{
		byte[] bytes = null;
	    try {
	        InputStream is  = staticResources.openRawResource( id );

	        byte[] buffer = new byte[1024];
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        while (true) {
	            int len = is.read(buffer);
	            if (len == -1) {
	            	bytes = outStream.toByteArray();
	            	break;
	            }
	            outStream.write(buffer, 0, len);
	        }
	        int length;
	        if (bytes.length > code) {
	            length = code;
	        } else {
	            length=bytes.length;
	        }
	        for(int i=0;i<length;i++) { 
	            bytes[i]=(byte)(bytes[i]^0xFF);
	        }
	        
	        is.close();
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }
	    
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inPurgeable = true;
	    opts.inInputShareable = true;
        // Unlike the other loaders the format is fixed to RGB_565, two bytes per pixel with no
        // alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    
	    Bitmap bt = BitmapFactory.decodeByteArray(bytes, 0,  
	            bytes.length, opts );
	    bytes = null;
	    return bt;
	}
}
