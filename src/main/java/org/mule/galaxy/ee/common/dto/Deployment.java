/*
 * Holds a deployment's id, name, status, reconciliation flag and latest version as a read-only
 * bean. The class itself sets no field, and the compareTo ordering is by name alone.
 */
package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;

/**
 * A set of applications deployed to servers, ordered by name.
 */
public class Deployment implements Serializable, BeanModelTag, Comparable<Deployment>
{
    private String id;
    private String name;
    private DeploymentStatus status;
    private boolean reconciled;
    private DeploymentVersion latest;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public DeploymentStatus getStatus()
    {
        return status;
    }

    public boolean isReconciled()
    {
        return reconciled;
    }

    /**
     * @return the latest version of this deployment
     */
    public DeploymentVersion getLatest()
    {
        return latest;
    }

    public int compareTo(final Deployment other)
    {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null name on
        // either side throws NullPointerException.
        return name.compareTo(other.name);
    }
}
