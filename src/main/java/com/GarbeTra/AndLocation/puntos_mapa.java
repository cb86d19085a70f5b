/*
 * Shows a Google map with the points stored through coordenadasbd as red markers, centres the
 * camera on the device location, and lets the user search a place by name. Three toggle buttons
 * pick what a map tap does: measure the distance between two taps, save the tapped point and offer
 * to open mapa, or save it and open popup straight away. The zoom, unit and location-mode settings
 * are read from the "settings" preferences in both onCreate and onResume. onResume clears the map
 * and reloads the markers without moving the camera again. Tapped coordinates reach other
 * activities through SharedPreferences as strings rounded to six decimals.
 */
package com.GarbeTra.AndLocation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.Log;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class puntos_mapa extends FragmentActivity implements GoogleMap.OnMapClickListener  {
	ProgressDialog pd = null;
	private GoogleMap mapa_p = null;
	private String map_zoom;
	private int default_mode_units;
	private int default_location_mode;
	private int map_zoom_int;
	private int contador = 0;
	private String name;		
	private coordenadasbd db_load, db_load2;
	private Location loc;
	/**
	 * no_autozoom at 0 lets recuperar_puntos animate the camera to the current location, and
	 * onResume and point mode set it to 1. var_distance, var_goto and var_point are 0/1 flags that
	 * follow the toggles. cont_dist counts taps in distance mode, from 0 to 2.
	 */
	private int id,radio=0,no_autozoom = 0,var_distance = 0,buffer21,buffer22,reiniciar=0,contador2=0,cont_vacio=0,latitude2_int = 0,
			longitude2_int = 0,latitude3_int = 0, longitude3_int = 0,var_pos = 0,var_goto = 0,var_point = 0,var_zoom = 0,cont_dist = 0; 
	/**
	 * First tap of a distance measurement (point A), kept until the second tap.
	 */
	private LatLng pos_anterior = null;
	private ToggleButton btn_dist,btn_pos,btn_goto,btn_point,btn_sat;
	private String info;
	private float distance_t;
	private TextView textdist_desc;
	//Contador para alternar el tipo de mapa
	private int contador_btnsat = 1, lat_1_int = 0, lng_1_int = 0, lat_2_int = 0, lng_2_int = 0;
	private double longitude2,longitude3,latitude2,latitude3,lat_1;
	private double lng_1,lat_2, lng_2;
	private Location loc_bluepin3;
	private LocationManager locManager;
	private LocationListener locListener;
	//Creación del botón de búsqueda
	private EditText txtsearch;
	private Button btnsearch;

	/**
	 * Scales by 10^nDec, rounds to the nearest whole number and scales back. For example,
	 * Redondear(40.4167754, 6) gives 40416775.4, then 40416775, then 40.416775.
	 */
	public double Redondear(double nD,int nDec){
		return Math.round(nD*Math.pow(10,nDec))/Math.pow(10,nDec);
	}	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.puntos_mapa);

		locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);	
		
		loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// getMap can return null when the map is unavailable, so each later use is guarded by a
		// null check or the early return.
		mapa_p = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa_xml)).getMap();
		GoogleMapOptions options = new GoogleMapOptions();
		options.zOrderOnTop(true);

		txtsearch = (EditText) findViewById(R.id.search);
		btnsearch = (Button) findViewById(R.id.btn_search);

		if (mapa_p != null) {
			mapa_p.getUiSettings().setZoomControlsEnabled(true);
		}	
		btn_dist = (ToggleButton) findViewById(R.id.btn_distance);
		btn_goto = (ToggleButton) findViewById(R.id.btn_goto);
		btn_point = (ToggleButton) findViewById(R.id.btn_point);
		btn_sat = (ToggleButton) findViewById(R.id.btn_sat);
		// All three settings are strings in the same "settings" file and are parsed with
		// Integer.parseInt, so a non-numeric stored value throws NumberFormatException. The
		// defaults are zoom 14, units 1 and location mode 1.
		SharedPreferences settings_map = getSharedPreferences("settings", 0);
		map_zoom = settings_map.getString("sh_zoom_map_3_val", "14");
		SharedPreferences settings_map2 = getSharedPreferences("settings", 0);
		default_mode_units = Integer.parseInt(settings_map2.getString("sh_set_unit_val_n", "1"));	
		SharedPreferences setting_location = getSharedPreferences("settings", 0);
		default_location_mode = Integer.parseInt(setting_location.getString("sh_location_mode_val", "1"));
		map_zoom_int = Integer.parseInt(map_zoom);			
		contador++;
		// Se inicializa el Google Play Service
		MapsInitializer.initialize(this);
		btnsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Geocoder geoCoder = new Geocoder(puntos_mapa.this);
				try {
					// Asks for up to 5 matches but only the first is used. IOException, raised
					// when the geocoding service cannot be reached, is logged and shown.
					List<Address> addresses=geoCoder.getFromLocationName(txtsearch.getText().toString(), 5);
					// On a match the camera jumps to the first result and the box is cleared. With
					// no match the text is kept so the user can correct it.
					if (addresses.size()>0) {
						CameraPosition camPos3;
						// The fixed zoom of 19 and bearing of 45 are used here instead of the zoom
						// preference.
						camPos3 = new CameraPosition.Builder()
								.target(new LatLng(addresses.get(0).getLatitude(),addresses.get(0).getLongitude())) //Establecemos el centro del mapa
								.zoom(19)
								.bearing(45)
								.tilt(0)
								.build();
						CameraUpdate camUpd3;
						camUpd3 = CameraUpdateFactory.newCameraPosition(camPos3);
						mapa_p.animateCamera(camUpd3);
						txtsearch.setText("");
					} else {
						AlertDialog.Builder adb = new AlertDialog.Builder(puntos_mapa.this);
						adb.setTitle("Google Map");
						adb.setMessage("Please Provide the Proper Place");
						adb.setPositiveButton("Close", null);
						adb.show();
					}
				} catch (IOException e) {
					Log.i("MyLocTAG => ");
					e.printStackTrace();
					Toast.makeText(puntos_mapa.this, "Search service not available", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Checking any one mode clears the other two flags, unchecks their toggles and restores
		// their normal backgrounds, so at most one tap mode is active. Unchecking a mode clears
		// only its own flag.
		btn_dist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(btn_dist.isChecked() == true){
					var_distance = 1;
					var_goto = 0;
					var_point = 0;
					btn_goto.setChecked(false);
					btn_point.setChecked(false);
					btn_dist.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dist_2));
					btn_goto.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_goto));
					btn_point.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_point));
				}else {
					var_distance = 0;
					btn_dist.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dist));
				}
			}
		});		
		btn_goto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(btn_goto.isChecked() == true){
					var_distance = 0;
					var_point = 0;
					btn_dist.setChecked(false);
					btn_point.setChecked(false);
					btn_goto.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_goto_2));
					btn_point.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_point));
					btn_dist.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dist));
					var_goto = 1;
				}else {
					var_goto = 0;
					btn_goto.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_goto));
				}
			}
		});	
		// Point mode also sets no_autozoom to 1, so later marker reloads keep the camera where the
		// user put it.
		btn_point.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(btn_point.isChecked() == true){
					var_distance = 0;
					var_goto = 0;
					btn_dist.setChecked(false);
					btn_goto.setChecked(false);
					btn_point.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_point_2));
					btn_goto.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_goto));
					btn_dist.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dist));
					var_point = 1;
					no_autozoom = 1;
				}else {
					var_point = 0;
					btn_point.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_point));
				}
			}
		});	

		btn_sat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click advances the value 1→2→3→4. Reaching 5 wraps it to 1, so the map
				// types repeat normal, satellite, terrain, hybrid.
				contador_btnsat=contador_btnsat+1;
				if(contador_btnsat == 5){
					contador_btnsat=0;
					contador_btnsat=contador_btnsat+1;
				}
				if(contador_btnsat == 1){
					mapa_p.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}else if(contador_btnsat == 2){
					mapa_p.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}else if(contador_btnsat == 3){
					mapa_p.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}else if(contador_btnsat == 4){
					mapa_p.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
			}
		});		

		if (mapa_p != null) {
			mapa_p.clear();
			// Turning on the my-location layer shows the device position and makes getMyLocation
			// in recuperar_puntos able to return a fix.
			mapa_p.setMyLocationEnabled(true);

			mapa_p.setOnMapClickListener(this);
		}
		// Without a map (e.g. no Play services) there are no points to show nor presses to handle.
		if (mapa_p == null) return;
		try {
			recuperar_puntos();		
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// A long press draws a semi-transparent circle of 50 m around the point, with a fully
		// transparent stroke. It stays until the next mapa_p.clear() in onResume or in the
		// distance reset.
		mapa_p.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
				Projection proj = mapa_p.getProjection();
				proj.toScreenLocation(point);

				mapa_p.addCircle(new CircleOptions()
				.center(point)
				.radius(50)
				.strokeColor(0x00000000)
				.strokeWidth(1)
				.fillColor(0x400101DF));
			}
		});

	}

	/**
	 * Adds one red marker per stored row and then centres the camera. Columns are read by index: 0
	 * id, 1 name, 2 and 3 the coordinates, 4 info. The title is the name and the snippet is both
	 * coordinates. The method never clears the map, so every caller clears it first; otherwise
	 * markers would be added twice.
	 */
	public void recuperar_puntos() throws SQLException {

		db_load = new coordenadasbd(this);
		try {
			db_load.abrir();
			Cursor c = db_load.ObtenerCoordenadas();
			contador++;
			//Nos aseguramos de que exista al menos un registro
			if (c.moveToFirst()) {
				//Recorremos el cursor hasta que no haya más registros
				do {
					contador2++;
					// The coordinates are read with getFloat, so even the double copies carry only
					// float precision (about seven significant digits).
					double buffer2 = c.getFloat(2);
					float buffer2_f = c.getFloat(2);
					double buffer3 = c.getFloat(3);
					float buffer3_f = c.getFloat(3);
					name = c.getString(1);
					id = c.getInt(0);
					info = c.getString(4);

					buffer21=(int) (buffer2*1E6);
					buffer22=(int) (buffer3*1E6);
					LatLng pos = new LatLng(buffer2, buffer3);
					mapa_p.addMarker(new MarkerOptions()
					.position(pos)
					.title(name)
					.snippet(String.valueOf(buffer2_f)+" "+String.valueOf(buffer3_f))
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				} while(c.moveToNext());
			}
			c.close();
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		}
		db_load.cerrar();

		if(default_location_mode==1){
			locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
			locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}else{
			if(default_location_mode==2){
				locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
			}else{
				locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);		
			}
		}

		mapa_p.setMyLocationEnabled(true);
		// getMyLocation returns null until the location layer has a fix. In that case the last
		// known location of the configured provider is used instead.
		Location mapa_location = mapa_p.getMyLocation();
		if(mapa_location != null)  {
			CameraPosition camPos1;
			camPos1 = new CameraPosition.Builder()
					.target(new LatLng(mapa_location.getLatitude(),mapa_location.getLongitude())) //Establecemos el centro del mapa
					.zoom(map_zoom_int)
					.bearing(45)
					.tilt(0)
					.build();
			CameraUpdate camUpd3;
			camUpd3 = CameraUpdateFactory.newCameraPosition(camPos1);

			// onCreate calls this with no_autozoom still 0, so only that first load animates the
			// camera.
			if(no_autozoom == 0){
				mapa_p.animateCamera(camUpd3);
			}
		}else{				
			Location loc_bluepin4;
			// Mode 1 uses the GPS fix, or the network one when GPS has none. Mode 2 uses GPS, and
			// any other value uses network.
			if(default_location_mode==1){
				loc_bluepin4 = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
				if(loc_bluepin4 == null) loc_bluepin4 = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}else{
				if(default_location_mode==2){
					loc_bluepin4 = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
				}else{
					loc_bluepin4 = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);		
				}
			}
			if(loc_bluepin4 != null) { 
				CameraPosition camPos3;
				camPos3 = new CameraPosition.Builder()
						.target(new LatLng(loc_bluepin4.getLatitude(),
								loc_bluepin4.getLongitude())) //Establecemos el centro del mapa
								.zoom(map_zoom_int)
								.bearing(45)
								.tilt(0)
								.build();
				CameraUpdate camUpd3;
				camUpd3 = CameraUpdateFactory.newCameraPosition(camPos3);
				if(no_autozoom == 0){
					mapa_p.animateCamera(camUpd3);
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// onResume also runs right after onCreate. Setting the flag here stops that second load,
		// and every later one, from moving the camera the first load already placed.
		no_autozoom = 1;
		SharedPreferences settings_map = getSharedPreferences("settings", 0);
		map_zoom = settings_map.getString("sh_zoom_map_3_val", "14");
		SharedPreferences settings_map2 = getSharedPreferences("settings", 0);
		default_mode_units = Integer.parseInt(settings_map2.getString("sh_set_unit_val_n", "1"));
		SharedPreferences setting_location = getSharedPreferences("settings", 0);
		default_location_mode = Integer.parseInt(setting_location.getString("sh_location_mode_val", "1"));
		map_zoom_int = Integer.parseInt(map_zoom);
		if (mapa_p == null) return;
		// The clear removes every marker, line and circle, so the markers are reloaded. cont_dist
		// is reset because any A/B markers are gone.
		mapa_p.clear();
		cont_dist=0;
		try {
			recuperar_puntos();		
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	public void onMapClick(LatLng pos) {
		// The tapped point and the "puntosmapa" flag are committed before the dialog opens, so
		// they are saved whichever button the user picks. Yes starts mapa; No only dismisses.
		if(var_goto==1){
			double latitude_2= pos.latitude;
			double longitude_2 = pos.longitude;
			// The Location only carries the tapped coordinates, and its provider string is just a
			// label.
			Location loc_bluepin2 = new Location("Location");
			loc_bluepin2.setLatitude(latitude_2);
			loc_bluepin2.setLongitude(longitude_2);

			SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", 0);
			SharedPreferences.Editor editor = settings_goto.edit();
			editor.putString(("lat") , String.valueOf(Redondear(loc_bluepin2.getLatitude(),6)));
			editor.putString(("long") , String.valueOf(Redondear(loc_bluepin2.getLongitude(),6)));
			editor.putString(("puntosmapa") , "1");
			editor.commit();	

			String msg_goto = getResources().getString(R.string.msg_goto);
			String btn_yes = getResources().getString(R.string.btn_yes);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(msg_goto);
			builder1.setCancelable(true);
			builder1.setPositiveButton(btn_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(puntos_mapa.this,mapa.class);
							startActivity(intent);
						}
					});
			String btn_no = getResources().getString(R.string.btn_no);
			builder1.setNegativeButton(btn_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();
		}
		// Unlike goto mode, point mode writes to the "coordenadas" file and opens popup with no
		// confirmation.
		if(var_point==1){
			var_zoom = 1;
			double latitude_2= pos.latitude;
			double longitude_2 = pos.longitude;
			Location loc_bluepin2 = new Location("Location");
			loc_bluepin2.setLatitude(latitude_2);
			loc_bluepin2.setLongitude(longitude_2);
			SharedPreferences settings = getSharedPreferences("coordenadas", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(("lat") , String.valueOf(Redondear(loc_bluepin2.getLatitude(),6)));
			editor.putString(("long") , String.valueOf(Redondear(loc_bluepin2.getLongitude(),6)));
			editor.commit();
			Intent intent = new Intent(this,popup.class);
			startActivity(intent);
		}
		// Taps are handled as a three-step cycle. With cont_dist at 0, the tap places marker A. At
		// 1, the tap places B with the distance and draws a red line A–B. At 2, the tap clears the
		// map and reloads the stored markers without starting a new A.
		if(var_distance == 1){	
			if (cont_dist < 2) {	
				cont_dist++;
				if (cont_dist == 1){
					pos_anterior = pos;
				}
				if(cont_dist == 1){
					mapa_p.addMarker(new MarkerOptions()
					.position(pos)
					.title("A")
					.icon(BitmapDescriptorFactory.defaultMarker(210)));
				}
				if(cont_dist == 2){	
					// Converts to integer microdegrees by truncation, as getDistance expects. For
					// example, 40.4167754 becomes 40416775, which loses under about 0.1 m.
					lat_1 = pos_anterior.latitude*1E6; 
					lat_1_int = (int) lat_1; 
					lng_1 = pos_anterior.longitude*1E6; 
					lng_1_int = (int) lng_1; 
					lat_2 = pos.latitude*1E6; 
					lat_2_int = (int) lat_2;
					lng_2 = pos.longitude*1E6;
					lng_2_int = (int) lng_2; 	
					distance_t = getDistance(lat_1_int,lng_1_int,lat_2_int,lng_2_int);
					int distancia = getDistance(lat_1_int,lng_1_int,lat_2_int,lng_2_int);
					String distancia2;
					// Units setting 1 formats in metres/kilometres; any other value formats in
					// miles/yards.
					if(default_mode_units==1){
						distancia2 = Distance(distancia);
					}else{
						distancia2 = Distance_i(distancia);
					}
					// showInfoWindow opens B's info at once, so the distance is visible without
					// tapping the marker.
					mapa_p.addMarker(new MarkerOptions()
					.position(pos)
					.title("B")
					.snippet(distancia2)
					.icon(BitmapDescriptorFactory.defaultMarker(210))).showInfoWindow();
				}
				if(cont_dist == 2){
					mapa_p.addPolyline(new PolylineOptions().add(pos_anterior, pos).width(5).color(Color.RED));
				}
			}else{
				mapa_p.clear();
				cont_dist=0;
				try {
					recuperar_puntos();		
				} catch (SQLException e) {
					e.printStackTrace();
				}		
			}		
		}	
	}

	/**
	 * Builds, without adding it to the map, a circle of 1 m radius around punto with a 2 px stroke
	 * and default colours.
	 */
	public CircleOptions getCircleOptions(LatLng punto) {
		CircleOptions co = new CircleOptions();
		co.center(punto);
		co.radius(1);
		co.strokeWidth(2);
		return co;
	}

	/**
	 * Haversine distance between two points given in microdegrees, using a mean Earth radius of
	 * 6371000 m and truncating to whole metres. For example, two points 10000 microdegrees (0.01°)
	 * apart in latitude on the same meridian give c ≈ 0.000174533 rad, and 6371000·c ≈ 1111.95, so
	 * the result is 1111.
	 */
	public static int getDistance(int lat_a, int lng_a, int lat_b, int lon_b)
	{
		int Radius = 6371000;// radius of earth in Meters
		double latDistance = Math.toRadians((lat_b/1E6) - (lat_a/1E6)); 
		double lonDistance = Math.toRadians((lon_b/1E6) - (lng_a/1E6)); 
		double a = Math.sin( latDistance / 2) * Math.sin( latDistance / 2) + Math.cos( Math.toRadians(lat_a/1E6)) * Math.cos( Math.toRadians((lat_b/1E6)) ) * Math.sin( lonDistance / 2) * Math.sin( lonDistance / 2) ; 
		double c = 2 * Math.asin( Math.sqrt(a) ); 

		int distanceInMeters = (int) (Radius * c); 
		return distanceInMeters;
	}

	/**
	 * Returns kilometres with one truncated decimal from 1000 m up, and plain metres below that.
	 * For example, 1111 gives km=1 and m=(1111−1000)/100=1, so "1.1 Km"; 2050 gives "2 Kms"; 999
	 * gives "999 metros"; 1 gives "1 metro". The plural "s" is added only when whole km exceed 1,
	 * so 1500 gives "1.5 Km".
	 */
	static public String Distance(int distance) {
		String suffix;
		if( distance >= 1000 ){
			int km = distance / 1000;
			int m = (distance - km * 1000)/100;
			suffix = String.valueOf(km) + (m > 0 ? "." + String.valueOf(m) : "") + " Km"+ (km > 1 ? "s" : "");
		} else {
			suffix = String.valueOf(distance) + " metro" + (distance == 1 ? "" : "s");
		}
		return suffix;
	}
	/**
	 * Converts metres to miles with 0.000621371192 per metre. From 1 mile up it shows miles, and
	 * below that yards (miles × 1760). For example, 1111 m gives 0.69034 mi, which is 1214.99 yd,
	 * shown as "1215.0 yds". String.format uses the default locale, so the decimal separator may
	 * be a comma.
	 */
	static public String Distance_i(int distance) {
		String suffix;
		float mi = (float) (distance * 0.000621371192);
		if( mi >= 1 ){
			String mi_1 = String.format("%.1f", mi);
			suffix = mi_1 + " mi";
		}else {
			mi = mi * 1760;
			String mi_1 = String.format("%.1f", mi);
			suffix = mi_1 + " yds";
		}
		return suffix;
	}
}
