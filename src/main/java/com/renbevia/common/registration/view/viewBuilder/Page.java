package com.renbevia.common.registration.view.viewBuilder;

import android.content.Context;
import android.widget.LinearLayout;

import com.renbevia.common.countries.entity.CountryDetails;
import com.renbevia.common.registration.listener.SystemHideListener;
import com.renbevia.common.registration.model.FieldDto;
import com.renbevia.common.registration.model.PageDto;
import com.renbevia.common.registration.utils.ConvertJsonToData;
import com.renbevia.common.registration.utils.FieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * One form page: a view per field, stacked in the page's view in the description's order.
 */
public class Page {
    private final List<BaseFieldView> baseFieldViewList = new ArrayList<>();
    private LinearLayout view;

    public Page buildPage(Context context, CountryDetails countryDetails, PageDto pageDto, SystemHideListener systemHideListener) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        for (FieldDto field : pageDto.getFields()) {
            final FieldType fieldType = ConvertJsonToData.convertFieldType(field.getFieldType());
            final BaseFieldView fieldView = fieldType == FieldType.CHECK_BOX ? new CheckBoxField(context, field)
                    : fieldType == FieldType.SWITCH ? new SwitchField(context, field)
                    : new TextFieldView(context, field, systemHideListener);
            baseFieldViewList.add(fieldView);
            view.addView(fieldView);
        }
        return this;
    }

    /** The view the host shows for this page. */
    public LinearLayout getView() {
        return view;
    }

    public List<BaseFieldView> getBaseFieldViewList() {
        return baseFieldViewList;
    }

    public boolean isValidCurrentPage() {
        return firstInvalidField() == null;
    }

    /** The error text of the first field that is not valid, or null when all are. */
    public String getShowError() {
        final BaseFieldView invalid = firstInvalidField();
        return invalid == null ? null : invalid.getField().getErrorText();
    }

    /** Stores each field view's value in its field description. */
    public void buildUserValue() {
        for (BaseFieldView fieldView : baseFieldViewList) {
            fieldView.getField().setFieldUserProvidedValue(fieldView.getUserValue());
        }
    }

    private BaseFieldView firstInvalidField() {
        for (BaseFieldView fieldView : baseFieldViewList) {
            if (!fieldView.isValid()) {
                return fieldView;
            }
        }
        return null;
    }
}
