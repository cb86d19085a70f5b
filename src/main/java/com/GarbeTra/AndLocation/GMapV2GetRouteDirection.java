package com.GarbeTra.AndLocation;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the directions web service for a route (XML form) and reads its points. The service's
 * base URL is the system property "directions.url".
 */
public class GMapV2GetRouteDirection {

	private static final String DEFAULT_URL = "https://maps.googleapis.com";

	/**
	 * mode is "driving" or "walking". Returns null when the service can't be reached or its
	 * answer is not XML.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = System.getProperty("directions.url", DEFAULT_URL)
				+ "/maps/api/directions/xml?origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			con.disconnect();
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The points of every step's polyline, in order, without repeating the point where one step
	 * ends and the next begins. Empty for a null document or one without steps.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (doc == null) {
			return points;
		}
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
			String encoded = polyline.getElementsByTagName("points").item(0).getTextContent();
			for (LatLng p : decodePoly(encoded)) {
				LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
				if (last == null || last.latitude != p.latitude || last.longitude != p.longitude) {
					points.add(p);
				}
			}
		}
		return points;
	}

	/**
	 * Encoded polyline format: each value is the change from the previous one in 1E-5 degrees,
	 * zig-zag signed, in 5-bit chunks plus 63, with 0x20 marking that more chunks follow.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] v = new int[2];
			for (int k = 0; k < 2; k++) {
				int b;
				int shift = 0;
				int result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				v[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += v[0];
			lng += v[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
