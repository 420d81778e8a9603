/*
 * Turns a grid row into its deployment status icon by unwrapping the Deployment bean and handing
 * it to ServerUIUtil.renderDeploymentStatus. The property, column, row and store arguments are not
 * used.
 */
package org.mule.galaxy.ee.common.ui;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.garletia.console.client.server.ServerUIUtil;

import org.mule.galaxy.ee.common.dto.Deployment;

/**
 * Renders a deployment's status icon.
 */
public class DeploymentStatusCellRenderer implements GridCellRenderer<BeanModel>
{
    public Object render(final BeanModel model, final String property, final ColumnData config, final int rowIndex,
                         final int colIndex, final ListStore<BeanModel> store, final Grid<BeanModel> grid)
    {
        // The row model must wrap a Deployment, since the bean is passed on as one.
        return ServerUIUtil.renderDeploymentStatus(model.<Deployment>getBean());
    }
}
