/*
 * Shows a list of other apps built from three parallel string-array resources (icon names, app
 * names and package names), which onCreate reads and each row indexes by its position. The inner
 * adapter draws each row from those arrays. Tapping a row closes this screen and opens the market
 * page for that row's package.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iterationmobile.ifahrschuleatfree.R;

import app.quiz2.SoundPlayer;

public class MoreAppsActivity extends BaseActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * The three arrays are indexed by the same position, so the resources need matching order and
	 * length. getCount relies on appNames alone.
	 */
	String[] appNames;
	String[] iconNames;
	String[] appPackages;
	ListView appList;
	AppListAdapter adapter;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);
		
		iconNames = getResources().getStringArray(R.array.more_app_icons);
		appNames = getResources().getStringArray(R.array.more_app_names);
		appPackages = getResources().getStringArray(R.array.more_app_packages);

        appList = (ListView)findViewById(R.id.AppList);
        appList.setOnItemClickListener(this);
        adapter = new AppListAdapter();
		appList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// finish() only marks the activity to close, so the rest of this method still runs and
		// starts the market intent.
		finish();
		String packName = appPackages[position];
		String packUrl = "market://details?id=" + packName;
		SoundPlayer.playSound(R.raw.click, this);
		
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(packUrl));
        startActivity(i); 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    private class AppListAdapter extends BaseAdapter 
    {
		private LayoutInflater inflater;

		public AppListAdapter() 
		{
			super();
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{
			return appNames.length;
		}

		@Override
		public String getItem(int position) 
		{
			// Returns null for every row. getView reads the arrays directly and does not call this
			// method.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A recycled row is reused as is, and its icon and title are overwritten below.
			if (convertView == null) convertView = inflater.inflate(R.layout.row_index, parent, false);

		    ImageView img = (ImageView) convertView.findViewById(R.id.imageTopic);
		    Resources myResources = getResources();
		    // The icon is found by resource name at run time. getIdentifier returns 0 when no
		    // drawable has that name.
		    img.setImageResource(myResources.getIdentifier(iconNames[position], "drawable", getPackageName()));  

		    TextView text = (TextView) convertView.findViewById(R.id.titleTopic);
		    text.setText(appNames[position]);

		    return convertView;
		}
    }
}
