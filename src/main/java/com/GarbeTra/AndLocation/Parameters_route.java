/*
 * Switches a route-tracking flag by writing an int under the key steps_2 in the private
 * preferences file of the same name. Cancel stores 0 and Go stores 1, and Go also shows a
 * confirmation toast. Both buttons then close the screen.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class Parameters_route extends Activity {

	private Button btn_cancel;
	private Button btn_go;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // para que no muestre el title bar
		setContentView(R.layout.parameters_route);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_go = (Button) findViewById(R.id.btn_go);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences steps = getSharedPreferences("steps_2", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor2 = steps.edit();
				// commit writes synchronously, so the value is stored before finish() closes the
				// activity.
				editor2.putInt("steps_2", 0);
				// Commit the edits!
				editor2.commit();			
				finish();

			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SharedPreferences steps = getSharedPreferences("steps_2", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor2 = steps.edit();
				// The value 1 marks tracking as on, and Cancel resets it to 0.
				editor2.putInt("steps_2", 1);
				// Commit the edits!
				editor2.commit();
				Toast toast1 = Toast.makeText( getApplicationContext(),"Modo rastro activado", Toast.LENGTH_LONG);
				toast1.setDuration(Toast.LENGTH_LONG);
				toast1.show();
				finish();

			}
		});

	}

}
