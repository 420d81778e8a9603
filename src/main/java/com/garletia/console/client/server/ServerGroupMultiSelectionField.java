/*
 * Lets a dashboard portlet's settings pick several server groups. A combo offers the groups not
 * yet chosen, an add button moves the picked one into a grid of chosen groups, and a click on a
 * row's delete icon moves it back. Two stores hold the split, groupStore for chosen groups and
 * allGroups for available ones, and each move removes a model from one and adds it to the other.
 * render builds the widgets and starts loading groups, sorting them by the ids already in the
 * portlet's configuration; saveConfiguration later writes the chosen ids back into that
 * configuration.
 */
package com.garletia.console.client.server;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelFactory;
import com.extjs.gxt.ui.client.data.BeanModelLookup;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.GridEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.AdapterField;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Image;
import com.garletia.console.client.ServerConstants;
import com.garletia.console.client.dashboard.portlet.AbstractGroupSupportDashboardPortlet;
import com.garletia.console.portlet.PortletDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.ee.common.dto.ServerGroup;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.web.client.ui.panel.WidgetHelper;
import org.mule.galaxy.web.rpc.AbstractCallback;

public class ServerGroupMultiSelectionField {

    private AbstractGroupSupportDashboardPortlet portlet;
    private AdapterField groupAdapter;
    private final ServerServiceAsync<?> serverService;
    /**
     * Last group picked in the combo; this is the model the add button moves.
     */
    private ModelData selectedGroup;
    private ListStore<ModelData> groupStore;
    private ListStore<ModelData> allGroups;
    private ComboBox<ModelData> serverGroupCombo;
    private static final BeanModelFactory groupFactory = BeanModelLookup.get().getFactory(ServerGroup.class);
    public static final ServerConstants serverConstants = GWT.create(ServerConstants.class);

    public ServerGroupMultiSelectionField(ServerServiceAsync<?> serverService, AbstractGroupSupportDashboardPortlet portlet) {
        this.serverService = serverService;
        this.portlet = portlet;
    }

