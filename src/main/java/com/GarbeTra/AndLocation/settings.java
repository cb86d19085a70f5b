/*
 * Lets the user pick display and startup options through four radio groups, saving each choice to
 * the private "settings" preferences store, and offers buttons that open separate backup and
 * restore screens or a store listing. onCreate first reads the saved choices and re-checks the
 * matching buttons, then attaches listeners that write any later change back. Analytics tracking
 * is started and stopped in step with the activity's visible lifetime. A file-copy helper, a
 * backup folder constant and an external-storage check sit alongside for storage work.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class settings extends Activity{
	

	private Button btn_backup;
	private Button btn_restore;
	private Button btn_vote;

	/**
	 * Resolved once, when the class loads, as a subfolder of the external storage root; nothing in
	 * this class creates the folder.
	 */
	protected static final File DATABASE_DIRECTORY = new File(Environment
			.getExternalStorageDirectory(), "AndLocation_Backup");

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.settings);
		final RadioGroup set_unit = (RadioGroup) findViewById(R.id.radioGroup1);
		
		final RadioGroup  degrees = (RadioGroup) findViewById(R.id.radioDegrees);//Especifica formato de las coor lat/long
		
		final RadioGroup  default_mode = (RadioGroup) findViewById(R.id.radioGroup6); // Especifica el modo de inicio de la aplicacion
		final RadioGroup  location_mode = (RadioGroup) findViewById(R.id.radioGroup7);// Especifica el modo de ubicacion
		
		// Mode 0 makes the store private to the app; every listener below reopens this same named
		// store, so the reads here and the writes there share one file.
		SharedPreferences settings = getSharedPreferences("settings", 0); 
		
		// The saved values are view ids of the checked radio buttons, so the 0 default means
		// nothing has been chosen yet and the layout's own default button stays checked.
		long id_set_unit = settings.getLong("sh_set_unit", 0);
		
		long id_degrees = settings.getLong("sh_degrees", 0);
		
		settings.getLong("sh_zoom_map_1", 0);
		long id_auto_center = settings.getLong("sh_auto_center_1", 0);//Obtenemos la opcion en Zoom automatico
		settings.getLong("sh_zoom_map_2", 0);
		settings.getLong("sh_zoom_map_3", 0);
		settings.getLong("sh_zoom_map_4", 0);
		
		long id_default_mode = settings.getLong("sh_default_mode", 0);//Obtenemos el modo de inicio
		long id_location_mode = settings.getLong("sh_location_mode", 0);//Modo de ubicacion
		long id_auto_center_2 = settings.getLong("sh_auto_center_2", 0);//Opcion de Zoom automatico
		
		// These restores run before any listener is attached, so checking a button here does not
		// fire a listener and rewrite the store; each id was saved from an int, so the cast back
		// loses nothing.
		if(id_set_unit!=0) 
			set_unit.check((int) id_set_unit);
		if(id_degrees!=0) //ESPECIFICA FORMATO COOR LAT/LON
			degrees.check((int) id_degrees);
		if(id_default_mode!=0) 
			default_mode.check((int) id_default_mode);//Valor de la opcion de iniciio
		if(id_location_mode!=0) //CAMBIA EL METODO DE LOCALIZACION
			location_mode.check((int) id_location_mode);

		btn_backup = (Button) findViewById(R.id.btn_backup);
		btn_restore = (Button) findViewById(R.id.btn_restore);
		btn_vote = (Button) findViewById(R.id.btn_vote);
		
		//Especificamos la unidad de la distancia
		set_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each case stores the checked view id, which onCreate uses to restore the button,
                // plus a code string, "1" for metric and "2" for imperial; an id that matches no
                // case writes nothing.
                switch (checkedId) {
                    case R.id.radio_metric:
                    	
                    	SharedPreferences settings = getSharedPreferences("settings", 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putLong("sh_set_unit", checkedId);
						editor.putString("sh_set_unit_val_n", "1");
						// commit writes to disk before returning, here on the UI thread, so the
						// choice is saved before the listener ends.
						editor.commit();
                    	
                        break;
                    case R.id.radio_imperial:
                    	
                    	SharedPreferences settings1 = getSharedPreferences("settings", 0);
						SharedPreferences.Editor editor1 = settings1.edit();
						editor1.putLong("sh_set_unit", checkedId);
						editor1.putString("sh_set_unit_val_n", "2");
						editor1.commit();
                        
                        break;
                    
                }
            }
        });
		
		//Especificamos el formato de las coor lat/lon
		degrees.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Same pattern as the unit group: decimal stores code "1" and the
                // degrees-minutes-seconds button stores "2" under sh_degrees_val_n, next to the
                // raw view id.
                switch (checkedId) {
                    case R.id.radio_decimal:
                    	
                    	SharedPreferences settings = getSharedPreferences("settings", 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putLong("sh_degrees", checkedId);//Guarda el valor del id
						editor.putString("sh_degrees_val_n", "1");
						editor.commit();
                    	
                        break;
                    case R.id.radio_dms:
                    	
                    	SharedPreferences settings1 = getSharedPreferences("settings", 0);
						SharedPreferences.Editor editor1 = settings1.edit();
						editor1.putLong("sh_degrees", checkedId);//Guarda el valor del id
						editor1.putString("sh_degrees_val_n", "2");
						editor1.commit();
                        
                        break;
                    
                }
            }
        });
		
		btn_backup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Backup and restore only launch their own screens, so no file work runs inside
				// this activity.
				exportDB();
			}
		});
		btn_restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {						
				importDB();
			}
		});
		
		btn_vote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Opens the listing through whichever app can view a browsable web link; this
				// screen stays on the back stack underneath.
				Intent vote = new Intent();
				vote.setAction(Intent.ACTION_VIEW);
				vote.addCategory(Intent.CATEGORY_BROWSABLE);
				vote.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.GarbeTra.AndLocation&hl=en"));
				startActivity(vote);
				
			}
		});
		
		//Guardamos el valor del radiogroup del modo de inicio
		default_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	            	
	                // The first start-mode button stores code "1" and the second "2" under
	                // sh_default_mode_val, paired with the checked id under sh_default_mode.
	                switch (checkedId) {
	                	case R.id.radio0:
	                    	
	                    	SharedPreferences settings = getSharedPreferences("settings", 0);
							SharedPreferences.Editor editor = settings.edit();
							editor.putLong("sh_default_mode", checkedId);
							editor.putString("sh_default_mode_val", "1");
							editor.commit();	                    	
	                        break;
	                    case R.id.radio1:
	                    	
	                    	SharedPreferences settings1 = getSharedPreferences("settings", 0);
							SharedPreferences.Editor editor1= settings1.edit();
							editor1.putLong("sh_default_mode", checkedId);
							editor1.putString("sh_default_mode_val", "2");
							editor1.commit();	                    	
	                        break;
	                    
	                }
	            }
	        });
		
		//Guardamos el valor del radiogroup donde especificamos el metodo de localizacion
		location_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	            	
	                // The three location methods map to codes "1", "2" and "3" under
	                // sh_location_mode_val; as with the other groups, the stored long id is what
	                // onCreate reads to restore the check.
	                switch (checkedId) {
	                	case R.id.radio0:
	                    	
	                    	SharedPreferences settings = getSharedPreferences("settings", 0);
							SharedPreferences.Editor editor = settings.edit();
							editor.putLong("sh_location_mode", checkedId);
							editor.putString("sh_location_mode_val", "1");
							editor.commit();	                    	
	                        break;
	                    case R.id.radio1:
	                    	
	                    	SharedPreferences settings1 = getSharedPreferences("settings", 0);
							SharedPreferences.Editor editor1= settings1.edit();
							editor1.putLong("sh_location_mode", checkedId);
							editor1.putString("sh_location_mode_val", "2");
							editor1.commit();	                    	
	                        break;
	                    case R.id.radio2:
	                    	
	                    	SharedPreferences settings2 = getSharedPreferences("settings", 0);
							SharedPreferences.Editor editor2= settings2.edit();
							editor2.putLong("sh_location_mode", checkedId);
							editor2.putString("sh_location_mode_val", "3");
							editor2.commit();	                    	
	                        break;
	                    
	                }
	            }
	        });
	
	}
	
	/**
	 * Paired with activityStop in onStop, so the tracker records each time this screen becomes
	 * visible and each time it is hidden.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		//Captura el estadistica con Google Analitics
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		//Detiene el estadistica con Google Analitics
		EasyTracker.getInstance(this).activityStop(this);

	}
	
	public void exportDB() {
		// No extras are passed; the launched screen alone decides what is written and where.
		Intent export = new Intent(this, Export_SD.class);
		 startActivity(export);
	};
	
	public void importDB() {
	
		Intent export = new Intent(this, Import.class);
		 startActivity(export);
	};
	
	/**
	 * Copies all of src into dst, replacing dst's contents. Throws IOException if src can't be
	 * read or dst can't be created. Each channel opened is closed even when dst can't be created
	 * or the transfer fails.
	 */
	void copyFile(File src, File dst) throws IOException {
		// Opened before the try, so if src cannot be opened the exception leaves before the
		// finally block runs and nothing is left open.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			// One call from position 0 covering inChannel.size() bytes copies the whole file;
			// opening a FileOutputStream on dst has already cut any old contents to zero length.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
	/**
	 * True only for the fully mounted read-write state; a read-only mount, a removed card or a
	 * shared card all return false.
	 */
	public static boolean SdIsPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
