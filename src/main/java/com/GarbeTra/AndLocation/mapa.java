/*
 * Shows the device's live position and a fixed destination on a Google map, with distance,
 * estimated time, speed, altitude and fix accuracy. The user can link the two by a straight line
 * or by a fetched walking or driving route. onCreate takes the destination either from the
 * coordenadas_puntos_mapa preferences or from a row read through coordenadasbd, and keeps it both
 * in degrees and in integer microdegrees for getDistance. Fixes arrive through the locListener
 * built in comenzarLocalizacion; it updates the labels, redraws markers and line, and on the first
 * fix of a route mode starts a GetRouteTask that fetches directions in the background and draws
 * them on the UI thread. Rotation-vector events turn the camera to a true-north bearing once a fix
 * exists, and onPause/onResume stop and restart location updates and reset the view to
 * straight-line mode.
 */
package com.GarbeTra.AndLocation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class mapa extends FragmentActivity implements LocationListener, SensorEventListener {

	/**
	 * Listener registered with locManager in comenzarLocalizacion and removed in onPause and
	 * onStop; its fixes drive the whole display.
	 */
	private LocationListener locListener;

	private List<Overlay> mapOverlays;

	private Drawable drawable;

	private GeoPoint point1;
	private GeoPoint point2;

	private TextView lblLat;
	/**
	 * Latest fix seen by locListener; until it is non-null the route buttons only clear the map
	 * and show the dialog.
	 */
	private Location location_buff;
	private TextView lblLong;
	private TextView lblLat_dest;
	private TextView lblLong_dest;
	private TextView txtname;

	private RotateView mRotateView;

	private Location loc3;

	private LocationManager locManager;

	/**
	 * Created anew in each onResume; dismissed by the line handler, by a fix whose accuracy value
	 * is at most 100, and by GetRouteTask.onPostExecute.
	 */
	private ProgressDialog progDialog;

	private GoogleMap mapa_3 = null;

	/**
	 * Route helpers for driving (v2GetRouteDirection) and walking (v2GetRouteDirection2); a new
	 * one is created each time a route of that mode is requested.
	 */
	GMapV2GetRouteDirection v2GetRouteDirection;

	GMapV2GetRouteDirection v2GetRouteDirection2;

	MarkerOptions markerOptions;

	private Polyline polyline = null;

	/**
	 * Endpoints read by GetRouteTask on its background thread; both are set just before each
	 * execute.
	 */
	LatLng fromPosition;

	LatLng toPosition;

	/**
	 * Current position as LatLng; mostrarPosicion and updateCamera use it as camera target, so it
	 * must be set by a fix before either runs.
	 */
	private LatLng myLocation;

	private LatLng pos_anterior;

	private Marker myMarker = null;

	private Marker myMarker2 = null;

	private Document document;

	private Circle circle;
	/**
	 * Map-type step, kept in 1..4 by the satellite button handler; starts at 1, matching the
	 * normal map shown at start.
	 */
	private int contador_btnsat = 1;


	/**
	 * Route mode flags, each 0 or 1; the click handlers and onResume keep at most one of them set.
	 */
	private int cont_ruta_coche = 0;
	private int cont_ruta_pie = 0;
	private int cont_ruta_line = 0;

	/**
	 * Fixes received since the last onPause; the first one animates the camera, and updateCamera
	 * reapplies the zoom while it is at most 2.
	 */
	private int contador_pos = 0;

	private TextView lbldist;
	private TextView lblSpeed;
	private TextView lblAlt;

	private LinearLayout linearLayout1;
	private LinearLayout linearLayout_GPS_2;

	private float[] mRotationMatrix = new float[16];

	private float mDeclination;

	/**
	 * Destination latitude and longitude in degrees when it comes from the database.
	 */
	private float buffer2, buffer3;

	/**
	 * Destination in integer microdegrees, the input format of getDistance; set in both
	 * destination paths.
	 */
	private int buffer21, buffer22;

	private final String TAG = AndLocationActivity.class.getSimpleName();

	private final static String SAVED_STATE_COMPASS_MODE = "com.touchboarder.example.modecompass";

	private String provider;

	private ToggleButton btnsat = null;
	private ToggleButton btnline = null;
	private ToggleButton btnwalking = null;
	private ToggleButton btncar = null;
	private ToggleButton btnzoom_less = null;
	private ToggleButton btnzoom_more = null;
	private ToggleButton btnlocation = null;
	/**
	 * Fixes since the last route-mode change or onResume; the fix that brings it to 1 sets
	 * pos_anterior and, in walk or car mode, requests the route.
	 */
	private int cont = 0;
	private int contador = 0;
	/**
	 * Set to 2 in onPause so that onResume restarts location updates; on the first resume after
	 * onCreate it is still 0 because onCreate already started them.
	 */
	private int start = 0;

	private double pos_latitude, pos_longitude, altitud;

	private String name;

	private String img;

	private float speed;

	private float time;

	private int gps_funcionando;

	private Sensor mRotation;

	private SensorManager mSensorManager;

	private TextView time_txt;

	private float speed_t;

	private float distance_t;

	private TextView text_precision;
	
	private TextView text_desc;

	private float f_lat;

	private float f_long;

	private coordenadasbd db_load;

	// Default locationmode
	private int default_location_mode;

	// Default unitsmode
	private int default_mode_units;

	// Default degreesmode
	private int default_mode_degrees;

	private String map_zoom;

	private int map_zoom_int;

	private String var_degrees = "";

	/**
	 * "1" selects the destination stored in var_lat and var_long; any other value selects the
	 * database row.
	 */
	private String var_puntosmapa = "";

	private String var_long = "";

	private String var_lat = "";

	private int mapa_inf = 0;

	private CameraUpdate camUpd3;

	/**
	 * Press threshold in milliseconds for isLongPress.
	 */
	private int LONGPRESS_TIME = 500;

	private long timeInitPress = 0;

	private long timeFinishPress = 0;

	/**
	 * Compares the stored press start and end times. Example: start 1000 and end 1600 give 600,
	 * above 500, so true; end 1400 gives 400 and false.
	 */
	private boolean isLongPress() {
		if (timeInitPress >= 0
				&& timeFinishPress - timeInitPress > LONGPRESS_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the display settings and the destination, finds the views, starts location updates and
	 * wires the four toggle buttons. Settings are stored as strings and parsed with
	 * Integer.parseInt, so a non-numeric value stops creation with NumberFormatException.
	 * onResume, which runs after this method, reads the same settings again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mRotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mRotateView = new RotateView(this);
		// Use the Location Manager class to obtain GPS locations

		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Restores the compass mode saved by onSaveInstanceState; on a fresh start mModeCompass
		// stays false.
		if (savedInstanceState != null) {
			mModeCompass = savedInstanceState.getBoolean(
					SAVED_STATE_COMPASS_MODE, false);
		}
		
		SharedPreferences getPrefs = getSharedPreferences("settings", 0);
		map_zoom = getPrefs.getString("sh_zoom_map_4_val", "18");
		map_zoom_int = Integer.parseInt(map_zoom);

		
		String tmp_units = getPrefs.getString("sh_set_unit_val_n", "1");
		default_mode_units = Integer.parseInt(tmp_units);

		SharedPreferences shared_degrees = getSharedPreferences("settings", 0);
		var_degrees = shared_degrees.getString("sh_degrees_val", "1");

		SharedPreferences shared_coord = getSharedPreferences("coordenadas_puntos_mapa", 0);
		var_puntosmapa = shared_coord.getString("puntosmapa", "0");
		var_long = shared_coord.getString("long", "0");
		var_lat = shared_coord.getString("lat", "0");

		String tmp_degrees = shared_degrees.getString("sh_degrees_val_n", "1");
		default_mode_degrees = Integer.parseInt(tmp_degrees);

		String tmp = getSharedPreferences("settings", 0).getString(
				"sh_location_mode_val", "1");
		default_location_mode = Integer.parseInt(tmp);

		SensorManager sensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
		List<Sensor> deviceSensors = sensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		for (Sensor s : deviceSensors) {
			int type = s.getType();
		}
		gps_funcionando = 0;

		setContentView(R.layout.mapa);
		MapsInitializer.initialize(this);
		
		
		SharedPreferences getPrefs_id = getSharedPreferences("coordenadas_id", 0);
		long id_recibido =  getPrefs_id.getLong("id", 0);

	
		// Preference destination: the strings are parsed as floats and also scaled to
		// microdegrees, e.g. latitude 40.5 becomes 40500000.
		if("1".equals(var_puntosmapa))
		{
			f_lat = Float.parseFloat(var_lat);
			f_long= Float.parseFloat(var_long);
				buffer21=(int) (f_lat*1E6);
				buffer22=(int) (f_long*1E6);
		}
		else
		{
			// Otherwise the destination is the row whose id was stored under coordenadas_id, with
			// 0 when no id was stored.
			db_load= new coordenadasbd(this);
				try {
					db_load.abrir();
					Cursor c=db_load.ObtenerCoordenada(id_recibido);
			     	
			 		// If several rows match, the values of the last row are kept. Column 1 is the
			 		// name, 2 and 3 are latitude and longitude in degrees, and 5 is the
			 		// image. img is only overwritten by a non-null value.
			 		if (c.moveToFirst()) {
				         do {
				        	 buffer2=  c.getFloat(2);
				        	 buffer3=  c.getFloat(3);
				        	 name=  c.getString(1);
				        	 if(c.getString(5)!=null)
				        	 {
				        		 img=  c.getString(5); 
				        	 }
				        	
				        	buffer21=(int) (buffer2*1E6);
				        	buffer22=(int) (buffer3*1E6);
				         } while(c.moveToNext());
				    }
				    c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// Called after the try block, so the database is closed even when an SQLException
				// was caught.
				db_load.cerrar();
		}


		mapa_3 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.mapa)).getMap();

		lblLat_dest = (TextView) findViewById(R.id.lblposLat_dest);
		lblLong_dest = (TextView) findViewById(R.id.lblposLong_dest);
		txtname = (TextView) findViewById(R.id.txtname);
		lblLat = (TextView) findViewById(R.id.lblposLat);
		lblLong = (TextView) findViewById(R.id.lblposLong);
		btnsat = (ToggleButton) findViewById(R.id.btnsat);
		btnline = (ToggleButton) findViewById(R.id.btnline);
		btnwalking = (ToggleButton) findViewById(R.id.btnwalking);
		btncar = (ToggleButton) findViewById(R.id.btncar);
		btnline.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_line));
		btnwalking.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_walk));
		btncar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_car));

		lbldist = (TextView) findViewById(R.id.textDist);
		lblSpeed = (TextView) findViewById(R.id.textSpeed);
		lblAlt = (TextView) findViewById(R.id.textAlt);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout_GPS_2 = (LinearLayout) findViewById(R.id.linearLayout_GPS_2);
		time_txt = (TextView) findViewById(R.id.textTime);
		text_precision = (TextView) findViewById(R.id.textPrecision);
		
		// Must follow the lookups of btnwalking, btncar and linearLayout_GPS_2, because
		// comenzarLocalizacion and its comprobar_conexion call use those views.
		comenzarLocalizacion();
		
		// Cycles normal, satellite, terrain, hybrid and back: the counter goes 2, 3, 4, then 5,
		// which is turned into 1.
		btnsat.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Perform action on clicks
				contador_btnsat++;
				if (contador_btnsat == 5) {
					contador_btnsat = 0;
					contador_btnsat++;
				}
				if (contador_btnsat == 1) {
					mapa_3.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				} else if (contador_btnsat == 2) {
					mapa_3.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

				} else if (contador_btnsat == 3) {
					mapa_3.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

				} else if (contador_btnsat == 4) {
					mapa_3.setMapType(GoogleMap.MAP_TYPE_HYBRID);

				}

			}
		});
		// Checking makes straight-line mode the only active mode, clears the map and, once a fix
		// exists, draws a line from the fix to the destination with both markers. Unchecking only
		// resets the flag and icon; locListener removes the existing line on the next fix.
		btnline.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Perform action on clicks
				if (btnline.isChecked()) {
					cont_ruta_line = 1;
					btnline.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_line_2));
					

					btnwalking.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_walk));

					btncar.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_car));
					
					btnwalking.setChecked(false);
					cont_ruta_pie = 0;
					btncar.setChecked(false);
					cont_ruta_coche = 0;

					// Resetting cont makes the next fix count as the first one of this mode.
					cont = 0;
					mapa_3.clear();

					// Show a progress dialog to inform the user we are working
					// on it.
					String message = getResources().getString(
							R.string.create_route);

					if (progDialog != null) {
						progDialog.setCancelable(true);
						progDialog.setMessage(message);
						progDialog.show();
					}
			        if (location_buff != null )
					{
			       	
										
					// Destination in degrees from whichever source onCreate used.
					LatLng pos2 = "1".equals(var_puntosmapa) ? new LatLng(f_lat, f_long) : new LatLng(buffer2, buffer3);
				
					LatLng pos1 = new LatLng(location_buff.getLatitude(), location_buff.getLongitude());
					mostrarPosicion(location_buff);
					 polyline = mapa_3.addPolyline(new PolylineOptions()
					 .add(pos1, pos2)
					 
					 .width(25.0f)
					 .color(0x70FF4444));
					 myMarker = mapa_3.addMarker(new MarkerOptions()
		               .position(pos1)
		               
		               .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin)));

				       mostrarPosicion2();

						progDialog.dismiss();
					}
				} else {
					cont_ruta_line = 0;
					btnline.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_line));
				}
			}
		});
		
		// Acts only when a network is available; otherwise comprobar_conexion also disables the
		// walking and car buttons. Checking makes walking the only active mode, places the
		// position arrow and starts a GetRouteTask, which reads cont_ruta_pie to pick the walking
		// helper.
		btnwalking.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {


			        boolean comprobar=comprobar_conexion();
					if (comprobar == true)
			        {
						
			        	if (btnwalking.isChecked()) {
							cont_ruta_pie = 1;
							btnwalking.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_walk_2));
							
							btnline.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_line));

							btncar.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_car));
							
							btnline.setChecked(false);
							cont_ruta_line= 0;
							btncar.setChecked(false);
							cont_ruta_coche = 0;

							cont = 0;
							mapa_3.clear();

							// Show a progress dialog to inform the user we are
							// working
							// on it.
							String message = getResources().getString(
									R.string.create_route);

							if (progDialog != null) {
								progDialog.setCancelable(true);
								progDialog.setMessage(message);
								progDialog.show();
							}
							if (location_buff != null )
							{
			 					
												
							LatLng pos1 = new LatLng(location_buff.getLatitude(), location_buff.getLongitude());
							
								myMarker = mapa_3.addMarker(new MarkerOptions()
								.position(pos1)
								
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_arrow)));

								v2GetRouteDirection2 = new GMapV2GetRouteDirection();
								fromPosition = new LatLng(location_buff.getLatitude(), location_buff.getLongitude());
								if("1".equals(var_puntosmapa))
								{
								toPosition = new LatLng(f_lat, f_long);
								}
								else
								{
									toPosition = new LatLng(buffer2, buffer3);
								}
								// The route is fetched off the UI thread and its polyline is added
								// in onPostExecute, after mostrarPosicion2 below has already drawn
								// the destination marker.
								GetRouteTask getRoute = new GetRouteTask();
								getRoute.execute();
								mostrarPosicion2();

					
							}
						} 
						else {
							cont_ruta_pie = 0;
							btnwalking.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_walk));
						}
					}
					
			}
		});
		// Same flow as the walking button, with driving mode, v2GetRouteDirection and
		// cont_ruta_coche.
		btncar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Perform action on clicks
			        boolean comprobar=comprobar_conexion();
					if (comprobar == true)
			        {
			        	if (btncar.isChecked()) {
							cont_ruta_coche = 1;
							btncar.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_car_2));
							
							btnline.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_line));
							

							btnwalking.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_walk));
							
							btnline.setChecked(false);
							cont_ruta_line= 0;
							btnwalking.setChecked(false);
							cont_ruta_pie = 0;

							cont = 0;
							mapa_3.clear();

							// Show a progress dialog to inform the user we are
							// working
							// on it.
							String message = getResources().getString(
									R.string.create_route);

							progDialog.setCancelable(true);
							progDialog.setMessage(message);
							progDialog.show();
					        if (location_buff != null )
							{
				        	
												
							LatLng pos1 = new LatLng(location_buff.getLatitude(), location_buff.getLongitude());
							
								myMarker = mapa_3.addMarker(new MarkerOptions()
								.position(pos1)
								
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_arrow)));

								v2GetRouteDirection = new GMapV2GetRouteDirection();
								fromPosition = new LatLng(location_buff.getLatitude(), location_buff.getLongitude());
								if("1".equals(var_puntosmapa))
								{
								toPosition = new LatLng(f_lat, f_long);
								}
								else
								{
									toPosition = new LatLng(buffer2, buffer3);
								}
								GetRouteTask getRoute = new GetRouteTask();
								getRoute.execute();

								mostrarPosicion2();
	
									
							}
						} 
						else {
							cont_ruta_coche = 0;
							
							btncar.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_car));
							
						}
						
					}        
			}
		});

		// Destination labels in decimal degrees; the name is known only for a database
		// destination.
		if("1".equals(var_puntosmapa))
		{
		lblLat_dest.setText(String.valueOf(f_lat));
		lblLong_dest.setText(String.valueOf(f_long));
		}
		else
		{
			lblLat_dest.setText(String.valueOf(buffer2));
			lblLong_dest.setText(String.valueOf(buffer3));
			txtname.setText(name);
		}

	}
	
	/**
	 * Builds, but does not show, a single-choice dialog over three fixed items with index 1
	 * preselected; choosing an item only logs it.
	 */
	private Dialog crearDialogoSeleccion() {

		// Declaramos las opciones...
		final CharSequence[] items = { "Espa\ufffdol", "Ingl\ufffds",
				"Franc\ufffds" };
		// ...y marcada por defecto
		int posicionSeleccionada = 1;
		// Preparamos el diálogo
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecci\ufffdn"); // Título del diálogo
		// setSingleChoiceItems es el encargado de los RadioButton
		builder.setSingleChoiceItems(items, posicionSeleccionada,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.i("Dialogos", "Opci\ufffdn elegida: " + items[item]);
					}
				});

		return builder.create();
	}

	/**
	 * Shows a cancelable alert with the given text; its positive button closes it and opens the
	 * system location settings through setGPSStatus.
	 */
	public void crearDialogoAlerta(String cadena) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setMessage(cadena);

		dialogBuilder.setCancelable(true).setTitle("AndLocation");

		dialogBuilder.setPositiveButton("Acpetar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// si se pulsa ok se cancela el diálogo
						dialog.cancel();
						setGPSStatus();

					}
				});

		AlertDialog alertDialog = dialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Builds locListener and registers it for the providers chosen by default_location_mode: 1
	 * uses GPS and network, 2 only GPS, any other value only network. A provider is registered
	 * only if the device lists it, with updates at most once per second and after at least 3 m of
	 * movement. Runs from onCreate and again from onResume after a pause, each time with a new
	 * listener object.
	 */
	private void comenzarLocalizacion() {
		// Location stuff
		linearLayout_GPS_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		comprobar_conexion();
		// Ask the location manager by GPS or NETWORK for location updates
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Location.
		if (default_location_mode == 1) {
			locManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			locManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else if (default_location_mode == 2) {
			locManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		} else {
			locManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		locListener = new LocationListener() {
			// Runs on each fix from any registered provider. Order: record the fix, update
			// position labels, redraw markers and line, compute distance, time, speed, altitude
			// and accuracy, and finally move the route arrow or start the route request.
			public void onLocationChanged(Location loc) {
				contador_pos++;
				
				location_buff = loc;
				cont++;
				// get location from NETWORK or GPS
				myLocation = new LatLng(loc.getLatitude(), loc.getLongitude());

				// Magnetic declination at this fix; onSensorChanged adds it to the sensor azimuth
				// to turn a magnetic bearing into a true one.
				final GeomagneticField geomagneticField = new GeomagneticField( 
				(float)loc.getLatitude(), (float)loc.getLongitude(), 
				(float)loc.getAltitude(), System.currentTimeMillis());
				mDeclination = geomagneticField.getDeclination();
				
				// Get latitude and longitude from location
				pos_latitude = loc.getLatitude();
				pos_longitude = loc.getLongitude();

				// Remove existing markers
				if (myMarker != null) {

					myMarker.remove();

				}
				// Show latitude and longitude
				mostrar_datos(loc);


				// Calculate distance and speed
				LatLng pos1 = new LatLng(loc.getLatitude(), loc.getLongitude()); 
				LatLng pos2;
				if("1".equals(var_puntosmapa))
				{
					pos2 = new LatLng(f_lat, f_long);
					
			
				}
				else
				{
					pos2 = new LatLng(buffer2, buffer3);	
					
				}
				// First fix of this mode.
				if (cont == 1) {
					pos_anterior = new LatLng(loc.getLatitude(),
							loc.getLongitude());
				}
				// Only the first fix after a resume moves the camera here; later camera moves come
				// from updateCamera.
				if(contador_pos<2)
				{
				// Animate to location
				mostrarPosicion(loc);
				}
				// The previous straight line goes on every fix; in line mode the map is cleared
				// and the line and position pin are redrawn to the new fix.
				if (polyline != null) {
					polyline.remove();
				}
				if(cont_ruta_line==1)
				{
					mapa_3.clear();
					
                 polyline = mapa_3.addPolyline(new PolylineOptions()
                         .add(pos1, pos2)
                         
                         .width(25.0f)
                         .color(0x70FF4444));
                 myMarker = mapa_3.addMarker(new MarkerOptions()
                 .position(pos1)
                 
                 .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin)));

				}


				// Adds the destination marker after any clear above.
				mostrarPosicion2();


				gps_funcionando = 1;
				dibujar_linea(loc);
				// Obtenemos el modo acorde con nuestra configuración: Km o mi
			
					distance_t = getDistance((int) (loc.getLatitude()*1E6),(int) (loc.getLongitude()*1E6), buffer21, buffer22);
					String distance = "";
					int distancia=getDistance((int) (loc.getLatitude()*1E6),(int) (loc.getLongitude()*1E6), buffer21, buffer22);
					if (default_mode_units == 1) {
						distance = Distance(distancia);
					} else {
						distance = Distance_i(distancia);
					}
					// Speed comes in m/s: times 3.6 for km/h, so 10 m/s gives 36; otherwise times
					// 2.2369 for mph, giving 22.4.
					if (default_mode_units == 1) {
						speed = (loc.getSpeed() * 3600) / 1000;
					} else {
						speed = (float) ((loc.getSpeed() * 2.2369));
					}
					speed_t = loc.getSpeed();
					// Time left is distance over current speed, converted from seconds to minutes,
					// and to hours when above 60 min: 9000 m at 2.5 m/s gives 60.0 min, 18000 m
					// gives 2.0 h. At zero speed the previous text stays.
					if (speed_t != 0) {
						time = distance_t / speed_t;
						time = time / 60;
						if (time > 60) {
							time = time / 60;
							time_txt.setText(String.format("%.1f", time)
									+ " h");
						}
						else
						{
							time_txt.setText(String.format("%.1f", time)
								+ " min");

						}
					}			
				// Get altitude
				if (default_mode_units == 1) {
					altitud = loc.getAltitude();
				} else {
					altitud = (loc.getAltitude() * 3.2808399);
				}

				// Update TextViews
				// Update distance
				lbldist.setText(distance);

				// Update speed
				String Speed = String.format("%.1f", speed);
				if (default_mode_units == 1) {
					Speed = Speed + " Kmh";
				} else {
					Speed = Speed + " mph";
				}

				lblSpeed.setText(Speed);

				// Update altitude
				String altura = String.valueOf((int) altitud);

				if (default_mode_units == 1) {
					altura = altura + " m";
				} else {
					altura = altura + " ft";

				}
				lblAlt.setText(altura);
				
				// Update precision
				float accu = loc.getAccuracy();
				String accu2 = String.format("%.0f", accu);
				// Metric shows metres; otherwise an accuracy of at most 3 m is shown in feet and
				// larger values in yards. The colour and dialog checks below use the converted
				// value, so in imperial mode 19 m becomes 20.8 yards and is coloured orange, while
				// metric 19 m is green.
				if (default_mode_units == 1) {
					accu2 = accu2 + " m";
				} else {
					if (accu <= 3) {
						accu = (float) ((accu) * 3.2808399);
						accu2 = String.format("%.0f", accu);

						accu2 = accu2 + " ft";
					} else {
						accu = (float) ((accu) * 1.0936);

						accu2 = String.format("%.0f", accu);

						accu2 = accu2 + " yds";
					}
				}
				text_precision.setText(accu2);
				// Update precision color
				if (accu <= 20) {
					text_precision.setTextColor(Color.parseColor("#99CC00"));
				} else if (accu > 20 && accu < 50) {
					text_precision.setTextColor(Color.parseColor("#FFBB33"));
				} else {
					text_precision.setTextColor(Color.parseColor("#FF4444"));

				}
				// A fix whose accuracy value is at most 100 closes the locating dialog.
				if (accu <= 100) {
					progDialog.dismiss();
				}

				// Driving mode: after the first fix the arrow follows each new position; the first
				// fix clears the map and requests the route from here.
				if(cont_ruta_coche==1)
				{
				if (cont>1){
					// Remove markers
					if (myMarker != null) {
						myMarker.remove();
						myMarker.setVisible(false);
					}

					myMarker = mapa_3.addMarker(new MarkerOptions()
					.position(pos1)
					
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_arrow)));

					pos_anterior = pos1;

				}

				if (cont==1) {
					mapa_3.clear();
					v2GetRouteDirection = new GMapV2GetRouteDirection();
					fromPosition = new LatLng(loc.getLatitude(), loc.getLongitude());
					if("1".equals(var_puntosmapa))
					{
					toPosition = new LatLng(f_lat, f_long);
					}
					else
					{
						toPosition = new LatLng(buffer2, buffer3);
					}
					GetRouteTask getRoute = new GetRouteTask();
					getRoute.execute();

				}
				}
				// Walking mode, with the same steps as driving but the walking helper.
				if(cont_ruta_pie==1)
				{
				if (cont>1){
					// Remove markers
					if (myMarker != null) {
						myMarker.remove();
						myMarker.setVisible(false);
					}

					myMarker = mapa_3.addMarker(new MarkerOptions()
					.position(pos1)
					
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_arrow)));

					pos_anterior = pos1;

				}

				if (cont==1) {
					mapa_3.clear();
					v2GetRouteDirection2 = new GMapV2GetRouteDirection();
					fromPosition = new LatLng(loc.getLatitude(), loc.getLongitude());
					if("1".equals(var_puntosmapa))
					{
					toPosition = new LatLng(f_lat, f_long);
					}
					else
					{
						toPosition = new LatLng(buffer2, buffer3);
					}
					GetRouteTask getRoute = new GetRouteTask();
					getRoute.execute();

				}
				}
			}

			// Provider and status changes only refresh the network-dependent buttons.
			public void onProviderDisabled(String provider) {
				comprobar_conexion();
			}

			public void onProviderEnabled(String provider) {
				comprobar_conexion();
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				comprobar_conexion();
			}
		};
		// Updates stuff
		if (default_location_mode == 1) {
			if (locManager
					.getAllProviders().contains("gps"))
				locManager
						.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000, 3, locListener);

			if (locManager
					.getAllProviders().contains("network"))
				locManager
						.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 1000, 3,
								locListener);
		} else if (default_location_mode == 2) {
			if (locManager
					.getAllProviders().contains("gps"))
				locManager
						.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000, 3, locListener);

		} else {
			if (locManager
					.getAllProviders().contains("network"))
				locManager
						.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 1000, 3,
								locListener);
		}
		// FIN Location Stuff
	}

	/**
	 * Rounds to nDec decimals by scaling by 10^nDec, rounding to the nearest long and scaling
	 * back: 12.3456789 with 6 gives 12.345679.
	 */
	public double Redondear(double nD, int nDec) {
		return Math.round(nD * (Math.pow(10, nDec))) / (Math.pow(10, nDec));
	}

	/**
	 * Opens the system location-source settings in a new task.
	 */
	private void setGPSStatus() {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivityForResult(intent, 0);
	}

	/**
	 * Replaces the position pin and animates the camera to the configured zoom. It targets the
	 * field myLocation, not loc, which is only null-checked, so myLocation must be set first, as
	 * locListener does before calling it.
	 */
	private void mostrarPosicion(Location loc) {
		if (loc != null) {
			CameraPosition camPos = new CameraPosition.Builder()
	        .target(myLocation)
	        .zoom(map_zoom_int)
	        .build();
			CameraUpdate camUpd1 = CameraUpdateFactory
	        .newCameraPosition(camPos); 

			if (myMarker != null) {
				myMarker.remove();
			}

			myMarker = mapa_3.addMarker(new MarkerOptions()
            .position(myLocation)
            
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin)));

			mapa_3.animateCamera(camUpd1);
		}

	}

	/**
	 * Shows the fix in decimal degrees rounded to 6 places when the degrees setting is 1,
	 * otherwise in degrees, minutes and seconds with a hemisphere letter. Every call also stores
	 * the rounded decimal pair under the coordenadas preferences.
	 */
	public void mostrar_datos(Location loc) {
		if (loc != null) {
			String latitude = decimalToDMS((float) loc.getLatitude());
			String longitude = decimalToDMS((float) loc.getLongitude());
			// Exactly 0 gets S or W, since only positive values get N or E.
			if (loc.getLatitude() > 0) {
				latitude = latitude + " N";
			} else {
				latitude = latitude + " S";
			}

			if (loc.getLongitude() > 0) {
				longitude = longitude + " E";
			} else {
				longitude = longitude + " W";
			}
			// Volcamos los datos en el layout
			
			if (default_mode_degrees == 1) {
				lblLat.setText(String.valueOf(Redondear(loc.getLatitude(), 6)));
				lblLong.setText(String
						.valueOf(Redondear(loc.getLongitude(), 6)));	
			} else {
				lblLat.setText(latitude);
				lblLong.setText(longitude);
			}
			
			SharedPreferences settings = getSharedPreferences("coordenadas", 0);
			SharedPreferences.Editor editor_id=settings.edit();
			editor_id.putString("lat",String.valueOf(Redondear(loc.getLatitude(), 6)));
			editor_id.putString("long",String.valueOf(Redondear(loc.getLongitude(), 6)));
			editor_id.commit();
			

		} else {
			lblLat.setText("UNKNOWN");
			lblLong.setText("UNKNOWN");
		}
		loc3 = loc;
	}

	/**
	 * Adds a destination marker from whichever source is active. Each call adds another marker, so
	 * earlier ones disappear only through mapa_3.clear().
	 */
	private void mostrarPosicion2() {
		
		LatLng myLocation2;
		if("1".equals(var_puntosmapa))
		{
			myLocation2 = new LatLng(f_lat, f_long);
			myMarker2 = mapa_3.addMarker(new MarkerOptions()
            .position(myLocation2)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin_2)));
	
		
		}
		else
		{
			myLocation2 = new LatLng(buffer2, buffer3);
			myMarker2 = mapa_3.addMarker(new MarkerOptions()
            .position(myLocation2)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin_2)));
			
			
		}
	}

	/**
	 * Stops location and sensor updates, sets start so onResume restarts location, and resets
	 * contador_pos so the next fix moves the camera again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		locManager.removeUpdates(locListener);
		start = 2;
		mSensorManager.unregisterListener(this);

		contador_pos = 0;
		
	}

	/**
	 * Shows the locating dialog, re-registers the rotation sensor, re-reads the settings and the
	 * preference destination, restarts location after a pause, and returns to straight-line mode
	 * with cont reset. Only the preference destination is refreshed here; a database destination
	 * stays as loaded in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Show a progress dialog to inform the user we are working on it.
		String message = getResources().getString(R.string.locating);

		progDialog = new ProgressDialog(this);
		progDialog.setCancelable(true);
		progDialog.setMessage(message);
		progDialog.show();

		mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_NORMAL);

		mapa_inf = 0;
		
		SharedPreferences getPrefs = getSharedPreferences("settings", 0);
		map_zoom = getPrefs.getString("sh_zoom_map_4_val", "18");
		map_zoom_int = Integer.parseInt(map_zoom);

		String tmp_units = getPrefs.getString("sh_set_unit_val_n", "1");
		default_mode_units = Integer.parseInt(tmp_units);

		SharedPreferences shared_degrees = getSharedPreferences("settings", 0);
		var_degrees = shared_degrees.getString("sh_degrees_val", "1");

		String tmp_degrees = shared_degrees.getString("sh_degrees_val_n", "1");
		default_mode_degrees = Integer.parseInt(tmp_degrees);
		SharedPreferences shared_coord = getSharedPreferences("coordenadas_puntos_mapa", 0);
		var_puntosmapa = shared_coord.getString("puntosmapa", "0");
		var_long = shared_coord.getString("long", "0");
		var_lat = shared_coord.getString("lat", "0");

		if("1".equals(var_puntosmapa))
		{
			f_lat = Float.parseFloat(var_lat);
			f_long= Float.parseFloat(var_long);
				buffer21=(int) (f_lat*1E6);
				buffer22=(int) (f_long*1E6);
		}
		// Start LocationListener
		if (start == 2) {
			
			comenzarLocalizacion();
		
			
			
		}

		btnline.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_line_2));
		btnwalking.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_walk));
		btncar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_car));
		
		btnline.setChecked(true);
		cont_ruta_line = 1;
		
		btnwalking.setChecked(false);
		cont_ruta_pie = 0;
		
		btncar.setChecked(false);
		cont_ruta_coche = 0;

		cont = 0;

		String tmp = getSharedPreferences("settings", 0).getString(
				"sh_location_mode_val", "1");
		default_location_mode = Integer.parseInt(tmp);

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	/**
	 * Removes location updates again and ends the analytics session started in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(mRotateView);
		locManager.removeUpdates(locListener);
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the compass mode across activity recreation; onCreate reads it back under the same
		// key.
		outState.putBoolean(SAVED_STATE_COMPASS_MODE, mModeCompass);
	}

	private void dibujar_linea(Location loc) {

	}
	/**
	 * Haversine distance between two points given in microdegrees, truncated to whole metres.
	 * Example: (0, 0) and (0, 1000000), one degree of longitude at the equator, gives 6371000 ×
	 * π/180 ≈ 111194 m.
	 */
	public static int getDistance(int lat_a, int lng_a, int lat_b, int lon_b) {
		int Radius = 6371000;// radius of earth in m

		double lat1 = lat_a / 1E6;
		double lat2 = lat_b / 1E6;
		double lon1 = lng_a / 1E6;
		double lon2 = lon_b / 1E6;

		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
				* Math.sin(dLon / 2);
		double c = 2 * Math.asin(Math.sqrt(a));
		return (int) (Radius * c);
	}

	/**
	 * Below 1000 it shows metres, singular only for exactly 1; from 1000 it shows whole km plus
	 * the hundreds digit as one truncated decimal, left out when zero. 2350 gives 2.3 Km, 2050
	 * gives 2 Km, 5 gives 5 metros.
	 */
	public static String Distance(final int distance) {
		String s;

		if (distance >= 1000) {
			final int k = distance / 1000;
			final int m = (distance - (k * 1000)) / 100;
			s = String.valueOf(k) + ((m > 0) ? "." + String.valueOf(m) : "")
					+ " Km";
		} else {
			s = String.valueOf(distance) + " metro" + ((distance == 1) ? "" : "s");
		}

		return s;
	}

	/**
	 * Converts metres to miles; under one mile the value is shown in yards, 1760 per mile. 2000 m
	 * gives 1.2 mi and 1000 m gives 1093.6 yds; String.format uses the default locale's decimal
	 * separator.
	 */
	public static String Distance_i(final int distance) {
		float ml = (float) (distance * 0.000621371192);
		String s;

		if (ml >= 1) {
			String ml2 = String.format("%.1f", ml);

			s = ml2 + " mi";
		} else {
			ml = ml * 1760;
			String ml2 = String.format("%.1f", ml);

			s = ml2 + " yds";
		}
		return s;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String Settings = getResources().getString(R.string.settings_button);

		// The single menu item opens the settings activity.
		menu.add(Settings).setIntent(
				new Intent(this, com.GarbeTra.AndLocation.settings.class));

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Formats the absolute value as whole degrees, minutes and truncated seconds; the caller adds
	 * the hemisphere letter.
	 */
	public String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;

		// gets the modulus the coordinate divided by one (MOD1).
		// in other words gets all the numbers after the decimal point.
		// e.g. mod = 87.728056 % 1 == 0.728056
		//
		// next get the coordinate and truncate the decimals
		// e.g. coor = (int)87.728056 == 87
		// Number of degrees is equal to this number (87).
		//
		// Multiply the fraction part by 60 to get minutes (43.68336)
		// Number of minutes is the whole number of this result (43)
		//
		// Multiply the fraction part of the minutes (.68336) by 60 to get
		// seconds
		// (41.0016) Number of seconds is the whole number (41)
		//
		coord = Math.abs(coord);
		double mod = coord % 1;
		int intPart = (int) coord;

		degrees = String.valueOf(intPart);

		coord = mod * 60;
		mod = coord % 1;
		intPart = (int) coord;

		minutes = String.valueOf(intPart);

		coord = mod * 60;
		intPart = (int) coord;

		seconds = String.valueOf(intPart);

		output = degrees + "\u00ba " + minutes + "' " + seconds + '"';

		return output;
	}

	/**
	 * Only updates myLocation; the display is driven by locListener, the object passed to
	 * requestLocationUpdates.
	 */
	public void onLocationChanged(Location location) {
		myLocation = new LatLng(location.getLatitude(), location.getLongitude());

	}

	public void onProviderDisabled(String arg0) {
		comprobar_conexion();

		

	}

	public void onProviderEnabled(String provider) {
		comprobar_conexion();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		comprobar_conexion();
	}
	
	/**
	 * Its initializer runs at construction, before onCreate, so a value restored there is not
	 * overwritten.
	 */
	private boolean mModeCompass = false; 

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Turns the rotation vector into a matrix and then orientation angles; orientation[0] is the
	 * azimuth in radians, converted to degrees and corrected by mDeclination. The camera turns
	 * only after at least one fix since the last pause, since updateCamera needs myLocation.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			
            if (event.values == null) {  
                return;  
            }  
			SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);

			float[] orientation = new float[3];
			SensorManager.getOrientation(mRotationMatrix, orientation);
			
		    float bearing =(float) (Math.toDegrees(orientation[0]) + mDeclination);
		    
		    if (contador_pos>=1) {
				updateCamera(bearing);
		    }
		}
	}

	/**
	 * Moves the camera without animation to myLocation with the new bearing, keeping the current
	 * tilt. While contador_pos is 1 or 2 the configured zoom is forced; after that the user's zoom
	 * is kept.
	 */
	private void updateCamera(float bearing) {
	    CameraPosition oldPos = mapa_3.getCameraPosition();
	    if (contador_pos <=2)
	    {
		    
		    CameraPosition pos = CameraPosition.builder(oldPos).target(myLocation).zoom(map_zoom_int).bearing(bearing).build();
		    mapa_3.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
	    }
	    else
	    {
		    CameraPosition pos = CameraPosition.builder(oldPos).target(myLocation).bearing(bearing).build();
		    mapa_3.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
	    }
	}

	/**
	 * Reports whether an active network is connected and available, and enables the walking and
	 * car buttons only in that case. Both buttons must already be found, so the method cannot run
	 * before onCreate's view lookups.
	 */
	public boolean comprobar_conexion() {

		// Comprobamos si un proveedor de internet esta accesible
		 boolean estado;
		ConnectivityManager Conexion = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netActiveInfo = Conexion.getActiveNetworkInfo();
		
		if (netActiveInfo != null && netActiveInfo.isConnected()&& netActiveInfo.isAvailable()) {
			estado=true;
			btnwalking.setEnabled(true);
			btncar.setEnabled(true);
		} else {
			estado=false;
			btnwalking.setEnabled(false);
			btncar.setEnabled(false);
		}
		return estado;

	}

	/**
	 * Fetches a route document from fromPosition to toPosition in doInBackground and draws it as a
	 * polyline in onPostExecute on the UI thread. Each step reads the mode flags on its own.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {

		private ProgressDialog Dialog;
		String response = "";
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			//Get All Route values
			if (cont_ruta_coche == 1) {
				// Driving is checked before walking; when neither flag is set, document keeps its
				// previous value and onPostExecute draws nothing.
				document = v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");
			} 
			if (cont_ruta_pie == 1)
			{
				document = v2GetRouteDirection2.getDocument(fromPosition, toPosition, "walking");
			}
			response = "Success";
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			
			PolylineOptions rectLine;
			int i;
			// The points come from the helper of the active mode; driving and walking routes get
			// different colours, both at width 25.
			if(response.equalsIgnoreCase("Success")&&cont_ruta_coche==1){
				
				ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
				 rectLine = new PolylineOptions().width(25).color(0x99AA66CC);

				for(i = 0 ; i < directionPoint.size() ; i++) {          
					rectLine.add(directionPoint.get(i));
				}
				mapa_3.addPolyline(rectLine);
			}
			if(cont_ruta_pie == 1){
				
				ArrayList<LatLng> directionPoint = v2GetRouteDirection2.getDirection(document);
				 rectLine = new PolylineOptions().width(25).color(0x9999CC00);

				for(i = 0 ; i < directionPoint.size() ; i++) {          
					rectLine.add(directionPoint.get(i));
				}
				mapa_3.addPolyline(rectLine);
			}
			//Remover el dialogo de progreso una vez que el thread desarrollador haya terminado. 
			progDialog.dismiss();			
		}
	}
}
