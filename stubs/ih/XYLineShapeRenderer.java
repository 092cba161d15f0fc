// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the line-and-shape
// renderer's per-series settings.
package ih;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import oh.SolidColor;
import ph.Ellipse;

public class XYLineShapeRenderer {

    private final Map<Integer, Boolean> shapesVisible = new HashMap<>();
    private final Map<Integer, Ellipse> shapes = new HashMap<>();
    private final Map<Integer, Float> strokeWidths = new HashMap<>();
    private final Map<Integer, SolidColor> colors = new HashMap<>();
    private boolean shapesFilled;

    /**
     * The paints and the flag are not used here: each series draws in its own colour and width.
     */
    public XYLineShapeRenderer(Paint linePaint, Paint fillPaint, boolean flag) {
    }

    public void setSeriesShapesVisible(int series, Boolean visible) {
        shapesVisible.put(series, visible);
    }

    public boolean getSeriesShapesVisible(int series) {
        return Boolean.TRUE.equals(shapesVisible.get(series));
    }

    public void setShapesFilled(boolean filled) {
        shapesFilled = filled;
    }

    public boolean getShapesFilled() {
        return shapesFilled;
    }

    public void setSeriesShape(int series, Ellipse shape) {
        shapes.put(series, shape);
    }

    /**
     * null when none was set.
     */
    public Ellipse getSeriesShape(int series) {
        return shapes.get(series);
    }

    public void setSeriesStrokeWidth(int series, float width) {
        strokeWidths.put(series, width);
    }

    /**
     * 1 when none was set.
     */
    public float getSeriesStrokeWidth(int series) {
        Float width = strokeWidths.get(series);
        return width == null ? 1f : width;
    }

    public void setSeriesColor(int series, SolidColor color) {
        colors.put(series, color);
    }

    /**
     * Opaque black when none was set.
     */
    public int getSeriesColor(int series) {
        SolidColor color = colors.get(series);
        return color == null ? 0xff000000 : color.color;
    }
}
