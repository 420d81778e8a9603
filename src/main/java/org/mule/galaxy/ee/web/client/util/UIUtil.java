package org.mule.galaxy.ee.web.client.util;

import com.extjs.gxt.ui.client.util.Format;

import java.util.Map;

/**
 * Messages built for the user.
 */
public class UIUtil
{
    /**
     * @param action what was done, such as "registering"
     * @param itemPattern names an item from its name, such as "server {0}"
     * @param idAndName the items' names by id
     * @param errors the error of each failed item, by id
     * @return one message naming each failed item and its error
     */
    public static String getBulkItemExceptionMessage(final String action, final String itemPattern,
                                                     final Map<String, String> idAndName,
                                                     final Map<String, Exception> errors)
    {
        final StringBuilder message = new StringBuilder("Errors " + action + ":");
        for (final Map.Entry<String, Exception> error : errors.entrySet())
        {
            final String name = idAndName.get(error.getKey());
            message.append(' ').append(Format.substitute(itemPattern, name == null ? error.getKey() : name))
                .append(": ").append(error.getValue().getMessage()).append(';');
        }
        return message.toString();
    }
}
