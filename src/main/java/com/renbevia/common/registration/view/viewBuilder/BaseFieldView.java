package com.renbevia.common.registration.view.viewBuilder;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbevia.common.registration.model.FieldDto;

/**
 * The view of one field: its input, titled with the field's title, and the value it gives.
 */
public class BaseFieldView extends FrameLayout {
    final FieldDto field;
    final TextView input;

    BaseFieldView(Context context, FieldDto field, TextView input) {
        super(context);
        this.field = field;
        this.input = input;
        input.setHint(field.getFieldTitle());
        addView(input);
    }

    public FieldDto getField() {
        return field;
    }

    public CharSequence getInputText() {
        return input.getText();
    }

    /** A Boolean for a check box or switch, else the typed text. */
    Object getUserValue() {
        return input instanceof CompoundButton ? ((CompoundButton) input).isChecked() : getInputText().toString();
    }

    /** A required field must hold a value: text that isn't empty, or a box that is ticked. */
    boolean isValid() {
        final Object value = getUserValue();
        return !field.isRequired() || (value != null && !"".equals(value) && !Boolean.FALSE.equals(value));
    }
}
