/*
 * Lets a user enter SSH connection settings for one server: host, port, user name, and either a
 * password or a passphrase plus key, chosen through an authentication combo. showPage takes the
 * server id from the first page parameter and disables the credential fields and both buttons. It
 * then loads any stored details asynchronously and fills the form, using defaults when nothing is
 * stored. Each validation event turns Save and Test connection on or off together and resets the
 * status text. Test connection asks the service to validate the entered details and shows the
 * outcome with icons that subclasses supply. Save stores the details under the current server id
 * and goes back in history on success, while failures go to overridable hooks that do nothing by
 * default.
 */
package org.mule.galaxy.ee.common.panel.shell;

import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.data.BaseModel;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.ComponentEvent;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.KeyListener;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionChangedEvent;
import com.extjs.gxt.ui.client.event.SelectionChangedListener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.ComboBox;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.TextField;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import java.util.List;

import org.mule.galaxy.ee.common.dto.SecureShellDetails;
import org.mule.galaxy.ee.common.panel.AbstractForm;
import org.mule.galaxy.ee.common.rpc.SecureShellServiceAsync;
import org.mule.galaxy.ee.common.ui.Forms;

/**
 * Base class for forms that input secure shell information.
 */
public abstract class SecureShellForm extends AbstractForm
{

    /**
     * {@link TextField} with validator associated to the key code event.
     * 
     * @param <T> field value
     */
    class ValidatingTextField<T> extends TextField<T>
    {
        /**
         * Calls validate() on every key release, so the field's validity follows the text as it is
         * typed instead of waiting for another trigger.
         */
        public ValidatingTextField()
        {
            addKeyListener(new KeyListener()
            {
                @Override
                public void componentKeyUp(final ComponentEvent event)
                {
                    validate();
                }
            });
        }
    }

    /**
     * secure shell service
     */
    private final SecureShellServiceAsync shellService;

    /**
     * secure shell server identifier
     */
    private String serverId;

    /**
     * host to be secured
     */
    private final FieldDefinition<String> host = Forms.createStringWidget("Host");

    /**
     * default host
     */
    private static final String DEFAULT_HOST = "localhost";

    /**
     * secure shell port
     */
    private final FieldDefinition<Number> port = Forms.createNumberWidget("Port");

    /**
     * default secure shell port
     */
    private static final int DEFAULT_PORT = 22;

    /**
     * user name
     */
    private final FieldDefinition<String> userName = Forms.createStringWidget("Username");

    /**
     * user/password authentication schema
     */
    private final BaseModel passwordBasedAuthentication = new BaseModel();

    /**
     * key authentication schema
     */
    private final BaseModel keyBasedAuthentication = new BaseModel();

    /**
     * available authentication schemas
     */
    private final ComboBox<ModelData> authenticationTypeCombo = new ComboBox<ModelData>();

    /**
     * password
     */
    private final FieldDefinition<String> password = Forms.createStringPasswordWidget("Password");

    /**
     * passphrase
     */
    private final FieldDefinition<String> passphrase = Forms.createStringPasswordWidget("Passphrase");

    /**
     * public key
     */
    private final FieldDefinition<String> key = Forms.createStringWidget("Key");

    /**
     * key
     */
    private static final String DEFAULT_KEY = "YOUR_HOME/.ssh/id_rsa.pub";

    /**
     * save button
     */
    private final Button saveButton = new Button("Save");

    /**
     * test connectivity button
     */
    private final Button testConnectionButton = new Button("Test connection");

    /**
     * Connection state.
     */
    private enum ValidationState
    {
        /**
         * Freshly created connection
         */
        NEW("Connection has not been validated"),

        /**
         * Validating connection
         */
        VALIDATING("Validating connection..."),

        /**
         * Connection is valid
         */
        VALIDATED("Connection is valid"),

        /**
         * Connection is not valid
         */
        NOT_VALIDATED("Connection is not valid");

        /**
         * name
         */
        final String label;

        /**
         * Constructor.
         * 
         * @param state state name
         */
        ValidationState(final String state)
        {
            this.label = state;
        }

        @Override
        public String toString()
        {
            // setValidateState shows this text in validationStatus, so the readable label, not the
            // constant name, is what reaches the user.
            return label;
        }
    }

    /**
     * connection status
     */
    private final Label validationStatus = new Label();

    /**
     * connection icon
     */
    private final Image validationIcon = new Image();

    /**
     * {@inheritDoc}
     */
    @Override
    protected FormPanel createForm()
    {
        // The status label and icon are appended after whatever super.createForm() has already put
        // in the panel.
        final FormPanel form = super.createForm();
        form.add(validationStatus);
        form.add(validationIcon);
        return form;
    }

