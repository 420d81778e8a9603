package org.mule.galaxy.ee.common.panel;

import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.Field;
import com.extjs.gxt.ui.client.widget.form.FormPanel;

import java.util.List;

import org.mule.galaxy.web.client.ui.panel.AbstractFlowComposite;

/**
 * A page that shows a form: a heading, one row per field and a row of buttons.
 */
public abstract class AbstractForm extends AbstractFlowComposite
{
    /**
     * A field of the form.
     *
     * @param <T> the field's value
     */
    public static class FieldDefinition<T>
    {
        private final Field<T> field;

        public FieldDefinition(final Field<T> field)
        {
            this.field = field;
        }

        public Field<T> getField()
        {
            return field;
        }
    }

    /**
     * the form, built on the first show
     */
    private FormPanel form;

    /**
     * @return a new form of the heading, the fields and the buttons
     */
    protected FormPanel createForm()
    {
        final FormPanel formPanel = new FormPanel();
        formPanel.setHeadingHtml(getHeading());
        formPanel.setLabelWidth(120);
        for (final FieldDefinition<?> definition : getFormFields())
        {
            formPanel.add(definition.getField());
        }
        for (final Button button : getButtons())
        {
            formPanel.addButton(button);
        }
        return formPanel;
    }

    protected abstract FieldDefinition<?>[] getFormFields();

    protected abstract Button[] getButtons();

    protected abstract String getHeading();

    /**
     * @param listener called each time a field of the form is validated, valid or not
     */
    protected void addValidationEventListener(final Listener<FieldEvent> listener)
    {
        for (final FieldDefinition<?> definition : getFormFields())
        {
            definition.getField().addListener(Events.Valid, listener);
            definition.getField().addListener(Events.Invalid, listener);
        }
    }

    /**
     * @return whether every enabled field holds a valid value
     */
    protected boolean isInputValid()
    {
        for (final FieldDefinition<?> definition : getFormFields())
        {
            if (!definition.getField().isValid(true))
            {
                return false;
            }
        }
        return true;
    }

    protected void disableField(final Field<?> field)
    {
        field.disable();
    }

    protected void enableField(final Field<?> field)
    {
        field.enable();
    }

    @Override
    public void showPage(final List<String> params)
    {
        super.showPage(params);
        if (form == null)
        {
            form = createForm();
        }
        panel.add(form);
    }
}
