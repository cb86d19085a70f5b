/*
 * Copies the app's SQLite database file into a folder on external storage, naming the copy after
 * text the user types. The save button reads the text field into desc, calls exportDB and then
 * closes the screen. The cancel button only closes it. exportDB builds the file name from desc, so
 * desc must be set before it runs.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Export_SD extends Activity {

	private String desc; // descripción usada como nombre del fichero de copia

	/**
	 * Resolved once, when the class loads, as a subfolder of the external storage root. Every
	 * export goes here.
	 */
	protected static final File DATABASE_DIRECTORY = new File(
			Environment.getExternalStorageDirectory(), "AndLocation_Backup");

	private Button btn_cancel;
	private Button btn_savedesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_sd);

		btn_savedesc = (Button) findViewById(R.id.btn_savedesc);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		btn_savedesc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText t;
				t = (EditText) findViewById(R.id.editText1);

				// A blank field returns at once, so nothing is exported and the screen stays open.
				if (!t.getText().toString().equals("")) {
					desc = t.getText().toString();

				} else {
					return;
				}

				// An IOException from the copy is printed and told, and finish() still runs.
				try {
					exportDB();
				} catch (IOException e1) {
					e1.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(
							R.string.msg_export_ko), Toast.LENGTH_SHORT).show();
				}

				finish();

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.export_sd, menu);
		return true;
	}

	public void exportDB() throws IOException {

		File sd = Environment.getExternalStorageDirectory();

		// Gives the path the named database would have, whether or not the file exists yet.
		File currentDB = getApplicationContext().getDatabasePath(coordenadasbd.NOMBRE_BASEDATOS);

		// When storage is not writable, only the failure toast is shown. No exception is thrown,
		// so the caller still calls finish().
		if (sd.canWrite()) {
			File exportDir = DATABASE_DIRECTORY;

			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}

			// If a file with the same name exists, FileOutputStream overwrites it. For example,
			// the text casa gives AndLocation_Backup/casa.db.
			File backupDB = new File(exportDir, desc + ".db");

			// If the database file has not been created yet, nothing is copied and no message is
			// shown.
			if (currentDB.exists()) {
				FileChannel src = new FileInputStream(currentDB).getChannel();
				FileChannel dst = null;
				try {
					dst = new FileOutputStream(backupDB).getChannel();
					dst.transferFrom(src, 0, src.size());
				} finally {
					src.close();
					if (dst != null)
						dst.close();
				}
				String msgExportOk = getResources().getString(
						R.string.msg_export_ok);

				Toast.makeText(getApplicationContext(), msgExportOk,
						Toast.LENGTH_SHORT).show();

			}

		} else {
			String msgExportKo = getResources().getString(
					R.string.msg_export_ko);

			Toast.makeText(getApplicationContext(), msgExportKo,
					Toast.LENGTH_SHORT).show();

		}
	}

}
