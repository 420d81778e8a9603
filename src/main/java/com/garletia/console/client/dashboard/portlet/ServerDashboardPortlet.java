package com.garletia.console.client.dashboard.portlet;

/**
 * A portlet that a server's dashboard may show.
 */
public interface ServerDashboardPortlet extends DashboardPortlet {
}
