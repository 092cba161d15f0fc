/*
 * Fragment with one tab per permission that shows tests taken, tests passed, pass percentage and a
 * score graph. onActivityCreated builds the tab list from AppConfig.permission, loads TestStats
 * per tab through QuizRepository and converts each entry's score to a ScorePoint. showTab then
 * fills the labels and hands that tab's points to one shared ScoreGraphView.
 */
package app.quiz2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iterationmobile.ifahrschuleatfree.R;
import com.bridemex.drivingtest.AppConfig;
import com.bridemex.drivingtest.ui.SimpleTabWidget;

import java.util.ArrayList;

import app.quiz.QuizRepository;
import app.quiz.StatsEntry;
import app.quiz.TestStats;

public class GraphStatsFragment extends Fragment implements SimpleTabWidget.OnTabChangedListener {
	SimpleTabWidget tabs;
	/**
	 * TestStats by tab position, kept in step with statLists and the tab order.
	 */
	ArrayList stats;
	ArrayList statLists;
	int selectedTab;
	public ArrayList currentList;
	public ScoreGraphView graphView;
	public LinearLayout graphContainer;
       
	private void showTab(int tabId)
	{
		selectedTab = tabId;
		TestStats st = (TestStats)stats.get(tabId);
		currentList = (ArrayList)statLists.get(tabId);
		View v = getView();
		((TextView)v.findViewById(R.id.lbl_test_taken)).setText("" + st.total);
		((TextView)v.findViewById(R.id.lbl_test_passed)).setText("" + st.passedCount);
		// Gives one decimal plus a literal percent sign, e.g. 66.666 becomes "66.7%".
		String perc = String.format("%.1f%%", st.percent);
		((TextView)v.findViewById(R.id.lbl_percent_passed)).setText(perc);
		// The x axis spans 0 to 100, and further when there are more entries, so none is cut off.
		graphView.setData(currentList, Math.max(100, currentList.size()));
		// Requests a redraw with the new data.
		graphView.invalidate();
	}
	
	@Override
	public void onTabChanged(int currentTab) {
		showTab(currentTab);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		String[] perms;

		String perm = AppConfig.permission;
		// A permission ending in '+' gets one tab; otherwise a "*" tab, titled "GW", comes first,
		// so "B" gives {"*", "B"}. An empty string throws here.
		if (perm.charAt(perm.length() - 1) == '+')
			perms = new String[]{perm};
		else
			perms = new String[]{"*", perm};
		
		stats = new ArrayList(perms.length - 1);
		statLists = new ArrayList(perms.length - 1);
		tabs = (SimpleTabWidget)v.findViewById(R.id.tabs);
		tabs.setLayout(R.layout.app_tab_indicator);
		for (int i=0; i<perms.length; i++)
		{
			String name = AppConfig.permitCode(perms[i]);
			String title = perms[i].charAt(0) == '*' ? "GW" : getString(R.string.permission) + " " + name;
			tabs.addTab(title);
			TestStats testStats = QuizRepository.loadStats(name);
			stats.add(testStats);
			ArrayList points = new ArrayList(testStats.entries.size());
			for (int j=0; j<testStats.entries.size(); j++)
			{
				ScorePoint sp = new ScorePoint(((StatsEntry)testStats.entries.get(j)).score);
				points.add(sp);
			}
			statLists.add(points);
		}
		tabs.setOnTabChangedListener(this);
		graphContainer = (LinearLayout)v.findViewById(R.id.TestGraph);
		// Starts with no data; showTab supplies the points and the x range.
		graphView = new ScoreGraphView(getActivity(), null, "", 0, true);
		graphContainer.addView(graphView);
		// The last tab is always the permission itself, because "*" can only come first.
		tabs.setCurrentTab(tabs.getTabCount() - 1);
		showTab(tabs.getTabCount() - 1);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.graph_stats_tab, container, false);
	}
    
}
