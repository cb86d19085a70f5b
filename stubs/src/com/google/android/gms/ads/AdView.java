// Stand-in for Google Mobile Ads (AdView): an empty strip; loads nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	public AdView(Context context) { super(context); }

	public void setAdUnitId(String id) {}
	public void setAdSize(AdSize size) {}
	public void loadAd(AdRequest request) {}
	public void destroy() {}
}
