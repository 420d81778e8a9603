/*
 * Shows a paged grid of deployments and, for portlets not tied to one server, a row of counts for
 * total, failed, undeployed and unreconciled deployments. getRenderPanel wires an RPC proxy into a
 * paging loader, a store that re-sorts rows by last modified date, a ten-row paging toolbar and
 * the grid, and attaching the grid starts the first load. The proxy picks the service call from
 * whether a server id or a cluster id is set, and its callback slices cluster results locally. The
 * lock field, shared by that callback and doRefresh, keeps doRefresh from starting a load while
 * one it started is still waiting for an answer.
 */
package com.garletia.console.client.dashboard.portlet;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BasePagingLoadResult;
import com.extjs.gxt.ui.client.data.BasePagingLoader;
import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelReader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.data.PagingLoadConfig;
import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.GridEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.store.Store;
import com.extjs.gxt.ui.client.store.StoreSorter;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.toolbar.PagingToolBar;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.DashboardConstants;
import com.garletia.console.client.server.ServerUIUtil;
import com.garletia.console.portlet.PortletDefinition;
import com.garletia.console.portlet.PortletDefinitionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.DeploymentStatus;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.ee.common.ui.DeploymentStatusCellRenderer;
import org.mule.galaxy.web.client.ui.grid.BasicGrid;
import org.mule.galaxy.web.client.ui.panel.WidgetHelper;
import org.mule.galaxy.web.client.ui.renderer.FauxLinkRenderer;
import org.mule.galaxy.web.client.ui.renderer.IterableCellRenderer;
import org.mule.galaxy.web.client.ui.store.ExtendedListStore;
import org.mule.galaxy.web.rpc.DefaultLoadListener;

/**
 * Abstract because subclasses supply the header of the applications column through
 * getApplicationColumnLabel.
 */
