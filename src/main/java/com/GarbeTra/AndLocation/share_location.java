/*
 * Collects a description for coordinates passed in by the calling screen and shares it, with a map
 * query link, through an app the user picks from the system chooser. Accepting stores the text,
 * builds and sends the share intent, then closes.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

public class share_location extends Activity {
	
	private Button btnaccept;
	private Button btncancel;
	private String latitud;
	private String longitud;
	private String desc;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.share_location);
	    
	    btnaccept = (Button) findViewById(R.id.btn_accept);
	    btncancel = (Button) findViewById(R.id.btn_cancel);
		  
	    //Obteniendo datos enviados
        Intent intent = getIntent();
        // If the caller omits an extra, the field stays null and the link below shows "null" in
        // its place.
        latitud = intent.getStringExtra("latitud");
        longitud = intent.getStringExtra("longitud");

	    //cancelar
	    btncancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
				
			}
	    	
	    });
	    
	    //aceptar
	    btnaccept.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				EditText txt1 = (EditText) findViewById(R.id.editText1);
			
				// An empty description keeps the screen open and sends nothing; text made only of
				// spaces still passes.
				if(!txt1.getText().toString().equals("")){
				
					desc= txt1.getText().toString();
					try {
						shareLocation();
					} catch (IOException e) {
						e.printStackTrace();
					}
					finish();
				}
			}
	    	
	    });
	    
	}
	
	//Compartir ubicacion
	public void shareLocation() throws IOException  {
		
		Intent sharingIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		// With latitud "40.4" and longitud "-3.7" the body carries "maps.google.com/?q=40.4,-3.7"
		// between blank lines.
		String mail_body = "\n \n maps.google.com/?q=" + latitud + ","
				+ longitud
				+ "\n \n Location shared with AndLocation app";

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				this.desc);

		sharingIntent.putExtra(Intent.EXTRA_TEXT, mail_body);
		
		String share_using = getResources().getString(R.string.share_using);
		
	startActivity(Intent.createChooser(sharingIntent, share_using));

	}

}
