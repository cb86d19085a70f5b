/*
 * Points an arrow image toward a saved destination and shows the live position, distance, speed,
 * time to arrive, altitude and accuracy. onCreate reads unit, degree-format and destination
 * settings from shared preferences and loads the destination row chosen by the stored id from
 * coordenadasbd, which map-point coordinates may replace. It then calls comenzarLocalizacion to
 * fill the destination fields and build the location listener. Each fix reaches that listener,
 * which sets loc and rewrites the text fields, while onSensorChanged combines accelerometer and
 * magnetometer readings with loc to turn the arrow. onResume registers sensors and providers by
 * the stored mode, and onPause removes them and sets start so the next resume reruns
 * comenzarLocalizacion.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import java.sql.SQLException;

public class Compass extends Activity implements SensorEventListener, LocationListener
{

	  /**
	   * Minimum time between updates for the registrations made in onResume; comenzarLocalizacion
	   * registers gps with 0 ms and 0 m instead.
	   */
	  private static final int LOCATION_UPDATE_INTERVAL_MILLIS = 1000;
	  private Sensor accSensor;
	  private Sensor orientSensor;
	  private Sensor magnetSensor;
	  private SensorManager mSensorManager;
	  private static final int MENU_STANDARD = 2;
	  
	  private RadarView mRadar;
	  private ImageView imageview;
	  
	  private LocationManager mLocationManager;
	  private LinearLayout indicador;

	  private LocationManager locManager;
	  Location loc;
		/**
		 * Value 1 selects km and meters; any other value selects miles, yards and feet.
		 */
		private int default_mode_units;
		/**
		 * Value 1 shows decimal degrees; any other value shows degrees, minutes and seconds from
		 * decimalToDMS.
		 */
		private int default_mode_degrees;
		private String name; 
	  /**
	   * Destination used by bearingTo in onSensorChanged; onCreate replaces this instance before
	   * any use, and comenzarLocalizacion and each fix set it again.
	   */
	  private Location loc_dest = new Location(""); 
	  private TextView mi_lat;
	  private TextView mi_lat_dest;
	  private TextView mi_long;
	  private TextView mi_long_dest;
	  private TextView mi_dist;
	  private TextView mi_vel; 
	  private TextView mi_alt; 
	  private TextView mi_time; 
	  private TextView mi_accu; 
	  private TextView mi_name; 
	  	/**
	  	 * Read in onResume: 1 registers gps and network, 2 gps only, anything else network only.
	  	 */
	  	private int default_location_mode;
	  private float direction;
	  private static final String RADAR = "radar";

	  
	  	/**
	  	 * Stays 0 until the first onPause sets it to 2; from then on onResume reruns
	  	 * comenzarLocalizacion so loc and the destination fields are refreshed.
	  	 */
	  	private int start = 0;
	  private LocationListener locListener;
	  private String result = null;
	  private String var_units = "";
	  private String var_degrees = "";

	  /**
	   * The string "1" means the destination comes from the lat and long strings in
	   * coordenadas_puntos_mapa rather than from the database row.
	   */
	  private String var_puntosmapa = "";
	  private String var_long = "";
	  private String var_lat = "";
  	private float f_lat;
	private float f_long;
	private GeoPoint geoPoint_pos;
	/**
	 * Destination latitude and longitude in degrees times one million, truncated to int; their
	 * sign picks the hemisphere letters and they are the target passed to getDistance.
	 */
	private int buffer21;
	private int buffer22;
	/**
	 * Destination latitude and longitude in degrees, first taken from columns 2 and 3 of the
	 * database row; in map-point mode they are later overwritten from buffer21 and buffer22.
	 */
	private float buffer2;
	private float buffer3;

	private coordenadasbd db_load;
	private static final String PREF_METRIC = "metric";

	private double altitud;

	/**
	 * Latest reading of each sensor; each stays null until that sensor's first event, which keeps
	 * onSensorChanged from computing a heading too early.
	 */
	private float[] gravity;
	private float[] geoMagnetic;
	private float time;
	private float speed_t;
	/**
	 * Distance to the destination in meters from the latest fix; dividing it by speed_t gives the
	 * time to arrive.
	 */
	private float distance_t = 0;
	private float speed;
	private static final int MENU_METRIC = 3;
	private MapController controlMapa;
	private SharedPreferences mPrefs; 

	static final int sensor = 1;
	
	SensorManager sensorManager;
	private float units_float;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);    
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        loc_dest = new Location("gps");
        
        mLocationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        setContentView(R.layout.compass);

		// Modes are stored as strings and go through Integer.parseInt, so a stored value that is
		// not a number throws here.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		var_units = settings.getString("sh_set_unit_val", "1");
		default_mode_units = Integer.parseInt(settings.getString("sh_set_unit_val_n", "1"));
		
		SharedPreferences settings3 = getSharedPreferences("settings", MODE_PRIVATE);
		var_degrees = settings3.getString("sh_degrees_val", "1");
		
		SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", MODE_PRIVATE);
		var_puntosmapa = settings_goto.getString("puntosmapa", "0"); 
		var_long =  settings_goto.getString("long", "0"); 
		var_lat =  settings_goto.getString("lat", "0");  
		

		default_mode_degrees = Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
        // Id of the destination row in coordenadasbd; 0 when none was stored.
        SharedPreferences prefs = getSharedPreferences("coordenadas_id", MODE_PRIVATE);
        long selection = prefs.getLong("id", 0);
      
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);	
		mLocationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
    	mRadar       = (RadarView) findViewById(R.id.radar);

    	db_load = new coordenadasbd(this);
		try { 
			db_load.abrir();
			Cursor c=db_load.ObtenerCoordenada(selection);
			
			// If several rows come back, the last one wins; if none, buffer2, buffer3 and name
			// keep 0, 0 and null, and the name field later shows "null".
			if (c.moveToFirst()){
				
				do {
					buffer2 = c.getFloat(2);
					buffer3 = c.getFloat(3);
					name=c.getString(1);	
					loc_dest.setLatitude(buffer2);
					loc_dest.setLongitude(buffer3);
					
					// The cast truncates, so for example 41.5 becomes 41500000.
					buffer21 = (int) (buffer2*1E6);
					buffer22 = (int) (buffer3*1E6);
		     
				}while (c.moveToNext()); 
			}
			c.close();
		} catch (SQLException e) {	 
			e.printStackTrace();	  
		}
		
		db_load.cerrar();
		
		// Only the microdegree copies take the map-point values here; buffer2 and buffer3 keep the
		// database values until comenzarLocalizacion or a fix converts them.
		if ( "1".equals(var_puntosmapa)){
		f_lat = Float.parseFloat(var_lat);
		f_long = Float.parseFloat(var_long);

		buffer21 = (int) (f_lat*1E6);
		buffer22 = (int) (f_long*1E6);
		}
      imageview = (ImageView) findViewById(R.id.imageView1);
      mi_lat = (TextView) findViewById(R.id.txtlat);
      mi_lat_dest = (TextView) findViewById(R.id.txtlat_dest);
      mi_long = (TextView) findViewById(R.id.txtlong);
      mi_long_dest = (TextView) findViewById(R.id.txtlong_dest);
      mi_dist = (TextView) findViewById(R.id.txtdist);

      mi_vel  = (TextView) findViewById(R.id.txtvel);
      mi_alt  = (TextView) findViewById(R.id.txtalt);
      mi_time = (TextView) findViewById(R.id.txttime);
      mi_name = (TextView) findViewById(R.id.txtname);
      
      // Runs after every view is found, because it writes the destination fields and builds
      // locListener, which onResume then registers.
      comenzarLocalizacion();
      
    }
    
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so sensor events only arrive while the
        // activity is in the foreground.
        mSensorManager.registerListener(this, accSensor,SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, magnetSensor,SensorManager.SENSOR_DELAY_NORMAL);
        
		// Settings are read again on every resume, so a change made while the activity was paused
		// takes effect on return.
		SharedPreferences settings_location_mode = getSharedPreferences("settings", MODE_PRIVATE);
		default_location_mode = Integer.parseInt(settings_location_mode.getString("sh_location_mode_val", "1"));

		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		var_units = settings.getString("sh_set_unit_val", "1");
		default_mode_units = Integer.parseInt(settings.getString("sh_set_unit_val_n", "1"));
		
		SharedPreferences settings3 = getSharedPreferences("settings", MODE_PRIVATE);
		var_degrees = settings3.getString("sh_degrees_val", "1");
		default_mode_degrees = Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
		
		SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", MODE_PRIVATE);
		var_puntosmapa = settings_goto.getString("puntosmapa", "0"); 
		var_long =  settings_goto.getString("long", "0"); 
		var_lat =  settings_goto.getString("lat", "0");  
		
		if ( "1".equals(var_puntosmapa)){
			f_lat = Float.parseFloat(var_lat);
			f_long = Float.parseFloat(var_long);

			buffer21 = (int) (f_lat*1E6);
			buffer22 = (int) (f_long*1E6);
			}

			locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			   
			if (default_location_mode == 1){
					// The 3 is the minimum distance in meters between updates; locListener must
					// already exist, which onCreate guarantees by calling comenzarLocalizacion
					// first.
					if(locManager.getAllProviders().contains("gps"))
					locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
				
					 if(locManager.getAllProviders().contains("network"))
					 {
					 locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
					 }
			}
			else if (default_location_mode == 2){
					if(locManager.getAllProviders().contains("gps"))
					locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
			}
			else {
				if(locManager.getAllProviders().contains("network"))
				{
				 locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
				}
			}
			

	      if (start == 2){
	    	  comenzarLocalizacion();
	      }
      }

	public void onPause() {
		super.onPause();
		
	    // Undoes the registrations made in onResume and comenzarLocalizacion; start = 2 then makes
	    // the next onResume rebuild the destination fields.
	    locManager.removeUpdates(locListener);
	    mSensorManager.unregisterListener(this, accSensor);
	    mSensorManager.unregisterListener(this, magnetSensor);
       start = 2;
	}
	
    @Override
    protected void onStart() {
      // Called when the activity is about to appear.
      super.onStart();
    }
    
    @Override
    protected void onStop() {
      // Called when the activity is no longer visible.
      super.onStop();
      locManager.removeUpdates(locListener);
    }
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}



			@Override
			public void onSensorChanged(SensorEvent event) 
			{
				// Values are cloned so each stored reading stays fixed while the other sensor's
				// next event arrives.
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
				if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geoMagnetic = event.values.clone();
				float[] rot = new float[9], o = new float[3];
				// No fix is known until a last-known location or an update arrives, and no heading
				// until both sensors have reported. Sensor events before that leave the arrow
				// unchanged. The heading is the azimuth from magnetic north, -180..180.
				if (loc != null && gravity != null && geoMagnetic != null && SensorManager.getRotationMatrix(rot, null, gravity, geoMagnetic)) 
		        {
					float bearing = (float) Math.toDegrees(SensorManager.getOrientation(rot, o)[0]);
					
					// Declination depends on place and time, so it is computed from the current
					// fix and the clock on every event.
					GeomagneticField geomagneticField = new GeomagneticField(
		                    (float) loc.getLatitude(), (float) loc.getLongitude(),
		                    (float) loc.getAltitude(), System.currentTimeMillis());
		 
		            // East declination is added: true heading = magnetic heading + declination.
		            bearing += geomagneticField.getDeclination();
		            
		            float targetDirection = loc.bearingTo(loc_dest);
		            // bearingTo gives -180..180 east of true north; a target of -90 becomes 270.
		            if(targetDirection < 0.0f) targetDirection += 360.0f;
		            // The angle is relative to the device heading; a negative one gets 360 added, so for
		            // a target of 10 and a heading of 30 it is -20, stored as 340.
		            float direction = targetDirection - bearing;
		            if(direction < 0) direction += 360;
		            // The arrow turns clockwise by this angle, so 0 means the destination is
		            // straight ahead.
		            rotateImage(imageview, direction);
	
		        }
				
			}
			
		    private void rotateImageView(ImageView imageView, int drawable, float rotate) {

		        // Decode the drawable into a bitmap
		        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
		                drawable);

		        // Get the width/height of the drawable
		        DisplayMetrics dm = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
		        int width = bitmap.getWidth(), height = bitmap.getHeight();

		        // Initialize a new Matrix
		        Matrix matrix = new Matrix();

		        // Decide on how much to rotate
		        rotate = rotate % 360;

		        // Actually rotate the image
		        matrix.postRotate(rotate, width, height);

		        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		        imageView.setImageBitmap( rotatedBitmap );
		        imageView.setImageDrawable(new BitmapDrawable(getResources(), rotatedBitmap));
		        imageView.setScaleType(ScaleType.CENTER);

		    }
		    /**
		     * A new matrix is built on every call, so the angle is absolute rather than added to
		     * the last rotation; the pivot is the drawable's center, e.g. (50, 50) for a 100x100
		     * drawable, so imageView1 must already hold a drawable.
		     */
		    @SuppressWarnings("deprecation")
			private void rotateImage(ImageView _img, double angle){

		    	
		    	Matrix mat = new Matrix();
		        // image is the imageview in the xml layout 
		    	_img.setScaleType(ScaleType.MATRIX);
		  
		        mat.postRotate((float) angle, (_img.getDrawable().getBounds().width()) / 2, (_img.getDrawable().getBounds().height()) / 2); // set rotation position 

		        _img.setImageMatrix(mat);
		        
		    	}

		/**
		 * Fills the destination fields, sets loc from a last-known fix so onSensorChanged can
		 * start turning the arrow, builds locListener once and asks gps for updates with no
		 * minimum time or distance.
		 */
		private void comenzarLocalizacion() {
				locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				
				loc = locManager.getLastKnownLocation("network");
				loc = locManager.getLastKnownLocation("gps");

				loc_dest.setLatitude(buffer2);
				loc_dest.setLongitude(buffer3);

				String latitud = decimalToDMS(buffer2);  
				String longitud = decimalToDMS(buffer3);
				
					if ( "1".equals(var_puntosmapa))
					{
							latitud = decimalToDMS((float) (buffer21 / 1E6));
							longitud = decimalToDMS((float) (buffer22 / 1E6));
							}
					
				// Exactly 0 falls into the else branch, so the equator gets S and the prime
				// meridian gets W.
				if (buffer21 > 0)
					{
					latitud += "N";
					}
					else
					{
						latitud += "S";
					}
					if (buffer22 > 0)
					{
						longitud += "E";
					}
					else
					{
						longitud += "W";
					}
				    if (default_mode_degrees == 1) // 1 = decimal degrees
				     {
				         
				         if ( "1".equals(var_puntosmapa))
				     {
				         // In map-point mode buffer2 and buffer3 take the map-point values here
				         // only when decimal degrees are selected.
				         buffer2 = (float) (buffer21 / 1E6);
				         buffer3 = (float) (buffer22 / 1E6);
				     }
				      
				          
				     mi_lat_dest.setText(String.valueOf(buffer2));
				     mi_long_dest.setText(String.valueOf(buffer3));
				    }
				    else
				    {
					mi_lat_dest.setText(latitud);
					mi_long_dest.setText(longitud);
				    }
					
					mi_name.setText(String.valueOf(name));
					
		// In map-point mode loc_dest is rebuilt from buffer2 and buffer3 only while gps is
		// enabled.
		if ( "1".equals(var_puntosmapa))
		{
			if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){ 
			    loc_dest = new Location("gps");
				loc_dest.setLatitude(buffer2);
				loc_dest.setLongitude(buffer3);
				}


			}

				//Define a listener that responds to location updates. It is built once: onResume
				// registers it again after a pause and onPause removes it.
			if (locListener == null)
			locListener = new LocationListener() {
			    // Every fix recomputes all the fields from the fix that arrived, from gps or network.
			    // The destination is also reset from the stored coordinates.
			    public void onLocationChanged(Location location) {
					loc_dest = locManager.getLastKnownLocation("network");
					loc = locManager.getLastKnownLocation("network");
					// The copy keeps the fix's other fields, and setting its coordinates leaves
					// loc untouched; the destination coordinates then replace the copied ones.
					loc_dest = new Location(location);
					loc = location;
					loc_dest.setLatitude(buffer2);
					loc_dest.setLongitude(buffer3);
				if ( "1".equals(var_puntosmapa))
				{
					buffer2 = (float) (buffer21 / 1E6);
					buffer3 = (float) (buffer22 / 1E6);
					loc_dest.setLatitude(buffer2); 
					loc_dest.setLongitude(buffer3);
				}

		
		        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		        String latitud = decimalToDMS((float) loc.getLatitude());
		        String longitud = decimalToDMS((float) loc.getLongitude());
		        
		    if (loc.getLatitude() > 0)
		     {
		         latitud += "N";
		     }
		     else
		     {
		         latitud += "S";
		     }
		     if (loc.getLongitude() > 0)
		     {
		         longitud += "E";
		     }
		     else
		     {
		         longitud += "W";
		     }
		    if (default_mode_degrees == 1) // 1 = decimal degrees
		     {
		     // Redondear with 6 keeps six decimals, about 0.1 m of latitude.
		     mi_lat.setText(String.valueOf(Redondear(loc.getLatitude(),6)));
		     mi_long.setText(String.valueOf(Redondear(loc.getLongitude(),6)));
		    }
		    else
		    {
			mi_lat.setText(latitud);
			mi_long.setText(longitud);
		    }
		    
		    
		    locManager.getLastKnownLocation("network");
		    
		    // The fix is converted to microdegrees so it matches buffer21 and buffer22 in
		    // getDistance.
		    distance_t = getDistance((int) (location.getLatitude()* 1E6), (int) (location.getLongitude()* 1E6), buffer21, buffer22);

		    int distancia =  getDistance((int) (location.getLatitude()* 1E6), (int) (location.getLongitude()* 1E6), buffer21, buffer22);
		    
		    String distancia2 = "";
		    
		    if (default_mode_units == 1){  // 1 = km / meters, otherwise miles / feet
		    distancia2 = Distance(distancia);
		    }
		    else{
		    distancia2 = Distance_i(distancia);	
		    }
		    

			mi_dist.setText(distancia2);
			
			// A zero speed skips this block, so speed and the time field keep their last values.
			if (location.getSpeed() != 0){ 
		    if (default_mode_units == 1){
		    	// m/s to km/h: 10 m/s gives 36 km/h, or 22.4 mph in the other branch.
		    	speed = location.getSpeed()*3600/1000;
			}
		    else{
		    	speed =  (float) (location.getSpeed()*2.2369);
		    }
		    speed_t = location.getSpeed();
		    // Uses the raw m/s speed: 1200 m at 2 m/s is 600 s, shown as 10.0 min; 7200 m at 1 m/s
		    // is 120 min, over 60, so 2.0 h.
		    time = distance_t/speed_t/60;
		    if (time > 60)
		    {
		    	time = time/60;	
		    	mi_time.setText(String.format("%.1f", time) + " h");
		    }
		    else
		    {
		    	mi_time.setText(String.format("%.1f", time) + " min");	
		    }
		    }
		    
		    String speed2 =  String.format("%.1f", speed);
		    if (default_mode_units == 1){
			speed2 += " Kmh";
		    }
		    else
		    {
		    speed2 += " mph";
		    }
			
			mi_vel.setText(speed2);
		    
		    if (default_mode_units == 1){
		    altitud = location.getAltitude();
		    }
		    else
		    {
		    	altitud = location.getAltitude()*3.28083990;
		    }
		    
		    
		    // The cast truncates, so 12.9 m shows as 12.
		    String altura = String.valueOf((int) altitud);
		    
		    if (default_mode_units == 1){
		    altura += " meters";
		    }
		    else{
		    altura += " feet";	
		    }
		    
			mi_alt.setText(altura); 
			
		    float accu_t = location.getAccuracy();
		    String accu = String.format("%.0f", accu_t);

		    
		    if (default_mode_units == 1){
		    accu += " meters";
		    }
		    else
		    {
		    	// Up to 3 m converts to feet, more to yards: 3 m gives 10 feet, 20 m gives 22
		    	// yards.
		    	if (accu_t <= 3){
				    accu_t = (float) (accu_t*3.2808399);
				    accu = String.format("%.0f", accu_t);

				    
			    	accu += " feet";
			    }
			    else
			    {
			    	accu_t = (float) (accu_t*1.0936);
				    accu = String.format("%.0f", accu_t);

					accu += " yards";
			    }
		    
		    }
		    
      }

				// Shows a toast and paints the six live fields red when a registered provider is
				// turned off.
				public void onProviderDisabled(String provider){
					String msg_enable_gps = getResources().getString(R.string.msg_enable_gps);
					  Toast toast1 = Toast.makeText(getApplicationContext(), msg_enable_gps, Toast.LENGTH_LONG);
					  toast1.setDuration(Toast.LENGTH_LONG);
					  toast1.show();					  
					  mi_lat.setTextColor(Color.RED); 
				      mi_long.setTextColor(Color.RED); 
				      mi_dist.setTextColor(Color.RED); 
				      mi_vel.setTextColor(Color.RED); 
				      mi_alt.setTextColor(Color.RED); 
				      mi_time.setTextColor(Color.RED); 
				      
				  }
			      
			    public void onProviderEnabled(String provider){
			      }
			      
			
			    public void onStatusChanged(String provider, int status, Bundle extras){
				      Log.i("", "Provider Status: " + status);
				  }
			
		};
		
		// getAllProviders also lists disabled providers, so this checks only that the device has
		// gps, not whether it is on.
		if(locManager.getAllProviders().contains("gps"))
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		}
      		   
			    /**
			     * Rounds half up at nDec decimals: 41.1234567 with 6 gives 41123456.7, rounded to
			     * 41123457, then 41.123457.
			     */
			    public double Redondear(double nD,int nDec) 
			    {
			        return Math.round(Math.pow(10,nDec)*nD)/Math.pow(10,nDec);      
			    }

			/**
			 * Haversine distance between two points given in microdegrees; one degree of latitude
			 * difference gives about 111194 m.
			 */
			public static int getDistance(int latitude1, int longitude1, int latitude2,
			        int longitude2) {
			    int Radius = 6371000;// radius of earth in meters
			    
			      double lat1 = latitude1 / 1E6;
			      double lat2 = latitude2 / 1E6;
			      double lng1 = longitude1 / 1E6;
			      double lng2 = longitude2 / 1E6;
			 
			      double dLat = Math.toRadians(lat2 - lat1);
			      double dLng = Math.toRadians(lng2 - lng1);
			      double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			              + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
			              * Math.sin(dLng/2) * Math.sin(dLng/2);
			      double c = 2 * Math.asin(Math.sqrt(a));
			      // Truncated to whole meters; microdegrees up to 180000000 fit in an int, so the
			      // inputs do not overflow.
			      int dist = (int) (Radius * c);
			      return dist;
			  }
			
			  /**
			   * Below 1000 m it prints meters; otherwise km plus the hundreds digit, so 2345 gives
			   * "2.3 Kms", 1050 gives "1 Km", and 1999 gives "1.9 Km" because the plural needs km
			   * above 1.
			   */
			  public static String Distance(int distance) {
			      String result = "";
			      if (distance >= 1000) {
			          int km = distance / 1000;
			          int m = distance - (1000 * km);
			          m = m / 100;
			          result += String.valueOf(km) + ((m > 0) ? "." + String.valueOf(m) : "") + " Km"
			                  + ((km > 1) ? "s" : "");
			      } else {
			          result += String.valueOf(distance) + " meters";
			      }
			      return result;
			  }
			  
			  /**
			   * Converts meters to miles; 2000 m gives "1.2 mi", while 1000 m is 0.62 mi and is
			   * printed as about 1093.6 yds. String.format uses the default locale, so the decimal
			   * separator may be a comma.
			   */
			  public static String Distance_i(int distance) {
			      String result = "";
			      
			      float ml = (float) (distance*0.000621371192);
			      
			      if (ml >= 1){	      
			      String ml2 =  String.format("%.1f", ml);
			      result += String.valueOf(ml2 + " mi");
			      } else {
			    	  ml = ml*1760;
			    	  String yd =  String.format("%.1f", ml);
				      result += String.valueOf(yd + " yds");			    	  
			      }
			      return result;
			      
			  }
			  
			  @Override
			  public boolean onCreateOptionsMenu(Menu menu) {
			      return super.onCreateOptionsMenu(menu);
			  }

			  /**
			   * Each part is truncated, not rounded, so 10.25 gives 10, 15 and 0. The sign is
			   * dropped: hemisphere letters are appended by the callers.
			   */
			  public String decimalToDMS(double coord) {
			        String output, degrees, minutes, seconds;

			      coord = Math.abs(coord);
			      double mod = coord % 1;                    
			      int intPart = (int)coord;

			        degrees = String.valueOf(intPart);

			      // Minutes and seconds come from the fractional part times 60 at each step:
			      // 12.375 gives 22.5 minutes, then 30 seconds, so 12º22'30".
			      coord = mod * 60;
			      mod = coord % 1;                    
			      intPart = (int)coord;

			      minutes = String.valueOf(intPart);

			      coord = mod * 60;
			      intPart = (int)coord;

			      seconds = String.valueOf(intPart);

			      output = degrees + "º" + minutes + "'" + seconds + "\"";

			      return output;
			    }

			   /**
			    * The anonymous locListener receives the fixes; this class never passes itself to
			    * requestLocationUpdates, so these callbacks stay empty.
			    */
			   @Override
			  public void onLocationChanged(Location location) {
			  }

			   @Override
			  public void onProviderDisabled(String provider) {
			  }

			   @Override
			  public void onProviderEnabled(String provider) {
			  }

			   @Override
			  public void onStatusChanged(String provider, int status, Bundle extras) {
			  }
}