public abstract class DeploymentStatusPortlet extends AbstractGroupSupportDashboardPortlet implements
        ServerDashboardPortlet, GlobalDashboardPortlet {

    /**
     * Column ids double as bean property paths; the dotted ones read from the deployment's latest
     * property rather than from the deployment itself.
     */
    public static final String COLUMN_FIELD_NAME = "name";
    public static final String COLUMN_FIELD_STATUS = "status";
    public static final String COLUMN_FIELD_WEBAPPS = "latest.applications";
    public static final String COLUMN_FIELD_LAST_MODIFIED = "latest.date";

    /**
     * Filled by setFieldSetLabels after every load; they are only placed on the panel when this is
     * not a server portlet, but they are updated either way.
     */
    private Label total = new Label();
    private Label failed = new Label();
    private Label undeployed = new Label();
    private Label unreconciled = new Label();

    /**
     * Created in getRenderPanel, so doRefresh must not run before the panel has been rendered.
     */
    private BasePagingLoader<PagingLoadResult<BeanModel>> loader;

    private final static DashboardConstants dashboardConstants = GWT.create(DashboardConstants.class);

    public DeploymentStatusPortlet(AbstractConsoleModule consoleModule, PortletDefinition portletDefinition,
            PortletDefinitionType portletDefinitionType) {
        super(consoleModule, portletDefinition, portletDefinitionType);
    }

    public DeploymentStatusPortlet(AbstractConsoleModule consoleModule, PortletDefinition portletDefinition,
            PortletDefinitionType portletDefinitionType, String serverId) {
        super(consoleModule, portletDefinition, portletDefinitionType, serverId);
    }

    protected ContentPanel getRenderPanel() {
        ContentPanel contentPanel = super.getRenderPanel();
        // Eight widgets are added below, as four caption and count pairs.
        final LayoutContainer c = getTableDataContainer(8);
        if (!isServerPortlet()) {
            c.add(WidgetHelper
                    .leftColumnLabel(dashboardConstants.deployments(), "DEPLOYMENT_STATUS_PORTLET_LABEL_DEPLOYMENTS_ID"));
            c.add(WidgetHelper.cellLabel(total, "DEPLOYMENT_STATUS_PORTLET_DEPLOYMENTS_COUNT_ID"));
            c.add(WidgetHelper.leftColumnLabel(dashboardConstants.failed(), "DEPLOYMENT_STATUS_PORTLET_LABEL_FAILED_ID"));
            c.add(WidgetHelper.cellLabel(failed, "DEPLOYMENT_STATUS_PORTLET_FAILED_COUNT_ID"));
            c.add(WidgetHelper.leftColumnLabel(dashboardConstants.undeployed(),
                    "DEPLOYMENT_STATUS_PORTLET_LABEL_UNDEPLOYED_ID"));
            c.add(WidgetHelper.cellLabel(undeployed, "DEPLOYMENT_STATUS_PORTLET_UNDEPLOYED_COUNT_ID"));
            c.add(WidgetHelper.leftColumnLabel(dashboardConstants.unreconciled(),
                    "DEPLOYMENT_STATUS_PORTLET_LABEL_UNRECONCILED_ID"));
            c.add(WidgetHelper.cellLabel(unreconciled, "DEPLOYMENT_STATUS_PORTLET_UNRECONCILED_COUNT_ID"));
            contentPanel.add(c);
        }

        // Held in a final local so the anonymous proxy can reach it.
        final ServerServiceAsync<? extends AbstractServer> svc = getConsoleModule().getServerService();

        RpcProxy<PagingLoadResult<Deployment>> proxy = new RpcProxy<PagingLoadResult<Deployment>>() {
            @Override
            protected void load(Object loadConfig, AsyncCallback<PagingLoadResult<Deployment>> callback) {
                // The loader is a paging loader, so its config always carries an offset and a
                // limit.
                PagingLoadConfig config = (PagingLoadConfig) loadConfig;
                    // The group-wide call runs only when neither a server id nor a cluster id is
                    // set, and it passes the page window to the server.
                    if (!isServerDefined() && !isClusterDefined()) {
                    	svc.getDeploymentPortlet(getServerGroupIds(getPortletDefinition()), config
                                    .getOffset(), config.getLimit(), getCallback(config, callback));
                    }
                if (isServerDefined()) {
                    svc.getServerDeploymentPortlet(serverId, config.getOffset(), config.getLimit(),
                            getCallback(config, callback));
                }
                // The cluster call takes no offset or limit: it returns the whole list, which the
                // callback then cuts to the requested page.
                if (isClusterDefined()) {
                    svc.getClusterDeploymentPortlet(getPortletDefinition().getClusterId(), getCallback(config, callback));
                }
            }

            // Both outcomes set lock back to true and stop the loading panel, so a failed load
            // does not block later refreshes.
            protected AsyncCallback<PagingLoadResult<Deployment>> getCallback(final PagingLoadConfig config,
                    final AsyncCallback<PagingLoadResult<Deployment>> callback) {
                return new AsyncCallback<PagingLoadResult<Deployment>>() {
                    public void onFailure(Throwable caught) {
                        callback.onFailure(caught);
                        lock = true;
                        getLoadingPanel().stop();
                    }

                    public void onSuccess(PagingLoadResult<Deployment> result) {
                        List<Deployment> deployments = result.getData();
                        // Sorting the cluster's whole list before slicing makes every page a slice
                        // of the same ordering. The group and server calls answer the page already,
                        // so only their page is sorted and only the cluster's list is cut here.
                        Collections.sort(deployments);
                        // Example: the cluster returns 23 deployments and the toolbar asks for
                        // offset 20 with limit 10, so the loader receives items 20 to 22 with a
                        // total of 23.
                        callback.onSuccess(isClusterDefined() ? getPagedResults(config, deployments) : result);
                        lock = true;
                        getLoadingPanel().stop();
                    }
                };

            }
        };

        BeanModelReader reader = new BeanModelReader();
        // The reader wraps each Deployment in a BeanModel so that the grid can read properties by
        // column id.
        loader = new BasePagingLoader(proxy, reader);
        // Sorting stays on the client; the proxy never reads a sort field or direction.
        loader.setRemoteSort(false);
        loader.setSortField(COLUMN_FIELD_NAME);
        loader.setSortDir(Style.SortDir.ASC);
        loader.addLoadListener(new DefaultLoadListener(this) {
            @Override
            public void loaderLoad(final LoadEvent le) {
                // The counts cover only the rows of the loaded result, which is at most one page.
                setFieldSetLabels(((BasePagingLoadResult) le.getData()).getData());
            }

            @Override
            public void loaderLoadException(LoadEvent le) {
                // Only delegates, so load errors get the default handling.
                super.loaderLoadException(le);
            }
        });

        // Bound to the loader, so every load replaces the rows and then applies the sorter below.
        final ExtendedListStore<BeanModel> store = new ExtendedListStore<BeanModel>(loader);
        // Always sorts by last modified date, newest first, whatever the requested property
        store.setStoreSorter(new StoreSorter<BeanModel>() {
            public int compare(Store<BeanModel> store, BeanModel m1, BeanModel m2, String property) {
                property = COLUMN_FIELD_LAST_MODIFIED;
                Date d1 = m1.get(property);
                Date d2 = m2.get(property);
                // A row with no date sorts ahead of dated rows; two undated rows return -1
                // whichever order they are compared in.
                if (d1 == null) {
                    return -1;
                }
                if (d2 == null) {
                    return 1;
                }
                int results = d1.compareTo(d2);

                // The comparison is inverted so that a later d1 returns -1, putting the newest
                // deployment first.
                if (results > 0) return -1;
                else if (results < 0) return 1;
                else return 0;
            }

        });

        store.setMonitorChanges(true);
        // Page size 10: the toolbar sends offset and limit 10 to the loader for each page.
        PagingToolBar toolBar = new PagingToolBar(10);
        toolBar.bind(loader);
        toolBar.setShowToolTips(true);

        List<ColumnConfig> configs = new ArrayList<ColumnConfig>();
        // Its own id: the grid finds a clicked cell's column by id, and the status column has COLUMN_FIELD_STATUS.
        ColumnConfig reconciledConfig = new ColumnConfig("reconciled", 30);
        reconciledConfig.setAlignment(Style.HorizontalAlignment.CENTER);
        // Renders from the whole Deployment bean, not from the reconciled property value.
        reconciledConfig.setRenderer(new GridCellRenderer<BeanModel>() {
            public Object render(BeanModel deployment, String property, ColumnData config, int rowIndex, int colIndex,
                    ListStore<BeanModel> store, Grid<BeanModel> grid) {
                return ServerUIUtil.renderReconciliationStatus(deployment.getBean());
            }
        });
        configs.add(reconciledConfig);

        ColumnConfig name = new ColumnConfig(COLUMN_FIELD_NAME, dashboardConstants.name(), 100);
        name.setRenderer(new FauxLinkRenderer(COLUMN_FIELD_WEBAPPS));
        configs.add(name);

        ColumnConfig status = new ColumnConfig(COLUMN_FIELD_STATUS, dashboardConstants.status(), 80);
        status.setRenderer(new DeploymentStatusCellRenderer());
        configs.add(status);

        // Added after the status column, so leaving it out does not shift the click indexes used
        // below.
        if (!isServerPortlet()) {
            ColumnConfig apps = new ColumnConfig(COLUMN_FIELD_WEBAPPS, getApplicationColumnLabel(), 120);
            apps.setRenderer(new IterableCellRenderer());
            configs.add(apps);
        }

        ColumnConfig modDate = new ColumnConfig(COLUMN_FIELD_LAST_MODIFIED, dashboardConstants.lastModified(),
                140);
        // Returns the raw date object and leaves its display to the grid.
        modDate.setRenderer(new GridCellRenderer<ModelData>() {
            public Object render(ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
                    ListStore<ModelData> store, Grid<ModelData> grid) {
                return model.get(property);
            }
        });
        configs.add(modDate);

        ColumnModel columnModel = new ColumnModel(configs);
        grid = new BasicGrid<BeanModel>(store, columnModel);

        grid.setAutoExpandColumn(COLUMN_FIELD_LAST_MODIFIED);
        grid.addListener(Events.CellClick, new Listener<BaseEvent>() {

            public void handleEvent(BaseEvent be) {
                GridEvent ge = (GridEvent) be;
                // Index 1 is the name column and index 2 is the status column, in the order they
                // were added; reordering configs changes where clicks navigate.
                if (ge.getColIndex() == 1) {
                    History.newItem("deployment/" + store.getAt(ge.getRowIndex()).get("id"));
                }

                if (ge.getColIndex() == 2) {
                    BeanModel model = store.getAt(ge.getRowIndex());

                    Deployment dep = model.getBean();
                    // Needs a deployment whose latest entry is not null, because the report token
                    // uses its id.
                    History.newItem("deployment/" + dep.getId() + "/report/" + dep.getLatest().getId());
                }
            }
        });

        grid.addListener(Events.Attach, new Listener<GridEvent<BeanModel>>() {
            public void handleEvent(GridEvent<BeanModel> be) {
                // Loads without clearing lock, so a doRefresh during this first load can still
                // start a second one.
                getLoadingPanel().start();
                loader.load();
            }
        });

        contentPanel.add(grid);
        contentPanel.setBottomComponent(toolBar);
        return contentPanel;
    }

    /**
     * Example: with 23 items, offset 20 and limit 10, the end is min(30, 23) = 23; a limit of 0 or
     * less keeps everything from the offset to the end.
     */
    private PagingLoadResult<Deployment> getPagedResults(PagingLoadConfig config, List<Deployment> deployments) {
        int start = config.getOffset();
        int limit = deployments.size();
        if (config.getLimit() > 0) {
            limit = Math.min(start + config.getLimit(), limit);
        }
        List<Deployment> sublist = deployments.subList(start, limit);
        // The total is the full list size, so the toolbar can count pages: 23 items make 3 pages
        // of 10.
        return (PagingLoadResult) new BasePagingLoadResult(sublist, config.getOffset(), deployments.size());
    }

    protected abstract String getApplicationColumnLabel();

    /**
     * Counts are per loaded row: an unreconciled deployment is counted whatever its status, so one
     * row can add to both unreconciled and failed.
     */
    private void setFieldSetLabels(List<BeanModel> data) {
        total.setText(Integer.toString(data.size()));
        int fail = 0;
        int undep = 0;
        int unrec = 0;
        for (BeanModel model : data) {
            Deployment d = model.getBean();
            if (!d.isReconciled()) {
                unrec++;
            }
            // getStatus must not return null here, since equals is called on it.
            if (d.getStatus().equals(DeploymentStatus.FAILED)) {
                fail++;
            }
            if (d.getStatus().equals(DeploymentStatus.UNDEPLOYED)) {
                undep++;
            }
        }
        failed.setText(Integer.toString(fail));
        undeployed.setText(Integer.toString(undep));
        unreconciled.setText(Integer.toString(unrec));
    }

    protected boolean isServerDefined() {
        return serverId != null;
    }

    protected boolean isClusterDefined() {
        return getPortletDefinition().getClusterId() != null;
    }

    /**
     * True when no load started by doRefresh is outstanding; the proxy callback sets it back to
     * true on success and on failure.
     */
    private Boolean lock = true;
    @Override
    protected void doRefresh() {

        // Skips the refresh entirely while a load is pending instead of queueing it.
        if(lock){
            lock = false;
            loader.load();
        }
    }
    
    /**
     * Permission name checked by callers before this portlet is shown.
     */
    public String getRequiredPermission() {
        return "DEPLOYMENT_READ";
    }

}
