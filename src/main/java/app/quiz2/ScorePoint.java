/*
 * Mutable holder for one float score that ScoreGraphView plots.
 */
package app.quiz2;

public class ScorePoint
{
	public float value;
	
	public ScorePoint(float val)
	{
		value = val;
	}
}
