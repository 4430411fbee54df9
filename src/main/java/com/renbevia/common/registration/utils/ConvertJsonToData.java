package com.renbevia.common.registration.utils;

import java.util.Locale;

public final class ConvertJsonToData {
    private ConvertJsonToData() {
    }

    /** The description's word for a field type ("edit_text", "check_box", ...); null stays null. */
    public static FieldType convertFieldType(String fieldType) {
        return fieldType == null ? null : FieldType.valueOf(fieldType.toUpperCase(Locale.ROOT));
    }
}
