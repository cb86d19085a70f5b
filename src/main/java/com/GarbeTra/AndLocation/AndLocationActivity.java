/*
 * Shows the device position on a Google map and keeps it current through a location listener that
 * comenzarLocalizacion2 builds and that conexion_puntos or conexion_steps registers. Which of
 * those two is used depends on the "steps_2" preference, the trail mode. onResume reloads the
 * display and provider settings from SharedPreferences, then starts that listener. Each fix
 * redraws the marker, moves the camera when following is on, writes the latitude and longitude
 * labels in decimal or degrees-minutes-seconds form, colours the accuracy text, and stores rounded
 * coordinates under "coordenadas". A map tap sets free_point, which stops fixes from moving the
 * marker until the position button or onResume clears it.
 */
package com.GarbeTra.AndLocation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a location listener for its own updates and as the tap listener of the map fragment;
 * most behaviour is driven by the integer flags below, which the listener and the buttons read and
 * write.
 */
public class AndLocationActivity extends FragmentActivity implements LocationListener, GoogleMap.OnMapClickListener {
	private Button btnfijar, btnLoad;
	/**
	 * Last reported accuracy in metres, kept so the accuracy label can be redrawn outside the
	 * listener.
	 */
	private float accu = 0;
	/**
	 * Set to 1 after the listener built in comenzarLocalizacion has recentred the camera once;
	 * onResume sets it back to 0.
	 */
	private int centrado = 0;
	private Notification notification;
	private static final int LOCATION_UPDATE_INTERVAL_MILLIS = 1000;
	private ProgressDialog progDialog;
	private ProgressDialog pd2;
	private Location loc;
	private Location location;
	private Location location2;
	private CameraUpdate camUpd3;
	private Marker myMarker = null;
	private Marker myMarker_rastro = null;
	private GoogleMap googlemap;
	private LinearLayout linearLayout1, linearLayout_GPS;
	private TextView lblLat, lblLong, text_dir, text_precision;
	private Context mContext;
	private String var_degrees = "";
	private ToggleButton btnsat = null;
	private ToggleButton btnpos = null;
	private ToggleButton btnsteps = null;
	private ToggleButton btnzoom_less = null;
	private ToggleButton btnzoom_more = null;
	private ToggleButton btnlocation = null;
	private ToggleButton btnshare = null;
	/**
	 * Map type cycle position from 1 to 4; it starts at 1 because the map opens in the normal
	 * type.
	 */
	private int contador_btnsat = 1;
	private int map_inf = 0;
	/**
	 * Counts fixes since the last resume; while it is below 2 the camera follows even when
	 * following is off, so the first fix always centres the map.
	 */
	private int contador_loc = 0;
	/**
	 * 1 after a map tap, meaning the user picked a point and incoming fixes must not replace the
	 * marker or labels.
	 */
	private int free_point = 0;
	ProgressDialog pd = null;
	private int default_mode_degrees = 0, default_mode_units = 0;
	private float units_float = 0;
	private int contador = 0;
	private SensorManager mSensorManager;
	private int start = 0;
	private RotateView mRotateView;
	
	private int default_location_mode;
	
	private LocationManager locManager;
	private LocationListener locListener;
	private LocationManager locationManager;
	private String provider;
	private String map_zoom;
	private int var_inicio_ruta = 0;
	private int var_dist;
	private int distancia;
	private static final String SAVED_STATE_COMPASS_MODE = "com.touchboarder.example.modecompass";
	private static final int HELLO_ID = 0;
	private static final String LOG_TAG = null;
	/**
	 * camera_pos 1 makes each fix animate the camera; steps_on and steps_var track trail mode,
	 * with steps_var loaded from the "steps_2" preference.
	 */
	private int map_zoom_int = 0, camera_pos = 0, steps_on = 0,
			steps_var = 0;
	private Location punto_inicial = null;
	private Location punto_final = null;
	private double lat_inicial = 0;
	private double long_inicial = 0;
	private int distancia_rastro = 0;
	/**
	 * Trail points in microdegrees, one appended per fix while trail mode is on.
	 */
	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	private List<String> points_screen = new ArrayList<String>();
	private ArrayList<puntos_ruta> points_ruta = new ArrayList<puntos_ruta>();

