/*
 * Plays one bundled video on a SurfaceView and closes when the video ends or the screen is tapped.
 * The video name comes from the intent extras or the saved state. Playback is set up in
 * surfaceCreated, since the player needs a display surface; fitVideoToView then scales the surface
 * to fit the root view.
 */
package com.bridemex.drivingtest;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.iterationmobile.ifahrschuleatfree.R;

import java.io.IOException;

import app.quiz2.SoundPlayer;
import app.quiz.QuizRepository;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

	/**
	 * Name passed to QuizRepository.getVideoPath to find the asset; it is saved so recreation
	 * plays the same video.
	 */
	String videoName;
	SurfaceView videoView;   
	View rootView;
	MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player);
		
		if(savedInstanceState != null) {
			videoName = savedInstanceState.getString("VideoName");
		}
		else {	    	
			videoName = getIntent().getExtras().getString("VideoName");
		}
		
		videoView = (SurfaceView) findViewById(R.id.video_view);
		rootView = (findViewById(R.id.root_view));
		rootView.setOnClickListener(this);
		mediaPlayer = new MediaPlayer();
		
		// Reaching the end of the video closes the screen.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
				finish();				
			}
		});
		videoView.getHolder().addCallback(this);
	}
	 
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
    	savedInstanceState.putString("VideoName", videoName);
        
        super.onSaveInstanceState(savedInstanceState);
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    void fitVideoToView() {
    	
    	if (videoView == null || mediaPlayer == null)
    		return;
    	
        int viewWidth = rootView.getWidth();
        int viewHeight = rootView.getHeight();

        // Obtenemos las dimensiones del video directamente desde el MediaPlayer
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();

        // Calculamos el factor máximo de escala
        float scaleX = viewWidth / videoWidth;
        float scaleY = viewHeight / videoHeight;
        // Example: root 1080x1920 and video 640x360 give scales 1.6875 and 5.33; the smaller one
        // wins, so the surface becomes 1080x607 and keeps the aspect ratio.
        float scale = Math.min(scaleX, scaleY);

        // Ajustamos los parámetros de la SurfaceView
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = (int) (videoWidth * scale );
        params.height = (int) (videoHeight * scale);

        videoView.setLayoutParams(params);
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface is created again on return from the background; the player starts over.
		mediaPlayer.reset();
		mediaPlayer.setDisplay(holder);
		
		try {
            AssetFileDescriptor afd = getAssets().openFd(QuizRepository.getVideoPath(videoName));
            
            // Offset and length pick the video's bytes out of the packed asset file.
            long startOffset = afd.getStartOffset();
            long length = afd.getLength();

            // Preparar el MediaPlayer con el FileDescriptor, offset y longitud
            mediaPlayer.setDataSource(afd.getFileDescriptor(), startOffset, length);
            mediaPlayer.prepare();
            afd.close();
            
        } catch (IOException e) {
            // If the asset cannot be opened or prepared, nothing is shown and the screen stays
            // open until tapped.
            e.printStackTrace();
            return;
        }
		
		fitVideoToView();
        mediaPlayer.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player, which is created once per activity.
		mediaPlayer.release();
	}

	@Override
	public void onClick(View view) {
		SoundPlayer.playSound(R.raw.click, this);
		finish();
	}
}
