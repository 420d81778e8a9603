/*
 * Lists the chart definitions attached to a dashboard portlet, with name, destination, latest
 * value and trend image, and lets users edit that set in the configuration panel. The grid's store
 * has no loader: doRefresh fetches the portlet's charts and refreshAndMerge reconciles them with
 * the rows already shown. getConfigurationPanel builds a ChartTypeSelectionField from the current
 * rows, and afterSave sends that field's charts and removals to the dashboard service before
 * finishing the base save. The configuration panel must therefore have been built before afterSave
 * runs, because chartSelector is only assigned there.
 */
package com.garletia.console.client.dashboard.portlet;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelFactory;
import com.extjs.gxt.ui.client.data.BeanModelLookup;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.GridEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.XBufferView;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.DashboardConstants;
import com.garletia.console.client.dashboard.DashboardServiceAsync;
import com.garletia.console.portlet.PortletDefinition;
import com.garletia.console.portlet.PortletDefinitionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.charts.ChartUtil;
import org.mule.galaxy.ee.common.charts.config.ChartTypeSelectionField;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.ee.common.ui.ChartDefinitionImageCellRenderer;
import org.mule.galaxy.ee.common.util.CommonUIUtil;
import org.mule.galaxy.web.client.ui.grid.BasicGrid;
import org.mule.galaxy.web.client.ui.renderer.FauxLinkRenderer;
import org.mule.galaxy.web.client.ui.store.ExtendedListStore;
import org.mule.galaxy.web.rpc.AbstractCallback;

public class MetricChartingPortlet extends AbstractDashboardPortlet implements GlobalDashboardPortlet {

    private ChartTypeSelectionField chartSelector;
    private ExtendedListStore<BeanModel> store;
    /**
     * Passed through to the selection field to offer the chart kinds that can be added.
     */
    private final Collection<ChartDefinitionType> chartDefinitionTypes;

    private static final DashboardConstants dashboardConstants = GWT.create(DashboardConstants.class);

    public MetricChartingPortlet(AbstractConsoleModule consoleModule, PortletDefinition portletDefinition,
            PortletDefinitionType portletDefinitionType, Collection<ChartDefinitionType> chartDefinitionTypes) {
        super(consoleModule, portletDefinition, portletDefinitionType);
        this.chartDefinitionTypes = chartDefinitionTypes;
    }

    @Override
    protected ContentPanel getRenderPanel() {
        ContentPanel contentPanel = super.getRenderPanel();

        // No loader is attached; rows arrive only through refreshAndMerge.
        store = new ExtendedListStore<BeanModel>();
        store.setSortField("name");
        store.setMonitorChanges(true);

        List<ColumnConfig> configs = new ArrayList<ColumnConfig>();

        ColumnConfig metricConfig = new ColumnConfig("name", dashboardConstants.name(), 120);
        metricConfig.setRenderer(new GridCellRenderer<BeanModel>() {
            public Object render(BeanModel model, String property, ColumnData config, int rowIndex, int colIndex,
                    ListStore<BeanModel> store, Grid<BeanModel> grid) {

                // Shows the chart name with a quick tip listing its viewable configuration
                // options.
                ChartDefinition cd = model.getBean();
                String options = ChartUtil.viewableConfigOptions(cd.getConfiguration());

                return CommonUIUtil.quickTip(options, model.get(property));
            }
        });
        configs.add(metricConfig);

        // The dotted id reads the name of the chart's destination object.
        ColumnConfig destinationConfig = new ColumnConfig("serverTypeDestination.name",
                dashboardConstants.serverGroups(), 100);
        destinationConfig.setRenderer(new FauxLinkRenderer());
        configs.add(destinationConfig);

        ColumnConfig lastDataConfig = new ColumnConfig("lastData", dashboardConstants.lastData(), 60);
        lastDataConfig.setRenderer(new GridCellRenderer<ModelData>() {
            public Object render(ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
                    ListStore<ModelData> store, Grid<ModelData> grid) {
                
                ChartDefinition.Unit unit = model.get("unit");
                
                Long lastValue = model.get(property);
                
                // Shows blank text when either the value or its unit is missing, instead of
                // formatting a partial value.
                return lastValue == null || unit == null ? "" : unit.format(lastValue);
            }
        });
        configs.add(lastDataConfig);

        ColumnConfig chartConfig = new ColumnConfig("type", dashboardConstants.trendChanges(), 200);
        chartConfig.setRenderer(new ChartDefinitionImageCellRenderer(getConsoleModule().getChartImageFactory(), 20));
        configs.add(chartConfig);

        ColumnModel cm = new ColumnModel(configs);
        grid = new BasicGrid<BeanModel>(store, cm);

        grid.setAutoExpandColumn("type");
        grid.addListener(Events.CellClick, new Listener<BaseEvent>() {

            public void handleEvent(BaseEvent be) {
                GridEvent ge = (GridEvent) be;
                // Index 1 is the destination column, the second config added.
                if (ge.getColIndex() == 1) {
                    BeanModel model = store.getAt(ge.getRowIndex());
                   
                    ChartDefinition chartDef = model.getBean();
                    
                    // Group destinations open the servers view and single servers open the server
                    // view, each followed by the destination id.
                    String token = chartDef.getServerTypeDestination().isGroup() ? "servers/" : "server/";
                    
                    History.newItem(token + chartDef.getServerTypeDestination().getId());
                }

            }
        });

        // A buffered view with a fixed row height of 25 so rows fit the trend images.
        XBufferView bv = new XBufferView();
        bv.setRowHeight(25);
        grid.setView(bv);

        contentPanel.add(grid);
        return contentPanel;

    }

