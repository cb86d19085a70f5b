/*
 * Edits one saved location. The row id comes from "valores"/"id", and the row's name, latitude,
 * longitude, description and image are loaded into the form. Saving writes every field back with
 * EditarCoordenada and closes the screen. A new image comes from an ACTION_GET_CONTENT pick with
 * request code 1, and the delete button clears it. The asignado flag decides whether an image path
 * is saved or null. db_load stays open from onCreate until onDestroy.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class location_edit extends Activity{
	private Button button;
	private ImageButton btn_more;
	private ImageButton btn_delete;
	private EditText txtname;
	private EditText txtlat;
	private EditText txtlong;
	private EditText txtdesc;
	private String id2,img;
	private String name = null, route=null, desc=null;
	private String buffer2 = null, buffer3 = null;
	private Uri currImageURI;
	private ImageView img1;  
	private Uri myUri;
	/**
	 * 1 while an image is assigned, 0 after the delete button. Save stores a null image when it is
	 * 0.
	 */
	private int asignado;
	
	coordenadasbd db_load = new coordenadasbd(this); 
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_edit);
        
       	SharedPreferences settings = getSharedPreferences("valores", Context.MODE_PRIVATE);
    	// Falls back to id 0 when no id has been stored.
    	final int id = settings.getInt("id",0);
		
		try {
    		db_load.abrir();
    		Cursor c = db_load.ObtenerCoordenada(id);
    		
    		// The cursor is handed back with stopManagingCursor before close, so the activity does
    		// not go on managing a closed cursor.
    		startManagingCursor(c);     		
    
   			if (c.moveToFirst()) {
           				do 
           				{
           					id2 = c.getString(0);
           					buffer2 = c.getString(2);
           					buffer3 = c.getString(3);
           					name= c.getString(1);
           					desc = c.getString(4);
           					if((c.getString(5) != null )){
       						img=c.getString(5);
           					}

       						if (img!=(null)){
       							img = "content://media/" + img;
       			    			myUri = Uri.parse(img);
       			    			asignado=1;
       			    			}
           				} while(c.moveToNext());
           			}
   			stopManagingCursor(c);
   			c.close();
            	} catch (SQLException e) {
            		e.printStackTrace();
            	}
    	
    	
    	
   	txtname = (EditText) findViewById(R.id.txt_name);
	txtlat = (EditText) findViewById(R.id.txt_lat);
	txtlong = (EditText) findViewById(R.id.txt_long);
	txtdesc = (EditText) findViewById(R.id.txt_desc);
	img1=(ImageView) findViewById(R.id.imageView1);
	button = (Button) findViewById(R.id.button1);
	btn_more = (ImageButton) findViewById(R.id.btn_more);
	btn_delete = (ImageButton) findViewById(R.id.btn_delete);
	
	// String.valueOf turns a null column into the text "null" in the field. A null description
	// (rows from before that column) is set as it is and leaves the field empty.
	txtname.setText(String.valueOf(name));
	txtlat.setText(String.valueOf(buffer2));
	txtlong.setText(String.valueOf(buffer3));
	txtdesc.setText(desc);
	if (myUri!=null){
	try {
			InputStream in = getContentResolver().openInputStream(myUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			img1.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			}
	}
	// The database is closed after loading and reopened at once, so it stays open for the save
	// button until onDestroy.
	db_load.cerrar();
	
	try{
		db_load.abrir();
	}
    catch (SQLException e1) {
    	e1.printStackTrace();
	}

	button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {    
            	name = txtname.getText().toString();
        		buffer2 = txtlat.getText().toString();
            	buffer3 = txtlong.getText().toString();
            	desc = txtdesc.getText().toString();
            	if(myUri!=null){
            	img=myUri.getEncodedPath(); 
            	}
            	// After the delete button, the image is saved as null even though myUri still
            	// points at the old picture.
            	if(asignado==0){
            		img=null;
            	}
            				

			// If EditarCoordenada returns false, an "ERROR" toast appears. The screen closes
			// either way.
			if(!db_load.EditarCoordenada(id, name ,buffer2 ,buffer3 ,desc, img, route))
	        {
	        	Toast toast1 = Toast.makeText(getApplicationContext(),"ERROR", Toast.LENGTH_SHORT);
			 	toast1.setDuration(Toast.LENGTH_LONG);
			 	toast1.show();	
				}

			finish();
				
			}
	});
	
	btn_more.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			// let the user pick an image
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(Intent.createChooser(intent,"Select Picture"),1);

		}
	});
	btn_delete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Clears only the shown bitmap and the flag. myUri is kept, but save ignores it
				// while asignado is 0.
				if (asignado==1){
					img1.setImageBitmap(null);	
					asignado=0;
				}				
			}
		});
	
	
    }
@Override
protected void onStart() {
	super.onStart();
	EasyTracker.getInstance(this).activityStart(this);
}

@Override
protected void onStop() {
	super.onStop();
	EasyTracker.getInstance(this).activityStop(this);
}

@Override
protected void onDestroy() {
	// Closes the connection that onCreate left open for the save button.
	db_load.cerrar();
	super.onDestroy();
}

@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only a successful pick with request code 1 replaces the image.
	if (resultCode == RESULT_OK)
	if (requestCode == 1) {
		
			// A new pick marks an image as assigned, so save stores this URI's path.
			asignado=1;
		currImageURI = data.getData();
		
	    myUri = data.getData();
	    img1=(ImageView) findViewById(R.id.imageView1);
	    Uri targetUri = data.getData();

	try {
		InputStream in = getContentResolver().openInputStream(targetUri);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		img1.setImageBitmap(bitmap);
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
/**
 * Queries the DATA column for the given content URI and returns the value from the first row.
 * managedQuery ties the cursor to this activity's lifecycle.
 */
public String getRealPathFromURI(Uri contentUri) {
    String[] proj = { MediaStore.Images.Media.DATA };
    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    int column_index = cursor
            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
	}

/**
 * Rounds to nDec decimals by scaling, rounding and scaling back. For example, 40.41678 with nDec 2
 * gives round(4041.678) = 4042, then 4042 / 100 = 40.42.
 */
public double Redondear(double nD,int nDec){
	return Math.round(Math.pow(10,nDec)*nD)/Math.pow(10,nDec);	
	}


}
