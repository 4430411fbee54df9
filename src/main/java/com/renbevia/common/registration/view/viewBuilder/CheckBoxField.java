package com.renbevia.common.registration.view.viewBuilder;

import android.content.Context;
import android.widget.CheckBox;

import com.renbevia.common.registration.model.FieldDto;

/** A check box, such as the terms box; a required one must be ticked. */
public class CheckBoxField extends BaseFieldView {
    CheckBoxField(Context context, FieldDto field) {
        super(context, field, new CheckBox(context));
    }
}
