/*
 * Extends the base chart form with an optional whole, non-negative byte count. It is stored in the
 * definition's configuration under max.memory only when filled in.
 */
package org.mule.galaxy.ee.common.charts.config;

import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.form.NumberField;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;

/**
 * The chart form with the memory that the chart's scale tops at, "max.memory".
 */
public class BaseMaxMemorySupportChartConfigRenderer extends BaseChartTypeConfigRenderer
{
    private final NumberField maxMemory = new NumberField();

    public BaseMaxMemorySupportChartConfigRenderer(final ServerServiceAsync<? extends AbstractServer> serverService,
                                                   final ChartDefinition chartDefinition)
    {
        super(serverService, chartDefinition);
    }

    @Override
    public LayoutContainer render()
    {
        final LayoutContainer form = super.render();
        maxMemory.setFieldLabel("Max memory (bytes)");
        // Makes the field's value a Long, so large byte counts keep whole-number precision.
        maxMemory.setPropertyEditorType(Long.class);
        maxMemory.setAllowDecimals(false);
        maxMemory.setAllowNegative(false);
        form.add(maxMemory);
        return form;
    }

    @Override
    public ChartDefinition getChartDefinition()
    {
        final ChartDefinition chart = super.getChartDefinition();
        // A blank field leaves any existing max.memory entry untouched. The configuration map must
        // already exist, because put is called on it directly. Example: typing 1073741824 stores
        // the string "1073741824".
        if (maxMemory.getValue() != null)
        {
            chart.getConfiguration().put("max.memory", String.valueOf(maxMemory.getValue().longValue()));
        }
        return chart;
    }
}
