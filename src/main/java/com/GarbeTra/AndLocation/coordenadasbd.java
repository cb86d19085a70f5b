/*
 * Wraps an SQLite database with two tables, and every value is stored as TEXT. coordenadas holds
 * saved points with a name, latitude, longitude, description, image and route. rutas holds the
 * points of a route with their order, distance, speeds, altitude and time. DatabaseHelper creates
 * both tables on a fresh install and upgrades older versions one step at a time. Callers must call
 * abrir() before any insert, query, update or delete and cerrar() afterwards. The database handle
 * is static, so all instances share the one set by the latest abrir().
 */
package com.GarbeTra.AndLocation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

public class coordenadasbd {

	// Etiqueta para el registro de depuración.
	public static final String TAG = "coordenadasbd";

	public static final String NOMBRE_BASEDATOS = "MiBd";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions, so
	 * each new version needs its own step there.
	 */
	public static final int VERSION_BASEDATOS = 5;
	public static final String TABLA_BASEDATOS = "coordenadas";

	public static final String KEY_IDFILA = "_id";

	public static final String KEY_NOMBRE = "nombre";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LONG = "long";
	public static final String KEY_DESC = "desc";
	public static final String KEY_IMG = "img";
	public static final String KEY_ROUTE = "route";
	
	
	

	
	
	
	public static final String TABLA_BASEDATOS2 = "rutas";

	public static final String KEY_IDFILA_ROUTE = "_id";
	public static final String KEY_ROUTE_ROUTE = "route";
	public static final String KEY_ORD_ROUTE = "ord";
	public static final String KEY_LAT_ROUTE = "lat";
	public static final String KEY_LONG_ROUTE = "long";
	public static final String KEY_DIST = "dist";
	public static final String KEY_VEL_MED = "vel_med";
	public static final String KEY_VEL_MAX = "vel_max";
	public static final String KEY_ALT = "alt";
	public static final String KEY_TIEMPO = "tiempo";

	/**
	 * Each statement adds one column to coordenadas and is run by the matching version step in
	 * onUpgrade.
	 */
	private static String SQLUpdateV2 = "ALTER TABLE " + TABLA_BASEDATOS + " ADD COLUMN " + KEY_DESC + " TEXT";
	private static String SQLUpdateV3 = "ALTER TABLE " + TABLA_BASEDATOS + " ADD COLUMN " + KEY_IMG + " TEXT";
	private static String SQLUpdateV4 = "ALTER TABLE " + TABLA_BASEDATOS + " ADD COLUMN " + KEY_ROUTE + " TEXT ";

	/**
	 * A fresh install gets every column at once, so this statement must equal the original table
	 * plus every migration.
	 */
	public static final String CREAR_BASEDATOS = "CREATE TABLE "
			+ TABLA_BASEDATOS + " (" + KEY_IDFILA
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NOMBRE + " TEXT, "
			+ KEY_LAT + " TEXT, " + KEY_LONG + " TEXT, " + KEY_DESC
			+ " TEXT, " + KEY_IMG + " TEXT, " + KEY_ROUTE
			+ " TEXT)";

	/**
	 * Uses KEY_IDFILA, which has the same "_id" value as KEY_IDFILA_ROUTE.
	 */
	public static final String CREAR_BASEDATOS2 = "CREATE TABLE "
			+ TABLA_BASEDATOS2 + " (" + KEY_IDFILA
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_ROUTE_ROUTE
			+ " TEXT, " + KEY_ORD_ROUTE + " TEXT, " + KEY_LAT_ROUTE + " TEXT, "
			+ KEY_LONG_ROUTE + " TEXT, " + KEY_DIST + " TEXT, "
			+ KEY_VEL_MED + " TEXT, " + KEY_VEL_MAX + " TEXT, " + KEY_ALT
			+ " TEXT, " + KEY_TIEMPO + " TEXT)";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Set by abrir() and read by every data method. Because it is static, it is shared across all
	 * instances.
	 */
	private static SQLiteDatabase db;

	public coordenadasbd(Context ctx) {

		this.context = ctx;
		DBHelper = new DatabaseHelper(context);

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, NOMBRE_BASEDATOS, null, VERSION_BASEDATOS);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Runs only when the database file does not exist yet. onUpgrade is then skipped for
			// that open.
			db.execSQL(CREAR_BASEDATOS);
			db.execSQL(CREAR_BASEDATOS2);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// se aplican en orden todas las migraciones pendientes
			if (oldVersion < 2 && newVersion >= 2) {
				db.execSQL(SQLUpdateV2);
			}

			if (oldVersion < 3 && newVersion >= 3) {
				db.execSQL(SQLUpdateV3);
			}

