/*
 * Checks that the console opens on the dashboard in tab 0, that discovery selects tab 1, and that
 * a token naming no known page falls back to the dashboard.
 */
package com.garletia.console;

import com.garletia.console.client.dashboard.DashboardMenuPanel;
import com.google.gwt.user.client.History;

/**
 * The console starts on its dashboard, and shows the dashboard for a token with no page.
 */
public class StartTest extends ConsoleTestCase {
    public void testDashboardAndUnknownToken() {
        go("dashboard",
                (Check) () -> tab(0) instanceof DashboardMenuPanel && byId("QUICK_START_PANEL_ID") != null,
                (Runnable) () -> {
                    assertEquals(0, galaxy.getPageManager().getTabPanel().getTabBar().getSelectedTab());
                    // The next check waits for tab 1 to be selected, and then servers/all should
                    // bring back tab 0 with the dashboard, since PageManager shows DEFAULT_TOKEN's
                    // page when the token's leading part names no page.
                    History.newItem("discovery");
                },
                (Check) () -> galaxy.getPageManager().getTabPanel().getTabBar().getSelectedTab() == 1,
                (Runnable) () -> History.newItem("servers/all"),
                (Check) () -> galaxy.getPageManager().getTabPanel().getTabBar().getSelectedTab() == 0
                        && tab(0) instanceof DashboardMenuPanel);
    }
}
