/*
 * Checks the per-server dashboard page reached at server/<id>: the overview block, then a
 * two-column portal of deployments and metric charts, and how the page behaves on navigation.
 * portal(within) finds the two-column Portal inside a given widget, and heading reads the heading
 * of the first portlet in a column, or null when the column is empty. The second test builds a
 * BaseServerDashboardPanel directly, overriding isPortletAllowed so that the deployment status
 * portlet is left out.
 */
package com.garletia.console.client.dashboard;

import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.extjs.gxt.ui.client.widget.custom.Portal;
import com.extjs.gxt.ui.client.widget.custom.Portlet;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.garletia.console.ConsoleTestCase;
import com.garletia.console.client.ConsoleModule;
import com.garletia.console.client.dashboard.portlet.DashboardPortlet;
import com.garletia.console.client.dashboard.portlet.DeploymentStatusPortlet;

import java.util.Arrays;

import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.rpc.ServerService;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;

/**
 * A server's dashboard page: its overview above its deployments and its metric charts.
 */
public class ServerPageTest extends ConsoleTestCase {
    /**
     * @return the portal of two columns within the widget, below the overview's portal
     */
    private static Portal portal(Widget within) {
        // Matches on both the column count and containment, since other portals are registered at
        // the same time; the first match wins.
        for (Object portal : ComponentManager.get().get(Portal.class)) {
            if (((Portal) portal).getItemCount() == 2 && within.getElement().isOrHasChild(((Portal) portal).getElement())) {
                return (Portal) portal;
            }
        }
        return null;
    }

    private static String heading(Portal portal, int column) {
        return portal.getItem(column).getItemCount() == 0 ? null
                : ((Portlet) portal.getItem(column).getItem(0)).getHeadingHtml();
    }

    public void testServerDashboard() {
        // Holds once the overview names the server "orders" and the deployments grid in column 0
        // shows 8 rows.
        final Check loaded = () -> byId("SERVER_OVERVIEW_NAME_ID") != null
                && "orders".equals(byId("SERVER_OVERVIEW_NAME_ID").getInnerText()) && portal(tab(1)) != null
                && texts(portal(tab(1)).getItem(0).getElement(), "x-grid3-col-name").size() == 8;
        go("server/srv-1", loaded, (Runnable) () -> {
            assertEquals("127.0.0.1", byId("SERVER_OVERVIEW_HOST_ID").getInnerText());
            // The overview's status icon comes first on the page, before the deployments' icons.
            String html = tab(1).getElement().getInnerHTML();
            // Starts at the first "icon-status-" in the tab's HTML and requires it to be the green
            // one, so the overview's status must render ahead of any deployment row icon.
            assertTrue(html.startsWith("icon-status-green", html.indexOf("icon-status-")));
            assertEquals("Deployment status", heading(portal(tab(1)), 0));
            assertEquals("Server metrics", heading(portal(tab(1)), 1));
            // On a server page the deployment portlet shows no count label and no
            // latest-applications column.
            assertFalse(html.contains("DEPLOYMENT_STATUS_PORTLET_DEPLOYMENTS_COUNT_ID"));
            assertTrue(texts(portal(tab(1)).getElement(), "x-grid3-col-latest.applications").isEmpty());
            assertEquals(Arrays.asList("Heap"), texts(portal(tab(1)).getItem(1).getElement(), "x-grid3-col-name"));
            // Moving to another server clears the overview. Returning to srv-1, and then refiring
            // the current history state, must each reach the loaded state again.
            com.google.gwt.user.client.History.newItem("server/srv-2");
        }, (Check) () -> byId("SERVER_OVERVIEW_NAME_ID") == null,
                (Runnable) () -> com.google.gwt.user.client.History.newItem("server/srv-1"), loaded,
                (Runnable) () -> com.google.gwt.user.client.History.fireCurrentHistoryState(), loaded);
    }

    /**
     * A portlet the user may not see takes no column: the next one moves into column 0.
     */
    public void testColumnOfAllowedPortlets() {
        final Answer<Server> server = new Answer<Server>();
        final BaseServerDashboardPanel[] page = new BaseServerDashboardPanel[1];
        go("discovery", (Runnable) () -> ((ServerServiceAsync<Server>) GWT.create(ServerService.class)).getServer("srv-1", server),
                (Check) () -> server.done, (Runnable) () -> {
                    // The override keeps every portlet except DeploymentStatusPortlet. The check
                    // after showPage waits for column 0 to hold exactly one portlet.
                    page[0] = new BaseServerDashboardPanel(new ConsoleModule(galaxy), server.value, null) {
                        @Override
                        protected boolean isPortletAllowed(DashboardPortlet portlet) {
                            return !(portlet instanceof DeploymentStatusPortlet);
                        }
                    };
                    RootPanel.get().add(page[0]);
                    page[0].showPage(Arrays.asList("srv-1"));
                }, (Check) () -> portal(page[0]) != null && portal(page[0]).getItem(0).getItemCount() == 1,
                (Runnable) () -> {
                    assertEquals("Server metrics", heading(portal(page[0]), 0));
                    assertNull(heading(portal(page[0]), 1));
                    // The panel was added to the root directly, so it is removed here once the
                    // headings are checked.
                    page[0].removeFromParent();
                });
    }
}
