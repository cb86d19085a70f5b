package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Copies a backup made by Export_SD, AndLocation_Backup/<name>.db on external storage, over the
 * "MiBd" database file, under the name the user types.
 */
public class Import extends Activity {

	private String desc; // nombre de la copia a restaurar

	private Button btn_cancel;
	private Button btn_savedesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_sd);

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

				// With empty input it returns without importing or finishing, so the screen stays
				// open.
				if (!t.getText().toString().equals("")) {
					desc = t.getText().toString();

				} else {
					return;
				}

				try {
					importDB();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				finish();

			}
		});

	}

	public void importDB() throws IOException {

		File backupDB = new File(Export_SD.DATABASE_DIRECTORY, desc + ".db");

		File currentDB = getApplicationContext().getDatabasePath(coordenadasbd.NOMBRE_BASEDATOS);

		if (backupDB.exists()) {
			// The databases folder is missing until the app first opens its database.
			currentDB.getParentFile().mkdirs();
			FileChannel src = new FileInputStream(backupDB).getChannel();
			FileChannel dst = null;
			try {
				dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
			} finally {
				src.close();
				if (dst != null)
					dst.close();
			}
			String msgImportOk = getResources().getString(
					R.string.msg_import_ok);

			Toast.makeText(getApplicationContext(), msgImportOk,
					Toast.LENGTH_SHORT).show();

		} else {
			String msgImportKo = getResources().getString(
					R.string.msg_import_ko);

			Toast.makeText(getApplicationContext(), msgImportKo,
					Toast.LENGTH_SHORT).show();

		}
	}

}
