/*
 * Texts of the dashboard pages as a GWT Constants interface: the instance from GWT.create returns
 * each method's localized string, or the default value given here when no translation exists.
 */
package com.garletia.console.client;

import com.google.gwt.i18n.client.Constants;

/**
 * Texts of the dashboards.
 */
public interface DashboardConstants extends Constants {
    @DefaultStringValue("Set up alerts on your servers and deployments.")
    String quickstartAlerts();

    @DefaultStringValue("Add users and give them permissions.")
    String quickstartUsers();

    /**
     * The default text is the opt-out wording.
     */
    @DefaultStringValue("Do not show this panel again")
    String showThisPanel();

    @DefaultStringValue("Deployments")
    String deployments();

    @DefaultStringValue("Failed")
    String failed();

    @DefaultStringValue("Undeployed")
    String undeployed();

    @DefaultStringValue("Unreconciled")
    String unreconciled();

    @DefaultStringValue("Name")
    String name();

    @DefaultStringValue("Status")
    String status();

    @DefaultStringValue("Last modified")
    String lastModified();

    @DefaultStringValue("Server / group")
    String serverGroups();

    @DefaultStringValue("Last value")
    String lastData();

    @DefaultStringValue("Trend")
    String trendChanges();
}
