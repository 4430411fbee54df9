package com.renbevia.common.registration.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One field of a page, as the JSON page description gives it ({"key", "type", "title", ...}),
 * with the value its view last built.
 */
public class FieldDto {
    @SerializedName("key")
    private String fieldServiceKey;
    @SerializedName("keyGroup")
    private List<String> fieldServiceKeyGroup;
    @SerializedName("type")
    private String fieldType;
    @SerializedName("dataType")
    private String fieldDataType;
    @SerializedName("title")
    private String fieldTitle;
    private boolean required;
    @SerializedName("error")
    private String errorText;
    // String, Boolean or Double, set by the field's view.
    private transient Object fieldUserProvidedValue;

    public String getFieldServiceKey() {
        return fieldServiceKey;
    }

    public List<String> getFieldServiceKeyGroup() {
        return fieldServiceKeyGroup;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldDataType() {
        return fieldDataType;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public boolean isRequired() {
        return required;
    }

    public String getErrorText() {
        return errorText;
    }

    public Object getFieldUserProvidedValue() {
        return fieldUserProvidedValue;
    }

    public void setFieldUserProvidedValue(Object fieldUserProvidedValue) {
        this.fieldUserProvidedValue = fieldUserProvidedValue;
    }
}
