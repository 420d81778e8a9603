/*
 * Keeps an editable list of chart definitions for one portlet. The constructor wraps the given
 * charts as bean models in chartStore, and render builds a grid of them, a type combo, a holder
 * for the current type's form and an Add button. Choosing a type calls showRenderer, which asks
 * the factory for a form for a fresh definition. Add validates that form, appends its definition
 * to the store and resets the picker. Removing a row drops it from the store and, when the chart
 * already has an id, records it in the removed list; both lists are exposed through the getters.
 */
package org.mule.galaxy.ee.common.charts.config;

import com.extjs.gxt.ui.client.data.BaseModel;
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
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.google.gwt.user.client.ui.Image;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.web.client.ui.grid.BasicGrid;

/**
 * Edits a portlet's charts: a grid of the charts with a remove per row, and a type picker that
 * shows the form of the chosen type and adds the chart it configures.
 */
public class ChartTypeSelectionField
{
    /**
     * One shared factory wraps every ChartDefinition as a BeanModel, both the existing charts and
     * the added ones.
     */
    private static final BeanModelFactory CHARTS = BeanModelLookup.get().getFactory(ChartDefinition.class);
    private final ChartConfigurationFactory factory;
    private final Collection<ChartDefinitionType> types;
    private final ServerTypeDestination destination;
    private final String portletId;
    private final ListStore<BeanModel> chartStore = new ListStore<BeanModel>();
    /**
     * Holds only charts that had an id, so a row added in this editor and then removed leaves no
     * trace here.
     */
    private final List<ChartDefinition> removed = new ArrayList<ChartDefinition>();
    private final LayoutContainer rendererHolder = new LayoutContainer();
    /**
     * The form of the type last chosen; null before any choice and after each successful Add.
     */
    private ConfigurableChartRenderer renderer;

    /**
     * @param destination the new charts' destination; with no id, each chart's form picks a server or a group
     */
    public ChartTypeSelectionField(final ChartConfigurationFactory factory, final List<ChartDefinition> charts,
                                   final Collection<ChartDefinitionType> types,
                                   final ServerTypeDestination destination, final String portletId)
    {
        this.factory = factory;
        this.types = types;
        this.destination = destination;
        this.portletId = portletId;
        for (final ChartDefinition chart : charts)
        {
            chartStore.add(CHARTS.createModel(chart));
        }
    }

    public LayoutContainer render()
    {
        final List<ColumnConfig> configs = new ArrayList<ColumnConfig>();
        configs.add(new ColumnConfig("name", "Name", 150));
        // The dotted property reads the name of each chart's destination.
        configs.add(new ColumnConfig("serverTypeDestination.name", "Destination", 120));
        final ColumnConfig remove = new ColumnConfig("remove", "", 25);
        // Every row's third cell shows the same delete image; the click listener below does the
        // removing, not the image.
        remove.setRenderer(new GridCellRenderer<ModelData>()
        {
            public Object render(final ModelData model, final String property, final ColumnData config,
                                 final int rowIndex, final int colIndex, final ListStore<ModelData> store,
                                 final Grid<ModelData> grid)
            {
                return new Image("images/delete_config.gif");
            }
        });
        configs.add(remove);
        final Grid<BeanModel> grid = new BasicGrid<BeanModel>(chartStore, new ColumnModel(configs));
        grid.setAutoExpandColumn("name");
        grid.addListener(Events.CellClick, new Listener<BaseEvent>()
        {
            public void handleEvent(final BaseEvent be)
            {
                final GridEvent<?> ge = (GridEvent<?>) be;
                // 2 is the index of the remove column, the third one added to configs, so
                // reordering the columns means changing it. Clicks on the name or destination
                // columns do nothing.
                if (ge.getColIndex() == 2)
                {
                    final BeanModel model = chartStore.getAt(ge.getRowIndex());
                    chartStore.remove(model);
                    final ChartDefinition chart = model.getBean();
                    // A null id marks a chart that has not been saved, so dropping it from the
                    // store is enough.
                    if (chart.getId() != null)
                    {
                        removed.add(chart);
                    }
                }
            }
        });

        final ListStore<ModelData> typeStore = new ListStore<ModelData>();
        // Each type becomes a plain model with id and name; the combo shows the name and the
        // listener reads the id.
        for (final ChartDefinitionType type : types)
        {
            final BaseModel model = new BaseModel();
            model.set("id", type.getId());
            model.set("name", type.getName());
            typeStore.add(model);
        }
        final ComboBox<ModelData> typeCombo = new ComboBox<ModelData>();
        typeCombo.setEmptyText("Select a chart type");
        typeCombo.setDisplayField("name");
        typeCombo.setStore(typeStore);
        typeCombo.setEditable(false);
        typeCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
        typeCombo.addSelectionChangedListener(new SelectionChangedListener<ModelData>()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent<ModelData> se)
            {
                // A selection change that leaves nothing selected opens no form.
                if (se.getSelectedItem() != null)
                {
                    showRenderer(se.getSelectedItem().get("id"));
                }
            }
        });

        final Button add = new Button("Add", new SelectionListener<ButtonEvent>()
        {
            @Override
            public void componentSelected(final ButtonEvent ce)
            {
                // Nothing is added while no form is shown or the form is incomplete; the form
                // stays open for the user to finish.
                if (renderer != null && renderer.validate())
                {
                    chartStore.add(CHARTS.createModel(renderer.getChartDefinition()));
                    // Clearing the renderer, its holder and the combo means the next chart starts
                    // from a fresh form of a newly chosen type.
                    renderer = null;
                    rendererHolder.removeAll();
                    typeCombo.clearSelections();
                }
            }
        });

        final LayoutContainer container = new LayoutContainer();
        container.add(grid);
        container.add(typeCombo);
        container.add(rendererHolder);
        container.add(add);
        return container;
    }

    /**
     * Shows the form of a new chart of the given type.
     */
    private void showRenderer(final String type)
    {
        // Each choice makes a new definition, so switching type discards whatever the previous
        // form held.
        final ChartDefinition chart = new ChartDefinition();
        chart.setType(type);
        chart.setPortletId(portletId);
        // Every new chart gets this same destination object; a form that picks its own destination
        // replaces it.
        chart.setServerTypeDestination(destination);
        // Example: a destination without an id gets createAggregateChartConfigRenderer, and one
        // with a server id gets createChartConfigRenderer.
        renderer = destination.getId() == null ? factory.createAggregateChartConfigRenderer(chart)
            : factory.createChartConfigRenderer(chart);
        rendererHolder.removeAll();
        rendererHolder.add(renderer.render());
        rendererHolder.layout(true);
    }

    /**
     * The live store, with any rows added or removed since construction.
     */
    public ListStore<BeanModel> getChartStore()
    {
        return chartStore;
    }

    /**
     * The live list, not a copy; it grows with each removal of a saved chart.
     */
    public List<ChartDefinition> getRemovedChartDefinitions()
    {
        return removed;
    }
}
