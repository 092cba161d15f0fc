/*
 * Runs one quiz session over a shared question list in one of five modes. onCreate reads mode,
 * index and lists from the saved state or the launch extras, binds the views, configures the mode
 * with setMode, then shows the stored question after the first layout pass. Every button goes
 * through onButtonAction, which moves with advanceQuestion, goBackQuestion or showFlaggedQuestion;
 * all of these end in loadQuestion, which refreshes the labels, the image, the answer adapter and
 * the selector bar from questions[questionIndex]. Answer taps toggle selection in onItemClick and
 * may arm a short countdown that presses Next on its own. Leaving the last question opens a
 * flagged pass or launches the result screen.
 */
package com.bridemex.drivingtest;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import com.iterationmobile.ifahrschuleatfree.R;

import ads.InterstitialAds;
import app.quiz.Answer;
import app.quiz.Category;
import app.quiz.Question;
import app.quiz.QuizRepository;
import app.quiz2.AdConfig;
import app.quiz2.AdPolicy;
import app.quiz2.Constants;
import app.quiz2.SoundPlayer;
import views.QuestionRowView;
import views.QuestionStyler;



public class TestActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Set in onCreate before bindViews, because the adapter's styler and several sound and zoom
	 * calls read it. onDestroy clears it only when it still points at this activity.
	 */
	public static TestActivity instance;

	/**
	 * Mode codes also travel in the "Mode" extra and saved-state key. The adapter receives them as
	 * displayMode, where 0 selects the review colouring.
	 */
	private static final int MODE_REVIEW=0;
	private static final int MODE_MOCKTEST=1;
	private static final int MODE_LEARN=2;
	private static final int MODE_FLAGGED=3;
	private static final int MODE_MOSTFAILED=4;

	/**
	 * Codes passed to onButtonAction by the click listeners, the back key and checkAutoFinish.
	 */
	private static final int BUTTON_EXIT=0;
	private static final int BUTTON_PREV=1;
	private static final int BUTTON_NEXT=2;
	private static final int BUTTON_FLAG=3;
	private static final int BUTTON_EXPLAIN=4;
	private static final int BUTTON_INFO=6;
	private static final int BUTTON_PLAY=7;

	QuestionAdapter adapter;
	
	/**
	 * Row 0 shows the question itself and rows 1..n show the answers, so the row count is the
	 * answer count plus one. The two view types keep recycling from handing an answer row to
	 * position 0 or the reverse.
	 */
	private class QuestionAdapter extends BaseAdapter
	{
		/**
		 * These initializers run when bindViews constructs the adapter, which is after
		 * setContentView and after instance is assigned, so the styler receives a live activity.
		 */
		private LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private Question question;
		private QuestionStyler styler=new QuestionStyler(instance);
		private int displayMode;
		private int itemCount;
		
		/**
		 * Disabling row 0 means list clicks reach onItemClick only for answer rows.
		 */
		public boolean isEnabled(int position) {return position!=0;}		
		public long getItemId(int position){return position;}
		public String getItem(int position){return null;}
		public int getViewTypeCount(){return 2;}
		public int getItemViewType(int position){return position==0 ? 0 : 1;}
				
		/**
		 * Must be called before the list draws a new question. With 3 answers, itemCount becomes
		 * 4: the question row plus three answer rows.
		 */
		public void setQuestion(Question question,int displayMode)
		{
			this.question=question;
			itemCount=question.answers.size()+1;
			this.displayMode=displayMode;
			// The style is chosen only for review-only questions. It is 2 when opened from search,
			// 1 in review mode (mode 0), and 0 in every other mode.
			if(currentQuestion.answered)
			{	
				int styleId=reviewFromSearch ? 2 : 1;
				if(!reviewFromSearch && displayMode!=0) styleId=0;
				styler.applyStyle(currentQuestion, styleId);
			}
			// Makes the ListView query getCount and getView again so the rows reflect the new
			// question and style.
			notifyDataSetChanged();
		}
		
		public QuestionAdapter() {}

		@Override
		public int getCount(){return itemCount;}		
		
		@Override
		public View getView(int position,View view,ViewGroup group)
		{
			if(position==0)
			{
				if(view==null) view=new QuestionRowView(TestActivity.this);				
				QuestionRowView rowView=(QuestionRowView)view;
				rowView.bind(question, 5, question.id);
			}
			else
			{			
				if(view==null) view=inflater.inflate(R.layout.row_quest,group,false);
				LinearLayout backCell=(LinearLayout)view.findViewById(R.id.backCell);
				TextView titleText=(TextView)view.findViewById(R.id.LST_TITLE_QUESTION);
				ImageView correctIcon=(ImageView)view.findViewById(R.id.LST_ICON_CORRECT);
				ImageView imgQuest=(ImageView)view.findViewById(R.id.ImageCenter);
				ImageView letterImage=(ImageView)view.findViewById(R.id.letter); 
				// Row positions are shifted by one for the question row, so row 1 maps to answer
				// 0.
				Answer answer=(Answer)question.answers.get(position-1);
				letterImage.setVisibility(View.VISIBLE);
				// selection box drawable, depending on whether the answer is selected
				letterImage.setBackgroundResource(answer.selected ? R.drawable.answer_box_on : R.drawable.answer_box_off);	
				// The background is reset on every bind because rows are recycled; the review
				// block below may then replace it.
				if(answer.selected && displayMode!=0) backCell.setBackgroundResource(R.drawable.bluegradient);
				else backCell.setBackgroundResource(R.drawable.defaultgradient);
				String text=answer.text;
				// Answer text that starts with '@' is shown as an image instead of text. The rest
				// after '@' is the key passed to QuizRepository.getImage, so "@abc" looks up
				// "abc".
				if(text.charAt(0)!='@')
				{
					titleText.setVisibility(View.VISIBLE);
					titleText.setText(text);
					imgQuest.setVisibility(View.GONE);
				}
				else
				{
					titleText.setVisibility(View.GONE);
					imgQuest.setVisibility(View.VISIBLE);
					imgQuest.setImageBitmap(QuizRepository.getImage(text.substring(1)));
				}
				// The check icon is hidden in every mode; correctness in review is shown by the
				// background colour.
				correctIcon.setVisibility(View.GONE);
				// In review mode (mode 0) correct answers are always green and wrongly selected
				// ones red. The blue selection tint is used only outside review.
				if(displayMode==0)
				{
					if(answer.correct) backCell.setBackgroundResource(R.drawable.greengradient);
					else if(answer.selected) backCell.setBackgroundResource(R.drawable.redgradient);
				}
			}
			return view;
		}		
	}	
	
	/**
	 * Horizontal strip with one numbered button per question; each button's tag holds its list
	 * index, and a click jumps there through showQuestion. The strip is chosen once at
	 * construction from mode and list size; in mock and flagged modes, or with 100 or more
	 * questions, it is hidden and buttons stays null. setMode does not rebuild it.
	 */
	private class QuestionSelectorBar implements View.OnClickListener
	{
		/**
		 * Indexed by colorIndex in highlightButton: 0 normal, 1 current question, 2 right, 3
		 * wrong.
		 */
		private final int [] colors=new int[]	{
													R.color.question_selector_color_normal,
													R.color.question_selector_color_selected,
													R.color.question_selector_color_right,
													R.color.question_selector_color_wrong,												
												};
		
		boolean disabled;
		/**
		 * Field initializers call findViewById, so the bar can only be built after setContentView.
		 */
		HorizontalScrollView scrollView=(HorizontalScrollView)findViewById(R.id.questionSelectorScroll);
		LinearLayout buttonLayout=(LinearLayout)findViewById(R.id.questionSelectorLayout);
		/**
		 * Holds AppCompatButton instances in question order; index i is question i.
		 */
		ArrayList buttons;

		public QuestionSelectorBar()
		{
			if(mode==MODE_MOCKTEST || mode==MODE_FLAGGED || questions.size()>=100)
			{
				disabled=true;
				scrollView.setVisibility(View.GONE);	
			}
			else
			{
				buttons=new ArrayList(questions.size());
				buttonLayout.removeAllViews();
				LayoutInflater inflater=getLayoutInflater();
				for(int i=0;i<questions.size();i++)
				{
					AppCompatButton button=(AppCompatButton)
								inflater.inflate(R.layout.question_selector_button,buttonLayout,false);
					button.setText(Integer.toString(i+1));
					button.setTag(i);
					button.setOnClickListener(this);
					buttons.add(button);
					buttonLayout.addView(button);
				}
				disabled=false;
			}
		}	
		
		public void highlightButton(int selectedIndex, boolean animate)
		{
			if(!disabled)
			{
				// Does nothing when the strip is disabled, so callers need not check the mode.
				AppCompatButton selectedButton=(AppCompatButton)buttons.get(selectedIndex);
				for(int i=0;i<buttons.size();i++)
				{
					AppCompatButton button=(AppCompatButton)buttons.get(i);
					// The current question always uses the selected colour. Other buttons are
					// coloured only in review: green-like index 2 when fullyCorrect, index 3
					// otherwise, and the neutral index 0 when review was opened from search.
					int colorIndex=0;
					if(i==selectedIndex) colorIndex=1;
					else if(mode==MODE_REVIEW)
					{
						Question question=questions.get(i);
						if(reviewFromSearch) colorIndex=0;
						else if(question.fullyCorrect) colorIndex=2; else colorIndex=3;
					}
					// On API 21 and later the background drawable is tinted with a multiply colour
					// filter, and index 0 removes the filter. Older versions use a ViewCompat tint
					// list instead.
					if(Build.VERSION.SDK_INT>=21)
					{	if(colorIndex==0) button.getBackground().clearColorFilter();
						else button.getBackground().setColorFilter(getResources().getColor(colors[colorIndex]),PorterDuff.Mode.MULTIPLY);
					}else
					{
						ViewCompat.setBackgroundTintMode(button, PorterDuff.Mode.MULTIPLY);
						ViewCompat.setBackgroundTintList(button,getResources().getColorStateList(colors[colorIndex]));
					}		
				}
				// The hit rect is in the layout's scroll coordinates, so it is compared against
				// the visible window from scrollX to scrollX+width. With scrollX 0, width 300 and
				// a button right edge of 420, scrollPos becomes 120 and aligns that edge with the
				// view's right side. With scrollX 200 and a left edge of 50, it scrolls to 50. A
				// value of -1 means the button is already visible.
				Rect rect=new Rect();
				selectedButton.getHitRect(rect);
				
				int scrollPos=-1;
				if(rect.left<scrollView.getScrollX()) scrollPos=rect.left;
				if(rect.right>=scrollView.getScrollX()+scrollView.getWidth()) scrollPos=rect.right-scrollView.getWidth();
				if(scrollPos!=-1)
				{
					if(animate) scrollView.smoothScrollTo(scrollPos,0);
					else scrollView.scrollTo(scrollPos,0);
				}
			}	
		}

		@Override
		public void onClick(View view)
		{
			SoundPlayer.playSound(R.raw.click, TestActivity.this);
			// The tag was set from the loop index in the constructor, so it unboxes to the
			// question's list position.
			int questionIdx=(Integer)view.getTag();
			showQuestion(questionIdx);
		}
	};
	
	/**
	 * Searched by id in loadQuestion to build the section label; an unknown id leaves the label
	 * empty.
	 */
	List<Category> categories;
	/**
	 * Always questions[questionIndex]; only loadQuestion assigns it, and the adapter reads it
	 * directly.
	 */
	private Question currentQuestion;
	public int questionIndex;
	public int mode,mostFailedMode;
	public boolean reviewFromSearch;
	/**
	 * Counts Next presses in practice and mock modes. setMode resets it to 0, and it drives how
	 * often interstitials appear.
	 */
	int answerCount;
	/**
	 * Mock-test clock created by startTimer; null when no clock is running.
	 */
	CountDownTimer ticker=null;
	/**
	 * One-shot delay of about 10 ms armed by onItemClick. Its finish calls checkAutoFinish, which
	 * re-checks the selection count, so an answer deselected in between cancels the advance.
	 * Navigation, video, zoom and the score menu all cancel it.
	 */
	CountDownTimer countdown=new CountDownTimer(10,10)
	{
		@Override
		public void onFinish() {checkAutoFinish();}
		@Override
		public void onTick(long millisUntilFinished){}
	};
	/**
	 * On a fresh start this is the same list object as AppConfig.questions. Flags, selections and
	 * answered state are changed on its elements in place.
	 */
	public ArrayList<Question> questions;
	
	QuestionSelectorBar selectorBar;
	ListView questionList;

	TextView timeLabel,questionNumberLabel,sectionLabel,markLabel;
	ImageView questionImage;
	Button prevButton, nextButton;
	ImageButton explainButton,infoButton;
	LinearLayout imageLayout;
	ImageButton playVideoButton;
	boolean showInfo;
	/**
	 * questionCount is set by setMode from the list size. testQuestionCount is only passed through
	 * to the result screen and the saved state.
	 */
	private int questionCount,testQuestionCount;
	/**
	 * flaggedIndex is the position among flagged questions, not a list index. flaggedCount is how
	 * many are flagged.
	 */
	private int minutes,seconds,flaggedIndex,flaggedCount;
	/**
	 * Only used as the starting duration of the ticker.
	 */
	private long timeLeftMillis;
	ViewGroup bottomBannerContainer,topBannerContainer;
	
	/**
	 * Compared with correctAnswerCount to decide when a question counts as fully answered for
	 * auto-advance.
	 */
	private int countSelected()
	{
		int count=0;
		for(int i=0;i<currentQuestion.answers.size();i++)
		{
			if(((Answer)currentQuestion.answers.get(i)).selected) count++;
		}	
		return count;
	}
	
	private boolean isNavigable()
	{
		return true;
	}
	
	private int countFlagged()
	{
		int count=0;
		for(int i=0;i<questions.size();i++)
			if(questions.get(i).flagged) count++;
		return count;
	}
	
	/**
	 * Rebuilds the remaining time from stored minutes and seconds. When a save timestamp exists,
	 * the wall time since then is subtracted and floored at zero. Example: 30:00 stored and 90 s
	 * elapsed gives 1,800,000 - 90,000 = 1,710,000 ms, so 1710 s, which is 28 minutes and 30
	 * seconds.
	 */
	private void restoreTimer()
	{
		minutes=getExtrasBundle().getInt("m_iMinutes",Constants.defaultMinutes);
		seconds=getExtrasBundle().getInt("m_iSeconds",0);
		timeLeftMillis=(minutes*60L+seconds)*1000L;

		long savedTime=getExtrasBundle().getLong("savedTime");
		if(savedTime!=0)
		{
			long now=System.currentTimeMillis();
			timeLeftMillis-=(now-savedTime);
			if(timeLeftMillis<0) timeLeftMillis=0;
			int leftSeconds=(int)(timeLeftMillis/1000);
			minutes=leftSeconds/60;
			seconds=leftSeconds-minutes*60;
		}
	}
	
	/**
	 * Central handler for every navigation and toolbar button. It plays the click sound before
	 * acting.
	 */
	private void onButtonAction(int buttonIndex)
	{
		SoundPlayer.playSound(R.raw.click,TestActivity.this);
		
		switch(buttonIndex)
		{
		case BUTTON_FLAG:
			currentQuestion.flagged=!currentQuestion.flagged;
			// Refreshes the star icon, which updateNavButtons draws from the flagged state.
			updateNavButtons();
			break;
		case BUTTON_EXIT:
			// Review exits at once. Other modes ask first, and the supplied listener records the
			// cancel action before finishing.
			if(mode==MODE_REVIEW) finish();
			else
			{
			AppConfig.showConfirm(TestActivity.this,getString(R.string.exit),
					getString(R.string.exit_confirm),
					getString(R.string.no),getString(R.string.yes),null,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							AppConfig.lastAction="test_cancel";
							finish();
						}
					});
			} 
			break;
		case BUTTON_PREV:
			if(mode==MODE_FLAGGED) showFlaggedQuestion(flaggedIndex-1); else goBackQuestion();
			break;
		case BUTTON_INFO:
				{
					// Integer percent, truncated: 3 correct out of 7 gives 3/7*100 = 42.86, stored
					// as 42. Zero attempts skips the division and leaves 0.
					int successRate=0;
					int answeredCount=currentQuestion.attempts,correctCount=currentQuestion.correctAttempts;
					if(answeredCount!=0) successRate=(int)((float)correctCount/answeredCount*100); 
					String message=getString(R.string.question_answered_fmt,currentQuestion.attempts)+"\n"+
								getString(R.string.successes_fmt,currentQuestion.correctAttempts)+"\n"+
								getString(R.string.fails_stats_fmt,currentQuestion.attempts-currentQuestion.correctAttempts)+"\n"+
								getString(R.string.percent_rate_fmt,successRate);
					AppConfig.showMessage(TestActivity.this, getString(R.string.statistics), message,"OK");
				}
			break;
		case BUTTON_EXPLAIN:
			showExplanation();
			break;				
		case BUTTON_PLAY:
			// Cancels a pending auto-advance so it cannot fire while the video screen is in front.
			countdown.cancel();
			Intent intent=new Intent(TestActivity.this,VideoPlayerActivity.class);		
			intent.putExtra("VideoName",currentQuestion.videoPath);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_up_out);			
			break;
		case BUTTON_NEXT:
			switch(mode)
			{
			case MODE_LEARN:
			case MODE_MOSTFAILED:
				// An interstitial is shown every getAdTestInterval() presses of Next, never on
				// the first press, since answerCount starts at 0 after setMode.
				if(answerCount!=0 && answerCount % AdConfig.getAdTestInterval()==0)
						InterstitialAds.show(this, getString(R.string.admob_interstitial_id),"",null);
				answerCount++;				
				if(isNavigable())
				{
				// After the last question, a flagged pass starts if anything is flagged;
				// setMode(MODE_FLAGGED) jumps to the first flagged question. Otherwise the results
				// open.
				if(questionIndex<questionCount-1) advanceQuestion(); else 
				{
					flaggedCount=countFlagged();					
					if(flaggedCount>0)
					{
						setMode(MODE_FLAGGED);
						AppConfig.showMessage(TestActivity.this,getString(R.string.flagged_questions_title),
								getString(R.string.flagged_questions_text),getString(R.string.ok));
						
					} else finishWithResults();            
				}	
				}
				break;
			case MODE_MOCKTEST: 
				if(answerCount!=0 && answerCount % AdConfig.getAdTestInterval()==0) 
						InterstitialAds.show(this,getString(R.string.admob_interstitial_id),"",null);
				answerCount++;
				// advanceQuestion returns false when no later question exists, possibly because
				// trailing follow-ups were skipped, and that ends the test.
				if(!advanceQuestion()) finishWithResults();
				break;        	
			case MODE_FLAGGED:
				if(isNavigable())
				{
				// Steps through flagged questions by ordinal; past the last one, the results open.
				if(flaggedIndex<flaggedCount-1)
					showFlaggedQuestion(flaggedIndex+1);
				else finishWithResults();
				}
				break;
			case MODE_REVIEW:
				// Next is disabled on the last review question, so the false return here needs no
				// handling.
				advanceQuestion();
				break;
			}		
			break;
		}
	}	
	
	/**
	 * Called when the ticker finishes. It zeroes the display and, if the activity from getInstance
	 * reports itself active, plays a sound and shows the time-up message there. Exceptions from
	 * that are swallowed. The test itself is not ended here.
	 */
	private void onTimeUp()
	{
		seconds=0;
		minutes=0;
		updateTimeLabel();
		BaseActivity current=getInstance();
		if(current.isActive())
		{
			try
			{
				SoundPlayer.playSound(R.raw.tic_tiempo,current);
				AppConfig.showMessage(current,getString(R.string.txt_time_up),
						getString(R.string.msg_overtime),
						getString(R.string.ok));
			}catch(Exception e){}
		}
	}

	private void updateNavButtons()
	{
		// Previous is disabled in mock and flagged modes and on the first question. Only review
		// disables Next on the last question; in the other modes Next there finishes the test.
		prevButton.setEnabled(mode!=MODE_MOCKTEST && mode!=MODE_FLAGGED && questionIndex!=0);
		if(mode==MODE_REVIEW)
			nextButton.setEnabled(questionIndex!=(questionCount-1));
		((ImageButton)findViewById(R.id.bt_flag)).setImageResource(currentQuestion.flagged ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
	}
	
	private void showQuestion(int questionIndex)
	{
		// Animated variant used for user navigation; onCreate's first load calls loadQuestion with
		// false to jump without scrolling animation.
		loadQuestion(questionIndex, true);
	}
	
	private void loadQuestion(int index, boolean animate)
	{		
		// The bar is updated from the index argument before the fields change, and the pending
		// countdown is cancelled. This stops an auto-advance armed for the previous question from
		// firing on this one.
		selectorBar.highlightButton(index, animate);
		countdown.cancel();
		this.questionIndex=index;
		// Must be set before adapter.setQuestion, which reads currentQuestion.answered.
		currentQuestion=questions.get(questionIndex);
		String categoryName="";
		for(int i=0;i<categories.size();i++)
		{
			if(categories.get(i).id==currentQuestion.category)
			{
				categoryName=categories.get(i).name; 
				break;
			}
		}
					
		questionNumberLabel.setText(getString(R.string.question_format,questionIndex+1,questionCount));
		if(currentQuestion.subtitle!=null) sectionLabel.setText(String.format("%s - %s",categoryName,currentQuestion.subtitle));
		else sectionLabel.setText(categoryName);
        if(currentQuestion.imagePath!=null)
        {
        	// The play button is only updated when the question has an image path. INVISIBLE keeps
        	// its space in the layout.
        	playVideoButton.setVisibility(currentQuestion.videoPath!=null ? View.VISIBLE : View.INVISIBLE);
        	Bitmap bitmap=QuizRepository.getBitmap(currentQuestion.imagePath);
    		if(bitmap!=null)
    		{
    			questionImage.setImageBitmap(bitmap);
    			imageLayout.setVisibility(View.VISIBLE);
    		}
    		else imageLayout.setVisibility(View.GONE); 
        }
        else imageLayout.setVisibility(View.GONE);
        adapter.setQuestion(currentQuestion, mode);
        questionList.setSelection(0);
        // Already answered questions take no selections in the list.
        questionList.setChoiceMode(currentQuestion.answered ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);        
		updateNavButtons();
		// Needs both showInfo and an explanation. setMode sets showInfo false in every mode it
		// configures.
		explainButton.setVisibility(showInfo && currentQuestion.explanation!=null ? View.VISIBLE : View.GONE);
	}
	
	@SuppressLint("StringFormatMatches")
	private void updateTimeLabel()
	{
		timeLabel.setText(getString(R.string.time_fmt,minutes,seconds));
	}

	private void finishWithResults()
	{
		// Timers are stopped first so the ticker cannot call onTimeUp after this activity has
		// closed.
		stopTimers();
		finish();
		Intent intent=new Intent(TestActivity.this,TestResultActivity.class);
		// A flagged pass is reported to the result screen as practice mode.
		intent.putExtra("Mode",mode==MODE_FLAGGED ? MODE_LEARN : mode);
		intent.putExtra("MostFailedMode", mostFailedMode);		
		intent.putExtra("m_Categorias", (ArrayList)categories);
		intent.putExtra("m_iTestQuestions", testQuestionCount);
		startActivityForResult(intent,0);
	}
	
	/**
	 * Maps an ordinal among flagged questions to a list index. With flags at 2, 5 and 9, ordinal 1
	 * shows index 5. An ordinal that matches nothing shows nothing.
	 */
	private void showFlaggedQuestion(int flaggedIdx)
	{
		flaggedIndex=flaggedIdx;		
		Question question;
		int count=0;
		for(int i=0;i<questions.size();i++)
		{
			question=questions.get(i);
			if(question.flagged)
			{
				if(count==flaggedIdx)
				{
					showQuestion(i);
					break;
				}
				count++;				
			}
		}
	}

	private void confirmFinish()
	{
		// Reached from the score menu item; the listener passed last opens the results.
		AppConfig.showConfirm(this, getString(R.string.attention),
				getString(R.string.score_confirmation),
				getString(R.string.no),getString(R.string.yes),
				null,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int which)
					{
						finishWithResults();
					}
				});				
	}
	
	void checkAutoFinish()
	{
		// Re-checks at the end of the countdown because selections may have changed during the
		// delay.
		if(countSelected()==currentQuestion.correctAnswerCount)
			onButtonAction(BUTTON_NEXT);
	}
	
	/**
	 * Must run after setContentView. The adapter and selector bar are built last because the bar
	 * reads mode and questions.
	 */
	public void bindViews()
	{
		timeLabel=(TextView)findViewById(R.id.TestTime);
		sectionLabel=(TextView)findViewById(R.id.lblSection);
		markLabel=(TextView)findViewById(R.id.lblMark);
		// markLabel and questionNumberLabel refer to the same lblMark view; loadQuestion writes
		// the counter through questionNumberLabel.
		questionNumberLabel=(TextView)findViewById(R.id.lblMark);
		questionImage=(ImageView)findViewById(R.id.imageQuestion);
		playVideoButton=(ImageButton)findViewById(R.id.bt_play_video);
		playVideoButton.setOnClickListener(new View.OnClickListener()
		{	@Override
			public void onClick(View view){onButtonAction(BUTTON_PLAY);}
		});
		topBannerContainer=(ViewGroup)findViewById(R.id.topBannerContainer);		
		bottomBannerContainer=(ViewGroup)findViewById(R.id.bottomBannerContainer);
		imageLayout=(LinearLayout)findViewById(R.id.layoutImage);
		
		infoButton=(ImageButton)findViewById(R.id.bt_info);
		infoButton.setOnClickListener(new View.OnClickListener()
		{
            @Override
			public void onClick(View v){onButtonAction(BUTTON_INFO);}			
		});

		findViewById(R.id.bt_flag).setOnClickListener(new View.OnClickListener()
		{
            @Override
			public void onClick(View v){onButtonAction(BUTTON_FLAG);}
		});

		explainButton=(ImageButton)findViewById(R.id.bt_explain);
		explainButton.setOnClickListener(new View.OnClickListener()
		{
            @Override
			public void onClick(View v){onButtonAction(BUTTON_EXPLAIN);}			
		});

		prevButton=(Button)findViewById(R.id.PrevQuestion);		
		prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){onButtonAction(BUTTON_PREV);}
		});
		nextButton=(Button)findViewById(R.id.NextQuestion);
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){onButtonAction(BUTTON_NEXT);}
		});
		
		// On touch-down over an image question, opens the zoom screen. API 21 and later use a
		// shared-element transition named "image". Returning true consumes every touch event on
		// the image.
		questionImage.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view,MotionEvent event)
			{
	            switch(event.getAction())
	            {
	                  case MotionEvent.ACTION_DOWN:		
		  				if(currentQuestion.imagePath!=null)
		  		    	{
		  		    		countdown.cancel();
		  		    		SoundPlayer.playSound(R.raw.click,instance);
		  		    		Intent intent=new Intent(instance,ImageZoomActivity.class);
		  		    		intent.putExtra("Image_Zoom",currentQuestion.imagePath);
		  		    		if(Build.VERSION.SDK_INT >= 21) 
		  		    		{
		  		    			ActivityOptions options=ActivityOptions.makeSceneTransitionAnimation(TestActivity.this,questionImage,"image");
		  		    		    startActivity(intent,options.toBundle());
		  		    		}else startActivity(intent);
		  		    	}
		  		    	break;
	            }        
				return true;
			}	
		});	    
		questionList=(ListView)findViewById(R.id.listQuestions);
		questionList.setOnItemClickListener(this);
		adapter=new QuestionAdapter();
		questionList.setAdapter(adapter);
		
		selectorBar=new QuestionSelectorBar();
	}

	/**
	 * Resets the Next counter and questionCount and hides the section layout, then applies
	 * per-mode settings. Mock mode restores the clock, draws it and starts the ticker. Flagged
	 * mode counts flags and jumps to the first flagged question. Mode 4 changes only the shared
	 * fields.
	 */
	void setMode(int mode)
	{
		this.mode=mode;
		answerCount=0;
		questionCount=questions.size();
		findViewById(R.id.sectionLayout).setVisibility(View.GONE);
		
		switch(mode)
		{
		case MODE_LEARN:
			setTitle(getString(R.string.test_practice_title));			
			showInfo=false;
			timeLabel.setVisibility(View.INVISIBLE);			
			break;
		case MODE_REVIEW:
			setTitle(getString(R.string.test_review_title));
			// A transparent selector removes tap highlighting in review, where onItemClick ignores
			// taps anyway.
			questionList.setSelector(android.R.color.transparent);						
			showInfo=false;
			timeLabel.setVisibility(View.INVISIBLE);
			break;
		case MODE_MOCKTEST:
			setTitle(getString(R.string.test_mock_title));
			showInfo=false;
			findViewById(R.id.TestTime).setVisibility(View.VISIBLE);
			restoreTimer();
			updateTimeLabel();
			startTimer();
			break;
		case MODE_MOSTFAILED:
			break;
		case MODE_FLAGGED:
			setTitle(getString(R.string.test_flaged_title));
			flaggedCount=countFlagged();
			showFlaggedQuestion(0);
			showInfo=false;
			break;
		}
	}
	
	/**
	 * Can be called more than once, as from finishWithResults and then onDestroy, since ticker is
	 * nulled after cancelling.
	 */
	void stopTimers()
	{
		if(ticker!=null)
		{
			ticker.cancel();
			ticker=null;
		}
		countdown.cancel();
	}
	
	boolean advanceQuestion()
	{
		// Returns true only when a different, in-range question was shown. A false return means
		// the end of the list was reached.
		int i=questionIndex;
		// In mock mode a question with follow-ups that is not fully correct makes the follow-ups
		// unreachable: the loop steps past every following entry with rank!=0 and lands on
		// the next base question. For example, with base at 3 and follow-ups at 4 and 5, a wrong
		// answer at 3 moves straight to 6.
		if(mode==MODE_MOCKTEST && questions.get(i).followUpId!=0 && !QuizRepository.isFullyCorrect(questions.get(i)))
		{
			do{i++;} while(i<questions.size() && questions.get(i).rank!=0);
		}
		else i++;    			
		if(i!=questionIndex && i<questions.size()) showQuestion(i);
		else return false;
		return true;		
	}

	/**
	 * In mock mode, from a base question (rank 0) it walks back to the previous base question,
	 * then forward through that question and its follow-ups while each is fully correct. With base
	 * 3 and follow-ups 4 and 5, going back from 6 lands on 3 if 3 was wrong. If 3 and 4 are
	 * correct it lands on 5, the question advanceQuestion would have come from. From a follow-up
	 * it simply steps back one.
	 */
	boolean goBackQuestion()
	{
		Question prev;
		int i=questionIndex;
		if(mode==MODE_MOCKTEST)
		{
			Question question=questions.get(i);
			if(i>0 && question.rank==0)
			{
				do
				{i--;prev=questions.get(i);} while(i>=0 && prev.rank!=0);
				for(;i<questionIndex-1;i++)
				{
					prev=questions.get(i);
					if(!QuizRepository.isFullyCorrect(prev)) break;
				}
			}
			else i--;
		}
		else i--;
		if(i!=questionIndex && i>=0) showQuestion(i);
		else return false;
		return true;    			
	};
	
	void showExplanation()
	{
		// Not cancelable, so only the OK button closes it, and that button shows an interstitial
		// before dismissing.
		Dialog dialog=AppConfig.showDialog(TestActivity.this,getString(R.string.explanation),
						currentQuestion.explanation,getString(R.string.ok),                                
						new DialogInterface.OnClickListener()
						{
			    			@Override
			    			public void onClick(DialogInterface dlg,int which)
			    			{
			    				InterstitialAds.show(TestActivity.this,getString(R.string.admob_interstitial_id),"",null);
			    				dlg.dismiss();
			    			}
			        	}
						);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * The displayed time is driven by counting one-second ticks, not by millisUntilFinished. Each
	 * tick takes a second and borrows from minutes below zero, so 5:00 becomes 4:59, and time
	 * stops at 0:00.
	 */
	void startTimer()
	{
		ticker=new CountDownTimer(timeLeftMillis,1000) 
		{
			@Override
			public void onFinish(){onTimeUp();}
			
			@Override
			public void onTick(long l)
			{  
				seconds--;
				if(seconds<0 || seconds>59)
				{
					seconds+=60;
					minutes--;
					if(minutes<0) {seconds=minutes=0;}
				}
				updateTimeLabel();
			}
		};
		ticker.start();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		// Assigned before bindViews, because the adapter's styler and other calls read it.
		instance=this;
		
		if(savedInstanceState!=null)
		{
			mode=savedInstanceState.getInt("Mode");
			mostFailedMode=savedInstanceState.getInt("MostFailedMode");			
			questionIndex=savedInstanceState.getInt("Question");
			reviewFromSearch=savedInstanceState.getBoolean("ReviewFromSearch");
			questions=savedInstanceState.getParcelableArrayList("List_Questions");
			// A restored list is written back to the shared field so other screens see the same
			// objects.
			AppConfig.questions=questions;
			categories=savedInstanceState.getParcelableArrayList("m_Categorias");
			testQuestionCount=savedInstanceState.getInt("m_iTestQuestions");
		}
		else 
		{		
			mode=getIntent().getExtras().getInt("Mode");
			mostFailedMode=getIntent().getExtras().getInt("MostFailedMode");			
			questionIndex=getIntent().getExtras().getInt("Question");		
			reviewFromSearch=getIntent().getExtras().getBoolean("ReviewFromSearch");
			questions=AppConfig.questions;
			categories=getIntent().getExtras().getParcelableArrayList("m_Categorias");
			testQuestionCount=getIntent().getExtras().getInt("m_iTestQuestions");
		}		
		// With no categories supplied, all categories are loaded from the repository so section
		// names can still be found.
		if(categories==null || categories.isEmpty())
			categories=QuizRepository.loadCategories("%",true);
		bindViews();
	    setMode(mode);	    
	    updateTimeLabel();
	    
	    // The first question loads only after layout, so selector buttons have real hit rects for
	    // scrolling. The listener removes itself so it runs once.
	    selectorBar.buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
	    {
	    	@Override
	    	public void onGlobalLayout()
	    	{
				selectorBar.buttonLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    		loadQuestion(questionIndex,false);
	    	}	    	
	    });	
	    
	    // Preloads the interstitial that the Next path and the explanation dialog show later.
	    InterstitialAds.load(this, getString(R.string.admob_interstitial_id),
				getString(R.string.app_amazon_interstitial_uuid),"",null,true);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Only practice and mode 4 offer the score menu; returning false shows no menu.
		if(mode==MODE_LEARN || mode==MODE_MOSTFAILED)
		{
			MenuInflater inflater=getMenuInflater();
	        inflater.inflate(R.menu.menu_test,menu);
	        return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopTimers();
		// Cleared only if it still points here, so a newer instance created before this one is
		// destroyed keeps its reference.
		if(instance==this) instance=null;
	}

	@Override
	public void onItemClick(AdapterView parent,View view,int position,long itemId)
	{
		// Row 0 is the question and review answers are read-only, so only answer rows outside
		// review toggle.
		if(position>0 && mode!=MODE_REVIEW)
		{
			position--;
			if(position>=0)
			{
				Answer answer=(Answer)currentQuestion.answers.get(position);
				// Deselecting never arms auto-advance; only a selection that reaches the correct
				// count can.
				if(answer.selected) answer.selected=false; else
				{
					answer.selected=true;
					// Auto-advance is armed only when the number of selected answers equals
					// correctAnswerCount and auto-advance is on. It is never armed on the last
					// question or in flagged mode. Restarting cancels any pending run first, so
					// only one advance fires.
					if(countSelected()==currentQuestion.correctAnswerCount && AdPolicy.getInstance(TestActivity.instance).isAutoAdvance())
					{
						if(questionIndex<questionCount-1 && mode!=MODE_FLAGGED)
						{
							countdown.cancel();
							countdown.start();
						}
					}
				}
				// Redraws the rows so the selection box and background follow the new state.
				adapter.notifyDataSetChanged();
			}
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The back key follows the same path as the exit button, including the confirmation
			// outside review.
			onButtonAction(BUTTON_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{ 
		if(item.getItemId()==R.id.mnu_opc_score)
		{
			// Cancels a pending auto-advance so it cannot fire behind the confirmation dialog.
			countdown.cancel();
			SoundPlayer.playSound(R.raw.click,this);
			confirmFinish();
		}
		return true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt("Mode",mode);
		savedInstanceState.putInt("MostFailedMode",mostFailedMode);
		savedInstanceState.putInt("Question",questionIndex);
		savedInstanceState.putBoolean("ReviewFromSearch", reviewFromSearch);
		// The questions are stored with their selections and flags so a recreated activity resumes
		// where it left off.
		savedInstanceState.putParcelableArrayList("List_Questions",questions);
		
		savedInstanceState.putInt("m_iMinutes",minutes);
		savedInstanceState.putInt("m_iSeconds",seconds);
		// Records when the clock was saved so restoreTimer can subtract the time that passed
		// before recreation.
		savedInstanceState.putLong("savedTime",System.currentTimeMillis());
		savedInstanceState.putParcelableArrayList("m_Categorias",(ArrayList)categories);
		savedInstanceState.putInt("m_iTestQuestions",testQuestionCount);
		super.onSaveInstanceState(savedInstanceState);
	}
}
