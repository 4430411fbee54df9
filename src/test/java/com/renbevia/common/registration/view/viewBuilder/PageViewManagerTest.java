/*
 * Checks paging in PageViewManager on a two-page description, where each page has one required
 * field with its own error text.
 */
package com.renbevia.common.registration.view.viewBuilder;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageViewManagerTest {
    private static final String PAGES = """
            [{"title": "Account", "fields": [{"key": "username", "type": "edit_text", "title": "Username",
                "required": true, "error": "Enter a username"}]},
             {"title": "Terms", "fields": [{"key": "terms", "type": "check_box", "title": "I agree",
                "dataType": "terms_and_condition", "required": true, "error": "Accept the terms"}]}]""";

    @Test
    public void buildsOnePagePerDescriptionAndShowsTheFirst() {
        final Recorder recorder = new Recorder(false);
        recorder.manager(PAGES);

        // Building the form reports the page count, then shows page 0 as first and not last.
        assertEquals(List.of("pagesCreated 2", "pageChanged 0 Account last=false first=true"), recorder.events);
        // The page's view holds one child, the username field.
        assertEquals(1, recorder.pages.get(0).getView().getChildCount());
    }

    @Test
    public void stepsForwardOnlyPastAValidPageAndBack() {
        final Recorder recorder = new Recorder(false);
        final PageViewManager manager = recorder.manager(PAGES);
        recorder.events.clear();

        manager.nextPageClick();
        // Next on a page whose required username is empty raises no event, and the page's error
        // becomes that field's error text.
        assertEquals(List.of(), recorder.events);
        assertEquals("Enter a username", recorder.pages.get(0).getShowError());

        recorder.type(0, 0, "ana");
        manager.nextPageClick();
        // Going back from page 1 works even though its required terms box is not ticked.
        manager.previousPageClick();
        assertEquals(List.of("pageChanged 1 Terms last=true first=false", "pageChanged 0 Account last=false first=true"),
                recorder.events);
    }
}
