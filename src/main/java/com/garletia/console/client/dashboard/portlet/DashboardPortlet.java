package com.garletia.console.client.dashboard.portlet;

/**
 * A portlet that the user sees only with its permission.
 */
public interface DashboardPortlet {
    String getRequiredPermission();
}
