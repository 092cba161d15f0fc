/*
 * View that draws quiz scores as a styled line chart with a marker at the pass threshold. The
 * constructor builds and styles a zg.Chart once, setData replaces the points and the x-axis upper
 * bound and rebuilds the dataset, and onDraw paints the chart over the whole view. When
 * interactive is set, onDraw also draws a crosshair while dragging, or a two-edged band while
 * selecting, from the public position arrays.
 */
package app.quiz2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.iterationmobile.ifahrschuleatfree.R;

import dh.ChartChangeEvent;
import dh.ChartChangeListener;
import dh.ChartProgressEvent;
import dh.ChartProgressListener;

import fh.PlotOrientation;
import fh.ValueMarker;
import fh.XYPlot;

import java.util.ArrayList;

import oh.SolidColor;

import ph.Font;
import ph.Rectangle;

public class ScoreGraphView extends View implements ChartChangeListener, ChartProgressListener {
	Handler handler = new Handler();

	public boolean interactive;
	public float offset;
	public int selectedIndex;
	public String label;
	ArrayList items;
	zg.RenderingInfo chartData = null;
	/**
	 * While dragging, touchPositions[0] indexes items and xPositions[0] and yPositions[0] give the
	 * crosshair's pixel point; while selecting, both slots of xPositions and yPositions give the
	 * band's edges.
	 */
	public int[] touchPositions = new int[2];
	public int[] xPositions = new int[2];
	public int[] yPositions = new int[2];
	/**
	 * Handed to chart.draw once and then cleared by drawChart.
	 */
	private PointF touchPoint;
	public boolean dragging;
	public boolean selecting;
	zg.Chart chart;

	
	public ScoreGraphView(Context context, ArrayList list, String title, int currentItem, boolean interactive)
	{
		super(context);
		chartData = new zg.RenderingInfo();
		this.interactive = interactive;
		{
			label = title;
			items = list;
			selectedIndex = currentItem;
			offset = 0;
			chart = buildGraph(context);
			chart.addChangeListener(this);
			chart.addProgressListener(this);
		}
	}
	
