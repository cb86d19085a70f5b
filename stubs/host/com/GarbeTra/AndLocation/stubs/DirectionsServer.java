// Stand-in for the directions web service: computes a route between origin and destination.
package com.GarbeTra.AndLocation.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers GET /maps/api/directions/xml?origin=LAT,LNG&destination=LAT,LNG&mode=MODE in the XML
 * directions form. "driving" goes origin -> (origin lat, destination lng) -> destination at
 * 50 km/h; "walking" goes straight in 4 equal steps at 5 km/h. Distances are haversine metres.
 */
public class DirectionsServer {

	private final int requestedPort;
	private HttpServer server;

	public DirectionsServer() {
		this(0);
	}

	public DirectionsServer(int port) {
		requestedPort = port;
	}

	/** Starts listening on 127.0.0.1 and returns the port (a free one when built with 0). */
	public int start() throws IOException {
		InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort);
		server = HttpServer.create(at, 0);
		server.createContext("/maps/api/directions/xml", this::answer);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Points GMapV2GetRouteDirection at this server. */
	public void useAsDirectionsUrl() {
		System.setProperty("directions.url", getUrl());
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		DirectionsServer s = new DirectionsServer(port);
		s.start();
		System.out.println("Directions service at " + s.getUrl() + "/maps/api/directions/xml");
	}

	private void answer(HttpExchange ex) throws IOException {
		String xml;
		try {
			Map<String, String> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String kv : (raw == null ? "" : raw).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
					q.put(kv.substring(0, i), v);
				}
			}
			// Origin and destination must be "lat,lng" numbers; a place name, which the Directions
			// service accepts, fails to parse here and gets INVALID_REQUEST.
			xml = route(point(q.get("origin")), point(q.get("destination")),
					q.getOrDefault("mode", "driving"));
		} catch (RuntimeException e) {
			xml = "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
		}
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static double[] point(String s) {
		String[] p = s.split(",");
		return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
	}

	static String route(double[] o, double[] d, String mode) {
		double[][] pts;
		double kmh;
		// Only driving and walking are known here; bicycling or transit, which the Directions
		// service offers, throws and ends as INVALID_REQUEST.
		if (mode.equals("driving")) {
			pts = new double[][] { o, { o[0], d[1] }, d };
			kmh = 50;
		} else if (mode.equals("walking")) {
			pts = new double[5][];
			for (int i = 0; i < 5; i++) {
				pts[i] = new double[] { o[0] + (d[0] - o[0]) * i / 4, o[1] + (d[1] - o[1]) * i / 4 };
			}
			kmh = 5;
		} else {
			throw new IllegalArgumentException(mode);
		}
		StringBuilder steps = new StringBuilder();
		long dist = 0;
		long secs = 0;
		for (int i = 0; i + 1 < pts.length; i++) {
			long m = Math.round(haversine(pts[i], pts[i + 1]));
			long s = Math.round(m / (kmh / 3.6));
			dist += m;
			secs += s;
			steps.append("<step><travel_mode>").append(mode.toUpperCase()).append("</travel_mode>")
					.append(location("start_location", pts[i]))
					.append(location("end_location", pts[i + 1]))
					.append("<polyline><points>").append(encode(pts[i], pts[i + 1]))
					.append("</points></polyline>").append(figures(m, s)).append("</step>");
		}
		// The addresses are the raw coordinates, where the Directions service gives formatted
		// street addresses.
		return "<DirectionsResponse><status>OK</status><route><leg>" + steps + figures(dist, secs)
				+ "<start_address>" + o[0] + "," + o[1] + "</start_address>"
				+ "<end_address>" + d[0] + "," + d[1] + "</end_address>"
				+ "</leg></route></DirectionsResponse>";
	}

	private static String location(String tag, double[] p) {
		return "<" + tag + "><lat>" + p[0] + "</lat><lng>" + p[1] + "</lng></" + tag + ">";
	}

	private static String figures(long metres, long secs) {
		long mins = Math.round(secs / 60.0);
		String dist = metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000.0)
				: metres + " m";
		return "<duration><value>" + secs + "</value><text>" + mins + (mins == 1 ? " min" : " mins")
				+ "</text></duration><distance><value>" + metres + "</value><text>" + dist
				+ "</text></distance>";
	}

	static double haversine(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	/** Encoded polyline format: deltas in 1E-5 degrees, zig-zag signed, 5-bit chunks plus 63. */
	static String encode(double[]... pts) {
		StringBuilder sb = new StringBuilder();
		long lat = 0;
		long lng = 0;
		for (double[] p : pts) {
			long la = Math.round(p[0] * 1E5);
			long ln = Math.round(p[1] * 1E5);
			value(sb, la - lat);
			value(sb, ln - lng);
			lat = la;
			lng = ln;
		}
		return sb.toString();
	}

	private static void value(StringBuilder sb, long v) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
