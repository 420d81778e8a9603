/*
 * An image whose pointer cursor shows it can be clicked, and whose click adds the token to
 * History.
 */
package org.mule.galaxy.web.client.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.Image;

/**
 * An image whose click goes to a History token.
 */
public class ClickableImage extends Image {
    public ClickableImage(String url, final String token) {
        super(url);
        getElement().getStyle().setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER);
        addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // newItem also fires History's value-change handlers, so PageManager then shows
                // the token's page.
                History.newItem(token);
            }
        });
    }
}
