/*
 * Shows the saved locations from coordenadasbd in a list and acts on them. A long-press opens a
 * context menu to view, edit, delete or share a row, show it in a map app, or start navigation to
 * it. A tap opens either radar_mode or mapa, depending on the default mode setting. The chosen row
 * id reaches the other screens through SharedPreferences, not intent extras: "valores"/"id" for
 * the menu actions and "coordenadas_id"/"id" for a tap. onResume re-reads the settings and
 * rebuilds the list through llenar_lista. The options menu hands export and import to separate
 * activities.
 */
package com.GarbeTra.AndLocation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;

public class lista extends ListActivity implements SensorEventListener{

	/**
	 * Context-menu item ids. The seven values FIRST to FIRST+6 are distinct, and
	 * onContextItemSelected switches on them, so any new entry needs an unused offset.
	 */
	private static final int DETAIL_ID = Menu.FIRST;
	private static final int EDIT_ID = Menu.FIRST + 4;
	private static final int DELETE_ID = Menu.FIRST + 1;
	private static final int SHARE_ID = Menu.FIRST + 2;
	private static final int NAVIGATE_ID = Menu.FIRST + 5;
	private static final int NAVIGATION_ID = Menu.FIRST + 6;
	private static final int CANCEL_ID = Menu.FIRST + 3;
	/**
	 * Options-menu ids. They reuse the values of DELETE_ID and SHARE_ID, but they live in a
	 * separate menu and are matched only in onOptionsItemSelected.
	 */
	private static final int MNU_OPC2 = Menu.FIRST + 1;
	private static final int MNU_OPC3 = Menu.FIRST + 2;
	
	/**
	 * The adapter now bound to the list. llenar_lista closes its cursor before it replaces it.
	 */
	private SimpleCursorAdapter miAdapter;
	
	private TextView txtname;
	private TextView txtlat;
	private TextView txtlong;
	private ImageView  img1;  
	private Location loc_dest=new Location("");
    private LocationManager locManager;
    private Sensor magnetSensor, accSensor, orientSensor;
    SensorManager sensorManager;
    private SensorManager mSensorManager;
    private String default_mode;
    private int default_mode_int;
    private int default_mode_degrees;
	private coordenadasbd bd_ruta;
	
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        registerForContextMenu(getListView());
  
