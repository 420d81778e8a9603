/*
 * Registers discovered servers from the discovery page's editor grid. LOADED reassigns the static
 * grid field each time it is evaluated, so toolBar, button and check act on the latest grid and
 * must run only after LOADED has held. testRegisterRenamed pages through the grid, renames one row
 * and registers it, then confirms the change through ServerService. testRefusedAndIntoGroup covers
 * a blank name being refused and registering a server into a group from a menu.
 */
package com.garletia.console.client.server;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.ComponentManager;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.PagingToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.garletia.console.ConsoleTestCase;
import com.garletia.console.client.dashboard.DashboardMenuPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.rpc.ServerService;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;

/**
 * Registering discovered servers: renamed, refused, or into a group.
 */
public class DiscoveryTest extends ConsoleTestCase {
    /**
     * Shared across steps and assigned only inside LOADED; it stays null until a grid exists.
     */
    private static EditorGrid<BeanModel> grid;

    /**
     * Holds once the discovery grid shows the stand-in's discovered servers; the tests run in any order.
     */
    private static final Check LOADED = () -> {
        List<EditorGrid> grids = ComponentManager.get().get(EditorGrid.class);
        grid = grids.isEmpty() ? null : grids.get(0);
        // Requires a rendered name cell for every store record, so the grid's DOM has caught up
        // with its store.
        return grid != null && grid.getStore().getCount() > 0
                && texts(grid.getElement(), "x-grid3-col-name").size() == grid.getStore().getCount();
    };

    private static PagingToolBar toolBar() {
        // The paging bar is the bottom component of the content panel that holds the grid.
        return (PagingToolBar) ((ContentPanel) grid.getParent()).getBottomComponent();
    }

    private static Component button(String id) {
        return component("SERVER_UNREGISTERED_BUTTON_" + id + "_ID");
    }

    private static void check(String name) {
        // Adds each model with that name to the selection and keeps earlier selections; a name
        // with no model selects nothing.
        for (BeanModel model : grid.getStore().getModels()) {
            if (name.equals(model.get("name"))) {
                grid.getSelectionModel().select(model, true);
            }
        }
    }

    public void testRegisterRenamed() {
        final Answer<List<? extends AbstractServer>> registered = new Answer<List<? extends AbstractServer>>();
        final Answer<PagingLoadResult<AbstractServer>> discovered = new Answer<PagingLoadResult<AbstractServer>>();
        final EditorGrid[] page = new EditorGrid[1];
        final ServerServiceAsync<Server> servers = GWT.create(ServerService.class);
        final int[] count = new int[1];
        final List<String> names = new ArrayList<String>();
        go("discovery", LOADED, (Runnable) () -> {
            names.addAll(texts(grid.getElement(), "x-grid3-col-name"));
            // With a page size of 1, the total page count must equal the number of names read at
            // full size, and the next page must show the second name.
            toolBar().setPageSize(1);
            toolBar().first();
        }, (Check) () -> LOADED.ready() && grid.getStore().getCount() == 1, (Runnable) () -> {
            assertEquals(names.size(), toolBar().getTotalPages());
            assertEquals(names.get(0), grid.getStore().getAt(0).get("name"));
            toolBar().next();
        }, (Check) () -> LOADED.ready() && names.get(1).equals(grid.getStore().getAt(0).get("name")), (Runnable) () -> {
            assertEquals(1, grid.getStore().getCount());
            // Returns to 50 per page so that the whole list shows again before registering.
            toolBar().setPageSize(50);
            toolBar().first();
        }, (Check) () -> LOADED.ready() && grid.getStore().getCount() == names.size(), (Runnable) () -> {
            page[0] = grid;
            count[0] = grid.getStore().getCount();
            assertEquals("agent-one", texts(grid.getElement(), "x-grid3-col-name").get(0));
            assertEquals("127.0.0.1", texts(grid.getElement(), "x-grid3-col-hostIp").get(0));
            // Both register buttons stay disabled until a row is selected.
            assertFalse(button("REGISTER").isEnabled() || button("REGISTER_AND_ADD_TO_GROUP").isEnabled());
            check("agent-one");
            assertTrue(button("REGISTER").isEnabled() && button("REGISTER_AND_ADD_TO_GROUP").isEnabled());
            // The record's name is edited before registering, so the server is registered as
            // orders-2 and not under its discovered name.
            grid.getStore().getRecord(grid.getStore().getAt(0)).set("name", "orders-2");
            click(button("REGISTER").getElement());
        }, (Check) () -> "servers/all".equals(History.getToken()) && page[0].getStore().getCount() == count[0] - 1,
                (Runnable) () -> {
                    // Registering routes to servers/all. The check before this step waited for the
                    // old grid, kept in page, to lose one row.
                    assertTrue(tab(0) instanceof DashboardMenuPanel);
                    assertEquals("The servers were registered.", message(0));
                    servers.getServers(registered);
                    servers.getDiscoveredServers(0, 10, discovered);
                }, (Check) () -> registered.done && discovered.done,
                (Runnable) () -> {
                    // The renamed server is the last one registered, and the discovered list is
                    // one entry shorter.
                    assertEquals("orders-2", registered.value.get(registered.value.size() - 1).getName());
                    assertEquals(count[0] - 1, discovered.value.getData().size());
                });
    }

    public void testRefusedAndIntoGroup() {
        final Answer<PagingLoadResult<Deployment>> production = new Answer<PagingLoadResult<Deployment>>();
        final List<String> items = new ArrayList<String>();
        final ServerServiceAsync<Server> servers = GWT.create(ServerService.class);
        go("discovery", LOADED, (Runnable) () -> {
            check("agent-two");
            // A blank name is refused: the page stays on discovery, and the second message lists
            // the error.
            grid.getStore().getRecord(grid.getSelectionModel().getSelectedItem()).set("name", " ");
            click(button("REGISTER").getElement());
        }, (Check) () -> message(1) != null && LOADED.ready(),
                (Runnable) () -> {
                    assertEquals("discovery", History.getToken());
                    assertEquals("Errors registering: server  : A server needs a name;", message(1));
                    check("agent-three");
                    click(button("REGISTER_AND_ADD_TO_GROUP").getElement());
                }, (Check) () -> !ComponentManager.get().get(MenuItem.class).isEmpty(),
                (Runnable) () -> {
                    MenuItem group = null;
                    // The menu items come in the order Production, Staging. The item whose id is
                    // g-1 is kept and then chosen by firing a Select event on it.
                    for (Object item : ComponentManager.get().get(MenuItem.class)) {
                        items.add(((MenuItem) item).getHtml());
                        group = "g-1".equals(((MenuItem) item).getItemId()) ? (MenuItem) item : group;
                    }
                    assertEquals(Arrays.asList("Production", "Staging"), items);
                    group.fireEvent(Events.Select, new MenuEvent(null, group));
                }, (Check) () -> "servers/all".equals(History.getToken()),
                (Runnable) () -> servers.getDeploymentPortlet(Arrays.asList("g-1"), 0, 0, production),
                (Check) () -> production.done,
                (Runnable) () -> assertTrue(production.value.getData().toString(),
                        production.value.getData().get(production.value.getData().size() - 1).getName().equals("app-13")));
    }
}
