package com.garletia.console.client;

import com.google.gwt.i18n.client.Messages;

/**
 * Texts of the dashboards that take values.
 */
public interface DashboardMessages extends Messages {
    @DefaultMessage("{0} discovered servers are waiting to be registered.")
    String discoveredServers(String count);
}
