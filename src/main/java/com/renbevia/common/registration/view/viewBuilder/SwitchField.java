package com.renbevia.common.registration.view.viewBuilder;

import android.content.Context;
import android.widget.Switch;

import com.renbevia.common.registration.model.FieldDto;

/** An on/off switch whose value is a Boolean, such as an adjustment group. */
public class SwitchField extends BaseFieldView {
    SwitchField(Context context, FieldDto field) {
        super(context, field, new Switch(context));
    }
}