	private zg.Chart buildGraph(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Sizes are given in sp, so they follow the user's font scale; e.g. 14 sp at a scaled
		// density of 3 is 42 px, truncated to int.
		int labelSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);
		int titleSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
		float lineSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
		float pointSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);
		
		Font labelFont = new Font("Arial", 0, labelSize);
		Font titleFont = new Font("Arial", 0, titleSize);
		
		SolidColor blackColor = new SolidColor(0xFF000000);
		SolidColor whiteColor = new SolidColor(0xFFFFFFFF);
		
		
		// The title is a single space and the dataset starts null; setData supplies the series
		// later.
		zg.Chart chart = zg.ChartFactory.createXYLineChart(" ", context.getString(R.string.tests_done), context.getString(R.string.graph_y_name), null, PlotOrientation.VERTICAL, false, true, false);
		chart.setBorderVisible(false);

		chart.setBackgroundColor(blackColor);
		if (chart.getTitle() != null)
		{
			chart.getTitle().setColor(whiteColor);
			chart.getTitle().setFont(titleFont);
		}
		XYPlot plot = chart.getXYPlot();
		
		//Limit line
		if (Constants.passThreshold != 0)
		{
			int color = 0xffff0000;
			// Skipped when passThreshold is 0; otherwise a red line across the score axis at that
			// value, e.g. 80.
			ValueMarker limit = new ValueMarker(Constants.passThreshold, color, lineSize);
			plot.addRangeMarker(limit);
		}
		plot.setBackgroundColor(blackColor);
		plot.setRangeGridlineColor(blackColor);
		plot.setDomainGridlineColor(blackColor);
		plot.setRangeGridlinesVisible(false);
		plot.setDomainGridlinesVisible(false);
		
		Paint p = new Paint();
		Paint p2 = new Paint();
		// Both gradient colors are the same, so the fill is one flat translucent color whatever
		// the 200-pixel span.
		LinearGradient gradient = new LinearGradient(0, 0, 200, 200, 0x800000a0, 0x800000a0, Shader.TileMode.CLAMP);
		p.setShader(gradient);
		p2.setShader(gradient);
		ih.XYLineShapeRenderer renderer = new ih.XYLineShapeRenderer(p, p2, true);
		renderer.setSeriesShapesVisible(0, Boolean.TRUE);
		renderer.setShapesFilled(true);
		// The -pointSize/2 offsets centre the circle on the data point; 6 sp at density 2 gives a
		// 12 px circle from -6 to 6.
		renderer.setSeriesShape(0, new ph.Ellipse(-pointSize/2, -pointSize/2, pointSize, pointSize));
		renderer.setSeriesStrokeWidth(0, lineSize);
		renderer.setSeriesColor(0, new SolidColor(Color.LTGRAY));

		plot.setRenderer(renderer);

		ah.ValueAxis xAxis = plot.getDomainAxis();
		xAxis.setAxisLineColor(whiteColor);
		xAxis.setTickLabelColor(whiteColor);
		xAxis.setLabelColor(whiteColor);
		xAxis.setRange(0.0, 100.0);

		xAxis.setLabelFont(labelFont);
		xAxis.setTickLabelFont(labelFont);
		xAxis.setStandardTickUnits(ah.NumberAxis.createIntegerTickUnits());

		ah.ValueAxis yAxis = plot.getRangeAxis();
		yAxis.setTickMarksVisible(false);
		
		yAxis.setAxisLineColor(whiteColor);
		yAxis.setLabelColor(whiteColor);
		yAxis.setTickLabelColor(whiteColor);
		yAxis.setLowerMargin(0);
		yAxis.setUpperMargin(0);
		yAxis.setLabelFont(labelFont);
		yAxis.setTickLabelFont(labelFont);

		return chart;
	}
	
	private void updateGraphData()
	{
		// A fresh series and dataset replace the old ones on each call; null items give an empty
		// series.
		nh.XYSeries series = new nh.XYSeries(label);
		if (items != null)
		{
			for (int i=0; i<items.size(); i++)
			{
				ScorePoint pt = (ScorePoint)items.get(i);
				// x is the position in the list, so three items are plotted at 0, 1 and 2.
				series.add(i, pt.value);
			}
		}
		nh.XYSeriesCollection dataset = new nh.XYSeriesCollection();
		dataset.addSeries(series);
		
		chart.getXYPlot().setDataset(dataset);
	}
	
	public void drawChart(Canvas canvas)
	{
		Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
		chart.draw(canvas, rect, touchPoint, chartData);
		touchPoint = null;
	}
	
	public void setData(ArrayList list, int maxX)
	{
		items = list;
		// maxX becomes the x-axis upper bound; a caller that passes the list size keeps the last
		// index, size - 1, inside it.
		chart.getXYPlot().getDomainAxis().setRange(0.0, maxX);
		updateGraphData();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawChart(canvas);
		if (interactive)
		{
			if (dragging)
			{
				ScorePoint sp = (ScorePoint)items.get(touchPositions[0]);
				Paint p = new Paint();
				p.setColor(0xa00000ff);
				// Each line is drawn twice one pixel apart, which gives a two-pixel line.
				canvas.drawLine(xPositions[0], 0, xPositions[0], canvas.getHeight(), p);
				canvas.drawLine(xPositions[0] + 1, 0, xPositions[0] + 1, canvas.getHeight(), p);
				canvas.drawLine(0, yPositions[0], canvas.getWidth(), yPositions[0], p);
				canvas.drawLine(0, yPositions[0] + 1, canvas.getWidth(), yPositions[0] + 1, p);
			}
			else if (selecting)
			{
				Paint p = new Paint();
				Paint p2 = new Paint();
				p.setColor(Color.WHITE);
				p2.setColor(0x200000ff);
				// Translucent band between the two x edges, then at each edge a white two-pixel
				// line and a circle of radius 6 at that edge's y position.
				canvas.drawRect(xPositions[0], 0, xPositions[1], canvas.getHeight(), p2);
				canvas.drawLine(xPositions[0], 0, xPositions[0], canvas.getHeight(), p);
				canvas.drawLine(xPositions[0] + 1, 0, xPositions[0] + 1, canvas.getHeight(), p);			
				canvas.drawCircle(xPositions[0] + 1, yPositions[0], 6, p);
				canvas.drawLine(xPositions[1], 0, xPositions[1], canvas.getHeight(), p);
				canvas.drawLine(xPositions[1] + 1, 0, xPositions[1] + 1, canvas.getHeight(), p);			
				canvas.drawCircle(xPositions[1] + 1, yPositions[1], 6, p);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns true whatever the superclass did, so the view keeps receiving the rest of the
		// gesture.
		super.onTouchEvent(event);
		return true;
	}
	
	@Override
	public void chartChanged(ChartChangeEvent event) {
	}

	@Override
	public void chartProgress(ChartProgressEvent event) {
	}

}
