/*
 * Shows the details of one saved point: it reads the point whose id is stored under "id" in the
 * "valores" preferences from coordenadasbd, hands its coordinates to the RadarView as
 * microdegrees, reverse-geocodes an address, and fills the name, coordinate, description, address
 * and image views. Two "settings" values steer the display: the unit mode picks metric or imperial
 * for the radar, saved through setUseMetric into the "radar" preferences, and the degree mode
 * picks decimal or degrees-minutes-seconds text. onResume connects the radar to the orientation
 * sensor and to GPS and network location updates and starts its sweep, and onPause undoes all
 * three. Touching the radar layout opens RadarActivity.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class location_inf extends Activity implements SensorEventListener {		// Clase principal con el Radar
	private static final int LOCATION_UPDATE_INTERVAL_MILLIS = 1000;
	private static final int MENU_METRIC = Menu.FIRST + 2;
	private static final int MENU_STANDARD = Menu.FIRST + 1;
	private static final String PREF_METRIC = "metric";
	private static final String RADAR = "radar";
	/**
	 * 1 shows coordinates as decimal numbers; any other value shows degrees, minutes and seconds
	 * with a hemisphere letter.
	 */
	private int default_mode_degrees;
	/**
	 * 1 selects metric units for the radar, any other value imperial.
	 */
	private int default_mode_units;

	private TextView txtname,txtlat,txtlong,txtdesc,txtadress;
	private Button button;
	private ImageView img1;
	private Uri myUri = null;			// Uri necesaria para el ContentResolver
	private String desc,img,img2,name,result = null;
	/**
	 * Latitude and longitude in decimal degrees; after the cursor loop they hold the last row
	 * read, or 0 if the query returned no row.
	 */
	private float buffer2,buffer3;
	/**
	 * The same coordinates times one million and truncated to int, the microdegree form passed to
	 * setTarget and taken by getDistance.
	 */
	private int buffer21,buffer22;
	private Location loc = null;
	private SensorManager mSensorManager;
	private LocationManager locManager;
	private LocationManager mLocationManager;
	private SharedPreferences mPrefs;
	private RadarView mRadar;
	private Context context;
	private LinearLayout radar_layout;
	private String var_degrees = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		// Inicializamos la vista principal
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 		// Eliminamos la barra superior de titulo.

		setContentView(R.layout.location_inf);             	// Establecemos la vista que se va a utilizar como base (.xml)
		SharedPreferences settings2 = getSharedPreferences("settings", 0);
		default_mode_units = Integer.parseInt(settings2.getString("sh_set_unit_val_n", "1"));
		
		SharedPreferences settings = getSharedPreferences("valores", 0);
		int id = settings.getInt("id", 0);
		SharedPreferences settings3=getSharedPreferences("settings", 0);
		var_degrees = settings3.getString("sh_degrees_val", "1"); 
		default_mode_degrees = Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		mRadar = (RadarView) findViewById(R.id.radar);
		
		//GET COORDENADAS DE LA BASE DE DATOS Y MANDARLAS AL RADARVIEW
		coordenadasbd db_load = new coordenadasbd(this);
		
		try {
			db_load.abrir();
		
			Cursor c = db_load.ObtenerCoordenada(id);
	        startManagingCursor(c);
	        
	        if (c.moveToFirst()) {
	        
	        	do {
	        		
	        		
	        		// Every row overwrites these fields, so the views filled later show the last
	        		// row of the cursor.
	        		buffer2 = c.getFloat(2);
	    		    buffer3 = c.getFloat(3);
	        		name = c.getString(1);
	        		desc = c.getString(4);
	        		// Example: 40.4168 becomes about 40416800; float precision may shift the
	        		// lowest digits before the cast truncates.
	        		buffer21 = (int)(buffer2 * 1E6);
					buffer22 = (int)(buffer3 * 1E6);
					
					// A null image column keeps the previous value of img instead of clearing it.
					if (c.getString(5) != null) {
						img = c.getString(5);
					}
					
					if (img != null) {	// Si tenemos imagen en el punto creamos una URI content para poder mostrarla.
						img = "content://media/"+img;

						myUri = Uri.parse(img);
					}
				
					mRadar.setTarget(buffer21,buffer22);
					
	        	} while (c.moveToNext());
	        } //FIN DE GET COORDENADAS
	        // Releasing the cursor from activity management before closing it stops the activity
	        // from trying to requery or close it again later in its lifecycle.
	        stopManagingCursor(c);
	        c.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	
	        // Reverse geocoding runs only with the network provider on. If it is off, fails or
	        // finds nothing, result stays null and the address view stays empty.
	        if (mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
	     		Geocoder geocoder = new Geocoder( getApplicationContext(), Locale.getDefault());
	     		List<Address> list;
	     		try {
	     			// Asks for at most one address for the coordinates left by the loop.
	     			list = geocoder.getFromLocation(buffer2, buffer3, 1);
	     		
	     			if (list != null && !list.isEmpty()) {
	     				Address adress = list.get( 0 );
	     				result = adress.getAddressLine( 0 )+", "+adress.getLocality();
	     			}
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     		}
	     		
			}
			// Also reached after a caught SQLException, so the database is closed on that path
			// too.
			db_load.cerrar();
		// mPrefs must be assigned here, before setUseMetric below, which edits it.
		mPrefs = getSharedPreferences(RADAR, 0);
		boolean useMetric = mPrefs.getBoolean(PREF_METRIC, false);
		mRadar.setUseMetric(useMetric);
		

		getIntent();

		// The unit setting overrides the value just read from the radar preferences and saves
		// itself over it on every create.
		if (default_mode_units == 1) {
		
			setUseMetric(true); // metric by default
		
		} else {
		
			setUseMetric(false);
		}
		
		mRadar.setDistanceView((TextView) findViewById(R.id.txtdist));
		
		txtname = (TextView) findViewById(R.id.txt_name);						// Nombre del punto
		txtlat = (TextView) findViewById(R.id.txt_lat);							// Latitud del punto
		txtlong = (TextView) findViewById(R.id.txt_long);						// Longitud del punto
		txtdesc = (TextView) findViewById(R.id.txt_desc);						// Descripción del punto
		img1 = (ImageView) findViewById(R.id.imageView1);						// Imagen asociada al punto
		txtadress = (TextView) findViewById(R.id.textadress);
		
		radar_layout = (LinearLayout) findViewById(R.id.radar_layout);
		
		txtadress.setText(result);
		
		txtname.setText(name);
		
		String latit = decimalToDMS(buffer2);
		String longi = decimalToDMS(buffer3);
		
		// Exactly 0 falls into the else branch, so the equator reads S and the prime meridian W.
		if (buffer2>0)
			latit = latit + "N";
		else
			latit = latit + "S";
		
		if (buffer3>0)
			longi = longi + "E";
		else
			longi = longi + "W";
		
		if (default_mode_degrees == 1) {
			txtlat.setText(String.valueOf(buffer2));
			txtlong.setText(String.valueOf(buffer3));
		} else {
			txtlat.setText(latit);
			txtlong.setText(longi);
		}
		txtdesc.setText(desc);
		txtlat.setTextColor(Color.parseColor("#2EFE2E"));
		txtlong.setTextColor(Color.parseColor("#2EFE2E"));
		
		if (img != null) {	// Si tenemos imagen creamos y mostramos el bitmap.
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes at half the width and half the height, a quarter of
				// the pixels.
				options.inSampleSize = 2;
				InputStream in = getContentResolver().openInputStream(myUri);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				img1.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		// Any touch on the radar area starts RadarActivity; returning false leaves the event
		// unconsumed.
		radar_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Intent intent = new Intent(location_inf.this, RadarActivity.class);
				startActivity(intent);
				return false;
			}
		});

	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees each visible period of this
		// activity.
		EasyTracker.getInstance(this).activityStart(this);  
	}
	
	 @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	 
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        return super.onTouchEvent(event);
	    }
	
	protected void onResume() {
		System.gc(); // forzamos la recolección de basura
		
		// The radar, not this activity, receives orientation events at game rate; it also takes
		// the location updates below.
		mSensorManager.registerListener(mRadar, SensorManager.SENSOR_ORIENTATION,
		
		SensorManager.SENSOR_DELAY_GAME);
		mRadar.startSweep(); 
		
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 // Both providers report to the radar at most every 1000 ms and only after a move of at
		 // least 1 metre.
		 mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
		 LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);
		 mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				 LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);

		super.onResume();
	}

	protected void onPause() {
		// Undoes every registration made in onResume, so sensors and location providers run only
		// between the two calls.
		mSensorManager.unregisterListener(mRadar);
		mLocationManager.removeUpdates(mRadar); 
		mRadar.stopSweep(); 
		
		super.onPause();
	}
	
	/**
	 * Left empty: this activity registers mRadar with the sensor manager, not itself.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}
	// Redondea nD a nDec decimales
	public double Redondear(double nD,int nDec){
		 // Scales, rounds, and scales back: Redondear(3.14159, 2) gives 314.159, then 314, then
		 // 3.14.
		 return Math.round(Math.pow(10, nDec) * nD) / Math.pow(10, nDec);
		 }
	
	/**
	 * Each part is truncated, not rounded, so 40.515625 gives 40°30'56". The sign is dropped:
	 * the caller adds the hemisphere letter.
	 */
	public String decimalToDMS( double coord ) {			// Transformación de coordenadas decimales a sexagesimales
    	  String output, degrees, minutes, seconds;

    	  coord = Math.abs(coord);
    	  // The fractional part carries on to minutes: for 3.5 the degrees are 3 and the remainder
    	  // 0.5 becomes 30 minutes.
    	  double mod = coord % 1;
    	  int intPart = (int)coord;

    	  degrees = String.valueOf(intPart);        

    	  coord = mod * 60;
    	  mod = coord % 1;
    	  intPart = (int)coord;

    	  minutes = String.valueOf( intPart );

    	  coord = mod * 60;
    	  intPart = (int)coord;
    	
    	  seconds = String.valueOf( intPart );

    	  output = degrees + "°" + minutes + "'" +
    	           seconds + '"';

    	  return output;
    	}
	
	/**
	 * Haversine distance in whole metres between two points given in microdegrees, using a mean
	 * earth radius of 6371000 m.
	 */
	public int getDistance (int lat_a, int lng_a, int lat_b, int lon_b) {
	    int Radius=6371000;//radio terrestre
	double lat1,lat2,lon1,lon2,dLat,dLon,c;
	    lat1=lat_a/1E6;
	    lat2=lat_b/1E6;
	    lon1=lng_a/1E6;
	    lon2=lon_b/1E6;
	    dLat=Math.toRadians(lat2-lat1);
	    dLon=Math.toRadians(lon2-lon1);
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
	            Math.sin(dLon/2) * Math.sin(dLon/2);
	    // Example: from (0,0) to (1000000,0) c is about 0.017453 rad, giving 111194 m after
	    // truncation.
	    c = 2 * Math.asin(Math.sqrt(a));
	    return (int)(Radius * c);
	}
	
	/**
	 * Formats metres: below 1000 as plain metres, otherwise as kilometres with one truncated
	 * decimal.
	 */
	public String Distance (int distance) {
		String distancia="";
		if (distance>=1000) {
		int km = distance/1000;
		int dec = distance-(km*1000);
		dec = dec/100;
		// 2350 gives km 2 and dec 3, so "2.3 Kms"; 1050 gives dec 0 and "1 Km"; the s appears only
		// when km is above 1.
		distancia = (km+(dec>0?("."+dec):"")+" Km"+(km>1?"s":""));
		} else {
		distancia = (distance+" meters");
		}
		return distancia;
	}
	
	/**
	 * Imperial counterpart of Distance: converts metres to miles and shows miles from one mile up,
	 * yards below.
	 */
	public String Distance_i (int distance) {
		String distancia="";
		float ml = (float) (distance * 0.000621371192);
		
		if (ml>=1) {
		// String.format uses the default locale, so the decimal mark may be a comma.
		String dec = String.format("%.1f", ml);
		distancia = (dec+" mi");
		} else {
		// 500 m gives about 0.3107 mi, then 546.8 yds; 2000 m gives "1.2 mi" instead.
		ml=ml*1760;
		String dec = String.format("%.1f", ml);
		
		distancia = (dec+" yds");
		}
		return distancia;
	}
	
/**
 * Saves the choice under "metric" in the "radar" preferences and applies it to the radar; mPrefs
 * must already be set.
 */
private void setUseMetric(boolean useMetric) {
		
		SharedPreferences.Editor e = mPrefs.edit();
		e.putBoolean(PREF_METRIC, useMetric);
		e.commit();
		mRadar.setUseMetric(useMetric);
	}
	
	}
