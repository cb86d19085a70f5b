/*
 * Shows the preload layout, then finishes in onCreate, so the activity closes as soon as it is
 * created.
 */
package com.GarbeTra.AndLocation;

import android.app.Activity;
import android.os.Bundle;

public class preload extends Activity {
    
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.preload);
        
        finish();
        
    }
}
