/*
 * Builds the app's main screen: a title-less tab container with a banner ad placed in its layout
 * and four icon-only tabs, each hosting its own activity. The activity is its own tab-change
 * listener and recolors the tab strip on every switch. The ad view created in onCreate is released
 * in onDestroy.
 */
package com.GarbeTra.AndLocation;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class main_menu extends TabActivity implements TabHost.OnTabChangeListener {
	
	private TabHost host;
	private LinearLayout btn1_layout;
	private ImageButton btnsave;
	private LinearLayout btn2_layout;
	private ImageButton btnload;

	private LinearLayout btn3_layout;
	private ImageButton btnsavepin;
	private LinearLayout btn4_layout;
	private ImageButton btnsee;
	 private AdView adView;
     private final static String TEST_DEVICE_ID = "INSERT_YOUR_TEST_DEVICE_ID_HERE";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** Se elimina toda la barra superior, incluida la img de la app y el nombre*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title-removal request above must stay before this call, because window features
		// can't be requested once content has been set.
		setContentView(R.layout.main_menu );
		// Create an ad.
	adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);               
        // findViewById returns null if main_menu has no adview container, and addView would then
        // throw.
        LinearLayout layout = (LinearLayout)findViewById(R.id.adview);  
        layout.addView(adView);
               
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		Resources res = getResources(); // Resource object to get Drawables
	    host = getTabHost();  // The activity TabHost
	    // The listener is registered before any tab exists, so it is already active while the tabs
	    // below are added.
	    host.setOnTabChangedListener(this);
		
	    // Each indicator has an empty label and only a drawable, and each tab's content is a
	    // separate activity started from an Intent.
	    host.addTab(host.newTabSpec("tab_1")
	    		.setIndicator("",
	    				res.getDrawable(R.drawable.main_save_location_set))
	    				.setContent(new Intent(this, AndLocationActivity.class)));
	    host.addTab(host.newTabSpec("tab_2").
	    		setIndicator("",
    				res.getDrawable(R.drawable.main_load_location_set))
	    		.setContent(new Intent(this, lista.class)));
	    
	    
	    host.addTab(host.newTabSpec("tab_4").
	    		setIndicator("",
	    				res.getDrawable(R.drawable.main_map_location_set))
	    		.setContent(new Intent(this, puntos_mapa.class)));
	    host.addTab(host.newTabSpec("tab_5").
	    		setIndicator("",
	    				res.getDrawable(R.drawable.main_settings))
	    		.setContent(new Intent(this, settings.class)));
	   
	    for(int i=0;i<host.getTabWidget().getChildCount();i++) 
	    { 
	    
	    	
	    }
	}
	
	public void onTabChanged(String tabId) {
	      int i = 0;
	    	// Every tab is first reset to dark grey and then the current one is painted blue, so
	    	// only one tab stays highlighted. tabId is ignored; the position comes from
	    	// getCurrentTab.
	    	for(i=0;i<host.getTabWidget().getChildCount();i++) 
	    	{ 
	    		host.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#202020")); // unselected 
	    	}
	    	host.getTabWidget().getChildAt(host.getCurrentTab()).setBackgroundColor(Color.parseColor("#4285f4")); // selected
	    
	}

	@Override
	protected void onDestroy() {
		// adView is always set in onCreate, so it is non-null here and is released before the
		// activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
}
