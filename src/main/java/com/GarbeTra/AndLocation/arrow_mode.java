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
import android.graphics.Matrix;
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
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.sql.SQLException;
import java.util.List;

import org.w3c.dom.Document;

/* 
* CLASE ARROW_MODE
* EN ESTA CLASE SE MUESTRAN LOS DATOS DE LA POSICION ACTUAL Y LA DISTANCIA
* HASTA LA POSICION SELECCIONADA
* ESTA CLASE CONTIENE LOS METODOS QUE SE LLAMAN CUANDO SE ENCUENTRA LA POSICION ACTUAL POR GPS
*/
public class arrow_mode extends FragmentActivity implements LocationListener,	SensorEventListener
{

	private Circle circle;

	 private float direction;
	 LatLng fromPosition;
	 LatLng toPosition;
	 MarkerOptions markerOptions;
     private LatLng pos_anterior;
     private LatLng myLocation;
     private GeoPoint point1;
     private GeoPoint point2;

	 private float speed = 0;
	 private float speed_t = 0;
	 private float time;
	 private float distance_t;
     private float[]       geoMagnetic;
     private int contador_pos = 0;
	 private  CameraUpdate camUpd3 ;
	 private Location loc3;
	 
	
	   GMapV2GetRouteDirection v2GetRouteDirection;  
	   GMapV2GetRouteDirection v2GetRouteDirection2; 
	   private Document document;
	   private int cont_ruta_coche=0;
	   private int cont_ruta_pie=0;
	   private int cont_ruta_line=0;
	
	private float f_lat;
	private float f_long;

	private int default_location_mode;
	
	private ProgressDialog progDialog;
	
	private String map_zoom;
	private int map_zoom_int;
	
	private int default_mode_degrees;
	private int default_mode_units;
	private double altitud;
	private float mDeclination;
	
	/** Cuadros de texto en los que se muestran los datos */
	private TextView lblLat;
	private TextView lblLong;
	private TextView lblLat_dest;
	private TextView lblLong_dest;
	private TextView txtname;
	private TextView lbldist; 
	private TextView lblSpeed;
	private TextView lblAlt;
	private TextView text_desc;
	private TextView text_precision;
	private TextView time_txt;
	private LinearLayout linearLayout1;
	private LinearLayout linearLayout_GPS_2;
	/** Manejamos el servicio de localizacion */
	private LocationManager locManager;
	private LocationListener locListener;

	private Drawable drawable;

    private  String name;
    private  String img;

	private Location loc;
	private Location location_buff;
	private float buffer2;
	private float buffer3;
	private int buffer21;
	private int buffer22;
	
	private double pos_latitude;
	private double pos_longitude;
	
	private Location loc_dest = new Location("");
	
	private Marker myMarker = null;
	private Marker myMarker2 = null;
	private Polyline polyline=null;
	private List<Overlay> mapOverlays;
	/** Contador de click para el boton satelite **/
	private int contador_btnsat = 1;
	
	private float currentDegree = 0f;
    private Sensor mRotation;
	
	private String provider;
	private int gps_funcionando;
	private final String TAG = AndLocationActivity.class.getSimpleName(); // tag for Log
    private boolean mModeCompass = false;
    private static final String SAVED_STATE_COMPASS_MODE = "com.touchboarder.example.modecompass";
    
    private ToggleButton btnsat = null;
    private ToggleButton btnline = null;
    private ToggleButton btnwalking = null;
    private ToggleButton btncar = null;
    private ToggleButton btnzoom_less = null;
    private ToggleButton btnzoom_more = null;
    private ToggleButton btnlocation = null;
    
    private int cont = 0;
    private int contador = 0;
    private int start = 0;
    private String var_degrees = "";
    private String var_puntosmapa = "";
    private String var_long = "";
    private String var_lat = "";
    private int mapa_inf = 0;
    
