// Stand-in for the geocoding service behind android.location.Geocoder: looks places up in
// places.csv (name,address line,locality,lat,lng), shipped on the test class path beside it.
package com.GarbeTra.AndLocation.stubs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoderService {

	private static List<String[]> places;

	/** Places whose name or locality contains the query, ignoring case. */
	@Implementation
	protected List<Address> getFromLocationName(String query, int max) throws IOException {
		// A null query throws NullPointerException here, where Geocoder throws
		// IllegalArgumentException.
		String q = query.toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<>();
		for (String[] p : places()) {
			if (found.size() < max && (p[0].toLowerCase(Locale.ROOT).contains(q) || p[2].toLowerCase(Locale.ROOT).contains(q))) {
				found.add(address(p));
			}
		}
		return found;
	}

	/** The places nearest to the position, nearest first. */
	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
		// No range check here, unlike Geocoder, which throws IllegalArgumentException for a
		// latitude outside -90 to 90 or a longitude outside -180 to 180.
		List<String[]> all = new ArrayList<>(places());
		all.sort(Comparator.comparingDouble(p -> {
			float[] d = new float[1];
			Location.distanceBetween(lat, lng, Double.parseDouble(p[3]), Double.parseDouble(p[4]), d);
			return d[0];
		}));
		List<Address> found = new ArrayList<>();
		for (String[] p : all.subList(0, Math.min(max, all.size()))) {
			found.add(address(p));
		}
		return found;
	}

	private static Address address(String[] p) {
		Address a = new Address(Locale.getDefault());
		a.setAddressLine(0, p[1]);
		a.setLocality(p[2]);
		a.setLatitude(Double.parseDouble(p[3]));
		a.setLongitude(Double.parseDouble(p[4]));
		return a;
	}

	/** Read once: the list never changes. */
	private static synchronized List<String[]> places() throws IOException {
		if (places != null) {
			return places;
		}
		List<String[]> read = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ShadowGeocoderService.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.isBlank()) read.add(line.split(","));
			}
		}
		places = read;
		return places;
	}
}
