/*
 * Callbacks for the paged form: the list of built pages, each page change with its index, title
 * and first/last flags, and an error text.
 */
package com.renbevia.common.registration.listener;

import com.renbevia.common.registration.view.viewBuilder.Page;

import java.util.List;

public interface PageInfoListener {
    void onPagesCreated(List<Page> pages);

    void onPageChanged(int pageNumber, String pageTitle, boolean isLastPage, boolean isFirstPage);

    void showError(String error);
}
