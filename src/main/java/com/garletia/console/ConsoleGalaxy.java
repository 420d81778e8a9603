/*
 * Builds the console's two tabs and registers every page of the Servers tab once the body is
 * initialized. initializeBody creates the shared ConsoleModule first, because the dashboard menu
 * and each server page take their RPC services from it. Each server page is wrapped by
 * addServerPage, so all of them share one MenuPanel and swap only its main area when their history
 * token is shown. The final history event shows the page for the current token after all pages are
 * registered.
 */
package com.garletia.console;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.Widget;
import com.garletia.console.client.ConsoleModule;
import com.garletia.console.client.dashboard.DashboardMenuPanel;
import com.garletia.console.client.dashboard.QuickStartPanel;
import com.garletia.console.client.dashboard.BaseServerDashboardPanel;
import com.garletia.console.client.server.AbstractServerDiscoveryPanel;
import com.garletia.console.client.server.jmx.JMXBrowsePanel;

import java.util.List;
import java.util.Map;

import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.panel.shell.SecureShellForm;
import org.mule.galaxy.ee.common.panel.shell.ServerProfileForm;
import org.mule.galaxy.ee.common.rpc.DiscoveryService;
import org.mule.galaxy.ee.common.rpc.SecureShellService;
import org.mule.galaxy.ee.common.rpc.SecureShellServiceAsync;
import org.mule.galaxy.ee.web.client.Galaxy;
import org.mule.galaxy.web.client.PageInfo;
import org.mule.galaxy.web.client.ui.panel.AbstractFlowComposite;
import org.mule.galaxy.web.client.ui.panel.MenuPanel;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * The console's entry point: a Dashboard tab and a Servers tab, and their pages.
 */
public class ConsoleGalaxy extends Galaxy {
    /**
     * Tab indices follow the order of the addTab calls in initializeBody: "Dashboard" is added
     * first, "Servers" second, so reordering those calls means changing these values too.
     */
    public static final int DASHBOARD_TAB = 0;
    public static final int SERVERS_TAB = 1;

    private ConsoleModule consoleModule;
    private DashboardMenuPanel dashboardMenuPanel;
    /**
     * One menu panel holds every Servers page; only its main widget changes between pages.
     */
    private MenuPanel serversMenuPanel;

    protected void initializeBody() {
        // Created before any panel, since the dashboard menu and the server pages below all read
        // services from it.
        consoleModule = new ConsoleModule(this);
        getPageManager().addTab("Dashboard", "dashboard");
        // The Servers tab opens on the discovery token, the same token under which the discovery
        // page is registered below.
        getPageManager().addTab("Servers", QuickStartPanel.DISCOVERY_TOKEN);

        dashboardMenuPanel = new DashboardMenuPanel(this, DASHBOARD_TAB, consoleModule);
        dashboardMenuPanel.init();

        serversMenuPanel = new MenuPanel(false);
        // One proxy serves both the "ssh" and the "profile" pages.
        final SecureShellServiceAsync shellService = GWT.create(SecureShellService.class);
        addServerPage(QuickStartPanel.DISCOVERY_TOKEN, new AbstractServerDiscoveryPanel(serversMenuPanel, this,
                GWT.create(DiscoveryService.class), consoleModule.getServerService()) {
            public void onSuccessfulRegistration(Map<String, Exception> registrationErrors) {
                // After servers are registered, the discovery panel reloads.
                refresh();
            }
        });
        addServerPage("server", new AbstractFlowComposite() {
            // Kept across calls so that showing the same server again only updates its status
            // instead of rebuilding the dashboard.
            private BaseServerDashboardPanel dashboard;

            public void showPage(final List<String> params) {
                // params.get(0) is the server id, so the token needs at least one parameter or
                // this throws.
                consoleModule.getServerService().getServer(params.get(0), new AbstractCallback<Server>(serversMenuPanel) {
                    protected void onCallSuccess(Server server) {
                        // Example: showing server "a" and then "a" again reuses the panel; showing
                        // "b" next clears the panel and adds a new dashboard.
                        if (dashboard != null && dashboard.getServer().getId().equals(server.getId())) {
                            dashboard.updateServerStatus(server);
                        } else {
                            dashboard = new BaseServerDashboardPanel(consoleModule, server, serversMenuPanel);
                            panel.clear();
                            panel.add(dashboard);
                        }
                        // Runs on both branches, so the requested sub-page is shown on a reused or
                        // a new dashboard.
                        dashboard.showPage(params);
                    }
                });
            }
        });
        addServerPage("jmx", new AbstractFlowComposite() {
            public void showPage(List<String> params) {
                super.showPage(params);
                // A new browse panel is built and added on every show, for the server id in
                // params.get(0).
                JMXBrowsePanel jmx = new JMXBrowsePanel(consoleModule.getServerService(), params.get(0));
                panel.add(jmx);
                jmx.showPage(params);
            }
        });
        addServerPage("ssh", new SecureShellForm(shellService) {
            protected String getValidIcon() {
                return "galaxy-plugins/images/etc/connection-valid.png";
            }

            protected String getInvalidIcon() {
                return "galaxy-plugins/images/etc/connection-invalid.png";
            }

            // Save and details failures of the shell form are reported on the shared servers menu
            // panel.
            public void onSaveFailure(Throwable throwable) {
                serversMenuPanel.setMessage(AbstractCallback.errorMessage(throwable));
            }

            public void onGetDetailsFailure(Throwable throwable) {
                serversMenuPanel.setMessage(AbstractCallback.errorMessage(throwable));
            }
        });
        addServerPage("profile", new ServerProfileForm(shellService));

        // Fired last, so the token already in the URL resolves against the pages registered above.
        History.fireCurrentHistoryState();
    }

    /**
     * Registers a page of the Servers tab, shown in the servers menu panel.
     */
    private void addServerPage(String token, final Widget page) {
        // createInstance returns the same menu panel for every token, so all server pages resolve
        // to one widget instance.
        getPageManager().addPage(new PageInfo(token, SERVERS_TAB) {
            public Widget createInstance() {
                return serversMenuPanel;
            }

            @Override
            public Widget getInstance() {
                // The page is set as the main widget before the instance is returned; this is how
                // switching tokens swaps the page shown inside the shared panel.
                serversMenuPanel.setMain(page);
                return super.getInstance();
            }
        });
    }
}
