package com.renbevia.common.registration.utils;

/** What a field's value means; a field without one holds plain text. */
public enum FieldDataType {
    TERMS_AND_CONDITION, TERM_AND_CONDITIONS_WITH_PRIVACY_POLICY, ADJUSTMENT_GROUP, NUMBER
}
