/*
 * Each show rebuilds the dashboard: the quick start if wanted, an empty two-column portal, then an
 * asynchronous fetch of the user's portlet definitions that fills the portal when it arrives.
 * While the fetch runs, the panel is masked, and a failure is reported on the menu panel. The
 * portlet refresh timer is scheduled on every show.
 */
package com.garletia.console.client.dashboard;

import com.extjs.gxt.ui.client.widget.custom.Portal;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.dashboard.portlet.AbstractDashboardPortlet;
import com.garletia.console.client.dashboard.portlet.GlobalDashboardPortlet;
import com.garletia.console.portlet.PortletDefinition;

import java.util.ArrayList;
import java.util.List;

import org.mule.galaxy.ee.common.panel.AbstractDashboardPanel;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * The user's dashboard: the quick start, while it is wanted, above two columns of the user's
 * portlets.
 */
public class DashboardPanel extends AbstractDashboardPanel {
    private final AbstractDashboardMenuPanel menuPanel;
    private final AbstractConsoleModule consoleModule;

    public DashboardPanel(AbstractDashboardMenuPanel menuPanel, AbstractConsoleModule consoleModule) {
        this.menuPanel = menuPanel;
        this.consoleModule = consoleModule;
    }

    @Override
    public void doShowPage() {
        super.doShowPage();
        // Both must hold: the menu's quick start setting and the application's dashboard flag.
        if (menuPanel.isShowQuickstart() && menuPanel.getGalaxy().isShowDashboard()) {
            panel.add(menuPanel.getQuickstartPanel());
        }
        // Two columns, each given half the width.
        portal = new Portal(2);
        portal.setSpacing(2);
        portal.setColumnWidth(0, .50);
        portal.setColumnWidth(1, .50);
        panel.add(portal);
        // Reset before the fetch, because renderPortlets uses its size to pick a column.
        allPortlets = new ArrayList<AbstractDashboardPortlet>();

        consoleModule.getDashboardService().getUserPortlets(new LoadingIndicatorCallback<List<PortletDefinition>>(
                menuPanel, panel, new AbstractCallback<List<PortletDefinition>>(null) {
                    protected void onCallSuccess(List<PortletDefinition> definitions) {
                        renderPortlets(definitions);
                    }
                }));
        // Scheduled right after the request is sent, not after the portlets arrive; 10000 ms means
        // a refresh every ten seconds.
        portletRefreshTimer.scheduleRepeating(10000);
    }

    /**
     * Adds the user's portlets that may stand on this dashboard and that the user may see, filling
     * the two columns in turn.
     */
    private void renderPortlets(List<PortletDefinition> definitions) {
        for (PortletDefinition definition : definitions) {
            // Throws IllegalArgumentException for an unknown type, which ends the loop and leaves
            // the remaining definitions unrendered.
            AbstractDashboardPortlet portlet = consoleModule.getDashboardPortletFactory().createRenderer(definition);
            // Portlets that are not GlobalDashboardPortlet, or whose permission the user lacks,
            // are skipped.
            if (portlet instanceof GlobalDashboardPortlet
                    && consoleModule.getGalaxy().hasPermission(portlet.getRequiredPermission())) {
                portlet.setHeight(400);
                portlet.render();
                // Columns alternate by the count of accepted portlets: the first goes to column 0,
                // the second to 1, the third to 0; skipped definitions do not shift the order.
                portal.add(portlet, allPortlets.size() % 2);
                allPortlets.add(portlet);
            }
        }
    }
}
