/*
 * Fragment listing the categories of the current permission, each row showing its name, a score
 * bar and an icon. onActivityCreated loads the categories through QuizRepository, passes the same
 * list for a score update and binds it through an inner BaseAdapter. It also overwrites the static
 * instance and stats fields each time it runs.
 */
package app.quiz2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iterationmobile.ifahrschuleatfree.R;
import com.bridemex.drivingtest.AppConfig;
import com.bridemex.drivingtest.ui.AppProgressBar;

import java.util.ArrayList;

import app.quiz.Category;
import app.quiz.QuizRepository;

public class StatsFragment extends Fragment {
    /**
     * Null until the first onActivityCreated; after that, the most recently created fragment.
     */
    public static StatsFragment instance = null;
    ListView listView;
    StatsAdapter statsAdapter;
    public static ArrayList stats;
    
    private class StatsAdapter extends BaseAdapter{
        private ArrayList items;
        private LayoutInflater inflater;
        
        public StatsAdapter(Context context, ArrayList list){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = list;
        }
        
        @Override
        public int getCount() {
            return items != null ? items.size(): 0;
        }
        
        @Override
        public String getItem(int pos) {
            // Returns null for every position; getView reads the list directly.
            return null;
        }
        
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            Category category = (Category)items.get(pos);
            View row = convertView;
            
            //inflate the layout
            if(row == null){
                // Inflated with a null parent, so the root layout params of row_stat are not
                // applied.
                row = inflater.inflate(R.layout.row_stat, null);
            }

			TextView descr = (TextView)row.findViewById(R.id.statsTitle);
			ImageView icon = (ImageView)row.findViewById(R.id.stats_icon);
			AppProgressBar progress = (AppProgressBar)row.findViewById(R.id.stats_progress);			
			
			descr.setText(category.name);
			// The cast drops any fractional part, e.g. a score of 72.9 shows as 72.
			progress.setProgress((int)category.score);
			String img = category.imagePath;
			// imagePath must contain a dot. Text from the first dot is removed: "sign.png" becomes
			// "sign".
			img = img.substring(0, img.indexOf("."));
            // Looks the base name up as a drawable in the app's package at run time; getIdentifier
            // returns 0 when no such drawable exists.
            int imgid = getResources().getIdentifier(img, "drawable", getActivity().getPackageName());
            // A missing drawable clears the icon, so a recycled row does not keep an earlier
            // category's image.
            if (imgid != 0)
            	icon.setImageResource(imgid);
            else
            	icon.setImageBitmap(null);
            
            return row;
        }
    
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();

		instance = this;

	// Reloaded on every onActivityCreated, then the same list is handed to updateCategoryScores
	// before the adapter sees it.
	stats = QuizRepository.loadCategoryList(AppConfig.permission);
        QuizRepository.updateCategoryScores(AppConfig.permission, stats);
        listView = (ListView)v.findViewById(R.id.listaStats);		
		statsAdapter = new StatsAdapter(getActivity(), stats);
		listView.setAdapter(statsAdapter);		
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_stats_tab, container, false);
	}

}
