/*
 * Shows the details of one saved point with both a radar and a map: the point whose id is stored
 * under "id" in the "valores" preferences is read from coordenadasbd, each row is sent to the
 * RadarView as microdegrees and drawn as a red marker the camera flies to, and the last row fills
 * the text, address and image views. Unit and degree modes from the "settings" preferences choose
 * metric or imperial radar distances and decimal or degrees-minutes-seconds text. Tapping the map
 * hands the point to an app that handles geo URIs. onResume starts the radar's sensor, location
 * and sweep work and onPause stops it.
 */
package com.GarbeTra.AndLocation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * The listener the map actually calls is the anonymous one set in onCreate; this class's own
 * onMapClick is not passed to the map here.
 */
public class location_inf_1 extends FragmentActivity implements GoogleMap.OnMapClickListener {		// Clase principal con el Radar
	private static final int LOCATION_UPDATE_INTERVAL_MILLIS = 1000;
	private static final int MENU_METRIC = Menu.FIRST + 2;
	private static final int MENU_STANDARD = Menu.FIRST + 1;
	private static final String PREF_METRIC = "metric";
	private static final String RADAR = "radar";
	private int default_mode_degrees;
	private int default_mode_units;
	
	private TextView textname,textlat,textlong,textdesc,txtadress;
	private Button button;
	private ImageView img1,img2,img3;
	private Uri myUri = null;			// Uri necesaria para el ContentResolver
	private String ruta,desc,img,name,result = null;
	private float buffer2,buffer3;
	private int buffer21,buffer22;
	/**
	 * Latitude and longitude as the cursor returns them in text form, used in the geo URI so float
	 * conversion does not alter them.
	 */
	private String buffer2_string,buffer3_string;
	private Location loc = null;
	private SensorManager mSensorManager;
	private LocationManager locManager;
	private LocationManager mLocationManager;
	private SharedPreferences mPrefs;
	private MapController controlMapa;
	private RadarView mRadar;
	private Context context;
	private GoogleMap mapa = null;
	private LinearLayout radar_layout;
	private GeoPoint geoPoint_pos;
	private List<Overlay> capas;
	private String var_degrees = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	// Inicializamos la vista principal
	    // Window features must be requested before content is set, which is why this comes before
	    // setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 		// Eliminamos la barra superior de titulo.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_inf_1);				// Establecemos la vista que se va a utilizar como base (.xml)
		
		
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
		
		mapa = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
		
		//GET COORDENADAS DE LA BASE DE DATOS Y MANDARLAS AL RADARVIEW
		coordenadasbd db_load = new coordenadasbd(this);
		
