/*
 * Edits a named command profile (name plus start, stop and restart commands) and assigns it to a
 * server. showPage reads the server id and an optional profile name from the page parameters. When
 * a name is given, it loads that profile into the fields and shows Delete. Save stores the profile
 * and then, in a second chained call, assigns it to the server by name. Delete removes the
 * profile, clears the server's assignment, empties the fields and goes back. Each failure goes to
 * its own overridable hook that does nothing by default.
 */
package org.mule.galaxy.ee.common.panel.shell;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.mule.galaxy.ee.common.dto.CommandProfile;
import org.mule.galaxy.ee.common.panel.AbstractForm;
import org.mule.galaxy.ee.common.rpc.SecureShellServiceAsync;
import org.mule.galaxy.ee.common.ui.Forms;

/**
 * Form to edit server profile commands (start, stop, restart).
 */
public class ServerProfileForm extends AbstractForm
{

    /**
     * secure shell service.
     */
    private final SecureShellServiceAsync shellService;

    /**
     * server identifier.
     */
    private String serverId;

    /**
     * server profile name.
     */
    private String profileName;

    /**
     * command profile name field
     */
    private final FieldDefinition<String> name = Forms.createStringWidget("Name");

    /**
     * start command
     */
    private final FieldDefinition<String> startCommand = Forms.createStringWidget("Start command");

    /**
     * stop command
     */
    private final FieldDefinition<String> stopCommand = Forms.createStringWidget("Stop command");

    /**
     * restart command.
     */
    private final FieldDefinition<String> restartCommand = Forms.createStringWidget("Restart command");

    /**
     * save button
     */
    private final Button saveButton = new Button("Save");

    /**
     * delete button
     */
    private final Button deleteButton = new Button("Delete");

