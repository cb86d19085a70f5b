/*
 * Shows a radar-style navigation screen that points a compass arrow at a stored destination and
 * lists live position, distance, speed, time to arrival and altitude. onCreate reads the
 * destination from the database row whose id is saved in preferences, keeping it both in decimal
 * degrees (buffer2/buffer3) and in microdegrees (buffer21/buffer22); a "puntosmapa" value of "1"
 * replaces it with coordinates saved as preference strings. onResume registers RadarView for
 * orientation and location updates, this activity for accelerometer and magnetometer events, and
 * the anonymous locListener for the providers the location-mode setting selects; onPause removes
 * these registrations. Each sensor event rotates the arrow image, and each fix delivered to
 * locListener rewrites the text views in metric or imperial units.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import java.sql.SQLException;

/**
 * Registered as a SensorEventListener for the accelerometer and magnetometer; its own
 * LocationListener callbacks are empty, because every location request here passes mRadar or
 * locListener.
 */
public class radar_mode extends Activity implements SensorEventListener, LocationListener {
    private ImageView imageview;
    private RadarView mRadar;
    private SensorManager mSensorManager;
    private Sensor accSensor, magnetSensor, orientSensor;
    /**
     * Latest accelerometer and magnetometer readings, null until each sensor reports once;
     * getRotationMatrix needs both.
     */
    private float[] gravity;
    private float[] geoMagnetic;
    private float direction;
    SensorManager sensorManager;
    private LocationManager mLocationManager;
    /**
     * Current fix, taken from the last known location and replaced by each update; onSensorChanged
     * does nothing while it is null.
     */
    Location loc =null;
	private TextView mi_lat, mi_long,mi_dist,mi_vel,mi_lat_dest,mi_long_dest,mi_alt,mi_time,mi_name,mi_accu;
	private LocationManager locManager;
		/**
		 * Destination latitude and longitude in decimal degrees; 0 until a database row or map
		 * point sets them.
		 */
		private float buffer2=0,buffer3=0;
		private coordenadasbd db_load;	
		private float f_lat,f_long;
		private String name=null;
		/**
		 * Destination as a Location, so that bearingTo can measure the arrow's direction from loc.
		 */
		private Location loc_dest=new Location("");
		private float distance_t,speed_t;
		private  float time;
		private LocationListener locListener;
		private float speed=0;
		/**
		 * Set to 2 by onPause, so onResume re-runs comenzarLocalizacion only after a pause; on the
		 * first resume it is 0 because onCreate has already called it.
		 */
		private int start = 0;
		private int default_location_mode;
		private String result=null, var_units ="",var_degrees="",var_puntosmapa="",var_long="",var_lat="";
		/**
		 * buffer21/buffer22 hold the destination in microdegrees, e.g. 40.4168 becomes 40416800,
		 * the form getDistance expects; default_mode_units 1 means metric and default_mode_degrees
		 * 1 means decimal degrees, with any other value choosing imperial or DMS.
		 */
		private int buffer21,buffer22,default_mode_units,default_mode_degrees;
		private LinearLayout indicador;
		private GeoPoint geoPoint_pos;
		private MapController controlMapa;
		private float units_float;
		private double altitud;
		private static final String RADAR = "radar";
		private static final String PREF_METRIC = "metric";
		private SharedPreferences mPrefs;
		private static final int LOCATION_UPDATE_INTERVAL_MILLIS = 1000;
		    private final static int MENU_STANDARD = 0x02;
		    private final static int MENU_METRIC = 0x03;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		   locManager = (LocationManager)this.getSystemService (Context.LOCATION_SERVICE);
		   
	      loc_dest=new Location("gps");
	       mLocationManager = (LocationManager)this.getSystemService (Context.LOCATION_SERVICE);

	       setContentView(R.layout.radar_mode);
	       

	  	    SharedPreferences settings = getSharedPreferences("settings", 0);
	  	    var_units =settings.getString("sh_set_unit_val", "1");
	        // Integer.parseInt throws NumberFormatException if the stored value is not integer
	        // text.
	        default_mode_units =Integer.parseInt(settings.getString("sh_set_unit_val_n", "1"));
	        
