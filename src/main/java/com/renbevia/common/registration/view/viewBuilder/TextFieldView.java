/*
 * Builds the EditText for text fields and turns its text into the value the form stores. The
 * constructor reads the field's data type once: a NUMBER field gets a decimal number keyboard, and
 * getUserValue parses its text to a Double; every other field returns the raw text. A
 * TEXT_VIEW_FILD field is disabled, so it cannot be typed in.
 */
package com.renbevia.common.registration.view.viewBuilder;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.renbevia.common.registration.listener.SystemHideListener;
import com.renbevia.common.registration.model.FieldDto;
import com.renbevia.common.registration.utils.ConvertJsonToData;
import com.renbevia.common.registration.utils.ConvertJsonToFieldDataType;
import com.renbevia.common.registration.utils.FieldDataType;
import com.renbevia.common.registration.utils.FieldType;

/**
 * A text field, for EDIT_TEXT and the read-only TEXT_VIEW_FILD; the number data type gives a Double.
 */
public class TextFieldView extends BaseFieldView {
    private final boolean isNumber;

    TextFieldView(Context context, FieldDto field, SystemHideListener systemHideListener) {
        super(context, field, new EditText(context));
        // A field without a dataType converts to null, so it is treated as text.
        isNumber = ConvertJsonToFieldDataType.convertFieldDataType(field.getFieldDataType()) == FieldDataType.NUMBER;
        if (isNumber) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // EDIT_TEXT, and a field without a type, stay enabled.
        input.setEnabled(ConvertJsonToData.convertFieldType(field.getFieldType()) != FieldType.TEXT_VIEW_FILD);
        input.setOnEditorActionListener((view, actionId, event) -> {
            if (systemHideListener != null) {
                systemHideListener.hideSystemUI();
            }
            // Returning false leaves the editor action's default handling in place, so
            // hideSystemUI runs in addition to it on every action.
            return false;
        });
    }

    /** The typed text; for a number, a Double, or null while the text is not one. */
    @Override
    Object getUserValue() {
        final String text = getInputText().toString();
        if (!isNumber) {
            return text;
        }
        try {
            // For example, "250.5" gives 250.5.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            // An empty or non-numeric text gives null, and BaseFieldView.isValid treats null as
            // missing for a required field.
            return null;
        }
    }
}
