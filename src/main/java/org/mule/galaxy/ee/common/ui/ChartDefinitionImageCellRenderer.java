/*
 * Renders a grid cell as a chart image. It unwraps the row's ChartDefinition and asks the factory
 * for an image aimed at the destination's id. It then sizes the image to the column's current
 * width and the fixed height given at construction, and renders it before returning it as the cell
 * content.
 */
package org.mule.galaxy.ee.common.ui;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;

import org.mule.galaxy.ee.common.charts.AbstractChartImage;
import org.mule.galaxy.ee.common.charts.ChartImageFactory;
import org.mule.galaxy.ee.common.dto.ChartDefinition;

/**
 * Renders a row's chart image, made by the factory for the chart's destination.
 */
public class ChartDefinitionImageCellRenderer implements GridCellRenderer<BeanModel>
{
    private final ChartImageFactory factory;
    private final int height;

    public ChartDefinitionImageCellRenderer(final ChartImageFactory factory, final int height)
    {
        this.factory = factory;
        this.height = height;
    }

    public Object render(final BeanModel model, final String property, final ColumnData config, final int rowIndex,
                         final int colIndex, final ListStore<BeanModel> store, final Grid<BeanModel> grid)
    {
        final ChartDefinition chart = model.getBean();
        // A chart whose destination is not set throws NullPointerException here.
        final AbstractChartImage image = factory.createChartImage(chart, chart.getServerTypeDestination().getId());
        // The width is read from the column model on each render, so a wider column gives a wider
        // image the next time the row is drawn.
        image.setSize(grid.getColumnModel().getColumnWidth(colIndex), height);
        image.render();
        return image;
    }
}
