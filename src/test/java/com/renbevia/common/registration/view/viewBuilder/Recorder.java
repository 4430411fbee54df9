/*
 * Records every listener callback of a PageViewManager as one text line in events, so a
 * Robolectric test can drive registration and sign-in pages and wait for their outcomes. manager
 * builds the manager from a JSON array of PageDto, passing this object as every listener argument,
 * and then calls buildPages. onPagesCreated stores the pages that type and tap reach into, so
 * those two work only after it has run. await and waitFor idle the main looper in a loop until an
 * expected line appears, and the last login response and user info are also kept in fields.
 */
package com.renbevia.common.registration.view.viewBuilder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renbevia.common.registration.listener.LoginResponseListener;
import com.renbevia.common.registration.listener.PageInfoListener;
import com.renbevia.common.registration.listener.RegistrationDoneListener;
import com.renbevia.common.registration.listener.SmsVerificationListener;
import com.renbevia.common.registration.listener.SystemHideListener;
import com.renbevia.common.registration.model.PageDto;
import com.renbevia.common.userAuthentication.login.LoginResponse;
import com.renbevia.network.network.swarm.model.authentication.registration.RegistrationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper: every listener of PageViewManager, recording each call as a line of text. */
public class Recorder implements PageInfoListener, RegistrationDoneListener, LoginResponseListener,
        SmsVerificationListener, SystemHideListener {
    /**
     * Lines are appended in the order the callbacks arrive, and each starts with a fixed word that
     * await matches as a prefix.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Stays null until onPagesCreated runs, so type or tap called before then throws
     * NullPointerException.
     */
    public List<Page> pages;
    public LoginResponse loginResponse;
    public JsonObject userInfo;
    /**
     * When true, each event is also printed to standard output as it is recorded.
     */
    private final boolean echo;

    public Recorder(boolean echo) {
        this.echo = echo;
    }

    /** A PageViewManager over the JSON page description, reporting to this recorder, with its pages built. */
    public PageViewManager manager(String pagesJson) {
        // Gson parses the JSON array into PageDto[], and Arrays.asList wraps it as a fixed-size
        // list; the argument after the application is null.
        final PageViewManager manager = new PageViewManager(Arrays.asList(new Gson().fromJson(pagesJson, PageDto[].class)),
                RuntimeEnvironment.getApplication(), null, this, this, this, this, this);
        manager.buildPages();
        return manager;
    }

    /** Types text into field number field of page number page, as the user would. */
    public void type(int page, int field, String text) {
        ((TextView) pages.get(page).getBaseFieldViewList().get(field).getChildAt(0)).setText(text);
    }

    /** Taps field number field of page number page, such as a check box or switch. */
    public void tap(int page, int field) {
        // Child 0 of the field view is the control itself, and performClick runs its click
        // handling, for example toggling a check box.
        pages.get(page).getBaseFieldViewList().get(field).getChildAt(0).performClick();
    }

    /** Runs the main looper until an event starting with prefix comes, and returns it. */
    public String await(String prefix) {
        // If no matching event arrives within waitFor's limit, this returns without error.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        // Gives the earliest matching event, or null if none came in time, so callers must check
        // the result.
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().orElse(null);
    }

    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so nothing is idled if it already holds.
        // There are at most 500 rounds of idle plus a 10 ms sleep, about 5 seconds, after which it
        // returns silently.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives work on other threads time to post results to the main looper
                // before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so callers taking a BooleanSupplier need not
                // declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    private void record(String event) {
        events.add(event);
        if (echo) {
            System.out.println(event);
        }
    }

    @Override
    public void onPagesCreated(List<Page> pages) {
        this.pages = pages;
        record("pagesCreated " + pages.size());
    }

    @Override
    public void onPageChanged(int pageNumber, String pageTitle, boolean isLastPage, boolean isFirstPage) {
        record("pageChanged " + pageNumber + " " + pageTitle + " last=" + isLastPage + " first=" + isFirstPage);
    }

    @Override
    public void showError(String error) {
        record("error " + error);
    }

    @Override
    public void onRequestSendListener() {
        record("registrationSent");
    }

    @Override
    public void registrationDoneListener(RegistrationResponse registrationResponse) {
        // Reads the uid from the response details, so a response without details throws here.
        record("registered uid=" + registrationResponse.getDetails().getUid());
    }

    @Override
    public void onRegistrationSuccessListener(JsonObject userInfo) {
        this.userInfo = userInfo;
        record("registrationSuccess " + userInfo);
    }

    @Override
    public void loginOnRequestSendListener() {
        record("loginSent");
    }

    @Override
    public void loginResponseListener(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
        record("loggedIn userId=" + loginResponse.getUserId() + " authToken=" + loginResponse.getAuthToken());
    }

    @Override
    public void onUserNameIsEmpty() {
        record("userNameIsEmpty");
    }

    @Override
    public void onSendSmsForVerificationSuccess() {
        record("smsSent");
    }

    @Override
    public void onSendSmsForVerificationFailure(String error) {
        record("smsFailed " + error);
    }

    @Override
    public void hideSystemUI() {
        record("hideSystemUI");
    }
}