	  	    SharedPreferences settings3 = getSharedPreferences("settings", 0);
	  	    var_degrees =settings3.getString("sh_degrees_val", "1");
	        

	        
			// A "puntosmapa" of "1" makes the saved lat/long strings the target instead of the
			// database row.
			SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", 0);
			var_puntosmapa=settings_goto.getString("puntosmapa","0");
	        var_long=settings_goto.getString("long","0");
	        var_lat=settings_goto.getString("lat","0");	        
	        
	        default_mode_degrees =Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
	        
	        
   	        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
   	        accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
   	        magnetSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                       
   		    SharedPreferences settings2 = getSharedPreferences("coordenadas_id", 0);
  		    // Row id of the chosen destination; 0 when none was saved.
  		    long id =settings2.getLong("id", 0);        
       
		     mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		     mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


		     mRadar = (RadarView) findViewById(R.id.radar);
			 db_load = new coordenadasbd (this);
			 try {
	    		 db_load.abrir();
	    		 // Column 1 holds the name, 2 the latitude and 3 the longitude; if several rows
	    		 // come back, each overwrites the target, so the last row wins.
	    		 Cursor c = db_load.ObtenerCoordenada(id);
	      		 if (c.moveToFirst()) {
	       			//Recorremos el cursor hasta que no haya más registros
	       			do {
	       				buffer2=c.getFloat(2);
	        			buffer3=c.getFloat(3);
	        			name=c.getString(1);
	        			loc_dest.setLatitude(buffer2);
	        			loc_dest.setLongitude(buffer3);
	        			// The int cast truncates toward zero, dropping anything finer than a
	        			// microdegree.
	        			buffer21=(int)(buffer2*1E6);
	        			buffer22=(int)(buffer3*1E6);
	        			mRadar.setTarget(buffer21,buffer22);
	       			} while(c.moveToNext());
	       		}
	      		c.close();
	      	} catch (SQLException e) {
	      		e.printStackTrace();
	      	}
	    	// Runs after the try block, so the database is closed even when SQLException is
	    	// caught.
	    	db_load.cerrar();
	    	
	    	
	    	// Only the microdegree copies change here; buffer2/buffer3 and the radar target are
	    	// updated later from them, by comenzarLocalizacion and onResume.
	    	if ("1".equals(var_puntosmapa)){
	    		f_lat=Float.parseFloat(var_lat);
	    		f_long=Float.parseFloat(var_long);
	    		buffer21=(int) (f_lat*1E6);
	    		buffer22=(int) (f_long*1E6);
	    	}
	    	

		     // The stored radar flag is applied first, then replaced by the units setting, which
		     // setUseMetric also saves under the same key.
		     mPrefs = getSharedPreferences(RADAR, MODE_PRIVATE);
		     boolean useMetric = mPrefs.getBoolean(PREF_METRIC, false);
		     mRadar.setUseMetric(useMetric);
		     setUseMetric(default_mode_units == 1);
		     
		     mRadar.setDistanceView((TextView) findViewById(R.id.txt_dist));
		     
		     
       // The views must be found before comenzarLocalizacion, which writes to them.
       imageview= (ImageView) findViewById(R.id.imageView1);
		mi_lat=(TextView)findViewById(R.id.txtlat);
		mi_lat_dest=(TextView)findViewById(R.id.txtlat_dest);
		mi_long=(TextView)findViewById(R.id.txtlong);
		mi_long_dest=(TextView)findViewById(R.id.txtlong_dest);		
		mi_dist=(TextView)findViewById(R.id.txtdist);
		mi_vel=(TextView)findViewById(R.id.txtvel);
		mi_alt=(TextView)findViewById(R.id.txtalt);
		mi_time=(TextView)findViewById(R.id.txttime);
		mi_name=(TextView)findViewById(R.id.txtname);
		
