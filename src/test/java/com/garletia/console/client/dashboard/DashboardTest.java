/*
 * Drives the dashboard page through the console test harness, passing go a route token followed by
 * alternating Check conditions and Runnable actions. The helpers portal, portlet, rows and count
 * look up the first Portal registered with GXT's ComponentManager and read its columns, grid cells
 * and count labels, so they give nothing useful until that portal exists. LOADED is reused as the
 * condition after every navigation back to the dashboard. The last test checks group-id parsing
 * and the status icon rules directly against ServerUIUtil, reading each icon's name from its image
 * URL through icon.
 */
package com.garletia.console.client.dashboard;

import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.WidgetComponent;
import com.extjs.gxt.ui.client.widget.button.ToolButton;
import com.extjs.gxt.ui.client.widget.custom.Portal;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.toolbar.PagingToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.Image;
import com.garletia.console.ConsoleTestCase;
import com.garletia.console.client.dashboard.portlet.AbstractDashboardPortlet;
import com.garletia.console.client.dashboard.portlet.AbstractGroupSupportDashboardPortlet;
import com.garletia.console.client.server.ServerUIUtil;
import com.garletia.console.portlet.PortletDefinition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.DeploymentStatus;
import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.rpc.ServerService;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.web.rpc.UserInfo;
import org.mule.galaxy.web.rpc.UserService;
import org.mule.galaxy.web.rpc.UserServiceAsync;

/**
 * The dashboard's quick start, the user's portlets, the deployment status portlet and its groups.
 */
public class DashboardTest extends ConsoleTestCase {
    /**
     * Builds the label id from the counter name, so "FAILED" gives
     * DEPLOYMENT_STATUS_PORTLET_FAILED_COUNT_ID. It returns null rather than throwing while the
     * label is not yet in the DOM, which lets it sit inside a Check.
     */
    private static String count(String what) {
        Element label = byId("DEPLOYMENT_STATUS_PORTLET_" + what + "_COUNT_ID");
        return label == null ? null : label.getInnerText();
    }

    /**
     * Takes the first Portal that ComponentManager holds, or null when none is registered, so
     * LOADED and the other checks can poll before the dashboard renders.
     */
    private static Portal portal() {
        List<Portal> portals = ComponentManager.get().get(Portal.class);
        return portals.isEmpty() ? null : portals.get(0);
    }

    /**
     * Assumes the portal exists and the column holds at least one item. Column 0 holds the
     * deployment status portlet and column 1 the metric charts, as the headings asserted below
     * show.
     */
    private static AbstractDashboardPortlet portlet(int column) {
        return (AbstractDashboardPortlet) portal().getItem(column).getItem(0);
    }

    public void testQuickStartOptOutAndClose() {
        final Answer<UserInfo> user = new Answer<UserInfo>();
        // The first check holds only once the quick start text reports three discovered servers,
        // so the link and icon assertions after it run against a rendered panel.
        go("dashboard",
                (Check) () -> byId("QUICK_START_PANEL_TEXT_DISCOVERED_SERVERS_ID") != null
                        && byId("QUICK_START_PANEL_TEXT_DISCOVERED_SERVERS_ID").getInnerText().startsWith("3 discovered"),
                (Runnable) () -> {
                    assertNotNull(byId("QUICK_START_PANEL_TEXT_REGISTER_SERVERS_ID"));
                    assertNotNull(byId("QUICK_START_PANEL_TEXT_CREATE_DEPLOYMENTS_ID"));
                    assertNotNull(byId("QUICK_START_PANEL_ICON_HELP_ID"));
                    // Clicking the discovered-servers text routes to the discovery token, so the
                    // test sets the dashboard token again before touching the opt-out box.
                    click(byId("QUICK_START_PANEL_TEXT_DISCOVERED_SERVERS_ID"));
                    assertEquals("discovery", History.getToken());
                    History.newItem("dashboard");
                    CheckBox optOut = component("QUICK_START_PANEL_OPTION_OUT_ID");
                    // The value is set with change events enabled, so the opt-out is applied
                    // through its change handling. The following check sees that as
                    // galaxy.isShowDashboard turning false.
                    optOut.setFireChangeEventOnSetValue(true);
                    optOut.setValue(true);
                },
                (Check) () -> !galaxy.isShowDashboard(),
                (Runnable) () -> ((UserServiceAsync) GWT.create(UserService.class)).getUserInfo(user),
                (Check) () -> user.done,
                (Runnable) () -> {
                    // The user info fetched from the user service must also report the dashboard
                    // as hidden, showing that the opt-out reached the service and not only galaxy.
                    assertFalse(user.value.isShowDashboard());
                    // Turns the flag back on in galaxy before closing. The final check then
                    // expects the quick start panel gone and the portal present.
                    galaxy.setShowDashboard(true);
                    ToolButton close = component("QUICK_START_PANEL_BUTTON_CLOSE_ID");
                    click(close.getElement());
                },
                (Check) () -> byId("QUICK_START_PANEL_ID") == null && portal() != null);
    }

