/*
 * Lets the user pick a category and a filter, then lists the matching questions and opens the
 * chosen one in TestActivity. onCreate fills the topic spinner from QuizRepository's category list
 * for AppConfig.permission, and the filter spinner from a resource array. The search button shows
 * a progress dialog and starts a thread whose only work is to post a task to the handler. That
 * task runs on the thread that created the handler in onCreate and calls runSearch, then
 * showResults, then dismisses the dialog. The results list reaches TestActivity through
 * AppConfig.questions.
 */
package com.bridemex.drivingtest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;

import app.quiz.Category;
import app.quiz.QuizRepository;
import app.quiz2.QuestionListAdapter;
import app.quiz2.SoundPlayer;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener 
{
	Spinner topicSpinner;
	Spinner filterSpinner;
	Button searchButton;
	TextView resultText;
	ListView resultList;
	QuestionListAdapter resultAdapter;
	
	ArrayList topics; 	// Lista de topicos de busqueda
	ArrayList results;	// Lista de resultados de busqueda
	
    public Handler handler;
    ProgressDialog progressDialog;

    // Revisa la base de datos y llena la lista
    public void runSearch()
    {
		// The list object is reused rather than replaced because onItemClick hands the same
		// reference to AppConfig.questions.
		if (results != null)
			results.clear(); 
		else
			results = new ArrayList();
			
		Category category;
		// The spinner was filled in topics order, so the selected position indexes topics
		// directly.
		category = (Category)topics.get(topicSpinner.getSelectedItemPosition());
 		int filter = filterSpinner.getSelectedItemPosition();
		// The filter is passed as the spinner's position, not its text, and the repository fills
		// results in place.
		QuizRepository.loadCategoryTest(category, filter, results);	
    }

    // Hilo para realizar la busqueda
    Runnable searchTask = new Runnable() 
    {
		@Override
		public void run() 
		{
			// Search, list update and dismissal run in this order on the handler's thread, so
			// showResults always sees the finished list.
			handler.post(new Runnable()
    		{	
    			@Override
    			public void run()
    			{
    				runSearch();
    				showResults();
    		        progressDialog.dismiss();
    			}
    		});		
		}
    	
    };

    public void startSearch()
    {
    	progressDialog = ProgressDialog.show(SearchActivity.this, 
    			getString(R.string.loading),
    			getString(R.string.please_wait), true, false);
    	new Thread(searchTask).start();
    }

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchq);

	    // Created during onCreate, so posted work runs on the thread that runs onCreate.
	    handler = new Handler();
		
		// Inicializa los controles
		topicSpinner = (Spinner)findViewById(R.id.topic_spinner);
		topics = QuizRepository.loadCategoryList(AppConfig.permission);

		ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.app_spinner_item);
		spinnerAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
		for (Category t : (ArrayList<Category>)topics) {
			spinnerAdapter.add(t.name);
		}
		topicSpinner.setAdapter(spinnerAdapter);
		
	    filterSpinner = (Spinner) this.findViewById(R.id.filter_spinner);
	    ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(
	    		this, R.array.filter_spinner_values, R.layout.app_spinner_item );
	    filterAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
	    filterSpinner.setAdapter( filterAdapter );
	    
		resultText = (TextView)findViewById(R.id.search_result_text);

		searchButton = (Button)findViewById(R.id.btSearchQ);
		resultList = (ListView)findViewById(R.id.QuestResults);
		resultList.setOnItemClickListener(this);
        resultAdapter = new QuestionListAdapter(this);
		resultList.setAdapter(resultAdapter);
		
		searchButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				startSearch();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// The list reference itself is handed over, and the tapped row's position becomes the
		// question index in it.
		AppConfig.questions = results; 
		SoundPlayer.playSound(R.raw.click, this);
 		Intent i = new Intent(this, TestActivity.class);	
 		i.putExtra("Question", position);
 		i.putExtra("Mode", 0);
 		i.putExtra("ReviewFromSearch", true);

 		startActivityForResult(i, 0);
	}

	public void showResults() 
	{
		int len =0;
		
		// Revisa los resultados
		if (results.isEmpty()) {
			// With no results, the adapter and the count label are cleared, a message is shown,
			// and the method returns before any count is written.
			resultAdapter.setQuestions(null);
			AppConfig.showMessage(this, 
					getString(R.string.attention),
					getString(R.string.no_search_results),
					getString(R.string.ok));
			resultText.setText(null);
			return;
		} else {
			len =results.size();
			resultAdapter.setQuestions(results);
			resultList.setSelection(0);
		}	
		
		// Example: with 3 results, the plural form for 3 is chosen and then formatted with 3.
		String str =getResources().getQuantityString(R.plurals.result_question, len);
		resultText.setText(String.format(str, len));
	}

}
