package com.renbevia.common.registration.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a form, as the JSON page description gives it: {"title", "fields": [...]}.
 */
public class PageDto {
    @SerializedName("title")
    private String pageTitle;
    private List<FieldDto> fields;

    public String getPageTitle() {
        return pageTitle;
    }

    public List<FieldDto> getFields() {
        return fields;
    }
}
