/*
 * The four portlet kinds: DashboardPortletFactory matches each id against a stored definition's
 * type, and the name becomes the heading of a portlet built with that type.
 */
package com.garletia.console.client.dashboard.portlet;

import com.garletia.console.portlet.PortletDefinitionType;

/**
 * The kinds of portlet the console shows.
 */
public class PortletDefinitionTypes {
    public static final PortletDefinitionType SERVER_OVERVIEW_STATUS_PORTLET = new PortletDefinitionType("server.overview", "Server overview");
    public static final PortletDefinitionType DEPLOYMENT_STATUS_PORTLET = new PortletDefinitionType("deployment.status", "Deployment status");
    public static final PortletDefinitionType SERVER_METRIC_CHARTING_PORTLET = new PortletDefinitionType("server.metric.charting", "Server metrics");
    public static final PortletDefinitionType METRIC_CHARTING_PORTLET = new PortletDefinitionType("metric.charting", "Metric charts");
}
