/*
 * Lists discovered servers that are not yet registered in a paged grid with checkboxes, and
 * registers the chosen ones, either alone or into one server group. doShowPage builds the whole
 * view into the inherited panel: an RPC proxy feeds a paging loader, the loader fills the store
 * behind an editable grid, and the selection model turns the register buttons on and off. Pressing
 * register, or picking a group from its menu, sends the selected rows' ids and names to the server
 * service. register clears the panel first and calls doShowPage again when any server fails, so
 * the view is rebuilt from scratch. Subclasses decide what follows a fully successful
 * registration.
 */
package com.garletia.console.client.server;

import com.extjs.gxt.ui.client.GXT;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BasePagingLoader;
import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelReader;
import com.extjs.gxt.ui.client.data.PagingLoadConfig;
import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.extjs.gxt.ui.client.data.PagingLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.grid.CellEditor;
import com.extjs.gxt.ui.client.widget.grid.CheckBoxSelectionModel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.EditorGrid;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.extjs.gxt.ui.client.widget.toolbar.FillToolItem;
import com.extjs.gxt.ui.client.widget.toolbar.PagingToolBar;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.garletia.console.client.ServerConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ServerGroup;
import org.mule.galaxy.ee.common.rpc.DiscoveryServiceAsync;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.ee.web.client.Galaxy;
import org.mule.galaxy.ee.web.client.util.UIUtil;
import org.mule.galaxy.web.client.ui.ProgressIndicatorPopup;
import org.mule.galaxy.web.client.ui.button.ToolbarButton;
import org.mule.galaxy.web.client.ui.button.ToolbarButtonEvent;
import org.mule.galaxy.web.client.ui.panel.AbstractFlowComposite;
import org.mule.galaxy.web.client.ui.panel.FullContentPanel;
import org.mule.galaxy.web.client.ui.panel.MenuPanel;
import org.mule.galaxy.web.client.ui.panel.ToolbarButtonBar;
import org.mule.galaxy.web.rpc.AbstractCallback;

public abstract class AbstractServerDiscoveryPanel extends AbstractFlowComposite {

    private MenuPanel serverMenuPanel;
    private Galaxy galaxy;
    /**
     * Recreated on every doShowPage; register reads its current selection, so it must belong to
     * the grid being shown.
     */
    private CheckBoxSelectionModel<BeanModel> sm;
    private ToolbarButton registerBtn;
    private ToolbarButton groupRegisterBtn;
    private final DiscoveryServiceAsync discoveryService;
    private final ServerServiceAsync<? extends AbstractServer> serverService;
    /**
     * Null until doShowPage runs, which is why refresh checks it before reloading.
     */
    private PagingLoader<PagingLoadResult<AbstractServer>> loader;
    private ServerConstants serverConstants;

    public AbstractServerDiscoveryPanel(MenuPanel serverMenuPanel,
                                        Galaxy galaxy,
                                        DiscoveryServiceAsync service,
                                        ServerServiceAsync<? extends AbstractServer> serverService) {
        this.serverMenuPanel = serverMenuPanel;
        this.galaxy = galaxy;
        discoveryService = service;
        this.serverService = serverService;
        serverConstants = galaxy.getServerConstants();
    }

