/*
 * Builds labelled text, number and password fields wrapped in FieldDefinition for AbstractForm.
 * Each goes through required, which sets the label, forbids blank input and turns on automatic
 * validation. As a result, AbstractForm's Valid and Invalid listeners fire while the user types,
 * not just when isInputValid is called.
 */
package org.mule.galaxy.ee.common.ui;

import com.extjs.gxt.ui.client.widget.form.NumberField;
import com.extjs.gxt.ui.client.widget.form.TextField;

import org.mule.galaxy.ee.common.panel.AbstractForm.FieldDefinition;

/**
 * Builders of required form fields that validate as the user types.
 */
public class Forms
{
    public static FieldDefinition<String> createStringWidget(final String label)
    {
        final TextField<String> field = required(new TextField<String>(), label);
        return new FieldDefinition<String>(field);
    }

    public static FieldDefinition<Number> createNumberWidget(final String label)
    {
        final NumberField field = required(new NumberField(), label);
        // Parses input as Integer. Together with the two settings below, only whole numbers from 0
        // up pass validation, so "3.5" and "-1" are rejected.
        field.setPropertyEditorType(Integer.class);
        field.setAllowDecimals(false);
        field.setAllowNegative(false);
        return new FieldDefinition<Number>(field);
    }

    public static FieldDefinition<String> createStringPasswordWidget(final String label)
    {
        final TextField<String> field = required(new TextField<String>(), label);
        field.setPassword(true);
        return new FieldDefinition<String>(field);
    }

    /**
     * Generic over the field type, so each caller gets its concrete TextField or NumberField back
     * without a cast.
     */
    private static <F extends TextField<?>> F required(final F field, final String label)
    {
        field.setFieldLabel(label);
        field.setAllowBlank(false);
        field.setAutoValidate(true);
        return field;
    }
}