    public ContentPanel getConfigurationPanel() {
        ContentPanel contentPanel = super.getConfigurationPanel();

        // Seeded with the current grid rows turned back into ChartDefinitions, a new empty
        // destination and this portlet's id.
        chartSelector = new ChartTypeSelectionField(getConsoleModule().getChartConfigurationFactory(),
                ChartDefinition.toChartDefinition(store.getModels()), chartDefinitionTypes,
                new ServerTypeDestination(), getPortletDefinition().getId());
        contentPanel.add(chartSelector.render());

        return contentPanel;
    }

    public String getRequiredPermission() {
        return "SERVER_VIEW";
    }

    protected void save() {
        super.save();
    }

    @Override
    protected void afterSave() {
        // Reads from the selector's own store, not the grid's; the grid only reflects the saved
        // charts after the next refresh.
        final List<ChartDefinition> newDefs = ChartDefinition.toChartDefinition(chartSelector.getChartStore()
                .getModels());
        getConsoleModule().getDashboardService().saveCharts(newDefs, chartSelector.getRemovedChartDefinitions(),
                new AbstractCallback<Object>(this) {
                    @Override
                    public void onCallFailure(Throwable caught) {
                        super.onCallFailure(caught);
                    }

                    @Override
                    protected void onCallSuccess(Object o) {
                        // The base afterSave runs only once the charts are saved; on failure it is
                        // never called.
                        MetricChartingPortlet.super.afterSave();
                    }
                });
    }

    @Override
    protected void doRefresh() {
        DashboardServiceAsync svc = getConsoleModule().getDashboardService();
        svc.getPortletCharts(getPortletDefinition().getId(),
                new AbstractCallback<List<ChartDefinition>>(this) {
                    public void onCallSuccess(List<ChartDefinition> chartdefs) {
                        refreshAndMerge(chartdefs);
                    }
                });
    }

    /**
     * Example: the store shows A and B and the service returns B and C, so A is removed, B gets
     * C's siblings' fresh name and last data, and C is added as a new row.
     */
    protected void refreshAndMerge(List<ChartDefinition> chartdefs) {

        HashMap<String, ChartDefinition> chartMap = new HashMap<String, ChartDefinition>();
        for (ChartDefinition s : chartdefs) {
            chartMap.put(s.getId(), s);
        }

        List<ChartDefinition> found = new ArrayList<ChartDefinition>();
        for (BeanModel model : store.getAllModels()) {
            ChartDefinition chart = model.getBean();
            ChartDefinition merge = chartMap.get(model.get("id"));
            if (merge != null) {
                // Only name and last data are copied; every other field of the shown bean is kept
                // as it was.
                chart.setName(merge.getName());
                chart.setLastData(merge.getLastData());
                store.update(model);
                found.add(merge);
            } else {
                store.remove(model);
            }

        }

        BeanModelFactory factory = BeanModelLookup.get().getFactory(ChartDefinition.class);
        for (ChartDefinition newChart : chartMap.values()) {
            // The candidates are the same instances that were put into found, so the check matches
            // them even by identity.
            if (!found.contains(newChart)) {
                store.add(factory.createModel(newChart));
            }
        }
        // Commits the updates, removals and additions made above as one set of changes.
        store.commitChanges();

    }

}