		try {
			db_load.abrir();
		
			// Column order used below: 1 name, 2 latitude, 3 longitude, 4 description, 5 image
			// path, 6 stored in ruta.
			Cursor c = db_load.ObtenerCoordenada(id);
	    
	        
	        if (c.moveToFirst()) {
	        
	        	do {
	        		buffer2_string = c.getString(2);
            		buffer3_string = c.getString(3);
	        		
	        		// Read through getFloat, so the marker position carries float precision
	        		// widened to double.
	        		double latitud = c.getFloat(2);	        		
	        		double longitud = c.getFloat(3);
	        		buffer2 = c.getFloat(2);
	    		    buffer3 = c.getFloat(3);
	        		name = c.getString(1);
	        		desc = c.getString(4);
	        		ruta = c.getString(6);
	        		buffer21 = (int)(buffer2 * 1E6);
					buffer22 = (int)(buffer3 * 1E6);
					
					// A null image column keeps the previous value of img instead of clearing it.
					if (c.getString(5) != null) {
						img = c.getString(5);
					}

					LatLng POS = new LatLng(latitud, longitud);
					
					if (img != null) {	// Si tenemos imagen en el punto creamos una URI content para poder mostrarla.
						img = "content://media/"+img;

						myUri = Uri.parse(img);
					}
				
					// Called once per row; the text views below use only the fields left by the
					// last row.
					mRadar.setTarget(buffer21,buffer22);
					
					// One red marker per row, titled with the description and showing the float
					// coordinates as its snippet.
					mapa.addMarker(new MarkerOptions()
					.position(POS)
					.title(desc)
					.snippet(String.valueOf(buffer2)+" "+String.valueOf(buffer3))					
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
					);
					
					// Zoom 19, 45 degree bearing, no tilt; with several rows each animateCamera
					// call interrupts the previous one, so the camera ends heading for the last
					// row.
					CameraPosition CP= new CameraPosition.Builder().target(POS).zoom(19).bearing(45).tilt(0)
							.build();
					
					CameraUpdate camUpd3= CameraUpdateFactory.newCameraPosition(CP);
					
					mapa.animateCamera(camUpd3);
					
	        	} while (c.moveToNext());
	        } //FIN DE GET COORDENADAS
	        // This cursor is not managed by the activity, so this close is its only release.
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
	     			// Geocodes the coordinates left by the last row, or 0,0 when the query
	     			// returned nothing.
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
			
			mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				
				@Override
				public void onMapClick(LatLng arg0) {
					Intent mapa = new Intent (android.content.Intent.ACTION_VIEW, 
							Uri.parse("geo:0,0?q="+buffer2_string+","+buffer3_string+"("+name+")"));
					startActivity (mapa);
					
				}
			});
			
		// mPrefs must be assigned before setUseMetric below, which edits it.
		mPrefs = getSharedPreferences(RADAR, 0);
		boolean useMetric = mPrefs.getBoolean(PREF_METRIC, false);
		mRadar.setUseMetric(useMetric);
		getIntent();

		// The unit setting overrides the stored radar value and saves itself over it on every
		// create.
		if (default_mode_units == 1) {
		
			setUseMetric(true); // metric by default
		
		} else {
		
			setUseMetric(false);
		}
		
		mRadar.setDistanceView((TextView) findViewById(R.id.txtdist));
		
		textname = (TextView) findViewById(R.id.textName);						// Nombre del punto
		textlat = (TextView) findViewById(R.id.textLat);							// Latitud del punto
		textlong = (TextView) findViewById(R.id.textLong);						// Longitud del punto
		textdesc = (TextView) findViewById(R.id.textDesc);						// Descripción del punto
		img1 = (ImageView) findViewById(R.id.imageView1);						// Imagen asociada al punto
		img3 = (ImageView) findViewById(R.id.imageView3);
		txtadress = (TextView) findViewById(R.id.textAdress);
		
		
		
		txtadress.setText(result);
		
		textname.setText(name);
		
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
		
		// 1 shows the raw decimal floats; any other value shows the degrees-minutes-seconds text
		// with its hemisphere letter.
		if (default_mode_degrees == 1) {
			textlat.setText(String.valueOf(buffer2));
			textlong.setText(String.valueOf(buffer3));
		} else {
			textlat.setText(latit);
			textlong.setText(longi);
		}
		
		
		textdesc.setText(desc);
		textlat.setTextColor(Color.parseColor("#4285f4"));
		textlong.setTextColor(Color.parseColor("#4285f4"));
		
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
		

		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	 @Override
	  protected void onStop() {
	    super.onStop();
	   
	  }
	 
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        return super.onTouchEvent(event);
	    }
	
	protected void onResume() {
		System.gc(); // forzamos la recolección de basura
		// The radar, not this activity, receives orientation events at game rate.
		mSensorManager.registerListener(mRadar, SensorManager.SENSOR_ORIENTATION,
		
		SensorManager.SENSOR_DELAY_GAME);
		
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 // Network and GPS both report to the radar at most every 1000 ms and only after a move of
		 // at least 1 metre.
		 mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				 LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);
		 mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				 LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);
		 mRadar.startSweep();
		super.onResume();
	}

	protected void onPause() {
		// Undoes every registration made in onResume, so sensors, providers and the sweep run only
		// between the two calls.
		mSensorManager.unregisterListener(mRadar);
		mLocationManager.removeUpdates(mRadar); 
		mRadar.stopSweep(); 
		super.onPause();
	}


	/**
	 * Not registered with the map in the shown code; map taps go to the anonymous listener set in
	 * onCreate.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {
	}
	// Redondea nD a nDec decimales
	public double Redondear(double nD,int nDec){
		 // Scales, rounds, and scales back: Redondear(2.675, 1) gives 26.75, then 27, then 2.7.
		 return Math.round(Math.pow(10, nDec) * nD) / Math.pow(10, nDec);
		 }
	
	/**
	 * Each part is truncated, not rounded, so 40.515625 gives 40º30'56". The sign is dropped:
	 * the caller adds the hemisphere letter.
	 */
	public String decimalToDMS( double coord ) {			// Transformación de coordenadas decimales a sexagesimales
    	  String output, degrees, minutes, seconds;

    	  coord = Math.abs(coord);
    	  // The fractional part carries on: for -3.5 the sign is already gone, the degrees are 3
    	  // and 0.5 becomes 30 minutes and 0 seconds.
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

    	  output = degrees + "º" + minutes + "'" +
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
	    // Example: along latitude 60 from longitude 0 to 1000000 the cosine factor halves the
	    // result to about 55597 m.
	    c = 2 * Math.asin(Math.sqrt(a));
	    return (int)(Radius * c);
	}
	
	/**
	 * Below 1000 m shows plain metres, so 999 gives "999 meters"; above that one truncated decimal
	 * of kilometres, so 1999 gives "1.9 Km".
	 */
	public String Distance (int distance) {
		String distancia="";
		if (distance>=1000) {
		int km = distance/1000;
		int dec = distance-(km*1000);
		dec = dec/100;
		distancia = (km+(dec>0?("."+dec):"")+" Km"+(km>1?"s":""));
		} else {
		distancia = (distance+" meters");
		}
		return distancia;
	}
	
	/**
	 * Miles from one mile up, yards below; 1609 m is about 0.99979 mi, just under the threshold,
	 * so it shows as "1759.6 yds".
	 */
	public String Distance_i (int distance) {
		String distancia="";
		float ml = (float) (distance * 0.000621371192);
		
		if (ml>=1) {
		String dec = String.format("%.1f", ml);
		distancia = (dec+" mi");
		} else {
		ml=ml*1760;
		String dec = String.format("%.1f", ml);
		
		distancia = (dec+" yds");
		}
		return distancia;
	}

/**
 * Saves the choice under "metric" in the "radar" preferences with a synchronous commit and applies
 * it to the radar.
 */
private void setUseMetric(boolean useMetric) {
		
		SharedPreferences.Editor e = mPrefs.edit();
		e.putBoolean(PREF_METRIC, useMetric);
		e.commit();
		mRadar.setUseMetric(useMetric);
	}

}