    /**
     * Constructor.
     * 
     * @param shellService secure shell service
     */
    public SecureShellForm(final SecureShellServiceAsync shellService)
    {
        // All listeners are wired once here; serverId stays null until showPage has read it from
        // the page parameters.
        this.shellService = shellService;

        final ListStore<ModelData> store = new ListStore<ModelData>();

        passwordBasedAuthentication.set("name", "Username/Password");
        keyBasedAuthentication.set("name", "Public Key");

        store.add(passwordBasedAuthentication);
        store.add(keyBasedAuthentication);
        // Sorting by name ascending lists "Public Key" before "Username/Password", whatever the
        // order in which they were added.
        store.sort("name", Style.SortDir.ASC);

        authenticationTypeCombo.setStore(store);
        // With TriggerAction.ALL, forced selection and no free text, the user can only pick one of
        // the two models, and allowBlank false makes an empty choice invalid.
        authenticationTypeCombo.setTriggerAction(ComboBox.TriggerAction.ALL);
        authenticationTypeCombo.setForceSelection(true);
        authenticationTypeCombo.setAllowBlank(false);
        authenticationTypeCombo.setDisplayField("name");
        authenticationTypeCombo.setFieldLabel("Authentication");
        authenticationTypeCombo.setEditable(false);

        // All credential fields start disabled and are only enabled once a scheme is picked in the
        // combo or loaded by showPage.
        disableField(password.getField());
        disableField(passphrase.getField());
        disableField(key.getField());

        authenticationTypeCombo.addSelectionChangedListener(new SelectionChangedListener<ModelData>()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent<ModelData> event)
            {
                // The selected item is compared by reference with the two models held in the
                // fields, so only these exact instances from the store switch the enabled fields.
                if (event.getSelectedItem() == passwordBasedAuthentication)
                {
                    enableField(password.getField());
                    disableField(passphrase.getField());
                    disableField(key.getField());

                    password.getField().setValue(password.getField().getValue());
                }
                else if (event.getSelectedItem() == keyBasedAuthentication)
                {
                    disableField(password.getField());
                    enableField(passphrase.getField());
                    enableField(key.getField());

                    passphrase.getField().setValue(passphrase.getField().getValue());
                }
            }
        });

        saveButton.addSelectionListener(new SelectionListener<ButtonEvent>()
        {
            @Override
            public void componentSelected(final ButtonEvent event)
            {
                // Saving does not require a successful connection test; the button is enabled by
                // input validation alone or by a passed test. The details are sent under the
                // current serverId, and on success History.back() leaves the page.
                final SecureShellDetails details = createSecureShellDetails(getServerId());
                getShellService().saveDetails(getServerId(), details, new AsyncCallback<Void>()
                {
                    @Override
                    public void onSuccess(final Void result)
                    {
                        History.back();
                    }

                    @Override
                    public void onFailure(final Throwable throwable)
                    {
                        onSaveFailure(throwable);
                    }
                });
            }
        });

        testConnectionButton.addSelectionListener(new SelectionListener<ButtonEvent>()
        {
            @Override
            public void componentSelected(final ButtonEvent event)
            {
                // The same details are built as for Save, but validate receives only the details
                // and no separate server id. The status shows VALIDATING until the callback
                // arrives.
                final SecureShellDetails details = createSecureShellDetails(getServerId());

                setValidateState(ValidationState.VALIDATING);
                getShellService().validate(details, new AsyncCallback<Void>()
                {
                    @Override
                    public void onSuccess(final Void result)
                    {
                        // A passed test enables Save. A failed one disables it until the next
                        // validation event re-enables it.
                        saveButton.enable();
                        setValidateState(ValidationState.VALIDATED);
                    }

                    @Override
                    public void onFailure(final Throwable throwable)
                    {
                        saveButton.disable();
                        setValidateState(ValidationState.NOT_VALIDATED);
                    }
                });
            }
        });

        // On every validation event both buttons follow isInputValid(), and the status returns to
        // NEW, discarding any earlier test result.
        addValidationEventListener(new Listener<FieldEvent>()
        {
            @Override
            public void handleEvent(final FieldEvent event)
            {
                if (isInputValid())
                {
                    saveButton.enable();
                    testConnectionButton.enable();
                }
                else
                {
                    saveButton.disable();
                    testConnectionButton.disable();
                }

                setValidateState(ValidationState.NEW);
            }
        });
    }

    /**
     * Set validation state.
     * 
     * @param state state
     */
    private void setValidateState(final ValidationState state)
    {
        // NEW and VALIDATING hide the icon. The two outcome states make it visible and point it at
        // the URL returned by the subclass hook for that outcome.
        validationStatus.setText(state.toString());
        switch (state)
        {
            case NEW :
                validationIcon.setVisible(false);
                break;
            case VALIDATING :
                validationIcon.setVisible(false);
                break;
            case VALIDATED :
                validationIcon.setVisible(true);
                validationIcon.setUrl(getValidIcon());
                break;
            case NOT_VALIDATED :
                validationIcon.setVisible(true);
                validationIcon.setUrl(getInvalidIcon());
                break;
            default :
                break;
        }
    }

    /**
     * @return the secure shell service
     */
    protected final SecureShellServiceAsync getShellService()
    {
        return shellService;
    }

    /**
     * @param params parameters
     * @return the server identifier from the set of parameters
     */
    protected String extractServerId(final List<String> params)
    {
        // Takes the first parameter as the server id. For example, ["srv1", "x"] gives "srv1", an
        // empty list gives null, and a null list throws NullPointerException.
        if (params.size() > 0)
        {
            return params.get(0);
        }
        return null;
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
    protected FieldDefinition<?>[] getFormFields()
    {
        // Order here is host, port, user name, authentication, password, passphrase, key. The
        // combo gets a new FieldDefinition wrapper on every call, but the wrapped combo is always
        // the same instance.
        return new FieldDefinition<?>[]{host, port, userName,
            new FieldDefinition<ModelData>(authenticationTypeCombo), password, passphrase, key};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Button[] getButtons()
    {
        return new Button[]{saveButton, testConnectionButton};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getHeading()
    {
        return "SSH Configuration";
    }

    /**
     * Create shell details from the supplied parameters.
     * 
     * @param serverId server identifier
     * @return genereted secure shell details
     */
    private SecureShellDetails createSecureShellDetails(final String serverId)
    {
        // The port arrives from the field as a Number and is narrowed with intValue(), so 22.0
        // becomes 22. The current serverId passed in becomes part of the details.
        final SecureShellDetails details = new SecureShellDetails(serverId, host.getField().getValue(), port
            .getField().getValue().intValue(), userName.getField().getValue());
        // Only the exact password model selects the password branch. Any other combo value,
        // including no selection, fills passphrase and key instead.
        if (authenticationTypeCombo.getValue() == passwordBasedAuthentication)
        {
            details.setPassword(password.getField().getValue());
        }
        else
        {
            details.setPassphrase(passphrase.getField().getValue());
            details.setKey(key.getField().getValue());
        }
        return details;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPage(final List<String> params)
    {
        // serverId is replaced on each display of the page. Fields and buttons are disabled before
        // the asynchronous fetch, so nothing can be saved or tested until the response and later
        // validation events re-enable them.
        super.showPage(params);

        this.serverId = extractServerId(params);

        disableField(password.getField());
        disableField(passphrase.getField());
        disableField(key.getField());

        saveButton.disable();
        testConnectionButton.disable();

        getShellService().getDetails(serverId, new AsyncCallback<SecureShellDetails>()
        {
            @Override
            public void onSuccess(final SecureShellDetails result)
            {
                // Nothing of an earlier server's details stays: its user, scheme and secrets are
                // cleared before this server's are set.
                userName.getField().setValue(null);
                authenticationTypeCombo.setValue(null);
                password.getField().setValue(null);
                passphrase.getField().setValue(null);
                key.getField().setValue(null);

                // A null result means nothing is stored for this server. Host comes from the
                // overridable getDefaultHost(), port is 22 and the key gets a placeholder path.
                // The combo stays unselected and the credential fields stay disabled.
                if (result == null)
                {
                    host.getField().setValue(getDefaultHost());
                    port.getField().setValue(DEFAULT_PORT);

                    // do not set a default username

                    key.getField().setValue(DEFAULT_KEY);
                }
                else
                {
                    host.getField().setValue(result.getHost());
                    port.getField().setValue(result.getPort());
                    userName.getField().setValue(result.getUserName());

                    // A non-null stored password selects the password scheme. Otherwise the key
                    // scheme is chosen, even when passphrase and key are both null. Fields are
                    // enabled before their values are set.
                    if (result.getPassword() != null)
                    {
                        enableField(password.getField());
                        password.getField().setValue(result.getPassword());

                        authenticationTypeCombo.setValue(passwordBasedAuthentication);
                    }
                    else
                    {
                        enableField(passphrase.getField());
                        enableField(key.getField());
                        passphrase.getField().setValue(result.getPassphrase());
                        key.getField().setValue(result.getKey());

                        authenticationTypeCombo.setValue(keyBasedAuthentication);
                    }
                }
            }

            @Override
            public void onFailure(final Throwable throwable)
            {
                onGetDetailsFailure(throwable);
            }
        });
    }

    /**
     * hook for default host when is not supplied.
     * 
     * @return the default host name
     */
    protected String getDefaultHost()
    {
        // Subclasses may override this to supply the host used when no details are stored; the
        // base version returns "localhost".
        return DEFAULT_HOST;
    }

    /**
     * @return the icon when connection is valid
     */
    protected abstract String getValidIcon();

    /**
     * @return the icon when connection is not valid
     */
    protected abstract String getInvalidIcon();

    /**
     * @param throwable failure occured
     */
    public void onSaveFailure(final Throwable throwable)
    {
        // Called when saveDetails fails; the page stays open because History.back() runs only on
        // success. This base version does nothing.
        return;
    }

    /**
     * @param throwable failure occured
     */
    public void onGetDetailsFailure(final Throwable throwable)
    {
        // Called when getDetails fails, in which case the fields keep their earlier values and the
        // buttons stay disabled. This base version does nothing.
        return;
    }

}