    /**
     * Constructor.
     * 
     * @param shellService shell service
     */
    public ServerProfileForm(final SecureShellServiceAsync shellService)
    {
        // Listeners are wired once; serverId and profileName are only set later by showPage.
        this.shellService = shellService;

        saveButton.addSelectionListener(new SelectionListener<ButtonEvent>()
        {
            @Override
            public void componentSelected(final ButtonEvent event)
            {
                // The profile is captured before the call, so the assignment uses the name that
                // was actually saved even if the field is edited while the request is pending.
                final CommandProfile profile = createCommandProfile();
                getShellService().saveProfile(profile, new AsyncCallback<Void>()
                {
                    @Override
                    public void onSuccess(final Void result)
                    {
                        // Assignment runs only after the save has succeeded. If it fails, the
                        // profile stays saved but unassigned and the page stays open.
                        getShellService().setAssignedProfile(getServerId(), profile.getName(),
                            new AsyncCallback<Void>()
                            {
                                @Override
                                public void onSuccess(final Void result)
                                {
                                    History.back();
                                }

                                @Override
                                public void onFailure(final Throwable throwable)
                                {
                                    onProfileAssignFailure(throwable);
                                }
                            });
                    }

                    @Override
                    public void onFailure(final Throwable throwable)
                    {
                        onProfileSaveFailure(throwable);
                    }
                });
            }
        });

        deleteButton.addSelectionListener(new SelectionListener<ButtonEvent>()
        {
            @Override
            public void componentSelected(final ButtonEvent event)
            {
                // Deletes by the profile name from the page parameters, not by the Name field, so
                // editing that field does not change which profile is removed.
                getShellService().deleteProfile(getProfileName(), new AsyncCallback<Void>()
                {
                    @Override
                    public void onSuccess(final Void result)
                    {
                        // Passing null as the profile name clears the server's assignment once the
                        // profile is gone.
                        getShellService().setAssignedProfile(getServerId(), null, new AsyncCallback<Void>()
                        {
                            @Override
                            public void onSuccess(final Void result)
                            {
                                // Fields are cleared only when both calls succeed, because
                                // showPage does not empty them when the next page has no profile
                                // name.
                                resetFields();
                                History.back();
                            }

                            @Override
                            public void onFailure(final Throwable throwable)
                            {
                                onProfileAssignFailure(throwable);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Throwable throwable)
                    {
                        onProfileDeleteFailure(throwable);
                    }
                });
            }
        });

        addValidationEventListener(new Listener<FieldEvent>()
        {
            @Override
            public void handleEvent(final FieldEvent event)
            {
                // Only Save is tied to input validity; Delete's visibility and state are set by
                // showPage alone.
                if (isInputValid())
                {
                    saveButton.enable();
                }
                else
                {
                    saveButton.disable();
                }
            }
        });
    }

    /**
     * @return the secure shell service
     */
    protected final SecureShellServiceAsync getShellService()
    {
        return shellService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getHeading()
    {
        return "Server profile Configuration Wizard";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FieldDefinition<?>[] getFormFields()
    {
        return new FieldDefinition<?>[]{name, startCommand, stopCommand, restartCommand};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Button[] getButtons()
    {
        return new Button[]{saveButton, deleteButton};
    }

    /**
     * @return a new command profile based on the input
     */
    private CommandProfile createCommandProfile()
    {
        return new CommandProfile(name.getField().getValue(), startCommand.getField().getValue(), stopCommand
            .getField().getValue(), restartCommand.getField().getValue());
    }

    /**
     * @param params parameters
     * @return the server identifier from the set of parameters
     */
    protected String extractServerId(final List<String> params)
    {
        // First parameter, as in SecureShellForm. For example, ["srv1"] gives "srv1" and an empty
        // list gives null.
        if (params.size() > 0)
        {
            return params.get(0);
        }
        return null;
    }

    /**
     * @param params parameters
     * @return the profile name from the set of parameters
     */
    protected String extractProfileName(final List<String> params)
    {
        // Second parameter. For example, ["srv1", "prod"] gives "prod" and ["srv1"] gives null,
        // which marks a new profile.
        if (params.size() > 1)
        {
            return params.get(1);
        }
        return null;
    }

    /**
     * @return the profile name
     */
    protected final String getProfileName()
    {
        return profileName;
    }

    /**
     * @return the server identifier
     */
    protected final String getServerId()
    {
        return serverId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPage(final List<String> params)
    {
        super.showPage(params);

        serverId = extractServerId(params);
        profileName = extractProfileName(params);

        // Save stays disabled until a validation event finds the input valid.
        saveButton.disable();

        // Delete is shown only when an existing profile is being edited, so there is always a name
        // to delete.
        deleteButton.setVisible(profileName != null);

        if (profileName != null)
        {
            getShellService().getProfile(profileName, new AsyncCallback<CommandProfile>()
            {
                @Override
                public void onSuccess(final CommandProfile result)
                {
                    // The stored profile overwrites all four fields.
                    name.getField().setValue(result.getName());
                    startCommand.getField().setValue(result.getStartCommand());
                    stopCommand.getField().setValue(result.getStopCommand());
                    restartCommand.getField().setValue(result.getRestartCommand());
                }

                @Override
                public void onFailure(final Throwable throwable)
                {
                    onProfileRetrievalFailure(throwable);
                }
            });
        }

    }

    /**
     * Reset form fields.
     */
    private void resetFields()
    {
        // Fields are set to empty strings, not null.
        name.getField().setValue("");
        startCommand.getField().setValue("");
        stopCommand.getField().setValue("");
        restartCommand.getField().setValue("");

    }

    /**
     * Profile retrieval failure hook.
     * 
     * @param throwable failure
     */
    protected void onProfileRetrievalFailure(final Throwable throwable)
    {
        // Called when getProfile fails, leaving the fields as they were. This base version does
        // nothing.
        return;
    }

    /**
     * Profile save failure hook.
     * 
     * @param throwable failure
     */
    protected void onProfileSaveFailure(final Throwable throwable)
    {
        // Called when saveProfile fails; no assignment is attempted. This base version does
        // nothing.
        return;
    }

    /**
     * Profile assignment failure hook.
     * 
     * @param throwable failure
     */
    protected void onProfileAssignFailure(final Throwable throwable)
    {
        // Shared by save and delete when setAssignedProfile fails after the first call succeeded.
        // This base version does nothing.
        return;
    }

    /**
     * Profile deletion failure hook.
     * 
     * @param throwable failure
     */
    protected void onProfileDeleteFailure(final Throwable throwable)
    {
        // Called when deleteProfile fails; the assignment and fields are left unchanged. This base
        // version does nothing.
        return;
    }
}