    private ImageView arrow;
    private RotateView mRotateView;
    private float azimut;
    private float[] gravity;
	private float[] mRotationMatrix = new float[16];
	protected static final float   EPSILON               = 0;
	protected static final long    NS2S                  = 0;
	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private coordenadasbd db_load;
	  /**
	   * Indica si la pulsacion ha durado mas de LONGPRESS_TIME milisegundos
	   */
	  private boolean isLongPress(){
		    
		// A press counts as long only when it lasts strictly more than LONGPRESS_TIME (500 ms) and
		// the start time is not negative.
		return timeInitPress>=0 && (timeFinishPress - timeInitPress) > LONGPRESS_TIME;
	  }


	  
	  private int LONGPRESS_TIME=500;
	  private long timeInitPress=0;
	  private long timeFinishPress=0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.arrow_mode);
		loc_dest  = new Location("gps");
		SharedPreferences settings = getSharedPreferences("settings", 0);		
    	/** Obtenemos el zoom del mapa de opciones*/
    	map_zoom = settings.getString("sh_zoom_map_4_val", "18");
    	// Integer.parseInt throws NumberFormatException if the stored preference is not a plain
    	// integer. The same applies to the other numeric preferences read here and in onResume.
    	map_zoom_int = Integer.parseInt(map_zoom);

    	/** Obtenemos las unidades que deseamos de opciones*/
    	default_mode_units = Integer.parseInt(settings.getString("sh_set_unit_val_n", "1"));
    	
    	/** Obtenemos la visualizacion de coordenadas que deseamos de opciones*/
    	
		SharedPreferences settings3 = getSharedPreferences("settings", 0);
    	var_degrees = settings3.getString("sh_degrees_val", "1");
    	
    	SharedPreferences settings4 = getSharedPreferences("coordenadas_puntos_mapa", 0);
    	var_puntosmapa = settings4.getString("puntosmapa", "0");
		var_long = settings4.getString("long", "0");
		var_lat = settings4.getString("lat", "0");

    	default_mode_degrees = Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
    	
    	default_location_mode = Integer.parseInt(getSharedPreferences("settings", 0).getString("sh_location_mode_val", "1"));
      
        mSensorManager = (SensorManager) getSystemService (Context.SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        
    	/** Inicializamos la variable gps_funcionando a 0 **/
    	gps_funcionando=0;
    	
    	/** Mostramos la ventana principal **/
    	setContentView(R.layout.arrow_mode);
    	SharedPreferences settings5 = getSharedPreferences("coordenadas_id", 0);
     	
    	// The point id defaults to 0 when no id was stored.
    	long id = settings5.getLong("id", 0);
		db_load = new coordenadasbd(arrow_mode.this);
		
		try
		{
			db_load.abrir();
		    
		    Cursor c = db_load.ObtenerCoordenada(id);
		    
		    // Every row overwrites the destination, so the last row wins. On an empty cursor,
		    // buffer2, buffer3 and loc_dest keep their previous values, which are 0 on a first
		    // creation.
		    if (c.moveToFirst())
		    {
		         //Recorremos el cursor hasta que no haya más registros
		         do {
		              buffer2 = c.getFloat(2);
		              buffer3 = c.getFloat(3);
		              

		              
		              name = c.getString(1);
		              
		              // A null image column leaves img with whatever value it already had instead
		              // of clearing it.
		              if (c.getString(5)!=null){
			              img = c.getString(5);
		              }
		              
		              // Stores the destination in microdegrees, the unit getDistance expects,
		              // truncated toward zero. For example, 40.4167 becomes 40416700.
		              buffer21 = (int) (buffer2*1E6);
		              buffer22 = (int) (buffer3*1E6);
		              
		              loc_dest.setLatitude(buffer2);  
		              loc_dest.setLongitude(buffer3);

		         } while(c.moveToNext());
		    }
		    c.close();
		}
		catch (SQLException e)
		{
		         e.printStackTrace();
		}
    	// The database is closed after the read, whether or not the query found rows.
    	db_load.cerrar();
        
    	// The stored map point replaces the database row: buffer21/buffer22, the microdegree
    	// target used for distance, and buffer2/buffer3, which feed the destination labels and
    	// position_dest.
    	if ("1".equals(var_puntosmapa)){

    		f_lat = Float.parseFloat(var_lat);
    		f_long = Float.parseFloat(var_long);
    		buffer2 = f_lat;
    		buffer3 = f_long;
    		
            buffer21 = (int) (f_lat*1E6);
            buffer22 = (int) (f_long*1E6);

	
    	}


		lblLat_dest = (TextView) findViewById(R.id.lblposLat_dest);
    	lblLong_dest = (TextView) findViewById(R.id.lblposLong_dest);
    	txtname = (TextView) findViewById(R.id.txt_name);
		lblLat = (TextView) findViewById(R.id.lblposLat);
		lblLong = (TextView) findViewById(R.id.lblposLong);
		
		btnsat = (ToggleButton) findViewById(R.id.btnsat);
		btnline = (ToggleButton) findViewById(R.id.btnline);
		btnwalking = (ToggleButton) findViewById(R.id.btnwalking);
		btncar = (ToggleButton) findViewById(R.id.btncar);
		

		lbldist = (TextView) findViewById(R.id.textDist);
		lblSpeed = (TextView) findViewById(R.id.textSpeed);
		lblAlt = (TextView) findViewById(R.id.textAlt);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout_GPS_2 = (LinearLayout) findViewById(R.id.linearLayout_GPS_2);
		
		time_txt = (TextView) findViewById(R.id.textTime);
		text_precision = (TextView) findViewById(R.id.textPrecision);
		arrow = (ImageView) findViewById(R.id.imageView1);
		
		  /** Comenzamos la localizacion */
  		
  		comenzarLocalizacion();
    	lblLat_dest.setText(String.valueOf(buffer2));
    	lblLong_dest.setText(String.valueOf(buffer3));
    	txtname.setText(name);

	}
	
	@SuppressWarnings("unused")
	private Dialog crearDialogoSeleccion()
	{
	    /** En este ejemplo se muestra un dialogo local de seleccion con 
	     * una lista de opciones.
	     */
	    
	    /** Los distintos elementos que conforman el array de opciones */
	    final String[] items = {"Espa\ufffdol", "Ingl\ufffds", "Franc\ufffds"};
	 
	    /** Se crea un constructor de alertas */
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    /** Se establece un titulo para el dialogo */
	    builder.setTitle("Selecci\ufffdn");
	    
	    /** Se establece el listener del dialogo */
	    builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int item) 
	        {
	        	/** Confirmamos la eleccion en la consola de LogCat */
	            Log.i("Dialogos", "Opci\ufffdn elegida: " + items[item]);    
	        }
	    });
	            
	    return builder.create();
	}

	/**
	 * A cancelable alert whose accept button closes it and then opens the location source
	 * settings.
	 */
	public void crearDialogoAlerta(String cadena)
	{
	    /** Se crea una instancia de la clase AlertDialog.Builder con su constructor. **/
		
		AlertDialog.Builder dialogBuilder;
	    dialogBuilder = new AlertDialog.Builder(this);
	    
	    /** Se establece el texto del mensaje del dialogo. */
	    dialogBuilder.setMessage(cadena);
	    
	    /** Se define el comportamiento de la tecla de escape */
	    dialogBuilder.setCancelable(true).setTitle("AndLocation");
	    
	    /** Se establece el boton de aceptar del dialogo */
	    dialogBuilder.setPositiveButton("Acpetar", new DialogInterface.OnClickListener()
	    {
	    	/** Metodo onClick */
			public void onClick(DialogInterface dialog, int which) 
	        {
	            dialog.cancel();
	            /** Lanzamos el metodo setGPSStatus */
	            setGPSStatus();
	        }
	    });
	    dialogBuilder.create().show();	
	}
	
	/**
	 * Metodo comenzarLocalizacion
	 * Metodo que comprueba si esta disponible el gps o se utiliza por telefonia
	 * para proporcionar la situacion del movil
	 * Cada vez que detecta un cambio de situacion se ejecuta el metodo onLocationChanged(location)
	 */
	
	private void comenzarLocalizacion() {
		
		/** Cambiamos de color el layout que contiene los datos de satelites */
		linearLayout_GPS_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		comprobar_conexion();

		/** Obtenemos una referencia al LocationManager */
		locManager = 
				(LocationManager) getSystemService(Context.LOCATION_SERVICE);

		/** Obtenemos la ultima posicion conocida */
		locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if (default_location_mode==1){
			locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		else if (default_location_mode==2){
			locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		else {
			locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		/** Nos registramos para recibir actualizaciones de la posicion */

		locListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				
				// Counts fixes since the last pause, because onPause resets it to 0. Only the
				// first fix after a pause reaches mostrarPosicion.
				contador_pos = contador_pos + 1;

                // This is the fix that onSensorChanged reads to compute the declination.
                location_buff = location;

                cont = cont + 1;
                
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());  
                GeomagneticField geomagneticField = new GeomagneticField((float) location.getLatitude(),(float)  location.getLongitude(),(float) location.getAltitude(),System.currentTimeMillis());
                mDeclination = geomagneticField.getDeclination();
    			
    			pos_latitude = location.getLatitude();
    			pos_longitude = location.getLongitude();
                
    			if (myMarker != null) {
                	myMarker.remove();
                }
    			
    	    	
                
                mostrar_datos(location);
                
                LatLng position = new LatLng(location.getLatitude(),
                        location.getLongitude());
                
                LatLng position_dest = new LatLng(buffer2,
                        buffer3);
                // cont is reset in onResume, so pos_anterior holds the first fix received after
                // each resume.
                if (cont==1){
                	pos_anterior = position;
                }
                
                if (contador_pos<2){
                	 mostrarPosicion(location);
                }
                if(polyline!=null)
                polyline.remove();
                gps_funcionando=1; 
               
        			dibujar_linea(location);	
        			distance_t = getDistance((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6), buffer21, buffer22);
        			
                	int dist = getDistance((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6), buffer21, buffer22);
                	String str_dist = "";
                	
        			if (default_mode_units==1){
            			str_dist = Distance(dist);    				
        			}
        			else{
            			str_dist = Distance_i(dist);   
        			}
                	if (default_mode_units==1){
                		
                		// m/s to km/h: 10 m/s * 3600 / 1000 = 36.0 Kmh.
                		speed = (location.getSpeed() * 3600) / 1000;
                	}
                	else{
                		// m/s to mph: 10 m/s * 2.2369 gives about 22.4 mph.
                		speed = (float)(location.getSpeed() * 2.2369);
                	}
                			
                	speed_t = location.getSpeed();
                	// With zero speed the time label keeps its previous text, which also avoids
                	// dividing by zero. Distance in metres over speed in m/s gives seconds, then
                	// minutes. Above 60 minutes it switches to hours: 18000 m at 2.5 m/s is 7200
                	// s, which is 120 min and shows as "2.0 h", while 9000 m shows as "60.0 min".
                	if (speed_t != 0) {
						time = distance_t / speed_t;
	                	time = time/60;
	                	if (time >60){
	                		time = time/60;

		                	time_txt.setText(String.format("%.1f", time) + " h");	                		
	                	}
	                	else{
		                	time_txt.setText(String.format("%.1f", time)+ " min");
	                	}
                	}
              

        			
                	
                	if (default_mode_units==1){
                		altitud = location.getAltitude(); 
                	}
                	else{
                		// Metres to feet: 100 m shows as "328 ft" after truncation to int.
                		altitud = location.getAltitude()*3.2808399; 
                	}
                	lbldist.setText(str_dist);
                	String Speed_temp = String.format("%.1f",speed);

                	if (default_mode_units==1){
                		Speed_temp = Speed_temp + " Kmh";
                	}
                	else{
                		Speed_temp = Speed_temp + " mph";
                	}
                	lblSpeed.setText(Speed_temp);
                	String alti = (String.valueOf((int)altitud));
                	if (default_mode_units==1){
                		alti = alti + " m";
                	}
                	else{
                		alti = alti + " ft";
                		
                	}
                	lblAlt.setText(alti);
                	float precis = location.getAccuracy();
                	
                	String preciss = (String.format("%.0f",precis));
                	
                	if (default_mode_units==1){
                		preciss = preciss + " m";
                	}
                	else{
                		// In imperial mode, an accuracy of 3 m or less is shown in feet and
                		// anything larger in yards. For example, 2 m gives "7 ft" and 10 m gives
                		// "11 yds".
                		if (precis<=3){
							precis = (float)( (precis) * 3.2808399);
		                	preciss = (String.format("%.0f",precis));
		                	preciss = preciss + " ft";
		                	
                		}
                		else{
                    		precis = (float)( (precis) * 1.0936);
		                	preciss = (String.format("%.0f",precis));
		                	preciss = preciss + " yds";
                			
                		}
                	}
                	
                	

                	text_precision.setText(preciss);
                	// The colour bands test precis as it stands after the conversion above: green
                	// up to 20, amber between 20 and 50, red from 50 up.
                	if(precis<=20){
                		
                		text_precision.setTextColor(Color.parseColor("#99CC00"));
                	}
                	else if(precis>20 && precis<50){
                		
                		text_precision.setTextColor(Color.parseColor("#FFBB33"));
                	}
                	else{
                		text_precision.setTextColor(Color.parseColor("#FF4444"));
                	}
                	// progDialog is a new dialog shown on every onResume. It closes on the first
                	// fix whose precis is at most 100, and later fixes dismiss it again without
                	// effect.
                	if (precis<=100){
            			progDialog.dismiss();	
                	}    
			}

			public void onProviderDisabled(String provider) {
				/** Este metodo se ejecuta cada vez que se desactiva el GPS */
				comprobar_conexion();
			
			}

			public void onProviderEnabled(String provider) {
				/** Este metodo se ejecuta cada vez que se activa el GPS */
				comprobar_conexion();
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				/** Este metodo se ejecuta cada vez que se produce un cambio de estado del GPS */
				comprobar_conexion();
	
			}
		};
		// Mode 1 listens to both GPS and network, mode 2 to GPS only, and any other value to
		// network only. Each provider is requested only if the device lists it. Updates come at
		// most once per 1000 ms and only after a move of at least 3 m.
		if (default_location_mode==1){
			if (locManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 3, locListener);
			}
			if (locManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)){
				locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 3, locListener);
			}

		}
		else if (default_location_mode==2){
			if (locManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 3, locListener);
			}

		}
		else{
			if (locManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)){
				locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 3, locListener);
			}
		}
	}	
    public double Redondear(double nD, int nDec)//nD = numero Double y nDec = # de Decimales
    {
        // Rounds half up to nDec decimals through Math.round. For example, Redondear(40.4167754,
        // 6) scales to 40416775.4, rounds to 40416775 and returns 40.416775.
        return (Math.round(nD * Math.pow(10, nDec)) / Math.pow(10, nDec));
    } 

	private void setGPSStatus() {
    	/** Abre la actividad de ajustes del GPS */
    	Intent intent;
		// Opens the system screen where location providers are switched on or off.
		intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
    			Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivityForResult(intent, 0);
		
    }
	
	private void mostrarPosicion(Location loc) {
	}
	
	/** Muestra los datos contenidos en el objeto Location obtenido por el GPS
	 * en los cuadros de texto correspondientes */
	public void mostrar_datos(Location loc){

		if(loc != null)
		{
	    	/** Convertimos las coordenadas actuales a sistema sexagesimal */
			String latitude_t = decimalToDMS((float)loc.getLatitude());
			String longitude_t = decimalToDMS((float)loc.getLongitude());

			if (loc.getLatitude()>0){
				latitude_t = latitude_t + " N";    		
			}
			else {
				latitude_t = latitude_t + " S";
			}

			if (loc.getLongitude()>0){
				longitude_t = longitude_t + " E";    		
			}
			else {
				longitude_t = longitude_t + " W";    		
			}
			
			if (default_mode_degrees==1){
				lblLat.setText(String.valueOf(Redondear(loc.getLatitude(),6)));
				lblLong.setText(String.valueOf(Redondear(loc.getLongitude(),6)));
			}
			else{
				lblLat.setText(latitude_t);
				lblLong.setText(longitude_t);
			}
	        // The last shown position is saved as text rounded to six decimals under the
	        // "coordenadas" preferences. This happens only when loc is not null.
	        SharedPreferences settings2 = getSharedPreferences("coordenadas", 0);
			SharedPreferences.Editor editor = settings2.edit();
			editor.putString("lat", String.valueOf(Redondear(loc.getLatitude(),6)));
        	editor.putString("long", String.valueOf(Redondear(loc.getLongitude(),6)));
	        editor.commit(); 
		}
		else
		{
			/** Si no hay posicion aparece UNKNOWN en
			 * los cuadros de texto */
			lblLat.setText("UNKNOWN");
			lblLong.setText("UNKNOWN");
		}
		          
		          
		 loc3 = loc;         
	}   

	/** Metodo si se pausa la actividad */
	protected void onPause() 
	{
		/** Ya no atendemos mas al GPS */
		super.onPause();
		
		// Stops GPS and sensor listening while paused. contador_pos returns to 0 so the next fix
		// counts as the first.
		locManager.removeUpdates(locListener);
		
		start = 2;
        mSensorManager.unregisterListener(this);
        contador_pos = 0;
        // onResume shows a new one
        progDialog.dismiss();

	}
	
	  protected void onResume() {
	        super.onResume();
			final String locating = getResources().getString(R.string.locating);
			
			progDialog = new ProgressDialog(this);
			progDialog.setCancelable(true);
			progDialog.setMessage(locating);
			/** Mostramos el dialogo */
			progDialog.show();

		        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

				mapa_inf = 0;
		    	
				SharedPreferences settings = getSharedPreferences("settings", 0);		
		    	/** Obtenemos el zoom del mapa de opciones*/
		    	map_zoom = settings.getString("sh_zoom_map_4_val", "18");
		    	map_zoom_int = Integer.parseInt(map_zoom);

		    	/** Obtenemos las unidades que deseamos de opciones*/
		    	default_mode_units = Integer.parseInt(settings.getString("sh_set_unit_val_n", "1"));
		    	/** Obtenemos la visualizacion de coordenadas que deseamos de opciones*/
		    	
				SharedPreferences settings3 = getSharedPreferences("settings", 0);
		    	var_degrees = settings3.getString("sh_degrees_val", "1");
		    	
		    	default_mode_degrees = Integer.parseInt(settings3.getString("sh_degrees_val_n", "1"));
		    	
		    	SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", 0);
		    	var_puntosmapa = settings_goto.getString("puntosmapa", "0");
				var_long = settings_goto.getString("long", "0");
				var_lat = settings_goto.getString("lat", "0");

		    	if ("1".equals(var_puntosmapa)){

		    		f_lat = Float.parseFloat(var_lat);
		    		f_long = Float.parseFloat(var_long);
		    		
		            buffer21 = (int) (f_lat*1E6);
		            buffer22 = (int) (f_long*1E6);

			
		    	}
        		default_location_mode = Integer.parseInt(getSharedPreferences("settings", 0).getString("sh_location_mode_val", "1"));
            	// onPause removes the location updates and sets start to 2, so only a resume after
            	// a pause registers them again, with the location mode just read. The first resume
            	// after onCreate relies on the registration made in onCreate.
            	if(start == 2){
        			
            		comenzarLocalizacion();
            	}
            	
			  	cont = 0;
            	
	    }
	
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Analytics tracking starts here and stops in onStop, pairing with the visible lifetime of
	    // the activity.
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	protected void onStop() {
	    super.onStop();
        // Will pause listening for changes in the sensors
        mSensorManager.unregisterListener(this);
        locManager.removeUpdates(locListener);
	    EasyTracker.getInstance(this).activityStop(this);
	  }

	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    // The compass mode flag is saved under SAVED_STATE_COMPASS_MODE so it survives recreation.
	    outState.putBoolean(SAVED_STATE_COMPASS_MODE, mModeCompass);
	  }

	private void dibujar_linea(Location loc){
	}
     
  
	     /**
	      * Haversine distance in whole metres. All four arguments are degrees times 1E6, and the
	      * result is truncated. For example, from (0,0) to (0,1000000), which is one degree of
	      * longitude on the equator, the result is about 6371000 * 0.0174533 = 111194.
	      */
	     public static int getDistance(int latitude, int longitude, int lat, int lng) {
	    	    
	    	    int radio = 6371000; //Radio de la tierra en metros
	    	    double dLat= Math.toRadians(lat/1E6-latitude/1E6);
	    	    double dLng= Math.toRadians(lng/1E6-longitude/1E6);
	    	    
	    	    double a = Math.sin(dLat/2)*Math.sin(dLat/2)+
	    					Math.cos(Math.toRadians(latitude/1E6))*Math.cos(Math.toRadians(lat/1E6))*
	    					Math.sin(dLng/2)*Math.sin(dLng/2);
	    	    
	    	    double c = 2*Math.asin(Math.sqrt(a));
	    	    return (int) (radio * c);

	    	}
	
	  /**
	   * Metric text. From 1000 m up it shows kilometres with one truncated decimal and omits a
	   * zero decimal: 2350 gives "2.3 Km" and 2050 gives "2 Km". Below that it shows metres,
	   * singular only for exactly 1, so 0 gives "0 metros".
	   */
	  public static String Distance(int distance_2){

	    	if(distance_2 >= 1000){
	    		int km1 = distance_2/1000;
	    		int km1d = distance_2-(km1*1000);
	    		km1d = km1d/100;
	    		String str_km = String.valueOf(km1) + (km1d > 0 ? "."+ String.valueOf(km1d): "");
	    		String str_f_km = str_km + " Km";
	    		return str_f_km;
	    	}
	    	else{
	    		String str_distance = String.valueOf(distance_2);
	    		String str_f_dis = str_distance + (distance_2 == 1 ? " metro" : " metros");
	    		return str_f_dis;
	    	}
	    }

		  /**
		   * Imperial text. Metres become miles at 0.000621371192 per metre. From one mile up it
		   * prints miles, otherwise yards at 1760 per mile. For example, 2000 m gives "1.2 mi" and
		   * 1000 m gives about "1093.6 yds". String.format uses the default locale, so the decimal
		   * separator may be a comma.
		   */
		  public static String Distance_i(int distance){
			  float distance_mil = (float)(distance*0.000621371192);
			  String str_f_dis;
			  if (distance_mil>=1){
					String distance_str = String.format("%.1f", distance_mil);
					str_f_dis = distance_str + " mi";				  
			  }
			  else{
				  	distance_mil = distance_mil*1760;
					String distance_str = String.format("%.1f", distance_mil);
					str_f_dis = distance_str + " yds";					  
			  }

				

	    		return str_f_dis;

			 
	
	    }
	
		   public boolean onCreateOptionsMenu(Menu menu) 
		   {
			    /** Creamos el menuItem de ajustes */
				
				
				String Settings = getResources().getString(R.string.settings_button);
			    menu.add(Settings).setIntent(new Intent(this, com.GarbeTra.AndLocation.settings.class));
				return super.onCreateOptionsMenu(menu);
			}
		/**
		 * Metodo que transforma las coordenadas de decimal a sexegasimal
		 */
		public String decimalToDMS(double coord) {
	    	coord = Math.abs(coord);
	    	double mod = coord % 1;
	    	int intPart = (int)coord;

	    	//set whole part aside
	    	String degrees =  String.valueOf(intPart);
	    
	    	coord = mod * 60;
	    	mod = coord % 1;
	    	intPart = (int)coord;


	    	String minutes =  String.valueOf(intPart);


	    	coord=mod*60;
	    	intPart = (int)coord;


	    	return degrees + "º " + minutes + "' " + intPart + '"';

		}
		
		@Override
		public void onLocationChanged(Location location) {
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}
		 
		@Override
		public void onProviderDisabled(String provider) {
			comprobar_conexion();
		
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			comprobar_conexion();

		}  
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			comprobar_conexion();
		}
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		
	    /**
	     * Runs for both the accelerometer and the magnetometer, keeping the last reading of each,
	     * and does nothing until a first fix has set location_buff, because the declination
	     * depends on position, and both sensors have reported. The heading is the azimuth from
	     * the rotation matrix. Adding the declination turns a magnetic heading into one relative
	     * to true north. The arrow turns by the negative angle so that it counter-rotates against
	     * the device.
	     */
	    public void onSensorChanged(SensorEvent event) {
	        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
	        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geoMagnetic = event.values.clone();
	        float[] o = new float[3];

	        if (location_buff != null && gravity != null && geoMagnetic != null && SensorManager.getRotationMatrix(mRotationMatrix, null, gravity, geoMagnetic)) {

	            float degree = Math.round(Math.toDegrees(SensorManager.getOrientation(mRotationMatrix, o)[0]));


	            Location currentLoc = location_buff;

	            GeomagneticField geomagneticField = new GeomagneticField((float) currentLoc.getLatitude(), (float) currentLoc.getLongitude(), (float) currentLoc.getAltitude(), System.currentTimeMillis());

	            degree = degree + geomagneticField.getDeclination();


	            RotateAnimation ra = new RotateAnimation(
	                    currentDegree,
	                    -degree,
	                    Animation.RELATIVE_TO_SELF, 0.5f, 
	                    Animation.RELATIVE_TO_SELF,
	                    0.5f);

	            ra.setDuration(210);
	            ra.setFillAfter(true);

	            arrow.startAnimation(ra);
	            // Keeps the end angle so the next animation starts where this one stopped.
	            // Together with setFillAfter(true), this stops the arrow jumping back to zero
	            // between the 210 ms animations.
	            currentDegree = -degree; 
	        }  
        }
        
	    /**
	     * MATRIX scale type is needed for setImageMatrix to take effect. The rotation pivots on
	     * the centre of the drawable's bounds.
	     */
	    private void rotateImage(ImageView imageView, double degree) 
	    {
	        Matrix matrix = new Matrix();
				imageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
				matrix.postRotate((float) degree, imageView.getDrawable().getBounds().width() / 2, imageView.getDrawable().getBounds().height() / 2);
				imageView.setImageMatrix(matrix);
	    }
	    
        /**
         * Initial great-circle bearing from the first point to the second, with inputs in decimal
         * degrees. Adding 360 before % 360 maps atan2's -180..180 range onto 0..360, so -90
         * becomes 270.
         */
        protected double bearing (double lat1, double lng1, double lat2, double lng2) 
        {
        double longitude1 = lng1;
        double longitude2 = lng2;
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff= Math.toRadians(longitude2-longitude1);
        double y= Math.sin(longDiff)*Math.cos(latitude2);
        double x=Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

        return (Math.toDegrees(Math.atan2(y, x))+360)%360;

        }
	    
	    
		/*
		 * Metodo que comprueba la conexion de datos del terminal
		 */
		public boolean comprobar_conexion(){
			 
			 ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			 if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
			        return true;
			    } else {
			        return false;
			    }
		}
		
}
