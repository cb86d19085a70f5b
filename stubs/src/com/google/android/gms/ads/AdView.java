// Stand-in for Google Mobile Ads (AdView): an empty strip; loads nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) { super(context); }

	public void setAdUnitId(String id) { adUnitId = id; }
	public String getAdUnitId() { return adUnitId; }
	public void setAdSize(AdSize size) { adSize = size; }
	public AdSize getAdSize() { return adSize; }
	public void loadAd(AdRequest request) {}
}
