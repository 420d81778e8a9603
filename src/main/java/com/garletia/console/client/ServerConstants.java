/*
 * Texts of the server pages as a GWT Constants interface; the instance from GWT.create returns
 * each method's string for the current locale, falling back to the default value given here.
 */
package com.garletia.console.client;

import com.google.gwt.i18n.client.Constants;

/**
 * Texts of the server pages.
 */
public interface ServerConstants extends Constants {
    @DefaultStringValue("Name")
    String name();

    @DefaultStringValue("Version")
    String version();

    @DefaultStringValue("Agent version")
    String agentVersion();

    @DefaultStringValue("Host")
    String host();

    @DefaultStringValue("Unregistered servers")
    String unregisteredServers();

    @DefaultStringValue("Register")
    String register();

    @DefaultStringValue("Register and add to group")
    String registerAndAddGroup();

    @DefaultStringValue("New server")
    String newServer();

    /**
     * Paired with serversRegistered: one text for a registration with errors, one for success.
     */
    @DefaultStringValue("There were errors registering the servers.")
    String errorsRegisteringServer();

    @DefaultStringValue("The servers were registered.")
    String serversRegistered();

    @DefaultStringValue("Status unknown")
    String statusUnknown();

    @DefaultStringValue("Last seen")
    String lastSeen();

    @DefaultStringValue("Last check")
    String lastCheck();

    @DefaultStringValue("Undeployed")
    String undeployed();

    @DefaultStringValue("Deployed")
    String deployed();

    @DefaultStringValue("In progress")
    String inProgress();

    /**
     * Paired with deploymentUnreconciled to describe a deployment's reconciliation state.
     */
    @DefaultStringValue("No unreconciled changes")
    String noUnreconciledChanges();

    @DefaultStringValue("The deployment has unreconciled changes")
    String deploymentUnreconciled();

    @DefaultStringValue("Group")
    String group();

    @DefaultStringValue("Select a server group")
    String selectServerGroup();

    @DefaultStringValue("Add")
    String add();

    @DefaultStringValue("Groups")
    String groups();

    @DefaultStringValue("Select a group")
    String selectGroup();
}
