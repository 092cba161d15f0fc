/*
 * Shows the outcome of a finished quiz. It also lets the user review each question, filtered as
 * all, wrong or right, and start another test. On a fresh start the questions come from
 * AppConfig.questions and scores are computed inside a database transaction; exam modes also save
 * per-section results. On recreation every value is read back from the saved bundle instead, and
 * nothing is written to the database. Modes 1, 3 and 4 get the exam layout with pass or fail per
 * section; other modes get the practice layout built from section 0 only.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iterationmobile.ifahrschuleatfree.R;
import com.bridemex.drivingtest.ui.SimpleTabWidget;

import java.util.ArrayList;

import adevents.AdCloseListener;
import app.quiz2.SoundPlayer;
import ads.InterstitialAds;
import app.quiz.Database;
import app.quiz.Question;
import app.quiz.QuizRepository;
import app.quiz.ScoreSummary;
import views.QuestionRowView;

public class TestResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	 /**
	  * Mode and mostFailedMode come from the caller's extras and decide both the result layout and
	  * what restartTest launches.
	  */
	 int mode;
	 int mostFailedMode;
	 /**
	  * Active list tab: 0 shows all questions, 1 only those not fully correct, 2 only fully
	  * correct ones.
	  */
	 int filter;

	 public ArrayList questions;
	 ScoreSummary testStats;

	LinearLayout practiceLayout;
	TextView practicePercentLabel;
	TextView practiceOkLabel;
	LinearLayout mockLayout;

	 TestResultActivity.ResultAdapter resultAdapter;
	 private ArrayList categories;
	 private int questionCount;
	
    String socialText;
    
    /**
     * Static reference to the latest created instance, set in onCreate.
     */
    public static TestResultActivity instance;
	
    SimpleTabWidget tabWidget;
	ListView resultList;
	private Button startTestButton;

	boolean interstitialShown = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.test_result);
	    
	    instance = this;
	    
	    if(savedInstanceState != null) {
	    	mode = savedInstanceState.getInt("Mode");
			mostFailedMode = savedInstanceState.getInt("MostFailedMode");
	    	questions = savedInstanceState.getParcelableArrayList("List_Questions");
			// Restores the shared list as well, so other screens reading AppConfig.questions see
			// the same questions after recreation.
			AppConfig.questions = questions;
	        filter = savedInstanceState.getInt("filter");
	        categories = savedInstanceState.getParcelableArrayList("m_Categorias");
	        questionCount = savedInstanceState.getInt("m_iTestQuestions");
	        testStats = new ScoreSummary();
	        testStats.correct = savedInstanceState.getIntArray("nCorrectas");
	        testStats.wrong = savedInstanceState.getIntArray("nFallos");
	        testStats.scores = savedInstanceState.getFloatArray("score");
	        testStats.passes = savedInstanceState.getBooleanArray("pass");
	        testStats.globalScore = savedInstanceState.getFloat("globalScore");
	        testStats.globalPass = savedInstanceState.getBoolean("globalPass");
	    }
	    else {	    	
	    	mode = getIntent().getExtras().getInt("Mode");
			mostFailedMode = getIntent().getExtras().getInt("MostFailedMode");
	    	// Questions come from the shared AppConfig.questions, not from extras, so the caller
	    	// must fill it before starting this screen.
	    	questions = AppConfig.questions;
	        categories = getIntent().getExtras().getParcelableArrayList("m_Categorias");
	        questionCount = getIntent().getExtras().getInt("m_iTestQuestions");
			
			// Abrir BD y abrir una transacción
			Database db = QuizRepository.openDatabase();
			// BEGIN and COMMIT wrap the stats calculation and the saveStats calls, so the section
			// results are written in one transaction.
			db.execute("BEGIN");
	    	
	        // Calcular Notas
			if( mode == 1 || mode == 3 || mode == 4 ){	// Examen del test
				testStats = QuizRepository.computeSectionStats(questions);
				// Mode 4 computes exam-style section scores but saves nothing.
				if( mode != 4 ) {
					for (int section = 0; section < 2; section++) {
						// Sections with no answered questions are neither saved nor shown.
						if (testStats.correct[section] + testStats.wrong[section] == 0)
							continue;

						// Section 0 is saved under "*", section 1 under the code of the current
						// permit.
						String sectionName = (section == 0) ? "*" : AppConfig.permitCode(AppConfig.permission);

						// Añadir los resultados
						QuizRepository.saveStats(sectionName, testStats.scores[section], testStats.passes[section]);
					}
				}
		    }
			else {
				// Non-exam modes use computeStats; showResult then reads only section 0 of the
				// result.
				testStats = QuizRepository.computeStats(questions);
		    }
			
			// Cerrar la transacción
			db.execute("COMMIT");
			
	        // A fresh result always opens on the "all" tab.
	        filter = 0;
	    }
	    
	    // Bind the views
		bindViews();

		// Show the result
		showResult();

		// Update the show promotion
		MainActivity.setShowPromotion(this, true);
	}

    public void bindViews(){
		practiceLayout = (LinearLayout) findViewById( R.id.result_practice_layout);
		practicePercentLabel = (TextView) findViewById( R.id.lblPercentPractice);
		practiceOkLabel = (TextView) findViewById( R.id.lblPracticeOK);
		mockLayout = (LinearLayout) findViewById( R.id.result_mock_layout);
		tabWidget = (SimpleTabWidget) findViewById( R.id.tabs);
		
		tabWidget.setLayout( R.layout.app_tab_indicator);
		
		tabWidget.addTab(getString(R.string.tab_all));
	    tabWidget.addTab(getString(R.string.tab_wrong));
	    tabWidget.addTab(getString(R.string.tab_right));
	    
	    // The listener uses both resultAdapter and resultList, so both are created before
	    // setCurrentTab is called.
	    tabWidget.setOnTabChangedListener( new SimpleTabWidget.OnTabChangedListener() {

			@Override
			public void onTabChanged(int tabIndex) {
				
		        filter = tabIndex;
		        resultAdapter.filterItems(tabIndex);
				resultList.setSelection(0);
			}
	    });
        
	    resultList = (ListView)findViewById(R.id.listResult);
	    resultList.setOnItemClickListener(this);

	    // The adapter starts empty; items appear only through filterItems.
	    resultAdapter = new ResultAdapter(this);
	    resultList.setAdapter(resultAdapter);
	    
	    // Actualizar la lista
	    tabWidget.setCurrentTab(filter);

        startTestButton = (Button)findViewById(R.id.btnStartTest);
        startTestButton.setOnClickListener(this::onStartTestClicked);
	}

    private void onStartTestClicked(View view) { restartTest(); }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        AppConfig.lastAction = "test_finish";
        finish();
    }

    private void startNewTest() {
        // Runs on a worker thread started by restartTest, so the session is loaded off the UI
        // thread before TestActivity is started.
        QuizRepository.loadTestSession(categories, AppConfig.permission, questionCount, false);
        Intent intent;
        intent = new Intent(TestResultActivity.this, TestActivity.class);
        // Mode 2 starts a new test with the same categories and question count; this screen
        // finishes right after.
        intent.putExtra("Mode", 2);
        intent.putExtra("MostFailedMode", 0);
        intent.putExtra("Question", 0);
        intent.putExtra("m_Categorias", categories);
        intent.putExtra("m_iTestQuestions", questionCount);
        startActivityForResult(intent, 0);
        finish();
    }

    private void confirmExit() {
        AppConfig.showConfirm(this, getString(R.string.exit), getString(R.string.exit_confirm),
                getString(R.string.no), getString(R.string.yes), null, this::onExitConfirmed);
    }
	   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_exit, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row's index field holds its position in the full list, so the question opens
        // correctly under any filter.
        Question question = (Question) resultAdapter.items.get(position);
        
        Intent intent;
        intent = new Intent(TestResultActivity.this, TestActivity.class);
        intent.putExtra("Question", question.index);
        // Mode 0 opens TestActivity on a single question from this result.
        intent.putExtra("Mode", 0);
        startActivityForResult( intent, 0);
	}
	
	 @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	        // Save UI state changes to the savedInstanceState.
	        // This bundle will be passed to onCreate if the process is
	        // killed and restarted.
	    	savedInstanceState.putInt("Mode", mode);
	    	savedInstanceState.putInt("MostFailedMode", mostFailedMode);
	    	// Saves the full list and every score array, so onCreate can rebuild without the
	    	// database.
	    	savedInstanceState.putParcelableArrayList("List_Questions", questions);
	        savedInstanceState.putInt("filter", filter);
	        savedInstanceState.putIntArray("nCorrectas", testStats.correct);
	        savedInstanceState.putIntArray("nFallos", testStats.wrong);
	        savedInstanceState.putFloatArray("score", testStats.scores);
	        savedInstanceState.putBooleanArray("pass", testStats.passes);
	        savedInstanceState.putFloat("globalScore", testStats.globalScore);
	        savedInstanceState.putBoolean("globalPass", testStats.globalPass);
	        savedInstanceState.putParcelableArrayList("m_Categorias", categories);
	        savedInstanceState.putInt("m_iTestQuestions", questionCount);
	        super.onSaveInstanceState(savedInstanceState);
	    }
	    
	 
	 private class ResultAdapter extends BaseAdapter {
		 ArrayList items;
		 Context context;
		    
		    public ResultAdapter(Context context) {
		    	this.context = context;
		        items = new ArrayList();
		    }
		    
		    public void filterItems( int filter ){
		    	items.clear();
		    	for (int i=0; i < questions.size(); i++) {
		            Question question = (Question) questions.get(i);

		            // Example: with filter 2 a question with fullyCorrect false is skipped; with
		            // filter 1 a fully correct one is skipped; filter 0 keeps all.
		            if (filter == 2 && question.fullyCorrect == false)
		                continue;
		            
		            if (filter == 1 && question.fullyCorrect)
		                continue;

		            // Stores the position in the unfiltered list, which onItemClick passes on as
		            // the question number.
		            question.index = i;
		            items.add(question);
		        }

		        notifyDataSetChanged();
		    }
		    
		    @Override
		    public int getCount() {
		        return items != null ? items.size() : 0;
		    }
		 
		    @Override
		    public Object getItem(int position) {
		        return items.get(position);
		    }
		 
		    @Override
		    public long getItemId(int position) {
		        return position;
		    }
		 
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        QuestionRowView row;
		        // Reuses the recycled row when the list offers one, so only visible rows are
		        // created.
		        if (convertView == null) {
		            row = new QuestionRowView(context);
		        } else {
		        	row = (QuestionRowView)convertView;
		        }
		 
		        row.bind((Question)getItem(position), 2);
		        
		        return row;
		    }
	 }
	 private void restartTest(){
		SoundPlayer.playSound(R.raw.click, this);
		// Mode 1, or mode 2 with most-failed mode 1, restarts through AppConfig.startTest; any
		// other mode builds a fresh test with the same settings.
		if (mode == 1 || (mode == 2 && mostFailedMode == 1)) {
			AppConfig.startTest(this, true);
		}
		else {
			new Thread(this::startNewTest).start();
		}
	 }

	private void showResult() {
		ScoreSummary result = testStats;
		if(mode == 1 || mode == 3 || mode == 4){	// Examen del Test
			practiceLayout.setVisibility(View.GONE);
			mockLayout.setVisibility(View.VISIBLE);

			// Show the result
			TextView testResult = (TextView)findViewById(R.id.test_result_label);
			// The pass or fail icon and text both follow globalPass.
			testResult.setCompoundDrawablesWithIntrinsicBounds(
					(result.globalPass) ? R.drawable.pass : R.drawable.fail, 0, 0, 0);
			testResult.setText( (result.globalPass) ? R.string.test_pass : R.string.test_fail );

			// Show rows per section
			for (int section = 0; section < 2; section++){
				// Example: section 0 with 27 correct and 3 wrong gives total 30, and the row shows
				// "GW", 27, 30 and that section's score.
				int total = result.correct[section] + result.wrong[section];
				if (total == 0)
					continue;

				// Section 0 is labelled "GW", section 1 with the current permit value.
				String sectionName = (section == 0) ? "GW" : AppConfig.permission;
				TextView label = new TextView(this);
				LinearLayout.LayoutParams params= new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				label.setLayoutParams( params );
				label.setTextColor(Color.WHITE);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.medium_text_size ));
				label.setText( getString(R.string.result_fmt, sectionName, result.correct[section], total, result.scores[section]) );
				mockLayout.addView(label);
			}

			socialText = getString(
					(result.globalPass) ? R.string.social_test_pass : R.string.social_test_fail,
					result.globalScore );
		}
		else{
			practiceLayout.setVisibility(View.VISIBLE);
			mockLayout.setVisibility(View.GONE);
			// Practice results use section 0 only: its score as a percentage, then correct answers
			// out of correct plus wrong.
			practicePercentLabel.setText(getString(R.string.correct_fmt, result.scores[0]));
			practiceOkLabel.setText(getString(R.string.result_test, result.correct[0], result.correct[0] + result.wrong[0]));

			socialText = getString(
					R.string.social_practice,
					result.scores[0], result.correct[0], result.correct[0] + result.wrong[0] );
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.mnu_opc_exit :
			confirmExit();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 
		// Back opens the exit confirmation instead of leaving directly.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
	        return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Tries to show the interstitial on every resume until one is closed; the flag is not
		// saved, so a recreated screen tries again.
		if( !interstitialShown )
			InterstitialAds.showInterstitial( this, 
					getString(R.string.admob_interstitial_id),
					"", 
					new AdCloseListener(){
				@Override
				public void onClosed() {
					interstitialShown = true;
				}
			});
	}
}
