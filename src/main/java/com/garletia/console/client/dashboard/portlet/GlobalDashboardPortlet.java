package com.garletia.console.client.dashboard.portlet;

/**
 * A portlet that the user's own dashboard may show.
 */
public interface GlobalDashboardPortlet extends DashboardPortlet {
}