	private final String TAG = AndLocationActivity.class.getSimpleName();
	private boolean mModeCompass = false;
	private GoogleMap mapa_1 = null;
	private GoogleMap mapa_2 = null;

	/**
	 * Loads the saved zoom, coordinate format and unit mode, takes the map from the fragment,
	 * wires the buttons and warns when Google Play Services is unavailable; location updates start
	 * later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		//Recuperar el nivel de zoom
		SharedPreferences settings = getSharedPreferences("settings", 0);
		// The preference is stored as text, so it must hold an integer string or parseInt throws;
		// "18" is used when it is missing.
		map_zoom = settings.getString("sh_zoom_map_1_val", "18");
		map_zoom_int = Integer.parseInt(map_zoom);
		
		//Recuperar el modo de mostrar las coordenadas
		SharedPreferences settings2 = getSharedPreferences("settings", 0);
		var_degrees = settings2.getString("sh_degrees_val", "1");
		default_mode_degrees = Integer.parseInt(settings2.getString("sh_degrees_val_n", "1"));
				
		//Recuperar el modo de las unidades
		default_mode_units = Integer.parseInt(getSharedPreferences("settings",
		   0).getString("sh_set_unit_val_n", "1"));

		mapa_1 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
		// Taps are routed to onMapClick, which turns the view into picked-point mode.
		mapa_1.setOnMapClickListener(this);

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		MapsInitializer.initialize(getApplicationContext());
		map_inf = 1;

		btnfijar = (Button) findViewById(R.id.btnfijar);
		lblLat = (TextView) findViewById(R.id.lblposLat);
		lblLong = (TextView) findViewById(R.id.lblposLong);

		btnsat = (ToggleButton) findViewById(R.id.btnsat);
		btnpos = (ToggleButton) findViewById(R.id.btn_pos);
		btnsteps = (ToggleButton) findViewById(R.id.btn_steps);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout_GPS = (LinearLayout) findViewById(R.id.linearLayout_GPS);
		text_precision = (TextView) findViewById(R.id.textPrecision);
		btnshare = (ToggleButton) findViewById(R.id.btnshare);

		// Stays disabled until a fix with accuracy of 100 or less, a map tap, or a stored location
		// enables it.
		btnfijar.setEnabled(false);

		// ***BOTÓN FIJAR****
		btnfijar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Bloqueo punto
				Intent intent = new Intent(AndLocationActivity.this,
						popup.class);
				startActivity(intent);
			}
		});

		btnsat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Advances the map type; after 4 the counter is set to 0 and incremented, so
				// clicks go 1, 2, 3, 4, 1 and the fifth click returns to the normal map.
				contador_btnsat++;
				if (contador_btnsat == 5) {
					contador_btnsat = 0;
					contador_btnsat++;
				}
				if (contador_btnsat == 1) {
					mapa_1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (contador_btnsat == 2) {
					mapa_1.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (contador_btnsat == 3) {
					mapa_1.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				} else if (contador_btnsat == 4) {
					mapa_1.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
			}
		});

		btnpos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A checked button with following on turns following off; any other state turns
				// following on and clears picked-point mode, so the next fix recentres the map.
				boolean on = btnpos.isChecked();
				if (on && camera_pos != 0) {
					camera_pos = 0;
					btnpos.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_gps));
				} else {
					free_point = 0;
					camera_pos = 1;
					btnpos.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_gps_2));
				}
			}
		});

		btnsteps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				boolean on = btnsteps.isChecked();
				// Enters trail mode when the button is checked or when either trail flag is still
				// 0; otherwise it leaves trail mode.
				if (on || steps_on == 0 || steps_var == 0) {
					steps_on = 1;
					if (myMarker != null) {
						myMarker.remove();
					}
					btnsteps.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.steps_green));
					btnsteps.setChecked(true);
					// The route parameters screen is opened here, and trail mode becomes active on
					// return only if that screen stores a nonzero "steps_2", which onResume reads.
					Intent i = new Intent(AndLocationActivity.this,
							Parameters_route.class);
					startActivity(i);
				} else {
					// Leaving trail mode re-registers the listener with the one-second,
					// three-metre request and writes "steps_2" as 0 so the next onResume also
					// treats trail mode as off.
					conexion_puntos();
					var_inicio_ruta = 0;
					steps_on = 0;
					steps_var = 0;
					
					btnsteps.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.steps));
					btnsteps.setChecked(false);
					final SharedPreferences steps = AndLocationActivity.this
							.getSharedPreferences("steps_2", 0);
					SharedPreferences.Editor editor2 = steps.edit();
					editor2.putInt("steps_2", 0);
					editor2.commit();
				}
			}
		});

		btnshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(AndLocationActivity.this,
						share_location.class);
				// Sends the label text as shown, so the receiver gets decimal or
				// degrees-minutes-seconds strings depending on the current format.
				i.putExtra("latitud", lblLat.getText());
				i.putExtra("longitud", lblLong.getText());
				startActivity(i);

			}
		});

		// When Play Services reports anything but success, the platform's error dialog is shown
		// with request code 10; onCreate still returns normally.
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// Showing status
		if (status != ConnectionResult.SUCCESS) { // Google Play Services
													// are not available
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();
		}

	}

	/**
	 * Shows a cancellable message whose accept button closes the dialog and opens the location
	 * source settings through setGPSStatus.
	 */
	public void crearDialogoAlerta(String cadena) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(cadena);
		dialogBuilder.setCancelable(true).setTitle("AndLocation");
		dialogBuilder.setPositiveButton("Acpetar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						setGPSStatus();
					}
				});
		dialogBuilder.create().show();
	}

	private void comenzarLocalizacion2() {
		// In trail mode the map is left intact so earlier trail markers stay visible.
		if (steps_var != 1 && mapa_1 != null) {
			mapa_1.clear();
		}

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// The old listener is unregistered before a new one is assigned, so two listeners never
		// update the same labels at once.
		if (locListener != null) {
			locationManager.removeUpdates(locListener);
		}
		locListener = new LocationListener() {
			String longitude = "";
			String latitude = "";

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Marker, labels and camera are updated only when no point was picked; the
					// accuracy text below is updated in both cases.
					if (free_point == 0) {
						if (steps_var != 1 && mapa_1 != null) {
							mapa_1.clear();
						}
						contador_loc = contador_loc + 1;
						mostrarPosicion(location);

						// decimalToDMS drops the sign, so the hemisphere letter is added from the
						// sign instead; a value of exactly 0 gets S or W because the test is
						// strictly greater than zero.
						latitude = decimalToDMS((float) location.getLatitude());
						longitude = decimalToDMS((float) location
								.getLongitude());

						if (location.getLatitude() > 0) {
							latitude = latitude + " N";
						} else {
							latitude = latitude + " S";
						}

						if (location.getLongitude() > 0) {
							longitude = longitude + " E";
						} else {
							longitude = longitude + " W";
						}
						// Format 1 shows decimal degrees rounded to six places, for example
						// 40.41677749 becomes 40.416777.
						if ((default_mode_degrees) == 1) {
							lblLat.setText(String.valueOf(Redondear(
									location.getLatitude(), 6)));
							lblLong.setText(String.valueOf(Redondear(
									location.getLongitude(), 6)));
						} else {
							lblLat.setText(latitude);
							lblLong.setText(longitude);
						}

						LatLng myLocation = new LatLng(location.getLatitude(),
								location.getLongitude());

						// Bearing is fixed at 45 degrees on every fix, with the zoom taken from
						// the saved preference.
						CameraPosition camPos = new CameraPosition.Builder()
								.target(myLocation).zoom(map_zoom_int)
								.bearing(45).tilt(0).build();

						// Camera follows when following is on or on the first fix after resume,
						// where contador_loc is 1.
						if (camera_pos == 1 || contador_loc < 2) {
							if (camPos != null && mapa_1 != null) {
								camUpd3 = CameraUpdateFactory
										.newCameraPosition(camPos);
							}
						}
						// Outside trail mode a single blue marker is kept by removing the previous
						// one before adding the new one.
						if (steps_var != 1) {
							if (myMarker != null) {
								myMarker.remove();
							}
							myMarker = mapa_1.addMarker(new MarkerOptions()
									.position(myLocation)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.blue_pin)));
						}

						if (camera_pos == 1 || contador_loc < 2)
							mapa_1.animateCamera(camUpd3);
					}
					// Accuracy arrives in metres; for non-metric units up to 3 m it is shown in
					// feet and above that in yards, for example 2 m gives "7 ft" and 10 m gives
					// "11 yds".
					accu = location.getAccuracy();
					float accur = accu;

					String conv = String.format("%.0f", accur);

					if (default_mode_units == 1) {
						conv = conv + " m";
					} else {
						if (accur <= 3) {
							accur = (float) (accur * 3.2808399);
							conv = String.format("%.0f", accur);
							conv = conv + " ft";
						} else {
							accur = (float) (accur * 1.0936);
							conv = String.format("%.0f", accur);
							conv = conv + " yds";
						}
					}

					
					text_precision.setText(conv);
					
					// The bands compare the converted number, so in non-metric mode the limits of
					// 20 and 50 are read in feet or yards.
					if (accur <= 20 ) {
						text_precision.setTextColor(Color
								.parseColor("#99CC00"));
					} else if (accur > 20 && accur < 50) {
						text_precision.setTextColor(Color
								.parseColor("#FFBB33"));
					} else {
						text_precision.setTextColor(Color
								.parseColor("#FF4444"));
					}

					// progDialog is created in onResume before comenzarLocalizacion2 registers
					// this listener, so it exists here. The first fix at or under 100 hides it and
					// enables the fix button.
					if (accur <= 100) {
						progDialog.dismiss();
						btnfijar.setEnabled(true);
					}

					// Trail mode adds a new marker per fix without removing older ones and records
					// the point, for example latitude 40.4168 becomes 40416800 microdegrees.
					if (steps_var == 1) {
						lat_inicial = location.getLatitude();
						long_inicial = location.getLongitude();
						LatLng myLocation_rastro = new LatLng(lat_inicial,
								long_inicial);
						myMarker_rastro = mapa_1.addMarker(new MarkerOptions()
								.position(myLocation_rastro)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.blue_pin_2)));

						points.add(new GeoPoint((int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6)));
					}
				}
				// After each fix the listener is registered again with the request of the current
				// mode.
				if (steps_var == 1) {
					conexion_steps();
				} else {
					conexion_puntos();
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// First registration of the newly built listener, with the trail request or the normal
		// one.
		if (steps_var == 1) {
			conexion_steps();
		} else {
			conexion_puntos();
		}

		// Uses the activity's location field, not a listener argument, so this block runs only
		// when that field holds a value and no point is picked.
		if (free_point == 0 && location != null) {
			mostrarPosicion(location);
			String latitude = decimalToDMS((float) location.getLatitude());
			String longitude = decimalToDMS((float) location.getLongitude());

			if (location.getLatitude() > 0) {
				latitude = latitude + " N";
			} else {
				latitude = latitude + " S";
			}

			if (location.getLongitude() > 0) {
				longitude = longitude + " E";
			} else {
				longitude = longitude + " W";
			}

			if (default_mode_degrees == 1) {
				lblLat.setText(String.valueOf(Redondear(location.getLatitude(),
						6)));
				lblLong.setText(String.valueOf(Redondear(
						location.getLongitude(), 6)));
			} else {
				lblLat.setText(latitude);
				lblLong.setText(longitude);
			}

			LatLng myLocation = new LatLng(location.getLatitude(),
					location.getLongitude());

			CameraPosition camPos = new CameraPosition.Builder()
					.target(myLocation).zoom(map_zoom_int).bearing(45).tilt(0)
					.build();

			if (mapa_1 != null) {
				camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
			}
			if (steps_var != 1) {
				if (myMarker != null) {
					myMarker.remove();
				}
				myMarker = mapa_1.addMarker(new MarkerOptions()
						.position(myLocation)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.blue_pin)));
			}

			mapa_1.animateCamera(camUpd3);
			btnfijar.setEnabled(true);
			accu = location.getAccuracy();
		}

		// Converted copy for display only, so the stored accuracy is not rescaled on every call
		float accur = accu;

		String conv = String.format("%.0f", accur);

		if (default_mode_units == 1) {
			conv = conv + " m";
		} else {
			if (accur <= 3) {
				accur = (float) (accur * 3.2808399);
				conv = String.format("%.0f", accur);
				conv = conv + " ft";
			} else {
				accur = (float) (accur * 1.0936);
				conv = String.format("%.0f", accur);
				conv = conv + " yds";
			}
		}

		text_precision.setText(conv);
		// This initial colouring uses limits of 10 and 20, which differ from the 20 and 50 used by
		// the listener.
		if (accur <= 10) {
			text_precision.setTextColor(Color.parseColor("#2EFE2E"));
		} else if (accur > 10 && accur < 20) {
			text_precision.setTextColor(Color.parseColor("#FFFF00"));
		} else {
			text_precision.setTextColor(Color.parseColor("#FF0000"));
		}
	}

	/**
	 * Centres the map on the location field, which must be non-null because its coordinates are
	 * read at once, then replaces locListener with one that receives updates only after
	 * conexion_puntos or conexion_steps registers it.
	 */
	private void comenzarLocalizacion() {
		linearLayout_GPS.setBackgroundColor(Color.parseColor("#FFFFFF"));

		btnfijar.setEnabled(false);

		loc = location;
		CameraPosition camPos = new CameraPosition.Builder()
				.target(new LatLng(loc.getLatitude(), loc.getLongitude()))
				.zoom(map_zoom_int).bearing(0).tilt(0).build();

		camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
		mapa_1.animateCamera(camUpd3);
		mostrarPosicion(loc);

		locListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				marcar_pos(location);
				btnfijar.setEnabled(true);
				// Only the first fix recentres the camera; centrado then stays 1 until onResume
				// clears it.
				if (centrado == 0) {

					if (camUpd3 != null) {
						mapa_1.animateCamera(camUpd3);
						centrado = 1;
					}
				}
			}

			public void onProviderDisabled(String provider) {
				String msg_enable_gps = getResources().getString(
						R.string.msg_enable_gps);

				Toast toast1 = Toast.makeText(getApplicationContext(),
						msg_enable_gps, Toast.LENGTH_LONG);
				toast1.setDuration(Toast.LENGTH_LONG);
				toast1.show();
				linearLayout_GPS.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				Log.i("", "Provider Status: " + status);
			}
		};
	}

	/**
	 * Scales by 10 to the nDec, rounds to the nearest whole number and scales back; with nDec 6,
	 * 40.41677749 becomes 40416777.49, then 40416777, then 40.416777.
	 */
	public double Redondear(double nD, int nDec) {
		return Math.round(nD * Math.pow(10d, nDec)) / Math.pow(10d, nDec);
	}

	/**
	 * Opens the system location settings in a new task so the user can enable a provider.
	 */
	private void setGPSStatus() {
		Intent settingsIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivityForResult(settingsIntent, 0);
	}

	/**
	 * Stores the coordinates rounded to six places in the "coordenadas" preferences; with a null
	 * location it only sets both labels to UNKNOWN.
	 */
	private void mostrarPosicion(Location loc) {

		if (loc != null) {
			SharedPreferences settings = getSharedPreferences("coordenadas", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("lat", String.valueOf(Redondear(
					loc.getLatitude(), 6)));
			editor.putString("long", String.valueOf(Redondear(
					loc.getLongitude(), 6)));
			editor.commit();

			
		} else {
			lblLat.setText("UNKNOWN");
			lblLong.setText("UNKNOWN");
		}
	}

	/**
	 * Counts calls and turns on the map compass and zoom controls for each fix delivered to it.
	 */
	private void marcar_pos(Location loc) {
		contador++;

		linearLayout_GPS.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Activamos la brújula
		mapa_1.getUiSettings().setCompassEnabled(true);
		// Zoom Controls on
		mapa_1.getUiSettings().setZoomControlsEnabled(true);

	}

	/**
	 * Switches to picked-point mode: free_point 1 stops fixes from moving the marker, camera_pos 0
	 * stops following, and contador_loc 3 keeps the first-fix rule from recentring.
	 */
	@Override
	public void onMapClick(LatLng pos) {
		if (pos != null) {
			free_point = 1;
			camera_pos = 0;
			contador_loc = 3;
			btnpos.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_gps));
			// Clearing removes the device marker as well, so only the picked point remains on the
			// map.
			mapa_1.clear();
			double latitude, longitude;
			Location loc;

			latitude = pos.latitude;
			longitude = pos.longitude;
			loc = new Location("Location");
			loc.setLatitude(latitude);
			loc.setLongitude(longitude);

			String latitude22 = decimalToDMS((float) loc.getLatitude());
			String longitude22 = decimalToDMS((float) loc.getLongitude());

			if (loc.getLatitude() > 0) {
				latitude22 = latitude22 + " N";
			} else {
				latitude22 = latitude22 + " S";
			}

			if (loc.getLongitude() > 0) {
				longitude22 = longitude22 + " E";
			} else {
				longitude22 = longitude22 + " W";
			}

			if (default_mode_degrees == 1) {
				lblLat.setText(String.valueOf(Redondear(loc.getLatitude(), 6)));
				lblLong.setText(String.valueOf(Redondear(loc.getLongitude(), 6)));
			} else {
				lblLat.setText(latitude22);
				lblLong.setText(longitude22);
			}

			// Red sets a picked point apart from the blue fix pin.
			Marker marker = mapa_1.addMarker(new MarkerOptions().position(pos)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			marker.showInfoWindow();

			// Overwrites the stored "coordenadas" with the picked point, so the saved values
			// follow the tap rather than the device.
			final SharedPreferences settings = AndLocationActivity.this
					.getSharedPreferences("coordenadas", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("lat",
					String.valueOf(Redondear(loc.getLatitude(), 6)));
			editor.putString("long",
					String.valueOf(Redondear(loc.getLongitude(), 6)));
			// guarda el estado
			editor.commit();
		}
		// Enabled even when the tap position is null.
		btnfijar.setEnabled(true);
	}

	/**
	 * Outside trail mode updates are stopped and the fix counter reset; in trail mode updates keep
	 * running and a notification that reopens this activity is posted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (steps_var == 0) {
			if (mapa_1 != null) {
				mapa_1.setMyLocationEnabled(false);
			}
			locationManager.removeUpdates(locListener);
			if (locManager != null) {
				locManager.removeUpdates(this);
			}
			if (pd2 != null) {
				pd2.dismiss();
			}
			contador_loc = 0;
		} else {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "Notification Bar";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			Context context = getApplicationContext();
			CharSequence contentTitle = "AndLocation";
			CharSequence contentText = "Modo rastro activado";
			Intent notificationIntent = new Intent(this, AndLocationActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			// The fixed id 0 means each pause in trail mode replaces the same notification instead
			// of adding another.
			mNotificationManager.notify(HELLO_ID, notification);
		}

		contador_loc = 0;
	}

	/**
	 * Shows the locating dialog, resets following, reloads every display and provider setting,
	 * reads the trail state, then starts the listener; the order matters because the listener
	 * reads these fields.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MapsInitializer.initialize(this);
		String locating = getResources().getString(R.string.locating);
		// The dialog is created once per activity instance and never set back to null, so later
		// resumes do not show it again.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
			progDialog.setCancelable(true);
			progDialog.setMessage(locating);
			progDialog.show();
		}

		camera_pos = 1;
		free_point = 0;
		btnpos.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_gps_2));
		contador_loc = 0;
		
		//********Mode_Location**************
		//Devuelve el valor del modo de localización para saber que proveedor utilizar.
		SharedPreferences settings_mode = getSharedPreferences("settings", 0);
		String default_mode = settings_mode.getString("sh_location_mode_val",
           "1");
		default_location_mode = Integer.parseInt(default_mode);
		
		//**********End_location_mode**************
		//**********Recuperar modo de ZOOM************
		SharedPreferences settings = getSharedPreferences("settings", 0);
		map_zoom = settings.getString("sh_zoom_map_1_val", "18");
		map_zoom_int = Integer.parseInt(map_zoom);
		//**********End_ZOOM**************************
		//**********Recuperar modo de las coordenadas*************
		SharedPreferences settings2 = getSharedPreferences("settings", 0);
		var_degrees = settings2.getString("sh_degrees_val", "1");
		default_mode_degrees = Integer.parseInt(settings2.getString("sh_degrees_val_n", "1"));
		//*********End coordenadas******************************
		//*********Recuperar modo de las unidades****************
		default_mode_units = Integer.parseInt(getSharedPreferences("settings",
				   0).getString("sh_set_unit_val_n", "1"));
		//********End modo de las unidades*********************************
		//********Recuperar el estado de la ruta*****************
		SharedPreferences settings_2 = getSharedPreferences("settings_route",
			MODE_PRIVATE);
		var_inicio_ruta = settings_2.getInt("ruta", 0);
		
		//********End Recuperar ruta**************
		
		//********Recuperar bolean para el modo rastro
		final SharedPreferences shared_steps = AndLocationActivity.this.getSharedPreferences("steps_2", 0);
		// Trail state is read from "steps_2", and var_inicio_ruta is forced to match it,
		// overriding the value just read from "settings_route".
		steps_var = shared_steps.getInt("steps_2", 0);
		
		if (steps_var == 0) {
			var_inicio_ruta = 0;
			btnsteps.setBackgroundDrawable(getResources().getDrawable(R.drawable.steps));
		}else{
			var_inicio_ruta = 1;
		}
		comenzarLocalizacion2();
		// Reset after the listener starts, so the next listener built by comenzarLocalizacion may
		// recentre once again.
		centrado = 0;
	}

	/**
	 * Starts analytics tracking for this activity.
	 */
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Outside trail mode the activity's own updates are stopped and the locating dialog closed;
	 * analytics tracking stops in every case.
	 */
	protected void onStop() {
		super.onStop();
		if (steps_var == 0) {
			contador_loc = 0;
			if (mapa_1 != null) {
				mapa_1.setMyLocationEnabled(false);
			}

			if (locManager != null) {
				locManager.removeUpdates(this);
			}
			if (pd2 != null) {
				pd2.dismiss();
			}
		}
		contador_loc = 0;
		EasyTracker.getInstance(this).activityStop(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the compass flag under its key so it survives recreation.
		outState.putBoolean(SAVED_STATE_COMPASS_MODE, mModeCompass);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onProviderDisabled(String provider) {
		String msg_enable_gps = getResources().getString(R.string.msg_enable_gps);

		Toast toast1 = Toast.makeText(getApplicationContext(),
				msg_enable_gps, Toast.LENGTH_LONG);
		toast1.setDuration(Toast.LENGTH_LONG);
		toast1.show();
		linearLayout_GPS.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Each fix delivered to the activity itself rebuilds and re-registers the inner listener
	 * through comenzarLocalizacion2.
	 */
	public void onLocationChanged(Location location) {
		comenzarLocalizacion2();
	}

	

	/**
	 * Convierte una coordenada en grados decimales al formato de grados sexagesimales
	 * 
	 * @param coord
	 *            Coordenada en punto decimal
	 * @return Coordenada en formato sexagesimal
	 */

	public String decimalToDMS(double coord) {
		//# Convertir coordenada

		coord = Math.abs(coord);
		// Fractional part of the absolute value; the whole part becomes the degrees.
		double mod = coord % 1;
		int intPart = (int)coord;
	 
		String degrees = String.valueOf(intPart);
	 
		// Minutes and seconds are truncated, not rounded, for example 40.4168 gives 40 degrees,
		// 25.008 minutes, then 0 seconds.
		coord = mod * 60;
		mod = coord % 1;
	 	intPart = (int)coord;
	 	
		String minutes = String.valueOf(intPart);
	 
		coord = mod * 60;
	 
		String seconds = String.valueOf((int) coord);
	 		String output = degrees + (char) 0x00BA + " " + minutes + "' " + seconds + '"';

		return output;
	}

	
	public void onProviderEnabled(String arg0) {
	}

	private void marcar_pos_rastro(Location loc) {
		contador++;

		linearLayout_GPS.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Activamos la brújula
		mapa_1.getUiSettings().setCompassEnabled(true);
		// Zoom Controls on
		mapa_1.getUiSettings().setZoomControlsEnabled(true);

	}

	/**
	 * Trail request: GPS only, at most one update per 100000 ms and 50 m, in location modes 1 and
	 * 2; any other mode registers nothing.
	 */
	public void conexion_steps() {
		if (default_location_mode == 1) {
			if (locationManager.getAllProviders().contains("gps")) {
				locationManager.requestLocationUpdates("gps", 100000, 50f,
						locListener);
			}
		} else if (default_location_mode == 2) {
			if (locationManager.getAllProviders().contains("gps")) {
				locationManager.requestLocationUpdates("gps", 100000, 50f,
						locListener);
			}
		}
	}

	/**
	 * Normal request of 1000 ms and 3 m: mode 1 uses GPS and network, mode 2 GPS only, any other
	 * mode network only; a provider absent from the device's list is skipped.
	 */
	public void conexion_puntos() {
		if (default_location_mode == 1) {
			if (locationManager.getAllProviders().contains("gps")) {
				locationManager.requestLocationUpdates("gps", LOCATION_UPDATE_INTERVAL_MILLIS, 3f,
						locListener);
			}

			if (locationManager.getAllProviders().contains("network")) {
				locationManager.requestLocationUpdates("network", LOCATION_UPDATE_INTERVAL_MILLIS, 3f,
						locListener);
			}
		} else if (default_location_mode == 2) {
			if (locationManager.getAllProviders().contains("gps")) {
				locationManager.requestLocationUpdates("gps", LOCATION_UPDATE_INTERVAL_MILLIS, 3f,
						locListener);
			}
		} else {
			if (locationManager.getAllProviders().contains("network")) {
				locationManager.requestLocationUpdates("network", LOCATION_UPDATE_INTERVAL_MILLIS, 3f,
						locListener);
			}

		}
	}
	
	/**
	 * Haversine distance on a sphere of 6371000 m, truncated to whole metres; two points one
	 * degree of latitude apart give about 111194.
	 */
	public static int getDistance(double lat_a, double lng_a, double lat_b, double lon_b) {
	    int Radius = 6371000;//radio terrestre en metros
	    double latDifference = Math.toRadians(lat_b-lat_a);
	    double lonDifference = Math.toRadians(lon_b-lng_a);

	    double a = Math.sin(latDifference/2) * Math.sin(latDifference/2) + 
	               Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) * 
	               Math.sin(lonDifference/2) * Math.sin(lonDifference/2);
	    double c = 2 * Math.asin(Math.sqrt(a));
	    // The int cast drops the fraction, so a result of 0.9 m becomes 0.
	    return (int) (Radius * c);
	}
}