			if (oldVersion < 4 && newVersion >= 4) {
				db.execSQL(SQLUpdateV4);
				db.execSQL(CREAR_BASEDATOS2);
			}

		}
	}

	// ---abre la base de datos---
	public coordenadasbd abrir() throws SQLException {

		// Opens or creates the file and runs onCreate or onUpgrade as needed before returning the
		// handle.
		db = DBHelper.getWritableDatabase();
		return this;

	}

	// --cierra la base de datos-- ----
	public void cerrar() {
		// Closes the database this helper opened. The static handle still refers to it, so another
		// abrir() is needed before further calls.
		DBHelper.close();
	}

	// ---inserta una coordenada en la base de datos---
	public long insertCoordenada(String nombre, String longitud, String latitud,
			String desc, String img, String route) {

		// This method takes longitud before latitud, while EditarCoordenada takes latitud first.
		// Check the order when calling either one.
		ContentValues valoresIniciales = new ContentValues();
		valoresIniciales.put(KEY_NOMBRE, nombre);
		valoresIniciales.put(KEY_LAT, latitud);
		valoresIniciales.put(KEY_LONG, longitud);
		valoresIniciales.put(KEY_DESC, desc);
		valoresIniciales.put(KEY_IMG, img);
		valoresIniciales.put(KEY_ROUTE, route);
		// Returns the new row id, or -1 if the insert failed.
		return db.insert(TABLA_BASEDATOS, null, valoresIniciales);
	}

	public long insertPuntosRuta(String route, String ord, String longitud,
			String latitud, String dist, String vel_med, String vel_max,
			String alt, String tiempo) {

		ContentValues valoresIniciales2 = new ContentValues();
		valoresIniciales2.put(KEY_ROUTE_ROUTE, route);
		valoresIniciales2.put(KEY_ORD_ROUTE, ord);
		valoresIniciales2.put(KEY_LAT_ROUTE, latitud);
		valoresIniciales2.put(KEY_LONG_ROUTE, longitud);
		valoresIniciales2.put(KEY_DIST, dist);
		valoresIniciales2.put(KEY_VEL_MED, vel_med);
		valoresIniciales2.put(KEY_VEL_MAX, vel_max);
		valoresIniciales2.put(KEY_ALT, alt);
		valoresIniciales2.put(KEY_TIEMPO, tiempo);
		return db.insert(TABLA_BASEDATOS2, null, valoresIniciales2);

	}

	// ---deletes the points of a route---
	public boolean borrarRuta(long idFila) {
		// The route column holds TEXT, so the numeric id is compared as text, for example "5".
		// Returns true if at least one point was removed.
		return db.delete(TABLA_BASEDATOS2, KEY_ROUTE_ROUTE + "=" + idFila,
				null) > 0;
	}

	// ---deletes a particular coordenada---
	public boolean borrarCoordenada(long idFila) {
		// True only if a row with that _id existed.
		return db.delete(TABLA_BASEDATOS, KEY_IDFILA + "=" + idFila, null) > 0;
	}

	// ---retrieves all the coordenadas---
	public Cursor ObtenerCoordenadas() {

		// Returns every saved point, sorted by name. Column indexes follow this array, starting
		// with 0 for _id.
		return db.query(TABLA_BASEDATOS, new String[] { KEY_IDFILA,
				KEY_NOMBRE, KEY_LAT, KEY_LONG, KEY_DESC, KEY_IMG, KEY_ROUTE },
				null, null, null, null, KEY_NOMBRE + " ASC");

	}

	// ---retrieves a particular coordenada---
	public Cursor ObtenerCoordenada(long idFila) throws SQLException {

		// Moving to the first row lets callers read straight away. If no row matches, the cursor
		// is empty and moveToFirst has no effect.
		Cursor mCursor = db.query(true, TABLA_BASEDATOS, new String[] {
				KEY_IDFILA, KEY_NOMBRE, KEY_LAT, KEY_LONG, KEY_DESC, KEY_IMG, KEY_ROUTE },
				KEY_IDFILA + "=" + idFila,  null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// ---retrieves a particular ruta---
	public Cursor ObtenerRuta(long idFila) throws SQLException {

		// Reads from coordenadas by _id, the same query as ObtenerCoordenada.
		Cursor mCursor = db.query(true, TABLA_BASEDATOS, new String[] {
				KEY_IDFILA, KEY_NOMBRE, KEY_LAT, KEY_LONG, KEY_DESC, KEY_IMG, KEY_ROUTE },
				KEY_IDFILA + "=" + idFila,  null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// ---retrieves the points of a route---
	public Cursor ObtenerPuntosRuta(String ruta) throws SQLException {

		// The ? placeholder binds ruta as a text argument. No ordering is given, so callers that
		// need the point sequence must sort by ord.
		Cursor mCursor = db.query(true, TABLA_BASEDATOS2, new String[] {
				KEY_IDFILA_ROUTE, KEY_ROUTE_ROUTE, KEY_ORD_ROUTE, KEY_LAT_ROUTE,
				KEY_LONG_ROUTE, KEY_DIST, KEY_VEL_MED, KEY_VEL_MAX, KEY_ALT,
				KEY_TIEMPO }, KEY_ROUTE_ROUTE + "=?",
				new String[] { String.valueOf(ruta) }, null,
				null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	// ---updates a coordenada---
	public boolean EditarCoordenada(long idFila, String nombre, String latitud,
			String longitud, String desc, String img, String route) {
		String strFilter = KEY_IDFILA + "=" + idFila;
		ContentValues args = new ContentValues();
		args.put(KEY_NOMBRE, nombre);
		args.put(KEY_LAT, latitud);
		args.put(KEY_LONG, longitud);
		args.put(KEY_DESC, desc);
		args.put(KEY_IMG, img);
		args.put(KEY_ROUTE, route);
		
		// The row count from update is discarded, so this method returns true even when no row has
		// that id.
		db.update(TABLA_BASEDATOS, args, strFilter, null);
		return true;
	}

}
