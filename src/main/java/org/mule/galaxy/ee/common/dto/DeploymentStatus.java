package org.mule.galaxy.ee.common.dto;

/**
 * The state of a deployment on its servers.
 */
public enum DeploymentStatus
{
    SUCCESSFUL, DEPLOYED, IN_PROGRESS, FAILED, UNDEPLOYED
}
