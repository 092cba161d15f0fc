// Stand-in for AFreeChart (not served here), as ScoreGraphView calls it: the XY plot: its axes,
// renderer, dataset and range markers. The colour and gridline setters only store.
package fh;

import java.util.ArrayList;
import java.util.List;

import ah.ValueAxis;
import ih.XYLineShapeRenderer;
import nh.XYSeriesCollection;
import oh.SolidColor;

/**
 * None of these methods fires a plot change event, unlike AFreeChart, where adding a marker or
 * changing the renderer, dataset, colours or gridlines notifies the plot's listeners so that the
 * chart redraws.
 */
public class XYPlot {

    private XYSeriesCollection dataset;
    private final ValueAxis domainAxis;
    private final ValueAxis rangeAxis;
    private XYLineShapeRenderer renderer;
    private final List<ValueMarker> rangeMarkers = new ArrayList<>();
    private SolidColor backgroundColor;
    private SolidColor rangeGridlineColor;
    private SolidColor domainGridlineColor;
    private boolean rangeGridlinesVisible = true;
    private boolean domainGridlinesVisible = true;

    /**
     * dataset may be null.
     */
    public XYPlot(XYSeriesCollection dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYLineShapeRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public void addRangeMarker(ValueMarker marker) {
        rangeMarkers.add(marker);
    }

    public List<ValueMarker> getRangeMarkers() {
        return rangeMarkers;
    }

    public void setBackgroundColor(SolidColor color) {
        backgroundColor = color;
    }

    public void setRangeGridlineColor(SolidColor color) {
        rangeGridlineColor = color;
    }

    public void setDomainGridlineColor(SolidColor color) {
        domainGridlineColor = color;
    }

    public void setRangeGridlinesVisible(boolean visible) {
        rangeGridlinesVisible = visible;
    }

    public void setDomainGridlinesVisible(boolean visible) {
        domainGridlinesVisible = visible;
    }

    public void setRenderer(XYLineShapeRenderer renderer) {
        this.renderer = renderer;
    }

    public XYLineShapeRenderer getRenderer() {
        return renderer;
    }

    public ValueAxis getDomainAxis() {
        return domainAxis;
    }

    public ValueAxis getRangeAxis() {
        return rangeAxis;
    }

    public void setDataset(XYSeriesCollection dataset) {
        this.dataset = dataset;
    }

    /**
     * null until one is set.
     */
    public XYSeriesCollection getDataset() {
        return dataset;
    }
}
