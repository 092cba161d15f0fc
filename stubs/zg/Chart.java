// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the chart. draw paints the
// background, each series as lines with its point shapes, and the range markers; no title, axes or
// labels are drawn. The setters only store.
package zg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import ah.ValueAxis;
import dh.ChartChangeListener;
import dh.ChartProgressListener;
import fh.ValueMarker;
import fh.XYPlot;
import ih.XYLineShapeRenderer;
import nh.XYSeries;
import nh.XYSeriesCollection;
import oh.SolidColor;
import ph.Ellipse;
import ph.Font;
import ph.Rectangle;

public class Chart {

    private final Title title;
    private final XYPlot plot;
    private final List<ChartChangeListener> changeListeners = new ArrayList<>();
    private final List<ChartProgressListener> progressListeners = new ArrayList<>();
    private boolean borderVisible = true;
    private SolidColor backgroundColor = new SolidColor(0xffffffff);

    /**
     * A null title gives a chart without one.
     */
    public Chart(String title, XYPlot plot) {
        this.title = title == null ? null : new Title(title);
        this.plot = plot;
    }

    /**
     * Listeners are only kept: no setter or draw call here notifies them, while AFreeChart sends
     * change and progress events.
     */
    public void addChangeListener(ChartChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addProgressListener(ChartProgressListener listener) {
        progressListeners.add(listener);
    }

    /**
     * Only stored: draw paints no border whether or not it is visible, unlike AFreeChart.
     */
    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
    }

    public void setBackgroundColor(SolidColor color) {
        backgroundColor = color;
    }

    public Title getTitle() {
        return title;
    }

    public XYPlot getXYPlot() {
        return plot;
    }

    /**
     * The whole area is the plot: x runs over the domain axis' range from left to right, y over
     * the range axis' range from bottom to top. anchor and info are not used here.
     */
    public void draw(Canvas canvas, Rectangle area, PointF anchor, RenderingInfo info) {
        double left = area.x;
        double top = area.y;
        double right = area.x + area.width;
        double bottom = area.y + area.height;
        ValueAxis xAxis = plot.getDomainAxis();
        ValueAxis yAxis = plot.getRangeAxis();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor.color);
        canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, paint);

        XYSeriesCollection dataset = plot.getDataset();
        XYLineShapeRenderer renderer = plot.getRenderer();
        for (int s = 0; dataset != null && s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeries(s);
            paint.setColor(renderer.getSeriesColor(s));
            paint.setStrokeWidth(renderer.getSeriesStrokeWidth(s));
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 1; i < series.getItemCount(); i++) {
                canvas.drawLine(xAxis.toScreen(series.getX(i - 1), left, right),
                        yAxis.toScreen(series.getY(i - 1), bottom, top),
                        xAxis.toScreen(series.getX(i), left, right),
                        yAxis.toScreen(series.getY(i), bottom, top), paint);
            }
            Ellipse shape = renderer.getSeriesShape(s);
            if (shape == null || !renderer.getSeriesShapesVisible(s)) {
                continue;
            }
            paint.setStyle(renderer.getShapesFilled() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = xAxis.toScreen(series.getX(i), left, right);
                float y = yAxis.toScreen(series.getY(i), bottom, top);
                canvas.drawOval((float) (x + shape.x), (float) (y + shape.y),
                        (float) (x + shape.x + shape.width), (float) (y + shape.y + shape.height), paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        for (ValueMarker marker : plot.getRangeMarkers()) {
            paint.setColor(marker.color);
            paint.setStrokeWidth(marker.width);
            float y = yAxis.toScreen(marker.value, bottom, top);
            canvas.drawLine((float) left, y, (float) right, y, paint);
        }
    }

    /**
     * The chart's title; not drawn here, its setters only store.
     */
    public static class Title {

        private final String text;
        private SolidColor color;
        private Font font;

        Title(String text) {
            this.text = text;
        }

        public void setColor(SolidColor color) {
            this.color = color;
        }

        public void setFont(Font font) {
            this.font = font;
        }
    }
}
