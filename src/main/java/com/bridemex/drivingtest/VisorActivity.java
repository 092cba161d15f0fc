/*
 * Shows a page in a WebView, with the title and URL read from saved state, or from the intent
 * extras when there is none.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;
import android.webkit.WebView;

import com.iterationmobile.ifahrschuleatfree.R;

public class VisorActivity extends BaseActivity {
	private WebView view;

	 @Override
     public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.visor);
	    
	    if( savedInstanceState == null )
	    	savedInstanceState = getIntent().getExtras();
	    
	    String title = savedInstanceState.getString("title");
	    String url = savedInstanceState.getString("url");
	    this.setTitle( title );
	    
	    view = (WebView)findViewById( R.id.webView );
	    view.loadUrl( url );
	 }
}
