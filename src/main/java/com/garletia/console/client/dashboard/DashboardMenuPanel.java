/*
 * Supplies the console's dashboard page and quick start to the inherited dashboard menu. The
 * DashboardPanel is built once in the constructor and reused, while getQuickstartPanel builds a
 * new QuickStartPanel on every call, so each dashboard show gets new quick start items.
 */
package com.garletia.console.client.dashboard;

import com.google.gwt.core.client.GWT;
import com.garletia.console.ConsoleGalaxy;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.DashboardMessages;

/**
 * The console's dashboard menu panel: the user's dashboard with a new quick start on each show.
 */
public class DashboardMenuPanel extends AbstractDashboardMenuPanel {
    private final AbstractConsoleModule consoleModule;
    private final DashboardPanel dashboardPanel;

    public DashboardMenuPanel(ConsoleGalaxy galaxy, int dashboardTabIndex, AbstractConsoleModule consoleModule) {
        super(galaxy, dashboardTabIndex);
        this.consoleModule = consoleModule;
        // Passing this lets the dashboard ask the menu whether to show the quick start and report
        // load failures on it.
        this.dashboardPanel = new DashboardPanel(this, consoleModule);
    }

    protected DashboardPanel getDashboardPanel() {
        return dashboardPanel;
    }

    protected AbstractQuickStartPanel getQuickstartPanel() {
        return new QuickStartPanel(this, consoleModule.getServerService(),
                GWT.create(DashboardMessages.class));
    }
}
