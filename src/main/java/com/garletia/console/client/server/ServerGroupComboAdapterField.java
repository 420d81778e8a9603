/*
 * Builds a form field whose widget is a non-editable combo box of server groups, loaded
 * asynchronously from the server service, and remembers the group the user picks. render creates
 * the store, starts the group request and returns the AdapterField that wraps the combo. The
 * getters and validate are only meaningful after render has run.
 */
package com.garletia.console.client.server;

import com.extjs.gxt.ui.client.data.BeanModelFactory;
import com.extjs.gxt.ui.client.data.BeanModelLookup;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.form.AdapterField;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.Field;
import com.google.gwt.core.client.GWT;
import com.garletia.console.client.ServerConstants;

import java.util.List;

import org.mule.galaxy.ee.common.dto.ServerGroup;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.web.rpc.AbstractCallback;

public class ServerGroupComboAdapterField extends Field {

    /**
     * Shared by every instance; it turns ServerGroup beans into models whose name property the
     * combo displays.
     */
    private static BeanModelFactory groupFactory = BeanModelLookup.get().getFactory(ServerGroup.class);
    private final ServerServiceAsync<?> serverService;
    private ListStore<ModelData> groupStore;
    private ModelData selectedGroup;
    protected AdapterField groupAdapter;
    protected ComboBox<ModelData> groupCombo;
    public static final ServerConstants serverConstants = GWT.create(ServerConstants.class);

    public ServerGroupComboAdapterField(ServerServiceAsync<?> serverService) {
        this.serverService = serverService;
    }

    public AdapterField render() {

        LayoutContainer container = new LayoutContainer();

        groupStore = new ListStore<ModelData>();
        groupStore.setMonitorChanges(true);

        // The combo is usable at once but stays empty until this callback adds the groups, in the
        // order the service returns them.
        serverService.getServerGroups(false, new AbstractCallback<List<ServerGroup>>(null) {
            public void onCallSuccess(List<ServerGroup> groups) {
                groupStore.add(groupFactory.createModel(groups));
            }
        });

        groupCombo = new ComboBox<ModelData>();
        groupCombo.setEmptyText(getEmptyText());
        groupCombo.setDisplayField("name");
        groupCombo.setWidth(getWidth());
        // With selection forced and editing off, the value can only be a group from the store.
        groupCombo.setForceSelection(true);
        groupCombo.setStore(groupStore);
        groupCombo.setEditable(false);
        groupCombo.setTypeAhead(true);
        groupCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
        groupCombo.addSelectionChangedListener(new SelectionChangedListener<ModelData>() {
            @Override
            public void selectionChanged(SelectionChangedEvent<ModelData> se) {
                // Holds the last picked group and stays null until the user chooses one.
                selectedGroup = se.getSelectedItem();
            }
        });

        container.add(groupCombo);

        groupAdapter = new AdapterField(container);
        groupAdapter.setFieldLabel(getFieldLabel());

        return groupAdapter;
    }

    /**
     * Delegates to the combo, so it throws a NullPointerException if called before render has
     * created it.
     */
    public boolean validate () {
        return groupCombo.validate();
    }

    public String getFieldLabel() {
        return serverConstants.group();
    }

    public String getEmptyText() {
        return serverConstants.selectServerGroup();
    }

    /**
     * render reads this value, along with getFieldLabel and getEmptyText, so overriding any of
     * them changes the widget it builds.
     */
    public int getWidth() {
        return 200;
    }

    public ListStore<ModelData> getGroupStore() {
        return groupStore;
    }

    public ModelData getSelectedGroup() {
        return selectedGroup;
    }

    public AdapterField getGroupAdapter() {
        return groupAdapter;
    }

}
