/*
 * Holds one route point: the constructor copies its nine String arguments, unparsed and unchecked,
 * into the public fields of the same names, so every numeric value stays text.
 */
package com.GarbeTra.AndLocation;

public class puntos_ruta {

	public String rand_route;
	public String contador_ord_route;
	public String longitud_param;
	public String latitud_param;
	public String dist_param;
	public String Speed_m;
	public String Speed_max;
	public String altura;
	public String chrono_param;

	/**
	 * The longitude argument comes before latitude, so callers must pass them in that order.
	 */
	public puntos_ruta(String rand_route,String contador_ord_route,String longitud_param,String latitud_param,String dist_param,String Speed_m,String Speed_max,String altura,String chrono_param) {
		this.rand_route = rand_route;
		this.contador_ord_route = contador_ord_route;
		this.longitud_param = longitud_param;
		this.latitud_param = latitud_param;
		this.dist_param = dist_param;
		this.Speed_m = Speed_m;
		this.Speed_max = Speed_max;
		this.altura = altura;
		this.chrono_param = chrono_param;
	}
}
