/*
 * Compares the definition's type with each PortletDefinitionTypes id in turn and builds the
 * matching portlet with the shared module.
 */
package com.garletia.console.client.dashboard.portlet;

import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.portlet.PortletDefinition;

/**
 * Makes the portlet of a definition, by its type id.
 */
public class DashboardPortletFactory {
    private final AbstractConsoleModule consoleModule;

    public DashboardPortletFactory(AbstractConsoleModule consoleModule) {
        this.consoleModule = consoleModule;
    }

    /**
     * @throws IllegalArgumentException for a type with no portlet
     */
    public AbstractDashboardPortlet createRenderer(PortletDefinition definition) {
        // A null type throws NullPointerException on the first comparison.
        String type = definition.getType();
        if (type.equals(PortletDefinitionTypes.DEPLOYMENT_STATUS_PORTLET.getId())) {
            // Deployment status and server overview portlets receive the definition's server id.
            return new DeploymentStatusPortlet(consoleModule, definition, PortletDefinitionTypes.DEPLOYMENT_STATUS_PORTLET,
                    definition.getServerId()) {
                // Heading of the deployment portlet's application column.
                protected String getApplicationColumnLabel() {
                    return "Applications";
                }
            };
        } else if (type.equals(PortletDefinitionTypes.SERVER_OVERVIEW_STATUS_PORTLET.getId())) {
            return new ServerOverviewPortlet(consoleModule, definition,
                    PortletDefinitionTypes.SERVER_OVERVIEW_STATUS_PORTLET, definition.getServerId());
        } else if (type.equals(PortletDefinitionTypes.SERVER_METRIC_CHARTING_PORTLET.getId())) {
            // Built from the module and definition only, with no type or server id.
            return new ServerMetricChartingPortlet(consoleModule, definition);
        } else if (type.equals(PortletDefinitionTypes.METRIC_CHARTING_PORTLET.getId())) {
            // Receives the chart types the module offers.
            return new MetricChartingPortlet(consoleModule, definition, PortletDefinitionTypes.METRIC_CHARTING_PORTLET,
                    consoleModule.getChartDefinitionTypes());
        }
        // Example: a type "x" gives the message "No portlet for <x>".
        throw new IllegalArgumentException("No portlet for <" + type + ">");
    }
}
