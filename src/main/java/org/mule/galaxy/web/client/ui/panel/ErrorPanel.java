package org.mule.galaxy.web.client.ui.panel;

/**
 * Something that shows a message, such as an error, to the user.
 */
public interface ErrorPanel {
    void setMessage(String message);
}
