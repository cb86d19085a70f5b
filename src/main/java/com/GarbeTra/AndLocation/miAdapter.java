/*
 * Binds saved-point rows from a cursor into list items in one of two modes chosen at construction.
 * In mode 1, getView reads only the bounds of the image referenced by column 5. It then lets
 * scaleImage pick a power-of-two sample size through nearest2pow and scale the image to the view's
 * width. In any other mode, getView turns the decimal coordinates in columns 2 and 3 into
 * degree-minute-second text with hemisphere letters via decimalToDMS.
 */
package com.GarbeTra.AndLocation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.InputStream;

class miAdapter extends SimpleCursorAdapter {
    
	private ImageView img3;
	private ImageView img4;
	private TextView longitud;
	private TextView latitud;
	private ImageView img_gallery;
	private String img;
	private String tipo;
	private Cursor cursor;
	private Uri myUri;
	private Context mContext;
	private BitmapFactory.Options generalOptions;
	private int default_mode_degrees;
	
	public miAdapter(Context contexto, Cursor cursor, String[]from, int[] to, int modo_mapa, int degrees) {
		
		super(contexto,R.layout.list_item_layout,cursor,from,to);
		this.cursor = cursor;
		mContext = contexto;
		default_mode_degrees = degrees;
		
    }

	
	public View getView (int position, View convertView, ViewGroup parent) {
	
		// super.getView moves the shared cursor to this position before binding, so the cursor
		// reads below return this row's values; the view fields are overwritten on every call.
		View row = super.getView(position, convertView, parent);
		img3 = (ImageView) row.findViewById(R.id.imageView3);
		latitud = (TextView) row.findViewById(R.id.txtlat);
		longitud = (TextView) row.findViewById(R.id.txtlong);
		img_gallery = (ImageView) row.findViewById(R.id.imageView1);
		
		// Non-empty text in column 6 hides imageView3; null or empty text shows it.
		tipo = cursor.getString(6);
		if (tipo != null){
			if (tipo.length() > 0 ) {
				img3.setVisibility(View.INVISIBLE);
			}else{
				img3.setVisibility(View.VISIBLE);
			}
		}else{
			img3.setVisibility(View.VISIBLE);
		
		}	
		
		if (default_mode_degrees == 1){
				
				img = cursor.getString(5);
				
				if (img != null){
					img = "content://media/"+ img;
					myUri = Uri.parse(img);
				}
					
				if (img != null){	
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					// scaleImage needs the picture's size, read without decoding it.
					options.inJustDecodeBounds = true;
					try {
						InputStream is = mContext.getContentResolver().openInputStream(myUri);
						BitmapFactory.decodeStream(is, null, options);
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					img_gallery.setImageBitmap(scaleImage(options, myUri, img_gallery.getLayoutParams().width));
				}
			
				
		}else{
			
			if(cursor.getString(5) != null) {
				img = cursor.getString(5);
			}
			
			//Decimal coordinates and convert to DMS
			float Flat = Float.parseFloat(cursor.getString(2));
			float Flong = Float.parseFloat(cursor.getString(3));
			String lat = decimalToDMS(Flat);
		
			String lon = decimalToDMS(Flong);
			
			//North or South/West East
			if(Flat > 0) 
			{ 
				lat = lat + " N";
			} else {
				lat = lat + " S";
			} 
		
			if(Flong > 0 )
			{
				lon = lon + " E";
			} else { 
				lon = lon + " W";
			}
			
			if (default_mode_degrees != 1){
				latitud.setText(lat);
				longitud.setText(lon);
			}
					
		
		}
		
		return row;
		
	}
	
	
	/**
	 * Each part is truncated, not rounded: 40.5 gives 40º30'0" and -3.25 gives 3º15'0".
	 */
	public String decimalToDMS(double coord){
       		String output;

       		// The sign is dropped here, and getView adds it back as a hemisphere letter. For
       		// 1.125: degrees 1, minutes 0.125*60 = 7.5 giving 7, seconds 0.5*60 = 30, so 1º7'30".
       		coord = Math.abs(coord);
       		double mod = coord % 1;
       		int intPart = (int)coord;

       			//set degrees to intPart
       			output = String.valueOf(intPart);

       			coord = mod * 60;
       			mod = coord % 1;
       			intPart = (int)coord;

       			//set minutes to intPart
       			output += "\u00BA" + String.valueOf(intPart);

       			coord = mod * 60;
       			intPart = (int)coord;

       			//set seconds to intPart
       			output += "'" + String.valueOf(intPart) + '"';

   			return output;
	}
	
	//Load images
	public Bitmap scaleImage(BitmapFactory.Options options, Uri targetUri, int mWidth) {
		
		if (options == null) {
			options = generalOptions;
		}
		Bitmap bitmap = null;
		
		// Both ratios divide mWidth, so the picture is fitted inside an mWidth square. A 1600x1200
		// picture with width 200 gives 0.125 and about 0.167, the smaller wins, and the target is
		// 200x150.
		double widthRatio = (float)mWidth / (float)options.outWidth;
		double heightRatio = (float)mWidth / (float)options.outHeight;
		double boundedRatio = Math.min(widthRatio, heightRatio);

		int resizeWidth = (int) Math.round(options.outWidth * boundedRatio);
		int resizeHeight = (int) Math.round(options.outHeight * boundedRatio);

		// Determine how much to scale down the image
		int scaleFactor = (int) Math.floor(1 / boundedRatio);
		// nearest2pow(8) is 8, so that example is decoded at 200x150 and then scaled.
		scaleFactor = nearest2pow(scaleFactor);
		// fall back to a sample size of 1
		scaleFactor = !(scaleFactor > 0) ? 1 : scaleFactor;

		options.inJustDecodeBounds = false;
		options.inSampleSize = scaleFactor;
		options.inPurgeable = true;
		
		InputStream is;
		try {
			is = mContext.getContentResolver().openInputStream(targetUri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			// Do the actual resizing
			bitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);
			
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	/**
	 * Returns the largest power of two not above number: 8 gives 8, 12 gives 8, 1 gives 1 and 0
	 * gives 0.
	 */
	public static int nearest2pow(int number) {
		if (number == 0)
			return 0;

		// the highest set bit of number
		return Integer.highestOneBit(number);
	}

}
