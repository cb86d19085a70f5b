package com.GarbeTra.AndLocation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class marcar_mapa extends MapActivity {
	private LocationManager locManager;
	ProgressDialog pd = null;
	private Context contexto;
	private MapView mapa_1 = null;
	private MapController controlMapa = null;
	private GeoPoint p;
	private Button btnsearch;
	private EditText txtsearch;
	private ImageButton btnsat;
	private MirItemizedOverlay itemizedOverlay;
	private int contador = 0;
	private int contador2 = 0;
	private int var_distance = 0;
	private String name;
	private int id;
	private TextView textdist_desc;
	private String descripcion;
	private ToggleButton btn_dist;
	/**
	 * Required by MapActivity. This screen shows no route.
	 */
	protected boolean isRouteDisplayed() {
	    return false;
	}
	
	  /**
	   * Rounds to nDec decimals, with halves rounded up. Example: nDec 6 on 40.4167754 gives
	   * round(40416775.4)/1e6 = 40.416775.
	   */
	  public double Redondear(double nD, int nDec) 
	  { 	// Funcion para redondear a N decimales
		    return Math.round(Math.pow(10, nDec) * nD) / Math.pow(10, nDec);
		}
    
	  private String map_zoom;
	  private float distance_t;
	  private int latitude2_int = 0;
	  private int longitude2_int= 0;
	  private int latitude3_int = 0;
	  private int longitude3_int= 0;
	  private double latitude2 = 0;
	  private double longitude2 = 0;
	  private double latitude3 = 0;
	  private double longitude3= 0;
	  private GeoPoint geoPoint1 = null;
	  private GeoPoint geoPoint2 = null;
	  private GeoPoint geoPoint3 = null;
	  private GeoPoint geoPoint4 = null;
	  private  int buffer21;
	 private  int buffer22;
	  private int reiniciar=0;
	  private  int default_mode_units;
	  private  int map_zoom_int;
	  	private coordenadasbd db_load;
	  	private String search;
	  	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		/** Se elimina toda la barra superior, incluida la img de la app y el nombre*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.marcar_mapa);
		mapa_1 = (MapView) findViewById(R.id.mapa);
		txtsearch = (EditText) findViewById(R.id.search);
        btnsearch = (Button) findViewById(R.id.btn_search);
        btnsat = (ImageButton) findViewById(R.id.btn_sat);
        textdist_desc = (TextView) findViewById(R.id.txtdist_desc);        
        btn_dist = (ToggleButton) findViewById(R.id.btn_distance);
        mapa_1.setBuiltInZoomControls(true);
        
        // obtener valores de configuracion
        SharedPreferences settings2 = getSharedPreferences("settings", 0); 
        map_zoom = settings2.getString("sh_zoom_map_2_val", "20");
        // The preference is stored as a string, so a non-numeric value throws
        // NumberFormatException here. The default is zoom 20.
        map_zoom_int = Integer.parseInt(map_zoom);
        
        // unidades metricas o imperiales
        default_mode_units = Integer.parseInt(settings2.getString("sh_set_unit_val_n", "1")); // 1 metric ---- 0 imperial
        
                controlMapa = mapa_1.getController();
                controlMapa.setZoom(map_zoom_int);
    		     List<Overlay> capas = mapa_1.getOverlays();

                OverlayMapa om = new OverlayMapa();

                // Clearing first leaves OverlayMapa as the only overlay receiving taps.
                capas.clear();      
                capas.add(om);
                
                btn_dist.setOnClickListener(new View.OnClickListener() { 
  				  // Activa o desactiva el modo de medir distancias
  				  public void onClick(View arg0) {
  					  
  					  if(btn_dist.isChecked())
  					  {
  						 var_distance = 1;
  					  }
  					  else
  					  {
  						 var_distance = 0; 
  					  }
  				  }});
                
                btnsearch.setOnClickListener(new View.OnClickListener() { 
    				   public void onClick(View v) { 
    					   Geocoder geoCoder = new Geocoder(marcar_mapa.this); 
    			                try { 
    			                        // Up to 5 matches are requested, and only the first is
    			                        // used.
    			                        List <Address> addresses = geoCoder.getFromLocationName(txtsearch.getText().toString(), 5); 
    			                        if (addresses.size() > 0) { 
    			                             // Degrees are scaled to the microdegrees GeoPoint
    			                             // expects, and the cast truncates. Example:
    			                             // 40.4167754 becomes 40416775.
    			                             p = new GeoPoint((int) (addresses.get(0).getLatitude() * 1E6), 
    			                                    (int) (addresses.get(0).getLongitude() * 1E6)); 
    			                              
    			                             controlMapa.animateTo(p); 
    			                             controlMapa.setZoom(19);                        
    			                             OverlayMapa mapOverlay = new OverlayMapa(); 
    			                             List<Overlay> listOfOverlays = mapa_1.getOverlays(); 
    			                             // This also removes all pins and lines, leaving only
    			                             // the tap overlay.
    			                             listOfOverlays.clear(); 
    			                             listOfOverlays.add(mapOverlay);         
    			                               
    			                             mapa_1.invalidate(); 
    			                             txtsearch.setText("");
    			                             } 
    			                        else 
    			                        { 
    			                             
    			                                      AlertDialog.Builder adb=new AlertDialog.Builder(marcar_mapa.this); 
    			                                      adb.setTitle("Google Map"); 
    			                                      adb.setMessage("Please Provide the Proper Place"); 
    			                                      adb.setPositiveButton("Close", null); 
    			                                      adb.show(); 
    			                        } 
    			                } catch (IOException e) { 
			                        // A geocoder failure is logged and shown, and the map stays
			                        // where it was.
			                        Log.i("MyLocTAG => ", "this is the exception part"); 
    			                        e.printStackTrace(); 
    			                        Toast.makeText(marcar_mapa.this, "Search service not available", Toast.LENGTH_LONG).show();
    			                } 
    				   } 
    				  });
                
                // Metodo OnClick btnsat
                btnsat.setOnClickListener(new View.OnClickListener() { 
 				  // metodo onClick
                	

 				   public void onClick(View arg0) {
 					   
 				       if (mapa_1.isSatellite()) mapa_1.setSatellite(false);
 				       else mapa_1.setSatellite(true);
 				   } });
	}
	
	
	/**
	 * Adds a red pin for every saved row as a new overlay on top of the existing ones.
	 */
	private void marcar_pos()
	{
		
		/* SE CREA UN OVERLAY PARA MARCAR LOS PUNTOS EN EL MAPA */		 
		
    	db_load = new coordenadasbd(this);
        Drawable markerDefault = getResources().getDrawable(R.drawable.red_pin);
        MirItemizedOverlay itemizedOverlay = new MirItemizedOverlay(markerDefault);
        mapa_1.invalidate();
    	
    	
		  try {
		    db_load.abrir();
		    Cursor c = db_load.ObtenerCoordenadas();
		    startManagingCursor(c);
		    
		    contador++;

		    // Nos aseguramos de que existe al menos un registro

		    if (c.moveToFirst()) {

		      // Recorremos el cursor con un bucle hasta el final para que
		      // este devuelto todos los registro guardados

		      do {  
		    	  
		    	  
		          // Columns are read by position: 0 id, 1 name, 2 latitude, 3 longitude.
		          float buffer2 = c.getFloat(2);
		          float buffer3 = c.getFloat(3);
		          name = c.getString(1);
		          id = c.getInt(0);
		          // The coordinates are read as float, which keeps about 7 significant digits. The
		          // last microdegree may therefore differ from the stored value by a few units.
		          buffer21 =  (int) (buffer2*1E6);
	              buffer22  =  (int) (buffer3*1E6);
		          GeoPoint point = new GeoPoint (buffer21,buffer22);
		          OverlayItem overlayitem = new OverlayItem(point, name, null);		          
		          itemizedOverlay.addOverlayItem(buffer21, buffer22, name);
		      } while(c.moveToNext());
		      		    }
		    stopManagingCursor(c);
		    c.close();
		  } catch (SQLException e) {
		    e.printStackTrace();
		  }    		  
		  
		  db_load.cerrar();
		  mapa_1.getOverlays().add(itemizedOverlay);
	      mapa_1.postInvalidate();
	      
	}
	
/**
 * Unlike marcar_pos and marcar_pos3, this method assigns the itemizedOverlay field. The reset
 * branch relies on that field.
 */
private void marcar_pos2()
{
		
		/* SE CREA UN OVERLAY PARA MARCAR LOS PUNTOS EN EL MAPA */		 
		Drawable markerDefault = getResources().getDrawable(R.drawable.blue_pin2);
        itemizedOverlay = new MirItemizedOverlay(markerDefault);
        mapa_1.invalidate();
		          GeoPoint point = new GeoPoint (latitude2_int,longitude2_int);
		          OverlayItem overlayitem = new OverlayItem(point, name, null);		          
		          itemizedOverlay.addOverlayItem(latitude2_int, longitude2_int, descripcion);
		  
		  mapa_1.getOverlays().add(itemizedOverlay);
	      mapa_1.postInvalidate();
	      
	}

private void marcar_pos3()
{
		
		/* SE CREA UN OVERLAY PARA MARCAR LOS PUNTOS EN EL MAPA */	 

    	
        Drawable markerDefault = getResources().getDrawable(R.drawable.blue_pin2);
        MirItemizedOverlay itemizedOverlay = new MirItemizedOverlay(markerDefault);
        mapa_1.invalidate();
        
		          GeoPoint point = new GeoPoint (latitude3_int,longitude3_int);
		          OverlayItem overlayitem = new OverlayItem(point, name, null);		          
		          itemizedOverlay.addOverlayItem(latitude3_int, longitude3_int, descripcion);

		  mapa_1.getOverlays().add(itemizedOverlay);
	      mapa_1.postInvalidate();
	      
	}
		
	
	/*
	 * 
	 * En android, un objeto puede poner un objeto Drawable a modo de pin.
	 * En el ejemplo muestro como se crean los pines, colocandolos
	 * en una misma capacon un objeto ItemizedOverlay. Para cada pin se
	 * determina la localizacion geografica con un objeto GeoPoint.
	 * Extendemos un objeto ItemizedOverlay que dibuja cada uno de los pines
	 * a partir de un arreglo OverlayItem. Metodo Add anade un nuevo OverlayItem
	 * al Arraglo. ItemizedOverlay administra todos los OverlayItems que hemos
	 * anadido en Arreglo.
	 * 
	 */

	
	//*************** ITEMIZED OVERLAY***********************

	private class MirItemizedOverlay extends ItemizedOverlay {
		private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		Canvas canvas;
		public MirItemizedOverlay(Drawable marcador) {
			// boundCenterBottom anchors the bottom centre of the pin on the point.
			super(boundCenterBottom(marcador)); 
		}

		/**
		 * Valid indexes run from 0 to size minus 1.
		 */
		protected OverlayItem createItem(int i) {
			return(mOverlays.get(i));
		}
		@Override
		protected boolean onTap(int index) {
		return super.onTap(index);
		}

		public int size() {					
			return(mOverlays.size());
		}
		/**
		 * populate must run after every change so ItemizedOverlay reads size and createItem again
		 * before drawing.
		 */
		public void addOverlayItem(OverlayItem overlay) {
			mOverlays.add(overlay);
			populate();
		}
		public void addOverlayItem(int lat, int lon,String textocoordenada) {

			Projection proyeccion = mapa_1.getProjection();
		   GeoPoint coordinates= new GeoPoint(lat,lon);
		     Point centro= new Point();
			proyeccion.toPixels(coordinates, centro);			
			OverlayItem overlayitem = new OverlayItem(coordinates, textocoordenada, null);
			addOverlayItem(overlayitem);
		}
	}
	//*************OVERLAY CREADO POR NOSOTROS*********************


    public class OverlayMapa extends Overlay
    { 

       @Override 

      public boolean draw(Canvas canvas, MapView mapView,  

       boolean shadow, long when)  

       { 

           return true; 

       } 

    
 @Override
   
   public boolean onTouchEvent(MotionEvent event, MapView mapView)
    {
        return super.onTouchEvent(event, mapView); 

    } 

    /**
     * A tap does one of two things. In normal mode it saves the point and opens the popup. In
     * distance mode the first tap marks point 2, the second marks point 3 and shows the distance,
     * and the third clears the map and starts a new first point.
     */
    @Override 

    public boolean onTap(GeoPoint p, MapView mapView)  
    { 
    	
    	
    	// SE COMPRUEBA SI SE ESTA CREANDO UN POLIGONO O CADA PUNTO POR SEPARADO
    	if( var_distance == 0)
    	{
    	/* AQUI SE DETECTA EL PUNTO PULSADO TANTO EN MODO SATELITE O MAPA */ 
        double latitude = (p.getLatitudeE6()/1E6); 
        double longitude = (p.getLongitudeE6()/1E6);
        Location loc = new Location("Location"); 
        loc.setLatitude(latitude); 
        loc.setLongitude(longitude); 
        
        
        

		// Coordinates are written as strings rounded to 6 decimals. Example: 40.4167754 is stored
		// as "40.416775".
		SharedPreferences settings1 = getSharedPreferences("coordenadas", 0); 

		SharedPreferences.Editor editor = settings1.edit(); 

		

		editor.putString("lat", String.valueOf(Redondear(loc.getLatitude() , 6))); 

		editor.putString("long", String.valueOf(Redondear(loc.getLongitude() , 6))); 



		// commit writes synchronously, so the values are saved before the popup starts and reads
		// them.
		editor.commit();  // Graba valores en el archivo de preferencias

		

		Intent popup = new Intent(marcar_mapa.this, popup.class); 

		startActivity(popup);  








    	}
    	
else
{
        // SI REINICIAR = 1 QUIERE DECIR QUE SE PUEDE BORRAR EL POLIGONO Y LOS DATOS
        if (reiniciar==1)
        {
            // reiniciar becomes 1 only after marcar_pos2 has run, so the itemizedOverlay field is
            // already assigned here.
            itemizedOverlay.mOverlays.clear();
    	    mapView.getOverlays().clear();
    	    mapView.invalidate();

       List<Overlay> capas = mapa_1.getOverlays();

        OverlayMapa om = new OverlayMapa();

        capas.clear();      
        capas.add(om);
        
          try {
    		    db_load.abrir();
    		    Cursor c = db_load.ObtenerCoordenadas();
    		    startManagingCursor(c);
    		    
    		    contador++;

    		    // Nos aseguramos de que existe al menos un registro

    		    if (c.moveToFirst()) {

    		      // Recorremos el cursor con un bucle hasta el final para que
    		      // este devuelto todos los registro guardados

    		      do {  
    		    	  contador2++;
    		    	  
    		          float buffer2 = c.getFloat(2);
    		          float buffer3 = c.getFloat(3);
    		          name = c.getString(1);
    		          id = c.getInt(0);
    		          buffer21 =  (int) (buffer2*1E6);
    	              buffer22  =  (int) (buffer3*1E6);
    		          GeoPoint point = new GeoPoint (buffer21,buffer22);
    		          OverlayItem overlayitem = new OverlayItem(point, name, null);		          
    		          itemizedOverlay.addOverlayItem(buffer21, buffer22, name);
    		      }
    		      while(c.moveToNext());
    		      		    }
    		    stopManagingCursor(c);
    		    c.close();
    		} catch (SQLException e) {
    		    e.printStackTrace();
    		}    		  
   
          db_load.cerrar();
          // contador2 is never reset. Once any row has been counted, every later reset and resume
          // calls marcar_pos.
          if (contador2>0)
          {
          marcar_pos(); }
         
		      		    // Inicializa valores
		    		   latitude2_int = 0;
		    		   // Coordinates are zeroed before the checks below run, so the tap that
		    		   // clears the map also becomes the new first point.
		    		   longitude2_int= 0;
		    		   latitude3_int = 0;
		    		   longitude3_int= 0;
		    		   
		   		     reiniciar=0;
         
        } 
        
        // SEGUNDO PUNTO: YA HAY UN PRIMER PUNTO MARCADO
        if (latitude2_int != 0 && latitude3_int == 0)
        {
        
        
        
        // This block must stay before the first-point block. Otherwise a single tap would set
        // point 2 and then immediately point 3 as well.
        latitude3 = (p.getLatitudeE6()/1E6);
        latitude3_int = (int) (latitude3*1E6);
        longitude3= (p.getLongitudeE6()/1E6);
        longitude3_int = (int) (longitude3*1E6);
        marcar_pos3(); 
        reiniciar=1;
        }
        
        // SE CAPTA LA LATITUD Y LONGITUD DEL PUNTO PULSADO EN EL MAPA
        if (latitude2_int == 0)
        {
        
        
         // A latitude of 0 means no point is set. A tap exactly on the equator therefore counts as
         // an unset point.
         latitude2 = (p.getLatitudeE6()/1E6);
         latitude2_int = (int) (latitude2*1E6);
         longitude2= (p.getLongitudeE6()/1E6);
        longitude2_int = (int) (longitude2*1E6);
         marcar_pos2();
        
        
         }
        
        if (latitude2_int != 0 && latitude3_int  != 0)
        {
         // REPRESENTACION DE LA DISTANCIA DE LA CAPA
        geoPoint1= new GeoPoint(latitude2_int, longitude2_int); 
        geoPoint2 = new GeoPoint(latitude3_int, longitude3_int);
        // Draws the segment between point 2 and point 3 as an extra overlay.
        mapa_1.getOverlays().add(new LinePathOverlay(geoPoint1, geoPoint2, "2EFE2E"));
        mapa_1.postInvalidate();  
        
         // getDistance is called a second time below, and that int result is the one shown.
         distance_t = getDistance(latitude2_int,longitude2_int,latitude3_int,longitude3_int); 
         
         
		    	  	 int distance=getDistance(latitude2_int,longitude2_int,latitude3_int,longitude3_int); 
		    	  	String distance_string="";
		    	 // Dependiendo de la medida elegida se muestra el valor de la distancia en una u otra medida de longitud 
		    	  	if (default_mode_units == 1)
		    	  	{
		    	  	distance_string = Distance(distance); 
		    	  	}
		    	  	else
		    	  	{
		    	  		distance_string = Distance_i(distance);
		    	  	}

		    	  	textdist_desc.setText(distance_string); 
        }
        
        }
    return super.onTap(p, mapView); 
} 

//FINALIZA OVERLAY NUEVO CREADO POR NOSOTROS
}


/**
 * Haversine distance on a sphere with a mean radius of 6371000 m. The arguments are in
 * microdegrees. One degree of latitude along a meridian gives about 111194 m.
 */
public static int getDistance(int Lat_A, int Lng_A, int Lat_B, int Lng_B)
    {
        int Radius = 6371000;// radius of earth in meters
        double lat1 = Lat_A/1E6;
        double lat2 = Lat_B/1E6;
        double lon1 = Lng_A/1E6;
        double lon2 = Lng_B/1E6;
        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon/2) * Math.sin(dLon/2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult= Radius*c;

        // The result is truncated to whole meters.
        return (int)valueResult;
    }

/**
 * Saved pins are redrawn on every resume, so returning from the popup shows newly stored points.
 */
@Override
protected void onResume() {
	
	// obtener valores de configuracion
    SharedPreferences settings2 = getSharedPreferences("settings", 0); 
    map_zoom = settings2.getString("sh_zoom_map_2_val", "20");
    map_zoom_int = Integer.parseInt(map_zoom);
    
	

	db_load = new coordenadasbd(this);
    Drawable markerDefault = getResources().getDrawable(R.drawable.red_pin);
    MirItemizedOverlay itemizedOverlay = new MirItemizedOverlay(markerDefault);
    mapa_1.invalidate();
	
  try {
    db_load.abrir();
    Cursor c = db_load.ObtenerCoordenadas();
    startManagingCursor(c);
    
    contador++;

    // Nos aseguramos de que existe al menos un registro

    if (c.moveToFirst()) {

      // Recorremos el cursor con un bucle hasta el final para que
      // este devuelto todos los registro guardados

      do {  
    	  contador2++;
    	  
          float buffer2 = c.getFloat(2);
          float buffer3 = c.getFloat(3);
          name = c.getString(1);
          id = c.getInt(0);
          buffer21 =  (int) (buffer2*1E6);
          buffer22  =  (int) (buffer3*1E6);
          GeoPoint point = new GeoPoint (buffer21,buffer22);
          OverlayItem overlayitem = new OverlayItem(point,name, null);		          
          itemizedOverlay.addOverlayItem(buffer21, buffer22, name);
      }
      while(c.moveToNext());
      		    }
    stopManagingCursor(c);
    c.close();
  } catch (SQLException e) {
    e.printStackTrace();
  }    		  
   

  db_load.cerrar();
if (contador2>0)
{
	marcar_pos();
}
super.onResume();
}
 


/**
 * Below 1000 m the text is in metros, with "1 metro" singular. From 1000 m up it is km with one
 * truncated decimal, which is dropped when 0. Example: 2345 gives "2.3 Kms" and 1050 gives "1 Km".
 */
public static String Distance(int distance)
{
	 String distance_string;
     if (distance >= 1000)
     {
         int km = distance / 1000;
         int m = distance - (km * 1000);

         // Keeps only the hundreds of meters as the single decimal digit.
         m = m / 100;
         
         distance_string = String.valueOf(km) + (m > 0 ? ("." + String.valueOf(m)) : "") + " Km" + (km > 1 ? "s" : "");
     }
     else
     {
         distance_string = String.valueOf(distance) + " metro" + (distance == 1 ? "" : "s");
     }
     
     
  return distance_string;

}

/**
 * From 1 mile up the text is in miles with one decimal. Below that it is in yards. Example: 1000 m
 * is 0.6214 mi, shown as "1093.6 yds".
 */
public static String Distance_i(int distance)
{
	float miles = (float) (distance * 0.000621371192);
	String distance_string2;
	if (miles >=1)
	{
	  // String.format uses the default locale, so the decimal separator may be a comma.
	  String ue = String.format("%.1f", miles);
		
		distance_string2 = ue+ " mi";
	}
	else
	{
	   // Yards
		miles = miles * 1760;
		String ye = String.format("%.1f", miles);
		distance_string2 =ye + " yds"  ;
		
		
	}
    
    return distance_string2;
}


@Override
protected void onStart() {
	super.onStart();
	// Analytics tracking starts in onStart and stops in onStop, so each visible period is one
	// session.
	EasyTracker.getInstance(null).activityStart(this);
}

@Override
protected void onStop() {
	super.onStop();
	EasyTracker.getInstance(null).activityStop(this);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
String Settings = getResources().getString(R.string.settings_button);
Intent set = new Intent(this, settings.class);
// The menu item opens the settings activity through its intent.
menu.add(Settings).setIntent(set);
return super.onCreateOptionsMenu(menu);
}

}
