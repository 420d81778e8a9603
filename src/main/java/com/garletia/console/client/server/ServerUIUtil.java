/*
 * Builds small GXT image widgets with tooltips for a server's health, a deployment's status and a
 * deployment's reconciliation state. It also offers helpers that test server health and filter
 * cluster targets out of a destination list. Each render method starts from a default image path
 * and tooltip, switches both on the object's state, then wraps an Image in a WidgetComponent. A
 * server counts as healthy only when its last status string equals "ok".
 */
package com.garletia.console.client.server;

import com.extjs.gxt.ui.client.widget.WidgetComponent;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Image;
import com.garletia.console.client.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.DeploymentStatus;
import org.mule.galaxy.ee.common.dto.ServerHealth;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;

public class ServerUIUtil
{
    /**
     * Created through GWT deferred binding and shared by every method here for the localized
     * labels.
     */
    public static final ServerConstants serverConstants = GWT.create(ServerConstants.class);

    private static final String STATUS_OK = "ok";

    public static WidgetComponent renderServerStatus(final AbstractServer server)
    {
        final ServerHealth health = server.getHealth();

        // These defaults stay in place when the server has no health record: a black icon with the
        // "unknown" tooltip.
        String statusImg = "galaxy-plugins/images/etc/icon-status-black.gif";
        String toolTip = serverConstants.statusUnknown();

        if (health != null)
        {
            final String serverStatus = health.getLastStatus();
            // Any status other than "ok" or "fail", including null, keeps the black icon but still
            // gets the timing tooltip below.
            if (STATUS_OK.equals(serverStatus))
            {
                statusImg = "galaxy-plugins/images/etc/icon-status-green.gif";
            }
            else if ("fail".equals(serverStatus))
            {
                statusImg = "galaxy-plugins/images/etc/icon-status-red.gif";
            }
            // The tooltip has two parts split by a <br/> tag: last seen, then last checked. Each
            // gives the readable form and then the raw string in parentheses.
            toolTip = serverConstants.lastSeen() + ": " + health.getLastSeenPrettyString() + " (" + health.getLastSeenString() + ")<br/>" + serverConstants.lastCheck() + ": "
                            + health.getLastCheckedPrettyString() + " (" + health.getLastCheckedString() + ")";
        }

        final Image img = new Image(statusImg);
        final WidgetComponent imageWrapper = new WidgetComponent(img);
        imageWrapper.setToolTip(new ToolTipConfig(toolTip));
        return imageWrapper;
    }

    public static WidgetComponent renderDeploymentStatus(final Deployment deployment)
    {
        // Any status other than successful, deployed or in progress falls through to this red
        // "undeployed" default.
        String statusImg = "galaxy-plugins/images/etc/icon-status-red.gif";
        String toolTip = serverConstants.undeployed();

        if ((deployment.getStatus() == DeploymentStatus.SUCCESSFUL)
            || (deployment.getStatus() == DeploymentStatus.DEPLOYED))
        {
            statusImg = "galaxy-plugins/images/etc/icon-status-green.gif";
            toolTip = serverConstants.deployed();
        }
        else if (deployment.getStatus() == DeploymentStatus.IN_PROGRESS)
        {
            statusImg = "galaxy-plugins/images/loading-14x14.gif";
            toolTip = serverConstants.inProgress();
        }

        final Image img = new Image(statusImg);
        final WidgetComponent imageWrapper = new WidgetComponent(img);

        // Only the in-progress case, which shows the loading animation, gets the extra padding
        // style.
        if (deployment.getStatus() == DeploymentStatus.IN_PROGRESS)
        {
            imageWrapper.setStyleName("small-ajax-padded-msg");
        }

        imageWrapper.setToolTip(toolTip);
        return imageWrapper;
    }

    public static WidgetComponent renderReconciliationStatus(final Deployment deployment)
    {
        String statusImg = "galaxy-plugins/images/etc/deployment-green.gif";
        String toolTip = serverConstants.noUnreconciledChanges();

        // A deployment that is not reconciled switches from the green icon to the yellow one.
        if (!deployment.isReconciled())
        {
            statusImg = "galaxy-plugins/images/etc/deployment-yellow.gif";
            toolTip = serverConstants.deploymentUnreconciled();
        }

        final Image img = new Image(statusImg);
        final WidgetComponent imageWrapper = new WidgetComponent(img);
        imageWrapper.setToolTip(toolTip);
        return imageWrapper;
    }

    /**
     * Unlike serverStatusOk, this does not check for null, so the caller must pass a non-null
     * health.
     */
    public static boolean isLastStatusOk(final ServerHealth health)
    {
        return STATUS_OK.equals(health.getLastStatus());
    }

    public static boolean serverStatusOk(final AbstractServer server)
    {
        // A missing health record gives false rather than an exception.
        final ServerHealth health = server.getHealth();

        if (health != null)
        {
            final String serverStatus = health.getLastStatus();
            if (STATUS_OK.equals(serverStatus))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list that keeps the input order; the input list is left unchanged. For
     * example, [a, clusterB, c] gives [a, c].
     */
    public static List<ServerTypeDestination> removeClusters(final List<ServerTypeDestination> targets)
    {
        final List<ServerTypeDestination> result = new ArrayList<ServerTypeDestination>();

        for (final ServerTypeDestination target : targets)
        {
            if (!target.isCluster())
            {
                result.add(target);
            }
        }

        return result;
    }
}
