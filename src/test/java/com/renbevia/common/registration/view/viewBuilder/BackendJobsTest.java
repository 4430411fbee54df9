/*
 * Runs whole flows through PageViewManager and SwarmSocket against a StandInBackend on one shared
 * socket: registering from a two-page form, a taken username, the document number check, an SMS
 * code request and signing in. Each test builds a Recorder, fills fields by page and field index,
 * calls the manager, and awaits a named event string.
 */
package com.renbevia.common.registration.view.viewBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.renbevia.common.registration.utils.CmsVersionUtil;
import com.renbevia.common.utils.ConfigUtils;
import com.renbevia.common.utils.Utils;
import com.renbevia.network.network.socket.types.SwarmSocket;

import backend.StandInBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration, SMS code and sign-in through SwarmSocket against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private static final String KEY = "partner-key";
    private static final String SIGN_IN = """
            [{"title": "Sign in", "fields": [{"key": "username", "type": "edit_text", "title": "Username"},
                {"key": "password", "type": "edit_text", "title": "Password"}]}]""";
    /**
     * Fields on the second page by index: phone 0, terms 1, news 2, limit 3, note 4. register()
     * fills them by these indexes.
     */
    private static final String SIGN_UP = """
            [{"title": "Account", "fields": [{"key": "username", "type": "edit_text", "title": "Username"},
                {"key": "password", "type": "edit_text", "title": "Password"},
                {"key": "doc", "type": "edit_text", "title": "doc_number"}]},
             {"title": "More", "fields": [{"key": "phone", "type": "edit_text", "title": "Phone"},
                {"key": "terms", "type": "check_box", "dataType": "terms_and_condition", "title": "Terms"},
                {"key": "news", "type": "switch", "dataType": "adjustment_group", "title": "News",
                    "keyGroup": ["sms_news", "email_news"]},
                {"key": "limit", "type": "edit_text", "dataType": "number", "title": "Limit"},
                {"key": "note", "type": "text_view_fild", "title": "Note"}]}]""";
    /**
     * Static so the backend and socket are set up once for the whole class. Backend state such as
     * registered usernames carries over between tests, so each test uses its own names.
     */
    private static boolean connected;

    @Before
    public void connect() throws Exception {
        // Reset before every test, because some tests change the site id or the phone-as-username
        // flag.
        settings(1, false);
        CmsVersionUtil.getInstance().setCmsVersion(7);
        if (!connected) {
            final StandInBackend backend = new StandInBackend(0, KEY);
            backend.startAndWait();
            SwarmSocket.getInstance().connect(backend.getUrl());
            // connect returns after the handshake, but the session id comes with the later
            // request_session answer, so the test waits for it.
            Recorder.waitFor(() -> SwarmSocket.getInstance().getSessionId() != null);
            connected = true;
        }
    }

    @Test
    public void registersEveryPageValueAndReportsTheUid() {
        // With the phone used as the username, "0711" is sent as the username together with
        // ignore_username "1".
        settings(1, true);
        final Recorder recorder = register("ana", "pw", "X1", "0711");
        final JsonObject sent = recorder.userInfo;

        assertEquals("registered uid=" + sent.get("id"), recorder.await("registered"));
        assertEquals("0711", sent.get("username").getAsString());
        assertEquals("1", sent.get("ignore_username").getAsString());
        assertEquals("X1", sent.get("doc").getAsString());
        // terms carries the CMS version 7 set in connect(), not a Boolean.
        assertEquals(7, sent.get("terms").getAsInt());
        // The news switch's value is sent under each key of its keyGroup.
        assertEquals(true, sent.get("sms_news").getAsBoolean() && sent.get("email_news").getAsBoolean());
        // The NUMBER field's text "250.5" is sent as a number.
        assertEquals(250.5, sent.get("limit").getAsDouble(), 0);
        // The read-only TEXT_VIEW_FILD field is left out of what is sent.
        assertFalse(sent.has("note"));
        // m_hash must be the MD5 of "SESSION", then the session id, then KEY.
        assertEquals(Utils.getMd5("SESSION" + SwarmSocket.getInstance().getSessionId() + KEY), sent.get("m_hash").getAsString());
    }

    @Test
    public void showsTheBackendsMessageForATakenUsername() {
        // The first call registers bob; the second, with the same values, must get the backend's
        // message.
        register("bob", "pw", "X1", "0712");
        final Recorder recorder = register("bob", "pw", "X1", "0712");

        assertEquals("error Username is taken", recorder.await("error"));
    }

    @Test
    public void sendsOnlyAValidRomanianDocumentNumber() {
        // Under site id 1865769 the document number is checked: the first number is sent, while
        // the second gets an error and is left out, though register() still sees
        // registrationSuccess.
        settings(1865769, false);
        assertEquals("1000000000002", register("cid", "pw", "1000000000002", "1").userInfo.get("doc").getAsString());

        final Recorder invalid = register("dan", "pw", "1000000000003", "1");
        assertEquals("error Enter a valid document number", invalid.await("error"));
        assertFalse(invalid.userInfo.has("doc"));
    }

    @Test
    public void asksForAnSmsCodeForARegisteredLoginOnly() {
        register("eve", "pw", "X1", "1");
        final Recorder recorder = new Recorder(false);
        final PageViewManager manager = recorder.manager(SIGN_IN);

        // An empty login, then an unknown login, then eve's registered login produce the three
        // different events.
        manager.getSmsVerificationCode();
        assertEquals("userNameIsEmpty", recorder.await("userNameIsEmpty"));
        recorder.type(0, 0, "nobody");
        manager.getSmsVerificationCode();
        assertEquals("smsFailed No user with this login", recorder.await("smsFailed"));
        recorder.type(0, 0, "eve");
        manager.getSmsVerificationCode();
        assertEquals("smsSent", recorder.await("smsSent"));
    }

    @Test
    public void signsInAndFreezesAfterThreeWrongPasswords() {
        final Recorder registration = register("fay", "pw", "X1", "1");
        final Recorder recorder = new Recorder(false);
        final PageViewManager manager = recorder.manager(SIGN_IN);
        recorder.type(0, 0, "fay");
        recorder.type(0, 1, "pw");

        // Signs in with fay's password; the returned user id must equal the id sent with her
        // registration.
        manager.signIn("1234");
        recorder.await("loggedIn");
        assertEquals(registration.userInfo.get("id").getAsLong(), recorder.loginResponse.getUserId());
        recorder.type(0, 1, "bad");
        // Two wrong passwords give "Wrong password." and the third freezes the account; the error
        // from each attempt is awaited in turn.
        for (String error : new String[] {"Wrong password.", "Wrong password.", "The account is frozen. Try again in 300 seconds."}) {
            // Cleared so that the awaited error comes from this attempt, not the one before.
            recorder.events.clear();
            manager.signIn("1234");
            assertEquals("error " + error, recorder.await("error"));
        }
        recorder.type(0, 0, "nobody");
        recorder.events.clear();
        manager.signIn("1234");
        assertEquals("error No user with this login", recorder.await("error"));
    }

    /**
     * Replaces the main JSON that ConfigurationUtils and the manager read.
     */
    private static void settings(int siteId, boolean phoneAsUsername) {
        ConfigUtils.getInstance().setMainJson(new JSONObject(java.util.Map.of("site_id", siteId, "language", "eng",
                "partner_registration_key", KEY, "isPhoneNumberUsedAsUserName", phoneAsUsername)));
    }

    /**
     * Fills every SIGN_UP field except the read-only note, then submits and waits for
     * registrationSuccess.
     */
    private Recorder register(String username, String password, String documentNumber, String phone) {
        final Recorder recorder = new Recorder(false);
        final PageViewManager manager = recorder.manager(SIGN_UP);
        recorder.type(0, 0, username);
        recorder.type(0, 1, password);
        recorder.type(0, 2, documentNumber);
        recorder.type(1, 0, phone);
        // A tap ticks the terms box and turns the news switch on.
        recorder.tap(1, 1);
        recorder.tap(1, 2);
        recorder.type(1, 3, "250.5");

        manager.registrationDone();
        recorder.await("registrationSuccess");
        return recorder;
    }
}
