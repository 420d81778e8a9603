package org.mule.galaxy.ee.common.util;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * HTML helpers shared by the console's pages.
 */
public class CommonUIUtil
{
    /**
     * @return the text, which shows the tip as a GXT quick tip
     */
    public static String quickTip(final String tip, final String text)
    {
        return "<span qtip=\"" + SafeHtmlUtils.htmlEscape(tip) + "\">" + SafeHtmlUtils.htmlEscape(text) + "</span>";
    }
}
