/*
 * Lets the user name and describe a point, optionally attach a gallery picture, and store it
 * through coordenadasbd. The more button opens a picker with request code 1, and onActivityResult
 * keeps the returned URI, sets asignado and shows a preview; the delete button undoes that. Saving
 * reads the coordinates stored under long and lat in the coordenadas preferences, inserts the row,
 * shows a toast and closes the activity.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class popup extends Activity {
	
	    
	private Button btn_cancel;
	private Button btn_savedesc;
	private Button btn_img;
	private ImageButton btn_more;
	private ImageButton btn_delete;
	private ImageView img1;
	private Uri currImageURI;
	/**
	 * 1 while a picked picture is previewed and held in currImageURI, 0 otherwise; the delete
	 * button acts only when it is 1.
	 */
	private int asignado = 0;
	/**
	 * Stays null unless a picture is selected at save time, and is then the picked URI's encoded
	 * path passed to the insert.
	 */
	private String img;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup);
       
		
	    btn_savedesc = (Button)findViewById(R.id.btn_savedesc);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
	    btn_more = (ImageButton)findViewById(R.id.btn_more);
	    btn_delete = (ImageButton)findViewById(R.id.btn_delete);
	    
	    final coordenadasbd db = new coordenadasbd(this);
	    
	    btn_cancel.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		finish();
	    	}
	    });
	    
	    btn_more.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	           Intent intent = new Intent();
               intent.setType("image/*");
               intent.setAction(Intent.ACTION_GET_CONTENT);
               // Request code 1 is the only one onActivityResult handles.
               startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
	        }
	    });
	    
	    btn_delete.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		           // Clears the preview and the picked image, so a later save stores no image.
		           if (asignado == 1){
		        	   img1.setImageBitmap(null); 
		        	   asignado = 0;
		        	   currImageURI = null;
		           }
		        }
		});
	    
	    btn_savedesc.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		
	    		// With an empty name the click does nothing: no row is saved and the activity
	    		// stays open.
	    		EditText txt1 = (EditText) findViewById(R.id.editText1);
	    		EditText txt2 = (EditText) findViewById(R.id.editText2);
	    		
	    		//esto se ejecuta si hay texto en el cuadro
	    		if (!txt1.getText().toString().equals("")){
        		
	    			SharedPreferences settings = getSharedPreferences("coordenadas", Activity.MODE_PRIVATE);
	    			// If a key is missing, the literal default strings long and lat are stored in
	    			// place of coordinates.
	    			String longitud = settings.getString("long", "long");
	    			String latitud = settings.getString("lat", "lat");
        	   		String nombre = txt1.getText().toString();
	    			String desc = txt2.getText().toString();
        	
	    			if (currImageURI != null){
	    				img = currImageURI.getEncodedPath();
	    			}
	    			
	    			//Save to DB
	    			try {
	    				db.abrir();
	    			}catch (SQLException e){
	    				e.printStackTrace();
	    			}
	    			String route = "";
	    			//Incertamos
	    			db.insertCoordenada(nombre, longitud, latitud, desc, img, route);
	    			db.cerrar();
	    			
	    			try {
	    				db.abrir();
	    			} catch (SQLException e) {
	    				e.printStackTrace();
	    			}
	    			db.cerrar();
	    			
	    			String msg_saved_point = getResources().getString(R.string.msg_saved_point);
	    			Toast toast1 = 	Toast.makeText(getApplicationContext(), msg_saved_point, Toast.LENGTH_LONG);
	    			toast1.setDuration(Toast.LENGTH_LONG);
	    			toast1.show();
	    			
	    			finish();
        	
	    		}
        	
	    }});
    }
    
    public void DisplayContact(Cursor c) {
		
		// Shows a cursor row's first four columns, labeled id, name, longitude and latitude in
		// that order.
		Toast.makeText(this, 
        "id: " + c.getString(0) + "\n" +
        "Nombre: " + c.getString(1) + "\n" +
        "longitud: " + c.getString(2) + "\n" +
        "latitud: " + c.getString(3), Toast.LENGTH_SHORT).show();
    }
    

    public double Redondear(double nD, int nDec)
    {
        // Rounds to nDec decimals by scaling with 10^nDec: Redondear(3.14159, 2) rounds 314.159 to
        // 314 and returns 3.14.
        return Math.round(Math.pow(10,nDec) * nD) / Math.pow(10,nDec);
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves the current selection and preview
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
            	
            	asignado = 1;
            	currImageURI = data.getData();
            	
            	img1 = (ImageView) findViewById(R.id.imageView1);
            	
            	Uri targetUri = data.getData();
                Bitmap bitmap;
                try {
                    InputStream in = getContentResolver().openInputStream(targetUri);
                    // The picture is decoded at full size with no sample size, unlike the list
                    // thumbnails.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    img1.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            	
            }
        }
    }
    
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity's lifecycle. The first row's DATA column is
        // returned, and getColumnIndexOrThrow throws IllegalArgumentException if that column is
        // absent.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    @Override
    protected void onResume() {
      super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu (Menu menu) { 
		// Selecting the item starts the attached intent for the settings activity unless
		// onOptionsItemSelected handles it first.
		menu.add("Settings")
 		.setIntent(new Intent(this,settings.class)); 
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onStart() {
      super.onStart();
      // activityStart here and activityStop in onStop must stay paired for EasyTracker to measure
      // the visible session.
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }

    
}