    /**
     * Holds when column 0 has two portlets whose grids show 10 and 4 name cells. rows counts
     * rendered cells with the x-grid3-col-name class, so LOADED passes only after both grids have
     * drawn their rows.
     */
    private static final Check LOADED = () -> portal() != null && portal().getItem(0).getItemCount() == 2
            && rows(0) == 10 && rows(1) == 4;

    private static int rows(int portlet) {
        return texts(portal().getItem(0).getItem(portlet).getElement(), "x-grid3-col-name").size();
    }

    public void testUserPortletsAndDeploymentStatus() {
        go("dashboard", LOADED,
                (Runnable) () -> {
                    assertEquals("Deployment status", portlet(0).getHeadingHtml());
                    assertEquals("Metric charts", portlet(1).getHeadingHtml());
                    assertEquals(1, portal().getItem(1).getItemCount());
                    // Each status count is 2 on the first page of deployments and drops to 1 after
                    // paging forward below, so the counts follow the page shown.
                    assertEquals(Arrays.asList("2", "2", "2"), Arrays.asList(count("FAILED"), count("UNDEPLOYED"),
                            count("UNRECONCILED")));
                    List<String> names = texts(portlet(0).getElement(), "x-grid3-col-name");
                    // Names come newest first: app-10 heads the list and the first page holds 10
                    // rows.
                    assertEquals(Arrays.asList("app-10", "app-09"), names.subList(0, 2));
                    assertEquals(10, names.size());
                    assertEquals("app-10.zip", texts(portlet(0).getElement(), "x-grid3-col-latest.applications").get(0));
                    // The cluster portlet lists the deployments on the cluster's server alone.
                    assertEquals(Arrays.asList("app-12", "app-09", "app-06", "app-03"),
                            texts(portal().getItem(0).getItem(1).getElement(), "x-grid3-col-name"));
                    // A click on a name cell routes to that deployment's page. LOADED is checked
                    // again after each routing click before the next action uses portlet(0).
                    click(elements(portlet(0).getElement(), "x-grid3-col-name").get(0));
                    assertEquals("deployment/dep-10", History.getToken());
                }, LOADED,
                (Runnable) () -> {
                    // The status cell links to the report of the deployment's version, giving
                    // deployment/dep-10/report/v-10.
                    click(elements(portlet(0).getElement(), "x-grid3-col-status").get(0));
                    assertEquals("deployment/dep-10/report/v-10", History.getToken());
                }, LOADED,
                (Runnable) () -> ((PagingToolBar) ((ContentPanel) portlet(0).getItem(1)).getBottomComponent()).next(),
                (Check) () -> "3".equals(count("DEPLOYMENTS")),
                (Runnable) () -> assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(count("FAILED"),
                        count("UNDEPLOYED"), count("UNRECONCILED"))));
    }

    public void testPortletGroups() {
        final Answer<List<PortletDefinition>> saved = new Answer<List<PortletDefinition>>();
        // The first tool on the deployment status portlet's header opens its group selection. The
        // check waits for a combo whose store offers two groups.
        go("dashboard", LOADED,
                (Runnable) () -> click(portlet(0).getHeader().getTool(0).getElement()),
                (Check) () -> !ComponentManager.get().get(ComboBox.class).isEmpty()
                        && ComponentManager.get().<ComboBox>get(ComboBox.class).get(0).getStore().getCount() == 2,
                (Runnable) () -> {
                    ComboBox<com.extjs.gxt.ui.client.data.ModelData> combo = ComponentManager.get().<ComboBox>get(ComboBox.class).get(0);
                    assertEquals(Arrays.asList("Staging", "Production"), Arrays.asList(
                            combo.getStore().getAt(0).get("name"), combo.getStore().getAt(1).get("name")));
                    // Picking Staging and pressing Add takes it out of the combo, leaving one
                    // choice. Save then limits the portlet to that group, which the next check
                    // sees as a count of 4 and 4 rows.
                    combo.setValue(combo.getStore().getAt(0));
                    click(button(portlet(0).getElement(), "Add"));
                    assertEquals(1, combo.getStore().getCount());
                    click(button(portlet(0).getElement(), "Save"));
                },
                (Check) () -> "4".equals(count("DEPLOYMENTS")) && rows(0) == 4,
                (Runnable) () -> {
                    // The four names match the cluster portlet's list in the other test. The saved
                    // portlets are then read back through the dashboard service to confirm that
                    // g-2 was stored for the first portlet.
                    assertEquals(Arrays.asList("app-12", "app-09", "app-06", "app-03"),
                            texts(portlet(0).getElement(), "x-grid3-col-name"));
                    ((DashboardServiceAsync) GWT.create(DashboardService.class)).getUserPortlets(saved);
                },
                (Check) () -> saved.done,
                (Runnable) () -> assertEquals(Arrays.asList("g-2"),
                        AbstractGroupSupportDashboardPortlet.getServerGroupIds(saved.value.get(0))));
    }

    public void testGroupIdsAndStatusRules() {
        PortletDefinition definition = new PortletDefinition();
        // A definition without configuration and one whose server.group.ids value is empty both
        // yield null rather than an empty list, while "a,b" splits into the two ids a and b.
        assertNull(AbstractGroupSupportDashboardPortlet.getServerGroupIds(definition));
        definition.setConfiguration(new HashMap<String, String>());
        definition.getConfiguration().put("server.group.ids", "");
        assertNull(AbstractGroupSupportDashboardPortlet.getServerGroupIds(definition));
        definition.getConfiguration().put("server.group.ids", "a,b");
        assertEquals(Arrays.asList("a", "b"), AbstractGroupSupportDashboardPortlet.getServerGroupIds(definition));

        ServerServiceAsync<Server> service = GWT.create(ServerService.class);
        final Answer<List<? extends AbstractServer>> registered = new Answer<List<? extends AbstractServer>>();
        final Answer<PagingLoadResult<AbstractServer>> discovered = new Answer<PagingLoadResult<AbstractServer>>();
        final Answer<PagingLoadResult<Deployment>> deployments = new Answer<PagingLoadResult<Deployment>>();
        // The three service calls are issued together, and the check waits for all three answers
        // before the rendering assertions.
        go("dashboard", (Runnable) () -> {
            service.getServers(registered);
            service.getDiscoveredServers(0, 10, discovered);
            service.getDeploymentPortlet(null, 0, 10, deployments);
        }, (Check) () -> registered.done && discovered.done && deployments.done, (Runnable) () -> {
            // Registered server 0 renders green and server 1 red. Discovered entries 1 and 2 both
            // render black, and only their tooltips tell them apart.
            assertEquals("icon-status-green", icon(ServerUIUtil.renderServerStatus(registered.value.get(0))));
            assertEquals("icon-status-red", icon(ServerUIUtil.renderServerStatus(registered.value.get(1))));
            WidgetComponent unknown = ServerUIUtil.renderServerStatus(discovered.value.getData().get(1));
            assertEquals("icon-status-black", icon(unknown));
            assertEquals("Status unknown", unknown.getToolTip().getToolTipConfig().getHtml());
            WidgetComponent starting = ServerUIUtil.renderServerStatus(discovered.value.getData().get(2));
            assertEquals("icon-status-black", icon(starting));
            assertTrue(starting.getToolTip().getToolTipConfig().getHtml().startsWith("Last seen: never"));
            for (Deployment deployment : deployments.value.getData()) {
                // The expected icon for each deployment is the loading spinner when in progress,
                // red when failed or undeployed, and green for any other status. Reconciliation is
                // a separate icon, green when reconciled and yellow otherwise.
                String expected = deployment.getStatus() == DeploymentStatus.IN_PROGRESS ? "loading-14x14"
                        : deployment.getStatus() == DeploymentStatus.FAILED
                        || deployment.getStatus() == DeploymentStatus.UNDEPLOYED ? "icon-status-red" : "icon-status-green";
                assertEquals(expected, icon(ServerUIUtil.renderDeploymentStatus(deployment)));
                assertEquals(deployment.isReconciled() ? "deployment-green" : "deployment-yellow",
                        icon(ServerUIUtil.renderReconciliationStatus(deployment)));
            }
        });
    }

    /**
     * Keeps the file name of the image URL without its extension, so ".../icon-status-green.png"
     * gives icon-status-green. It expects the component to wrap an Image whose URL has an
     * extension after its last slash.
     */
    private static String icon(WidgetComponent component) {
        String url = ((Image) component.getWidget()).getUrl();
        return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
    }
}