    public void doShowPage() {
        super.doShowPage();

        // proxy
        RpcProxy<PagingLoadResult<AbstractServer>> proxy = new RpcProxy<PagingLoadResult<AbstractServer>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<PagingLoadResult<AbstractServer>> callback) {
                PagingLoadConfig config = (PagingLoadConfig)loadConfig;
                // Asks for the page the paging config carries; the answer holds the total the
                // toolbar counts pages by.
                serverService.getDiscoveredServers(config.getOffset(), config.getLimit(), callback);

            }
        };

        // loader
        BeanModelReader reader = new BeanModelReader();
        // BeanModelReader wraps each returned AbstractServer bean in a BeanModel, which the store
        // and the grid columns read by property name, such as name or hostIp.
        loader = new BasePagingLoader(proxy, reader);
        // Sorting stays on the client, so a sort reorders only the rows of the page already
        // loaded.
        loader.setRemoteSort(false);

        // The RPC answer comes back asynchronously, so the toolbar and store bound to this loader
        // below still receive the first page.
        loader.load();

        // Pages hold 50 rows; moving to page 3, for example, asks the proxy for offset 100 and
        // limit 50.
        PagingToolBar toolBar = new PagingToolBar(50);
        toolBar.bind(loader);
        toolBar.setShowToolTips(true);

        ListStore<BeanModel> store = new ListStore(loader);
        store.setMonitorChanges(true);

        List<ColumnConfig> configs = new ArrayList<ColumnConfig>();

        sm = new CheckBoxSelectionModel<BeanModel>();
        sm.addSelectionChangedListener(new SelectionChangedListener<BeanModel>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<BeanModel> se) {
                List<BeanModel> sel = se.getSelection();
                // Both register buttons are enabled only while at least one row is checked.
                toggleToolbarButtons(sel.size() > 0);
            }
        });
        // MULTI lets several servers be checked and sent in one register call.
        sm.setSelectionMode(Style.SelectionMode.MULTI);
        configs.add(sm.getColumn());

        ColumnConfig column = new ColumnConfig("name", serverConstants.name(), 150);
        TextField<String> text = new TextField<String>();
        // The name column is editable and its editor refuses a blank value; an edited name is what
        // register sends for that server.
        text.setAllowBlank(false);
        text.setAutoValidate(true);
        column.setEditor(new CellEditor(text));
        configs.add(column);

        configs.add(new ColumnConfig("version", serverConstants.version(), 150));

        configs.add(new ColumnConfig("agentVersion", serverConstants.agentVersion(), 150));

        ColumnConfig hostConfig = new ColumnConfig("hostIp", serverConstants.host(), 150);
        configs.add(hostConfig);

        ColumnModel cm = new ColumnModel(configs);

        ContentPanel cp = new FullContentPanel();
        cp.setHeadingHtml(serverConstants.unregisteredServers());
        cp.setBottomComponent(toolBar);

        ToolbarButtonBar buttonBar = new ToolbarButtonBar();
        cp.add(buttonBar);

        EditorGrid<BeanModel> grid = new EditorGrid<BeanModel>(store, cm);
        grid.setAutoExpandColumn("name");
        grid.setAutoWidth(true);
        grid.setAutoHeight(true);

        grid.setBorders(true);

        grid.addPlugin(sm);
        grid.setSelectionModel(sm);

        cp.add(grid);

        buttonBar.add(new FillToolItem());

        registerBtn = new ToolbarButton(serverConstants.register(), new SelectionListener<ToolbarButtonEvent>() {
                @Override
                public void componentSelected(ToolbarButtonEvent ce) {
                    // Applies pending name edits to the models first, because register reads each
                    // selected server's name from its bean.
                    store.commitChanges();

                    // A null group list registers the servers without adding them to any group.
                    register(null);
                }
            });
        registerBtn.setId("SERVER_UNREGISTERED_BUTTON_REGISTER_ID");
        buttonBar.add(registerBtn);

        groupRegisterBtn = new ToolbarButton(serverConstants.registerAndAddGroup());
        groupRegisterBtn.setId("SERVER_UNREGISTERED_BUTTON_REGISTER_AND_ADD_TO_GROUP_ID");

        // The menu is filled once, when the page is built; groups created later appear only after
        // doShowPage runs again.
        groupRegisterBtn.setMenu(createGroupMenu());
        buttonBar.add(groupRegisterBtn);

        ToolbarButton newBtn = new ToolbarButton(serverConstants.newServer());
        newBtn.setId("SERVER_UNREGISTERED_BUTTON_REGISTER_NEW_SERVER_ID");
        newBtn.addSelectionListener(new SelectionListener<ToolbarButtonEvent>() {
            @Override
            public void componentSelected(ToolbarButtonEvent ce) {
                History.newItem("servers/new");
            }
        });
        buttonBar.add(newBtn);

        Button refreshBtn = new Button();
        refreshBtn.setId("SERVER_UNREGISTERED_BUTTON_REFRESH_ID");
        refreshBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce) {
                refresh();
            }
        });
        refreshBtn.setIcon(GXT.IMAGES.paging_toolbar_refresh());
        refreshBtn.setStyleName("toolbar-btn");
        buttonBar.add(refreshBtn);

        // Nothing is selected on a fresh page. This call must come after both buttons are created,
        // since toggleToolbarButtons dereferences them.
        toggleToolbarButtons(false);

        panel.add(cp);
    }

    /**
     * Reloads from the first page with the current page size, dropping the page position. It does
     * nothing before doShowPage has created the loader.
     */
    public void refresh() {
        if (loader != null) {
            loader.load(0, loader.getLimit());
        }
    }

    /**
     * Returns the menu at once while it is still empty. Items are added when the groups RPC
     * answers, sorted in ServerGroup's natural order, and each item registers the selected servers
     * into that one group.
     */
    private Menu createGroupMenu() {

        final Menu menu = new Menu();
        serverService.getServerGroups(false, new AbstractCallback<List<ServerGroup>>(serverMenuPanel) {
            public void onCallSuccess(List<ServerGroup> groups) {
                Collections.sort(groups);
                for (final ServerGroup g : groups) {
                    MenuItem item = new MenuItem(g.getName());
                    item.setItemId(g.getId());
                    item.addSelectionListener(new SelectionListener<MenuEvent>() {

                        @Override
                        public void componentSelected(MenuEvent menuEvent) {

                            register(Arrays.asList(g.getId()));
                        }
                    });
                    menu.add(item);
                }
            }
        });

        return menu;
    }

    /**
     * Registers the checked servers, optionally into the given groups (null for none). The panel
     * is cleared and a progress popup is shown while the call runs.
     */
    private void register(List<String> groupIds) {
        panel.clear();

        final ProgressIndicatorPopup registerProgress = new ProgressIndicatorPopup();
        registerProgress.show();

        HashMap<String, String> idAndName = new HashMap<String, String>();
        // Keyed by server id, so an id appearing twice is sent once. With nothing selected the map
        // is empty and the call still goes out.
        for (BeanModel model : sm.getSelectedItems()) {
            AbstractServer server = model.getBean();
            idAndName.put(server.getId(), server.getName());
        }

        serverService.register(idAndName, groupIds, new AbstractCallback<Map<String, Exception>>(serverMenuPanel, 40000) {
            public void onCallFailure(Throwable caught) {
                registerProgress.hide();
                // Rebuilds the cleared panel so the list is shown again beside the error message.
                doShowPage();
                serverMenuPanel.setMessage(serverConstants.errorsRegisteringServer());
            }

            public void onCallSuccess(Map<String, Exception> m) {
                registerProgress.hide();
                // The result maps server ids to the errors they hit. Any entry means at least one
                // failure, so the page is rebuilt to show what is still unregistered, with a
                // message built from the sent names and the errors.
                if (m.size() > 0) {
                    doShowPage();
                    serverMenuPanel.setMessage(UIUtil.getBulkItemExceptionMessage(
                            "registering", "server {0}", idAndName, m));
                } else if (idAndName.size() > 0) {
                    galaxy.setMessageAndGoto("servers/all", serverConstants.serversRegistered());
                    onSuccessfulRegistration(m);
                } else {
                    // Nothing was selected, so nothing was registered; the code only navigates,
                    // without a message.
                    History.newItem("servers/all");
                }
            }
        });
    }

    /**
     * Called only after a registration with no errors and at least one server sent, after the
     * success message and navigation have been requested.
     */
    public abstract void onSuccessfulRegistration(Map<String, Exception> registrationErrors);

    private void toggleToolbarButtons(boolean state) {
        registerBtn.setEnabled(state);
        groupRegisterBtn.setEnabled(state);
    }
}
