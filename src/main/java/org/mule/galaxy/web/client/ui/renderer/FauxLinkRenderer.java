package org.mule.galaxy.web.client.ui.renderer;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;

/**
 * Renders the value styled as a link; the grid's cell click does the navigation.
 */
public class FauxLinkRenderer implements GridCellRenderer<ModelData> {
    private final String titleProperty;

    public FauxLinkRenderer() {
        this(null);
    }

    /**
     * @param titleProperty the property whose value the link's tooltip shows
     */
    public FauxLinkRenderer(String titleProperty) {
        this.titleProperty = titleProperty;
    }

    public Object render(ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
            ListStore<ModelData> store, Grid<ModelData> grid) {
        String title = titleProperty == null ? "" : " title=\"" + IterableCellRenderer.join(model.get(titleProperty)) + "\"";
        return "<span class=\"faux-link\" style=\"cursor:pointer;text-decoration:underline\"" + title + ">"
                + IterableCellRenderer.join(model.get(property)) + "</span>";
    }
}