    public AdapterField render() {

        groupStore = new ListStore<ModelData>();
        groupStore.setMonitorChanges(true);

        allGroups = new ListStore<ModelData>();
        allGroups.setMonitorChanges(true);

        // Groups arrive asynchronously, so both stores start empty and fill when this callback
        // runs.
        serverService.getServerGroups(false, new AbstractCallback<List<ServerGroup>>(portlet) {
            public void onCallSuccess(List<ServerGroup> groups) {
                for (ServerGroup g : groups) {
                    // Skips a group that findModel already locates in the chosen store.
                    if (groupStore.findModel(groupFactory.createModel(g)) == null) {
                        BeanModel model = groupFactory.createModel(g);
                        // A group whose id is among the portlet's configured server group ids
                        // starts as chosen. With no configured ids, every group starts as
                        // available.
                        if (AbstractGroupSupportDashboardPortlet.getServerGroupIds(getPortletDefinition()) != null &&
                                AbstractGroupSupportDashboardPortlet.getServerGroupIds(getPortletDefinition()).contains(model.get("id")))
                            groupStore.add(model);
                        else
                            allGroups.add(model);
                    }
                }
            }
        });

        serverGroupCombo = new ComboBox<ModelData>();

        final Button addGroupButton = new Button(serverConstants.add());
        // Starts disabled; the combo's selection listener enables it.
        addGroupButton.setEnabled(false);
        addGroupButton.addSelectionListener(new SelectionListener<ButtonEvent>() {

            @Override
            public void componentSelected(ButtonEvent ce) {
                // Moves the picked group from available to chosen, so the combo no longer offers
                // it.
                groupStore.add(selectedGroup);
                allGroups.remove(selectedGroup);
                serverGroupCombo.clearSelections();

                // Disabling comes after clearSelections, so the button ends up disabled even if
                // clearing fires the selection listener, which enables it.
                addGroupButton.setEnabled(false);
            }

        });

        serverGroupCombo.setEmptyText(getEmptyText());
        serverGroupCombo.setDisplayField("name");
        serverGroupCombo.setWidth("170px");
        serverGroupCombo.setForceSelection(true);
        serverGroupCombo.setStore(allGroups);
        serverGroupCombo.setTypeAhead(true);
        serverGroupCombo.setEditable(false);
        serverGroupCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
        serverGroupCombo.addSelectionChangedListener(new SelectionChangedListener<ModelData>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<ModelData> se) {
                addGroupButton.setEnabled(true);
                selectedGroup = se.getSelectedItem();
            }
        });

        // Two columns: the combo and the add button share the first row, and the grid spans both
        // columns below them.
        LayoutContainer groupContainer = new LayoutContainer(new TableLayout(2));

        groupContainer.add(serverGroupCombo);
        groupContainer.add(addGroupButton);

        List<ColumnConfig> configs = new ArrayList<ColumnConfig>();
        configs.add(new ColumnConfig("name", "Name", 175));
        // This second column, index 1, is the one the cell-click listener treats as the delete
        // icon; reordering the columns means changing that index too.
        ColumnConfig actionConfig = new ColumnConfig("action", "", 25);
        actionConfig.setRenderer(new GridCellRenderer<ModelData>() {
            @Override
            public Object render(ModelData model, String property, ColumnData config,
                                 int rowIndex, int colIndex,
                                 ListStore<ModelData> store,
                                 Grid<ModelData> grid) {

                return new Image("images/delete_config.gif");
            }

        });
        configs.add(actionConfig);

        ColumnModel cm = new ColumnModel(configs);

        Grid<ModelData> grid = new Grid<ModelData>(groupStore, cm);
        grid.setStripeRows(true);
        grid.setAutoExpandColumn("name");
        grid.setBorders(true);
        grid.setHideHeaders(true);
        grid.setAutoHeight(true);

        // clicking the delete icon column moves the group back to the selectable list
        grid.addListener(Events.CellClick, new Listener<BaseEvent>() {

            public void handleEvent(BaseEvent be) {
                GridEvent ge = (GridEvent) be;
                // Clicks in the name column, index 0, are ignored.
                if(ge.getColIndex() == 1){
                    ModelData data = groupStore.getAt(ge.getRowIndex());
                    groupStore.remove(data);
                    allGroups.add(data);
                }
            }

        });

        groupContainer.add(grid, WidgetHelper.colspan(2));

        groupAdapter = new AdapterField(groupContainer);
        groupAdapter.setFieldLabel(getFieldLabel());
        return groupAdapter;
    }
    /**
     * Joins the chosen group ids with commas in grid order. For example, groups with ids a and b
     * give a,b, and an empty grid gives an empty string.
     */
    public void saveConfiguration() {
        String ids = "";

        for (ModelData d : getGroupStore().getModels()) {
            // A comma goes before every id except the first.
            if (ids.length() > 0) {
                ids += ",";
            }

            ids += d.get("id");
        }

        Map<String, String> config = getPortletDefinition().getConfiguration();
        // A definition without a configuration gets a new map attached, so the put below lands in
        // the definition.
        if (config == null) {
            config = new HashMap<String, String>();
            getPortletDefinition().setConfiguration(config);
        }

        // Overwrites any earlier value under this key with the current chosen list.
        config.put("server.group.ids", ids);
    }

    protected String getFieldLabel() {
        return serverConstants.groups();
    }

    protected String getEmptyText() {
        return serverConstants.selectGroup();
    }

    /**
     * Asks the portlet each time, so it reflects whatever definition the portlet currently holds.
     */
    public PortletDefinition getPortletDefinition() {
        return portlet.getPortletDefinition();
    }

    public ModelData getSelectedGroup() {
        return selectedGroup;
    }

    public ListStore<ModelData> getAllGroups() {
        return allGroups;
    }

    public ComboBox<ModelData> getServerGroupCombo() {
        return serverGroupCombo;
    }

    public ListStore<ModelData> getGroupStore() {
        return groupStore;
    }

    public AdapterField getGroupAdapter() {
        return groupAdapter;
    }

    public void setGroupAdapter(AdapterField groupAdapter) {
        this.groupAdapter = groupAdapter;
    }

}
