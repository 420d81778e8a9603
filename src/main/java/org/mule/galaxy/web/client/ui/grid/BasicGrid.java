package org.mule.galaxy.web.client.ui.grid;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.tips.QuickTip;

/**
 * A striped, bordered grid as tall as its rows, that shows its cells' quick tips.
 */
public class BasicGrid<M extends ModelData> extends Grid<M> {
    public BasicGrid(ListStore<M> store, ColumnModel columnModel) {
        super(store, columnModel);
        setStripeRows(true);
        setBorders(true);
        setAutoHeight(true);
        new QuickTip(this);
    }
}
