/*
 * Wraps a widget in a focusable panel that shows a pointer cursor. A click pushes the given token
 * onto GWT History, which lets the page registered for that token be shown.
 */
package org.mule.galaxy.ee.common.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Holds a widget; a click on it goes to a History token.
 */
public class ClickableContainer extends FocusPanel
{
    public ClickableContainer(final Widget widget, final String token)
    {
        super(widget);
        getElement().getStyle().setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER);
        addClickHandler(new ClickHandler()
        {
            public void onClick(final ClickEvent event)
            {
                // The token is captured when the container is built, so every click goes to the
                // same place.
                History.newItem(token);
            }
        });
    }
}