        findViewById(R.id.listView1);
        
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        loc_dest=new Location("gps");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); 
        orientSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
         
        // Mode setting stored as text, with default "1". In the tap handler, 1 opens mapa and 2
        // opens radar_mode. Integer.parseInt throws NumberFormatException if the stored text is
        // not a whole number.
        SharedPreferences settings = getSharedPreferences("settings", 0);
 	    default_mode= settings.getString("sh_default_mode_val", "1"); 
 	    default_mode_int = Integer.parseInt(default_mode);
 	    
 	    SharedPreferences settings2 = getSharedPreferences("settings", 0);
 	    settings2.getString("sh_degrees_val","1");    	 
 	    // The degrees setting is parsed from "sh_degrees_val_n", default "1", and later handed to
 	    // the list adapter.
 	    default_mode_degrees = Integer.parseInt(settings2.getString("sh_degrees_val_n", "1"));   	 
        
    }
    
    
	
    /**
     * Backup folder named "AndLocation_Backup" directly under the external storage root.
     */
    protected static final File DATABASE_DIRECTORY = new File(
			Environment.getExternalStorageDirectory(),
			"AndLocation_Backup");
	   
	
	/**
	 * Rebuilt on every long-press. The labels come from string resources, while the header text
	 * "Options" is a literal.
	 */
	@Override	
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			
		String Detail = getResources().getString(R.string.lista_opt1);
		String Edit = getResources().getString(R.string.lista_opt2);
		String Delete = getResources().getString(R.string.lista_opt3);
		String Share = getResources().getString(R.string.lista_opt4);
		String Navigate = getResources().getString(R.string.lista_opt5);
		String Navigation = getResources().getString(R.string.lista_opt6);
		String Cancel = getResources().getString(R.string.lista_opt7);

			super.onCreateContextMenu(menu, v, menuInfo);
			menu.setHeaderTitle("Options");
			
			menu.add(0, DETAIL_ID, 0, Detail);
			menu.add(0, EDIT_ID, 0, Edit);
			menu.add(0, DELETE_ID, 0, Delete);
			menu.add(0, SHARE_ID, 0, Share);
			menu.add(0, NAVIGATE_ID, 0, Navigate);
			menu.add(0, NAVIGATION_ID, 0, Navigation);
			menu.add(0, CANCEL_ID, 0, Cancel);
	
		}
		   @Override
		    public boolean onContextItemSelected(MenuItem item) {
		        // info.id is the row id that the list adapter gives for the long-pressed item, and
		        // each action below receives it.
		        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		        switch(item.getItemId())
		        { 
		        	case DETAIL_ID:
		        		detailUbicacion(info.id);
		                return true;
		        	case DELETE_ID: 	
		        		deleteUbicacion(info.id);
		                return true;
		        	case EDIT_ID:
		        		editUbicacion(info.id);
		        		return true;
		        	case NAVIGATE_ID:
		        		navigateUbicacion(info.id);
		        		return true;
		        	case NAVIGATION_ID:
		        		navigationUbicacion(info.id);
		        		return true;
		                case SHARE_ID:
		        		shareUbicacion(info.id);
		                return true;
		        	case CANCEL_ID: 
		        		cancelUbicacion(info.id);
		                return true;

		        }
		        // Ids not in this menu fall through to the default handling.
		        return super.onContextItemSelected(item);
		    }

		   /**
		    * Opens its own helper before the dialog appears. The row is deleted only when Yes is
		    * pressed.
		    */
		   public void deleteUbicacion(final long idFila){

			   final coordenadasbd db = new coordenadasbd(this);
			   	   // A failed open is only logged, and the dialog is still shown.
			   	   try {
					db.abrir();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		    	   
			   	String msg_delete_point = getResources().getString(R.string.msg_delete_point);
		    	   	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	   	builder.setMessage(msg_delete_point);
		    	   	builder.setCancelable(true);
		    	   	String btn_yes = getResources().getString(R.string.btn_yes);
		    	   	builder.setPositiveButton(btn_yes, new DialogInterface.OnClickListener() {
		    	   	public void onClick(DialogInterface dialog, int id) {
		    			db.borrarCoordenada(idFila);
		    		    db.cerrar();
				    	String msg_eliminated_point = getResources().getString(R.string.msg_eliminated_point);

		    			Toast toast= Toast.makeText(getApplicationContext(),msg_eliminated_point, Toast.LENGTH_SHORT);        	
	       			 	toast.setDuration(Toast.LENGTH_LONG);
	       			 	toast.show();
		    		    dialog.cancel();
		    			
		    		    // Rebuilds the list so the adapter gets a new cursor without the deleted
		    		    // row.
		    		    llenar_lista();
		    	   	    }

		    	   	});
			    	   	String btn_no = getResources().getString(R.string.btn_no);
		    	   	builder.setNegativeButton(btn_no, new DialogInterface.OnClickListener() {
		    	   	public void onClick(DialogInterface dialog, int id) {
		    		dialog.cancel();
		    	  }
		    	});
		    	// Yes, No, back and a tap outside all cancel the dialog; the database is closed then.
		    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	public void onCancel(DialogInterface dialog) {
		    		db.cerrar();
		    	  }
		    	});
		    	AlertDialog alert11 = builder.create();
		    	alert11.show();
		   	}

		   /**
		    * Nothing to do: picking any item already closes the context menu.
		    */
		   public void cancelUbicacion(long idFila){

		    }
		   
			public void detailUbicacion(long idFila){
				
				  // The row id goes to the next screen through "valores"/"id". The long id is cast
				  // to int, so values above Integer.MAX_VALUE wrap. commit writes synchronously,
				  // so the id is stored before the activity starts.
				  SharedPreferences settings = getSharedPreferences("valores", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("id", (int)idFila);
					// Commit the edits!
					editor.commit();  			

					Intent intent = new Intent(this, location_inf_1.class);
					startActivity(intent);
	
			}
			public void editUbicacion(long idFila){
				
				SharedPreferences settings = getSharedPreferences("valores", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("id", (int)idFila);
			// Commit the edits!
			editor.commit();  			

			Intent intent = new Intent(this, location_edit.class);
			startActivity(intent);

	
			}
			public void navigateUbicacion(long idFila){
				
				SharedPreferences settings = getSharedPreferences("valores", 0);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putInt("id", (int)idFila);
			// Commit the edits!
			editor.commit(); 
			
			String buffer=null, buffer2=null, buffer3=null;
			 coordenadasbd bd = new coordenadasbd(this);
		 	  try {
						bd.abrir();
						// Columns 1, 2 and 3 are read as name, latitude and longitude. If several
						// rows come back, the last one wins. If none do, the three strings stay
						// null and the text "null" ends up in the URI.
						Cursor c = bd.ObtenerCoordenada((int)idFila);	
						if (c.moveToFirst()) {
							do 
							{							
								buffer=c.getString(1);
								buffer2=c.getString(2);
								buffer3=c.getString(3);
							} while(c.moveToNext());
						}
						c.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			  bd.cerrar();
			  
			  bd.cerrar();
			  // For name "Home", lat "40.4" and long "-3.7", the URI is
			  // "geo:0,0?q=40.4,-3.7(Home)", which asks a map app for a pin at that point with the
			  // name as its label.
			  Intent intent = new Intent(Intent.ACTION_VIEW, 
						
				    		Uri.parse("geo:0,0?q="+buffer2+","+buffer3+"("+buffer+")"));
						    	   
		 	  
			  startActivity(intent);
		   	  	
			}
			public void navigationUbicacion(long idFila){
				
				SharedPreferences settings = getSharedPreferences("valores", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("id", (int)idFila);
			// Commit the edits!
			editor.commit(); 

			String buffer2=null, buffer3=null;
			 coordenadasbd bd = new coordenadasbd(this);
		 	  try {
						bd.abrir();
						Cursor c = bd.ObtenerCoordenada((int)idFila);	
						if (c.moveToFirst()) {
							do 
							{							
								c.getString(1);
								buffer2=c.getString(2);
								buffer3=c.getString(3);
							} while(c.moveToNext());
						}
						c.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			  bd.cerrar();
			  
			  bd.cerrar();
			  // A google.navigation URI asks a navigation app to route to the given lat,long. For
			  // "40.4" and "-3.7" it is "google.navigation:q=40.4,-3.7".
			  Intent intent = new Intent(Intent.ACTION_VIEW, 
						
				    		Uri.parse("google.navigation:q="+buffer2+","+buffer3));
						    	   
		 	  
			  startActivity(intent);
			
	   	  	
			}
			
			public void shareUbicacion(long idFila){
				
				SharedPreferences settings = getSharedPreferences("valores", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("id", (int)idFila);
			// Commit the edits!
			editor.commit(); 
			
			String buffer=null, buffer2=null, buffer3=null;
			 coordenadasbd bd = new coordenadasbd(this);
		 	  try {
						bd.abrir();
						Cursor c = bd.ObtenerCoordenada((int)idFila);	
						if (c.moveToFirst()) {
							do 
							{							
								buffer=c.getString(1);
								buffer2=c.getString(2);
								buffer3=c.getString(3);
							} while(c.moveToNext());
						}
						c.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			  bd.cerrar();
			  
			  // With lat "40.4" and long "-3.7", the body holds "maps.google.com/?q=40.4,-3.7"
			  // between blank lines, followed by a tag line. The row's name goes into the subject
			  // instead.
			  String mail_body = "\n \n " +
			  		"maps.google.com/?q=" +
			  		buffer2 +
					"," +
					buffer3+
					"\n \n Location shared with AndLocation app";
				
				bd.cerrar();
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My current location: "+buffer); 
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mail_body); 
				String share_using = getResources().getString(R.string.share_using);
				
				// The chooser lets the user pick the target app, with the share_using text as its
				// title.
				startActivity(Intent.createChooser(
						sharingIntent, 
						share_using)); 
			  
		   	  	
			}
	
			   /**
			    * Builds a delete-confirmation dialog. Accept only logs the eliminated-point
			    * message and dismisses the dialog. It removes no row.
			    */
			   private Dialog crearDialogoConfirmacion()
			    {
			    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	String msg_delete_point = getResources().getString(R.string.msg_delete_point);
			    	final String msg_eliminated_point = getResources().getString(R.string.msg_eliminated_point);

			    	builder.setMessage(msg_delete_point);
			    	String btn_accept = getResources().getString(R.string.btn_accept);

			                    builder.setPositiveButton(btn_accept, new DialogInterface.OnClickListener() 
			                    {
			                        @Override 
			                    public void onClick(DialogInterface dialog, int id) 
			                    {
			                            Log.i("Dialogos", msg_eliminated_point);
			                            dialog.cancel();
			                    }
			                    });
			    	String popup_cancel = getResources().getString(R.string.popup_cancel);

			                    builder.setNegativeButton(popup_cancel, new DialogInterface.OnClickListener() 
			                    {
			                        @Override 
			                    public void onClick(DialogInterface dialog, int id) 
			                    {
			                    	 dialog.cancel();
			                    }
			                    });

			                    return builder.create();
			    }

			   @Override
			    protected void onResume()
			    {
			    	   // Re-read on every resume, so changes made on the settings screen apply as
			    	   // soon as the user comes back to the list.
			    	   SharedPreferences settings = getSharedPreferences("settings", 0);
				 	    default_mode= settings.getString("sh_default_mode_val", "1"); 
				 	    default_mode_int = Integer.parseInt(default_mode); 
				 	    
				 	    SharedPreferences settings2 = getSharedPreferences("settings", 0);
				 	    settings2.getString("sh_degrees_val","1");    	 
				 	    default_mode_degrees = Integer.parseInt(settings2.getString("sh_degrees_val_n", "1"));   	 
					 	
			    	   // Resets "puntosmapa" in "coordenadas_puntos_mapa" to "0" each time the
			    	   // list comes to the front.
			    	   SharedPreferences settings_goto = getSharedPreferences("coordenadas_puntos_mapa", 0);
						SharedPreferences.Editor editor = settings_goto.edit();
						editor.putString("puntosmapa","0");
						editor.commit();  
			       // The list is rebuilt before super.onResume, on every return to this screen.
			       llenar_lista ();
			        super.onResume();			
			    }
			   
			/**
			 * Queries every row, binds the name, lat, long and image columns to the row views,
			 * makes the list the screen's content and installs the tap handler. It runs on each
			 * resume and after each delete.
			 */
			public void llenar_lista (){
				

				   coordenadasbd db = new coordenadasbd(this);		   
				   
				   try {
						db.abrir();
					} catch (SQLException e2) {
						// An open failure is only logged, and the query below still runs.
						e2.printStackTrace();
					}
				   
				   	Cursor c = db.ObtenerCoordenadas();
				   	txtname = (TextView) findViewById(R.id.nombre);
				   	txtlat = (TextView) findViewById(R.id.txtlat);
				   	txtlong = (TextView) findViewById(R.id.txtlong);
				   	img1=(ImageView) findViewById(R.id.imageView1);

				    // columnas and to pair up by position: name with R.id.nombre, lat with txtlat,
				    // long with txtlong and image with imageView1.
				    String []columnas = new String[] {coordenadasbd.KEY_NOMBRE,coordenadasbd.KEY_LAT,coordenadasbd.KEY_LONG,coordenadasbd.KEY_IMG};
				    int []to = new int[] {R.id.nombre,R.id.txtlat,R.id.txtlong,R.id.imageView1};
				    // The cursor of the adapter being replaced is closed first.
				    if (miAdapter != null) miAdapter.getCursor().close();
				    // The adapter subclass is also given both display settings read from
				    // preferences.
				    miAdapter = new miAdapter(this, c, columnas,to, default_mode_int, default_mode_degrees);
					setListAdapter(miAdapter);
				    
					
				    	db.cerrar();	

				    bd_ruta=new coordenadasbd(this);
			        ListView lv = getListView();
			        // Makes the list view the whole screen again each time the list is refilled.
			        setContentView(lv);

			       	// A new tap listener replaces the previous one on each refill. It uses
			       	// bd_ruta, a helper created just above.
			       	lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
			    		public void onItemClick(final AdapterView<?> parent, final View view,
			    				int position, final long id) {
			    			
			    		  

			    			SharedPreferences settings = getSharedPreferences("coordenadas_id", 0);
							SharedPreferences.Editor editor = settings.edit();
							// Stored as a long under "coordenadas_id", separate from the int id
							// that the context actions write to "valores".
							editor.putLong("id",id);
							editor.commit();
							
							try {
									bd_ruta.abrir();
									// The cursor is walked to the end without any values being
									// read, then closed.
									Cursor c = bd_ruta.ObtenerCoordenada(id);
									if (c.moveToFirst()) {
										while(c.moveToNext()) {
										}
									}
									c.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							
							    bd_ruta.cerrar();
							    
							    // Mode 2 opens the radar screen and mode 1 opens the map. Any
							    // other value starts nothing.
							    if(default_mode_int==2){
							    	Intent intent = new Intent(lista.this, radar_mode.class);
									startActivity(intent);
							    }
					        	if(default_mode_int==1){
					        		Intent intent = new Intent(lista.this, mapa.class);
									startActivity(intent);
					        	}
							    
								
					    		}});

			       	    }
			/**
			 * Required by SensorEventListener. Both callbacks do nothing.
			 */
			public void onAccuracyChanged(Sensor sensor, int accuracy){}
	 	    public void onSensorChanged(SensorEvent event){}

	 	   
//*********************************************** MENU OPCIONES ****************************************************************
			
	        public boolean onCreateOptionsMenu(Menu menu) {  
	        	
	        	// Two options entries, export and import, with labels from string resources.
	        	String btn_exportDB = getResources().getString(R.string.btn_exportDB);
	    		String btn_importDB = getResources().getString(R.string.btn_importDB);
	          menu.add(0, MNU_OPC2, 0, btn_exportDB); 
	          menu.add(0, MNU_OPC3, 0, btn_importDB);  
			
	          return super.onCreateOptionsMenu(menu);  
	        } 
	        
	        /** MENÚ DE OPCIONES **/
	        public boolean onOptionsItemSelected(MenuItem item) {
	           
	         // Stays true for the items handled here. Unknown items take the superclass result.
	         boolean exito = true;
	        
	         switch (item.getItemId()) {  
	         
	         case MNU_OPC2:
	        	  exportDB();
	        	 break;
	         case MNU_OPC3:
	        	 importDB();
	        	 break;
	         case 1:
				    new Intent(this, settings.class);
				    break;
	        
			default:
	            exito = super.onOptionsItemSelected(item);
	            break;
	         }
	         
	         return exito;
	        }
	        
 		    /**
 		     * Truncates each part instead of rounding, so 40.4375 gives 40º 26' 15" (0.4375*60 =
 		     * 26.25, then 0.25*60 = 15). The sign is dropped,
 		     * so -3.5 gives 3º 30' 0". Floating error can make a part one unit low.
 		     */
 		    public String decimalToDMS(double coord) {
 		        String output, degrees, minutes, seconds;
 		        coord = Math.abs(coord);
 		        double mod = coord % 1;
 		        int    intPart = (int) coord;

 		        degrees = String.valueOf(intPart);

 		        coord = mod * 60;
 		        mod = coord % 1;
 		        intPart = (int) coord;
 		        minutes = String.valueOf(intPart);

 		        coord = mod * 60;
 		        intPart = (int) coord;
 		        seconds = String.valueOf(intPart);

 		        output = degrees + "º " + minutes + "' " + seconds + '"';
 		        return output;
 		            }
		
 		    
 		   @Override
 		   protected void onStart() {
 		   	super.onStart();
 		   	EasyTracker.getInstance(this).activityStart(this);
 		   }

 		   @Override
 		   protected void onStop() {
 		   	super.onStop();
 		   	EasyTracker.getInstance(this).activityStop(this);
 		   }

 		  
//******************************************************** EXPORT DATABASE ****************************************************************
 		  
 		   public void exportDB(){
 					
 				// Export and import each run in their own activity.
 				Intent intent = new Intent(this, Export_SD.class);
 				startActivity(intent);
 			
 		   }
 		   
 		   
//******************************************************** IMPORT DATABASE ****************************************************************
 		   
 		  public void importDB(){
				
			Intent intent = new Intent(this, Import.class);
			startActivity(intent);
 		  }
		



      /**
       * Copies src into dst from position 0 in a single transferTo call. Each channel opened is
       * closed even if dst can't be opened or the transfer throws.
       */
      void copyFile(File src, File dst) throws IOException {
		    FileChannel inChannel = new FileInputStream(src).getChannel();
		    FileChannel outChannel = null;
		    try
		    {
		      outChannel = new FileOutputStream(dst).getChannel();
		      inChannel.transferTo(0, inChannel.size(), outChannel);
		    }
		    finally
		    {
		      if (inChannel != null)
		        inChannel.close();
		      if (outChannel != null)
		        outChannel.close();
		    }
		  }
		  
		/**
		 * True only when the state equals MEDIA_MOUNTED, so storage mounted read-only gives false.
		 */
		public static boolean SdIsPresent() {

			boolean sdIsPresent = android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if(sdIsPresent) {
				return true;
			} else {
				return false;
			}

		}
		  
		  
	   

}
