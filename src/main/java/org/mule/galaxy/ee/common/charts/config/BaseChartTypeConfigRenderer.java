/*
 * Builds the common part of a chart configuration form: the type's name as a read-only row, a
 * required name field, a server combo filled asynchronously from the server service and, when
 * aggregate support is on, a server group combo. render reads both the type list and the aggregate
 * flag, so set them before calling it. getChartDefinition writes the name and the chosen
 * destination into the definition given at construction. Subclasses add their fields to the form
 * that render returns and extend validate and getChartDefinition.
 */
package org.mule.galaxy.ee.common.charts.config;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelLookup;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.LabelField;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.garletia.console.client.server.ServerGroupComboAdapterField;

import java.util.Collection;
import java.util.List;

import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * The form of a chart's name and destination: a registered server or, with aggregate support, a
 * server group.
 */
public class BaseChartTypeConfigRenderer implements ConfigurableAggregateChartRenderer
{
    /**
     * The definition being edited; getChartDefinition changes it in place and returns the same
     * object.
     */
    protected final ChartDefinition chartDefinition;
    private final ServerServiceAsync<? extends AbstractServer> serverService;
    private Collection<ChartDefinitionType> chartDefinitionTypes;
    private boolean enableAggregateSupport;
    private final TextField<String> name = new TextField<String>();
    private final ComboBox<BeanModel> server = new ComboBox<BeanModel>();
    /**
     * Stays null unless render ran with aggregate support on; validate and getChartDefinition
     * treat null as no group chosen.
     */
    private ServerGroupComboAdapterField group;

    public BaseChartTypeConfigRenderer(final ServerServiceAsync<? extends AbstractServer> serverService,
                                       final ChartDefinition chartDefinition)
    {
        this.serverService = serverService;
        this.chartDefinition = chartDefinition;
    }

    public void setChartDefinitionTypes(final Collection<ChartDefinitionType> types)
    {
        this.chartDefinitionTypes = types;
    }

    public void setEnableAggregateSupport(final boolean enableAggregateSupport)
    {
        this.enableAggregateSupport = enableAggregateSupport;
    }

    /**
     * @return the form; subclasses add their fields to it
     */
    public LayoutContainer render()
    {
        final LayoutContainer form = new LayoutContainer(new FormLayout());
        // Only a type whose id equals the definition's type adds a row; with no match the form has
        // no type row.
        for (final ChartDefinitionType type : chartDefinitionTypes)
        {
            if (type.getId().equals(chartDefinition.getType()))
            {
                final LabelField typeName = new LabelField(type.getName());
                typeName.setFieldLabel("Type");
                form.add(typeName);
            }
        }
        name.setFieldLabel("Name");
        name.setAllowBlank(false);
        form.add(name);

        final ListStore<BeanModel> servers = new ListStore<BeanModel>();
        // The store is given to the combo before the servers arrive. Each result is wrapped as a
        // BeanModel so the combo can show its "name" and getChartDefinition can later read its
        // "id".
        serverService.getServers(new AbstractCallback<List<? extends AbstractServer>>(null)
        {
            @Override
            protected void onCallSuccess(final List<? extends AbstractServer> result)
            {
                for (final AbstractServer s : result)
                {
                    servers.add(BeanModelLookup.get().getFactory(s.getClass()).createModel(s));
                }
            }
        });
        server.setFieldLabel("Server");
        server.setDisplayField("name");
        server.setStore(servers);
        server.setEditable(false);
        // TriggerAction.ALL lists every server when the trigger is clicked, instead of filtering
        // by the current text.
        server.setTriggerAction(ComboBox.TriggerAction.ALL);
        form.add(server);

        if (enableAggregateSupport)
        {
            group = new ServerGroupComboAdapterField(serverService);
            form.add(group.render());
        }
        return form;
    }

    /**
     * @return whether a name and a destination are given
     */
    public boolean validate()
    {
        // && binds tighter than ||, so this reads as: name valid and (server chosen or group
        // chosen). Example: a name with a group but no server passes, while a blank name fails
        // whatever is chosen.
        return name.validate() && (server.getValue() != null || group != null && group.getSelectedGroup() != null);
    }

    /**
     * A chosen group is the destination; else the chosen server.
     */
    public ChartDefinition getChartDefinition()
    {
        chartDefinition.setName(name.getValue());
        // A chosen group wins over a chosen server. validate should have passed first, because the
        // chosen destination is dereferenced below.
        final boolean toGroup = group != null && group.getSelectedGroup() != null;
        final ModelData destination = toGroup ? group.getSelectedGroup() : server.getValue();
        // The id and name are read as model properties, so both server and group models must
        // expose them; the boolean marks the group case.
        final ServerTypeDestination std = new ServerTypeDestination(destination.get("id"), toGroup);
        std.setName(destination.get("name"));
        chartDefinition.setServerTypeDestination(std);
        return chartDefinition;
    }
}
