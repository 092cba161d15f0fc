/*
 * Plays a sound resource once at 20% volume when the stored sound preference is on, and releases
 * the player when playback completes.
 */
package app.quiz2;

import android.content.Context;
import android.media.MediaPlayer;

public abstract class SoundPlayer 
{

	public static void playSound(int soundResource, Context context)
	{

		// Any exception, including one from a null player returned by MediaPlayer.create, is
		// swallowed, so the caller never sees a failure.
		try
		{
			if (AdPolicy.getInstance(context).isSoundEnabled())
			{
				MediaPlayer soundPlayer = MediaPlayer.create(context, soundResource);
				soundPlayer.setVolume(0.2f, 0.2f);
				soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{

					@Override
					public void onCompletion(MediaPlayer soundPlayer)
					{
						try{
							soundPlayer.reset();
							soundPlayer.release();
						}catch (Exception e)
						{
						}
						
					}
				});
				soundPlayer.start();
			}
			
		}catch (Exception e)
		{
			
		}
	}
	
}
