package com.renbevia.common.registration.utils;

import java.util.Locale;

public final class ConvertJsonToFieldDataType {
    private ConvertJsonToFieldDataType() {
    }

    /** The description's word for a data type ("number", "adjustment_group", ...); null stays null. */
    public static FieldDataType convertFieldDataType(String fieldDataType) {
        return fieldDataType == null ? null : FieldDataType.valueOf(fieldDataType.toUpperCase(Locale.ROOT));
    }
}
