/*
 * Each refresh asks the dashboard service for the charts of the portlet definition's server and
 * passes the returned chart definitions to the inherited refreshAndMerge. The constructor fixes
 * the portlet type to the server metric charting type and passes on the module's chart definition
 * types.
 */
package com.garletia.console.client.dashboard.portlet;

import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.portlet.PortletDefinition;

import java.util.List;

import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * The metric charts of one server, on its dashboard: the charts whose destination is the server.
 */
public class ServerMetricChartingPortlet extends MetricChartingPortlet implements ServerDashboardPortlet {
    public ServerMetricChartingPortlet(AbstractConsoleModule consoleModule, PortletDefinition portletDefinition) {
        super(consoleModule, portletDefinition, PortletDefinitionTypes.SERVER_METRIC_CHARTING_PORTLET,
                consoleModule.getChartDefinitionTypes());
    }

    @Override
    protected void doRefresh() {
        // The server id is read from the portlet definition on every refresh rather than kept in a
        // field.
        getConsoleModule().getDashboardService().getServerCharts(getPortletDefinition().getServerId(),
                new AbstractCallback<List<ChartDefinition>>(this) {
                    // Only success is handled here; a failed call gets the callback's own
                    // handling.
                    public void onCallSuccess(List<ChartDefinition> chartdefs) {
                        refreshAndMerge(chartdefs);
                    }
                });
    }
}