		comenzarLocalizacion ();
	
    }
    
    @Override
    public void onResume() {
        // Register the radar view for sensor and location updates
        super.onResume();
        // Only a hint to run garbage collection; the VM may ignore it.
        System.gc();
	    // Orientation, network and GPS updates go to mRadar at most every 1000 ms or 1 m of
	    // movement.
	    mSensorManager.registerListener(mRadar, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
	    mLocationManager.requestLocationUpdates("network", LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);
	    mLocationManager.requestLocationUpdates("gps", LOCATION_UPDATE_INTERVAL_MILLIS, 1, mRadar);
	    mRadar.startSweep();
	    // These two registrations feed onSensorChanged, which needs both sensors before it rotates
	    // the arrow.
	    mSensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
	    mSensorManager.registerListener(this, magnetSensor, SensorManager.SENSOR_DELAY_NORMAL);
	    
        SharedPreferences settings4 = getSharedPreferences("settings", 0);
	  	// Mode 1 registers both GPS and network, 2 only GPS, and any other value only network.
	  	default_location_mode =Integer.parseInt(settings4.getString("sh_location_mode_val", "1"));
	  	
	  	
	  	    SharedPreferences settings = getSharedPreferences("settings", 0);
	  	    var_units =settings.getString("sh_set_unit_val", "1");
	        default_mode_units =Integer.parseInt(settings.getString("sh_set_unit_val_n", "1"));
	        
	  	    SharedPreferences settings3 = getSharedPreferences("settings", 0);
	  	    var_degrees =settings3.getString("sh_degrees_val", "1");
	        default_mode_degrees =Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
	        
			SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", 0);
			var_puntosmapa=settings_goto.getString("puntosmapa","0");
	        var_long=settings_goto.getString("long","0");
	        var_lat=settings_goto.getString("lat","0");		  	
	        
	        // Re-read on each resume so a map point saved while paused becomes the radar target.
	        if ("1".equals(var_puntosmapa)){
	        	f_lat=Float.parseFloat(var_lat);
	        	f_long=Float.parseFloat(var_long);
	        	buffer21=(int) (f_lat*1E6);
	        	buffer22=(int) (f_long*1E6);
	        	mRadar.setTarget(buffer21,buffer22);
	        }
	  locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	  //comprobar si es via GPS o Via Internet
	  if (default_location_mode==1){
	// Each provider is checked against getAllProviders, so one the device lacks is skipped;
	// updates need at least 3 m of movement.
	if (locManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
	   locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
	}
	if (locManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
	   locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
	}} else if (default_location_mode==2){
		if (locManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
	    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
	}} else {
		if (locManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
	    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_INTERVAL_MILLIS, 3, locListener);
	}}
	  
	 
	// After a pause this refreshes the last known fix and the destination text before updates
	// arrive.
	if(start==2)
		comenzarLocalizacion ();
	  
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the listener  	

    	mSensorManager.unregisterListener(mRadar);
    	mLocationManager.removeUpdates(mRadar);
    	mRadar.stopSweep();
    	locManager.removeUpdates(locListener);
        mSensorManager.unregisterListener(this, accSensor);
        mSensorManager.unregisterListener(this, magnetSensor);

        // Tells the next onResume to call comenzarLocalizacion again.
        start=2;
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();     

       
        // locListener was already removed in onPause; this also covers the GPS request made by
        // comenzarLocalizacion.
        locManager.removeUpdates(locListener);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    
    

    public void onSensorChanged(SensorEvent event) {
    	// Values are cloned because the event's array may be reused for later events.
    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
    	if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geoMagnetic = event.values.clone();
    	float[] rot = new float[9], o = new float[3];
    	// Sensor events are ignored until a last known fix is stored in loc, since the declination
    	// and the bearing both need a position, and until both sensors have reported.
    	if (loc!=null && gravity!=null && geoMagnetic!=null && SensorManager.getRotationMatrix(rot, null, gravity, geoMagnetic)) {

        // getOrientation fills o and returns it; element 0 is the azimuth in radians.
        float azimuth = (float) Math.toDegrees(SensorManager.getOrientation(rot, o)[0]); // azimuth relative to magnetic north, -180..180
        // The declination depends on position, altitude and time, hence the fix and the current
        // clock.
        GeomagneticField gmf = new GeomagneticField(
                (float) loc.getLatitude(),
                (float) loc.getLongitude(),
                (float) loc.getAltitude(),
                System.currentTimeMillis()
        );
        // Correct the azimuth by the magnetic declination: true = magnetic + declination
        azimuth += gmf.getDeclination();
        
       // bearingTo gives the initial bearing from the fix to the target in degrees east of true
       // north.
       float bearTo = loc.bearingTo(loc_dest);
        if (bearTo<0) {
                bearTo = bearTo + 360;
                //bearTo is -180 - 180, if it is less than 0 add 360 the range of 0 to 360
        }
        // Bearing to the target minus the azimuth gives the deviation of the current direction
        float direction = bearTo - azimuth;
        // bearTo is 0..360 and the azimuth roughly -180..180, so one +360 brings a negative result
        // back into range; bearing 30 and azimuth 120 give -90, then 270.
        if (direction < 0) {
            direction = direction + 360;
        }
        // The arrow turns by the difference, so it points at the target whatever the phone's
        // heading.
        rotateImage(imageview, direction);
    	}
    }

    /**
     * Decodes the drawable resource on every call and builds a rotated copy of the bitmap; the
     * pivot is the bitmap's bottom-right corner (width, height), not its center.
     */
    private void rotateImageView(ImageView imageView, int drawable, float rotate) {
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), drawable);
		// create a new DisplayMetrics object
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// get metrics from current Display object
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = bitmapOrg.getWidth();
		int newHeight = bitmapOrg.getHeight();
		Matrix matrix = new Matrix();
		// The modulo keeps the angle within one turn, e.g. 370 becomes 10.
		matrix.postRotate(rotate%360, width, newHeight);
				
		Bitmap rotatedBitmap = Bitmap.createBitmap(
			bitmapOrg,
			0, 0,
		    width,
		    newHeight,
			matrix,
			true);
		imageView.setImageBitmap(rotatedBitmap);
		imageView.setImageDrawable(new BitmapDrawable(getResources(), rotatedBitmap));
		// CENTER shows the rotated bitmap unscaled in the middle of the view.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
			
	}
    
    /**
     * To rotate the image direction are the following:
     *
     * @param imageView   Display the ImageView compass image
     * @param currentDir Current direction
     */
    private void rotateImage(ImageView imageView, double currentDir) {
        // Rotates the view's current drawable about its center, e.g. a 200x200 drawable about
        // (100, 100); the view must already hold a drawable, or getDrawable returns null.
        Matrix matrix = new Matrix();
        // setImageMatrix only takes effect in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postRotate((float) currentDir, imageView.getDrawable().getBounds().width() / 2, imageView.getDrawable().getBounds().height() / 2);
        imageView.setImageMatrix(matrix);
	}
