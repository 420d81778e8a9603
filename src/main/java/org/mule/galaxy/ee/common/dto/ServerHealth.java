package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;
import java.util.Date;

/**
 * The last status that a server's agent reported, and when it was seen and checked.
 */
public class ServerHealth implements Serializable, BeanModelTag
{
    private String lastStatus;
    private Date lastSeen;
    private Date lastChecked;

    public String getLastStatus()
    {
        return lastStatus;
    }

    public String getLastSeenString()
    {
        return String.valueOf(lastSeen);
    }

    public String getLastSeenPrettyString()
    {
        return pretty(lastSeen);
    }

    public String getLastCheckedString()
    {
        return String.valueOf(lastChecked);
    }

    public String getLastCheckedPrettyString()
    {
        return pretty(lastChecked);
    }

    /**
     * @param date a moment in the past, or null
     * @return how long ago it was, in the largest whole unit
     */
    private static String pretty(final Date date)
    {
        if (date == null)
        {
            return "never";
        }
        final long minutes = (new Date().getTime() - date.getTime()) / 60000;
        if (minutes < 1)
        {
            return "just now";
        }
        return minutes < 60 ? minutes + " min ago" : minutes < 1440 ? minutes / 60 + " h ago" : minutes / 1440 + " days ago";
    }
}
