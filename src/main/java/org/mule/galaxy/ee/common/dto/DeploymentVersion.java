package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One version of a deployment: the applications it holds and when it was made.
 */
public class DeploymentVersion implements Serializable, BeanModelTag
{
    private String id;
    private List<String> applications;
    private Date date;

    public String getId()
    {
        return id;
    }

    public List<String> getApplications()
    {
        return applications;
    }

    public Date getDate()
    {
        return date;
    }
}