//Wake up radar navigation
	private void comenzarLocalizacion () {
	    	   // Reads the last known fixes and fills the destination views, then creates and
	    	   // registers locListener the first time.
	    	   locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    	   loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    	   // This second read replaces the first, so loc ends as GPS's last known fix, or null
	    	   // when GPS has none.
	    	   loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    	   loc_dest.setLatitude(buffer2);
	    	   loc_dest.setLongitude(buffer3);
	        	// decimalToDMS drops the sign, so the hemisphere letter added below carries it.
	        	String latitude= decimalToDMS(buffer2);
	        	String longitud= decimalToDMS(buffer3);
	  	if ("1".equals(var_puntosmapa)){
	  		latitude= decimalToDMS((float) (buffer21/1E6));
        	longitud= decimalToDMS((float) (buffer22/1E6));	
         }
	  	// The sign is taken from the microdegree copy; 0 counts as S or W.
	  	if (buffer21>0) {
	  		latitude=latitude + "N";
	  	} else {
	  		latitude=latitude + "S";
	  	}
	  	if (buffer22>0) {
	  		longitud=longitud + "E";
	  	} else {
	  		longitud=longitud + "W";
	  	}
	  	
	  	if (default_mode_degrees==1){
	  		
	// In the map-point case the decimal target is rebuilt from microdegrees, e.g. 40416800 becomes
	// 40.4168.
	if ("1".equals(var_puntosmapa)){
        	buffer2=(float) (buffer21/1E6);
        	buffer3=(float) (buffer22/1E6);
	}
	  		mi_lat_dest.setText((String.valueOf(buffer2)));
		  	mi_long_dest.setText((String.valueOf(buffer3)));
	  	} else {
	  		mi_lat_dest.setText(latitude);
	        mi_long_dest.setText(longitud);
	  	}
	        
	      
	        // String.valueOf turns a null name, when no row was found, into the text "null".
	        mi_name.setText(String.valueOf(name));
	        
        		
               // With a map point and GPS enabled, the target is rebuilt as a fresh GPS Location
               // holding only the coordinates.
               if ("1".equals(var_puntosmapa)){
                if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                	loc_dest = new Location(LocationManager.GPS_PROVIDER);
               	loc_dest.setLatitude(buffer2);
            	loc_dest.setLongitude(buffer3);
                }                               
               }

	        
           // Define a listener that responds to location updates, once: onResume registers it
           // again after a pause and onPause removes it.
	         if (locListener == null)
	         locListener = new LocationListener() {
	            // Runs for every fix from GPS or network and rewrites all live text views from it.
	            public void onLocationChanged(Location location) {


	            	        	// The fix that arrived, from GPS or network, replaces the last-known
	            	        	// reads; loc_dest starts as a copy of it.
	            	        	loc_dest=locManager.getLastKnownLocation (LocationManager.NETWORK_PROVIDER);
	            	        	loc=locManager.getLastKnownLocation (LocationManager.NETWORK_PROVIDER);
	            	        	loc_dest=new Location (location);
	            	        	loc=location;
	            	          // A stored latitude of exactly 0 is treated as no target, and
	            	          // loc_dest keeps the fix's own coordinates.
	            	          if ((loc_dest!=null) && (buffer2!=0)){
	            	          loc_dest.setLatitude (buffer2);
	            	          loc_dest.setLongitude (buffer3);
	            	          }

	                      // A map point overrides the target with the microdegree copies converted
	                      // back to degrees.
	                      if ("1".equals(var_puntosmapa)){
	                    	    buffer2 = (float) (buffer21/1E6);
	                    	    buffer3 = (float) (buffer22/1E6);
	                    	    loc_dest.setLatitude (buffer2);
	                    	    loc_dest.setLongitude (buffer3);
		            	
	                      }

	            	        	
	        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	          	        	
	            	        		// The fix's hemisphere comes from the signs of its latitude
	            	        		// and longitude; 0 is shown as S or W.
	            	        		if (loc!=null) {
	            	          		 String latitude= decimalToDMS((float) loc.getLatitude());
	        	            	     String longitud= decimalToDMS((float) loc.getLongitude());
	            	          	     if (loc.getLatitude()>0) {
	        	            	    	 latitude=latitude + "N";
	        	            	     } else {
	        	            	    	 latitude=latitude + "S";
	        	            	     }
	        	            	     if (loc.getLongitude()>0) {
	        	            	    	 longitud=longitud + "E";
	        	            	     } else {
	        	            	    	 longitud=longitud + "W";
	        	            	     }
	        	            	     if (default_mode_degrees==1) {
	        	                    	  // Decimal mode rounds to six places, about a tenth of a
	        	                    	  // meter.
	        	                    	  mi_lat.setText(String.valueOf(Redondear(loc.getLatitude(),6)));
	        	                    	  mi_long.setText(String.valueOf(Redondear(loc.getLongitude(),6)));
	        	                    	  } else {
	        	                    	  mi_lat.setText(latitude);
	        	                    	  mi_long.setText(longitud);
	        	                    	  } 
	            	          	     
	            	        	}

                                locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

	            					// The distance runs from the fix to the target in microdegrees.
	            					distance_t=getDistance((int) ( (location.getLatitude())*1E6), (int) ( (location.getLongitude())*1E6), buffer21, buffer22);
	            	    	// Same distance as above, as an integer number of meters for the
	            	    	// formatted text.
	            	    	int distancia=getDistance((int) ( (location.getLatitude())*1E6), (int) ( (location.getLongitude())*1E6), buffer21, buffer22);
	            			String distance;
	            			// Metric gives meters or kilometers; imperial gives miles or yards.
	            			if (default_mode_units==1) {
	            				distance= Distance(distancia);
	            			} else {
	            				distance= Distance_i(distancia);
	            			}
	              	          mi_dist.setText(distance);


	            	           float velocity = location.getSpeed();
	            	            String vel;
	            	        	// With zero speed the time view is left unchanged and the speed
	            	        	// text reuses the last computed value.
	            	        	if (velocity!=0) {
	            	        if (default_mode_units == 1) {
	            	            // Meters per second times 3.6 gives km/h, e.g. 10 m/s is 36 km/h;
	            	            // times 2.2369 it is 22.4 mph.
	            	            speed=location.getSpeed() * 3600 / 1000;
	            	        	
	            	        	} else {
                                speed=(float) (location.getSpeed()*2.2369);
	            	        	}
	            	            speed_t=location.getSpeed();   
	            	        	
	            	            // estimated minutes to reach the target
	            	            time=distance_t/speed_t/60;
	            	            // Above 60 minutes the value is shown in hours, e.g. 90 min
	            	            // becomes "1.5 h"; exactly 60 stays "60.0 min".
	            	            if (time > 60) {
	     	            	       time=time / 60;
	     	            	       
	            	           	  mi_time.setText(String.format("%.1f", time)+" h");
	            	      	  } else {
	            	      		mi_time.setText(String.format("%.1f", time)+" min");
	            	      	  }
	            	      		
	            	      	  }

	            	      	  if (default_mode_units==1) {
	            	      		  vel=String.format("%.1f", speed)+" Kmh";
	            	      	  } else {
	            	      		  vel=String.format("%.1f", speed)+" mph";
	            	      	  	}
	            	      	  mi_vel.setText(vel);

	            	            

	            	        if (default_mode_units == 1) {
	            	            altitud=location.getAltitude();
	            	        	} else {
	            	            // Meters to feet; the int cast below drops the fraction.
	            	            altitud=location.getAltitude() * 3.2808399;
	            	        	}
                            String altura=String.valueOf((int) altitud); 
	            	      	  if (default_mode_units==1) {
	            	        	  altura=altura + " meters";
	            	      	  } else {
	            	      		altura=altura + " feet";
	            	      	}

	 	            	     
	            			mi_alt.setText(altura);
	            	
	            		           	String Accuracy;
	            		        	float accuracy = location.getAccuracy();
	            		        if (default_mode_units == 1) {
	 	            	        	Accuracy=String.format("%.0f", accuracy)+ " meters";
	            	        	} else {
	            	        		// Imperial accuracy above 3 m is given in yards, otherwise in
	            	        		// feet, e.g. 10 m becomes "11 yards" and 2 m "7 feet".
	            	        		if (accuracy > 3) {
	            	        			accuracy=(float) (accuracy*1.0936);
	            	        			Accuracy=String.format("%.0f", accuracy)+ " yards";
	            	        		} else {
	            	        			accuracy=(float) (accuracy*3.2808399);
	            	        			Accuracy=String.format("%.0f", accuracy)+ " feet";
	            	        		}
	            	        	}	            			
	            			
	            	}

	            public void onStatusChanged(String provider, int status, Bundle extras) {
	                Log.i("", "Provider Status: " + status);
	            }

	            public void onProviderEnabled(String provider) {
	            }

	            @Override
	            public void onProviderDisabled(String arg0) {
	            	
        			// When a provider is switched off the user is asked to enable GPS, and the
        			// live values turn red.
        			String msg_enable_gps= getResources().getString(R.string.msg_enable_gps);

	            	Toast toast1;
	            	
	            	toast1 = Toast.makeText(getApplicationContext(),msg_enable_gps , Toast.LENGTH_LONG);
	            	toast1.setDuration(Toast.LENGTH_LONG);
	            	toast1.show();	  	
		              	mi_lat.setTextColor(Color.RED);
  		              	mi_long.setTextColor(Color.RED);
  		              	mi_dist.setTextColor(Color.RED);
  		              	mi_vel.setTextColor(Color.RED);
  		              	mi_alt.setTextColor(Color.RED); 
	            	mi_time.setTextColor(Color.RED);
	            	
	            }
	        };

	        // Register the listener with the Location Manager to receive location updates
	        if (locManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
	        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
	        }

	}
    
	
	/**
	 * Multiplies, rounds to the nearest whole number and divides back, e.g. 40.41683456 with 6
	 * places gives 40416834.56, rounded to 40416835, so 40.416835.
	 */
	public double Redondear(double nD,int nDec){


        double nMult = Math.pow(10,nDec);


        double nTemp =Math.round(nMult * nD);


        return nTemp/nMult;

    }

	    /**
	     * Haversine great-circle distance between two points given in microdegrees, returned in
	     * meters truncated to int; e.g. (0, 0) to (0, 1000000), one degree of longitude on the
	     * equator, gives 111194.
	     */
	    public static int getDistance(int lat_a, int lng_a, int lat_b, int lon_b)
	    {
	        int Radius = 6371000;// radius of Earth in meters
	        double lat1 = lat_a / 1E6;
	        double lat2 = lat_b / 1E6;
	        double lon1 = lng_a / 1E6;
	        double lon2 = lon_b / 1E6;
	        double dLat = Math.toRadians(lat2 - lat1);
	        double dLon = Math.toRadians(lon2 - lon1);
	        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * 
	                    Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
	        double c = 2 * Math.asin(Math.sqrt(a));
	        int d = (int) (Radius * c);
	        return d;
	    }
	    
	    
		  /**
		   * Splits meters into whole km and hundreds of meters, e.g. 2350 gives "2.3 Kms", 1050
		   * gives "1 Km" and anything under 1000 gives plain meters, as in "850 meters".
		   */
		  public static String Distance(int distance) {
		    	int k = distance / 1000;
		        int m = distance - 1000 * k;

		      	// Join the strings thousands and hundreds
		      	String d = "" + String.valueOf (k) + ((m/100>0)?"." + String.valueOf(m/100):"") + " Km" + ((k>1) ? "s" : "");
		     if (distance<1000) { d = String.valueOf (distance) + " meters"; }
		      	return (d);
		   }
		  

		  /**
		   * Converts meters to miles; from one mile upward it shows miles, e.g. 2000 m is "1.2
		   * mi", otherwise yards, e.g. 500 m is "546.8 yds"; String.format uses the default
		   * locale's decimal separator.
		   */
		  public static String Distance_i(int distance2) {
		    	float m = (float) (distance2 *0.000621371192);
		    	String d;

		         if (m>=1) {
				      String Distance_miles=String.format("%.1f", m);
			      	  d = Distance_miles + " mi";
		         } else {
				      m= m*1760;
				      String Distance_yardas=String.format("%.1f", m);
			      	  d = Distance_yardas + " yds";
		         }
			     return (d); }

		  
		   @Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        return super.onCreateOptionsMenu(menu);
		    }

		    /**
		     * Converts a decimal coordinate to degrees, minutes and seconds
		     */
	public String decimalToDMS(double coord) {
        // Takes the absolute value, then splits whole degrees, whole minutes of the remainder and
        // truncated seconds, e.g. 40.4168 gives 40, then 0.4168 x 60 = 25.008 gives 25 min, then
        // 0.008 x 60 = 0.48 gives 0 s.
        String output, degrees, minutes, seconds;
        coord = Math.abs(coord);
        double mod = coord % 1;
        int intPart = (int) coord;
        //get degrees
        degrees = String.valueOf(intPart);
        coord = mod * 60;
        mod = coord % 1;
        intPart = (int) coord;
        minutes = String.valueOf(intPart);
        //Get seconds
        coord = mod * 60;
        intPart = (int) coord;
        seconds = String.valueOf(intPart);
        // Build output string.
        output = degrees + "\u00ba" + minutes + "'" + seconds + '"';
        return output;
    }

	@Override
	public void onLocationChanged(Location arg0) {
		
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
	
	/**
	 * commit writes the setting before returning, so the choice persists across launches.
	 */
	private void setUseMetric(boolean useMetric) {
		        // save the new setting
		        SharedPreferences.Editor e = mPrefs.edit();
		        e.putBoolean(PREF_METRIC, useMetric);
		        e.commit();
		        // update the view
		        mRadar.setUseMetric(useMetric);
		    }
	
}
