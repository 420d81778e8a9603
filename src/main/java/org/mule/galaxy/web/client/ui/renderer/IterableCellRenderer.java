package org.mule.galaxy.web.client.ui.renderer;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * Renders an Iterable value as its items, comma-separated.
 */
public class IterableCellRenderer implements GridCellRenderer<ModelData> {
    public Object render(ModelData model, String property, ColumnData config, int rowIndex, int colIndex,
            ListStore<ModelData> store, Grid<ModelData> grid) {
        return join(model.get(property));
    }

    /**
     * @return the items of an Iterable, comma-separated, any other value as text, null as empty; escaped for HTML
     */
    public static String join(Object value) {
        if (value == null) {
            return "";
        }
        if (!(value instanceof Iterable)) {
            return SafeHtmlUtils.htmlEscape(value.toString());
        }
        StringBuilder s = new StringBuilder();
        for (Object item : (Iterable<?>) value) {
            s.append(s.length() > 0 ? ", " : "").append(item);
        }
        return SafeHtmlUtils.htmlEscape(s.toString());
    }
}
