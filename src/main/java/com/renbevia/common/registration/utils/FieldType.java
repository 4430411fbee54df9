package com.renbevia.common.registration.utils;

/** The kind of view a field is shown with. */
public enum FieldType {
    EDIT_TEXT, TEXT_VIEW_FILD, CHECK_BOX, SWITCH
}
