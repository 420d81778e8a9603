package org.mule.galaxy.web.client.ui.panel;

import com.extjs.gxt.ui.client.widget.layout.TableData;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * Builders of the small widgets that table layouts use.
 */
public class WidgetHelper {
    public static TableData colspan(int columns) {
        TableData data = new TableData();
        data.setColspan(columns);
        return data;
    }

    public static Widget newSpacer() {
        return new HTML("&nbsp;");
    }

    /**
     * A label for the left column of a label and value pair.
     */
    public static Label leftColumnLabel(String text, String id) {
        return cellLabel(new Label(text + ":"), id);
    }

    public static Label cellLabel(Label label, String id) {
        label.getElement().setId(id);
        label.addStyleName("cell-label");
        return label;
    }
}
