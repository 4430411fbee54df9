/*
 * Runs a full sign-up and then a sign-in through PageViewManager under Robolectric, either as a
 * JUnit test or from main. main puts the backend URL into the backend.url system property before
 * running the class. The test sets the shared config and CMS version, connects SwarmSocket and
 * waits for a session id. It then fills a two-page registration form through a Recorder and waits
 * for registrationSuccess. A second Recorder and manager log the same user in after an SMS step.
 */
package example;

import com.renbevia.common.registration.utils.CmsVersionUtil;
import com.renbevia.common.registration.view.viewBuilder.PageViewManager;
import com.renbevia.common.registration.view.viewBuilder.Recorder;
import com.renbevia.common.utils.ConfigUtils;
import com.renbevia.network.network.socket.types.SwarmSocket;
import com.renbevia.utils.string.StringUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's part of the sign-up and sign-in screens, run under Robolectric against the backend at args[0]. */
@RunWith(RobolectricTestRunner.class)
public class SignUpExample {
    public static void main(String[] args) {
        System.setProperty("backend.url", args[0]);
        // The process exits with 0 only when every test in the class passed.
        System.exit(JUnitCore.runClasses(SignUpExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void signUpAndSignIn() throws InterruptedException {
        ConfigUtils.getInstance().setMainJson(new JSONObject(Map.of("site_id", 1, "language", "eng",
                "partner_registration_key", "partner-key", "isPhoneNumberUsedAsUserName", false)));
        CmsVersionUtil.getInstance().setCmsVersion(3);
        SwarmSocket.getInstance().connect(System.getProperty("backend.url"));
        // waitFor gives up silently after about 5 seconds, and a missing session then surfaces
        // only in later steps.
        Recorder.waitFor(() -> SwarmSocket.getInstance().getSessionId() != null);

        final Recorder signUp = new Recorder(true);
        final PageViewManager registration = signUp.manager("""
                [{"title": "Account", "fields": [{"key": "username", "type": "edit_text", "title": "Username", "required": true},
                    {"key": "password", "type": "edit_text", "title": "Password", "required": true}]},
                 {"title": "Details", "fields": [{"key": "phone", "type": "edit_text", "title": "Phone"},
                    {"key": "terms", "type": "check_box", "dataType": "terms_and_condition", "title": "I agree", "required": true},
                    {"key": "news", "type": "switch", "dataType": "adjustment_group", "title": "News", "keyGroup": ["sms_news", "email_news"]},
                    {"key": "deposit_limit", "type": "edit_text", "dataType": "number", "title": "Deposit limit"}]}]""");
        // The millisecond timestamp makes the name differ on each run, so repeated runs against
        // the same backend register a new user.
        final String username = "user" + System.currentTimeMillis();
        signUp.type(0, 0, username);
        signUp.type(0, 1, "secret");
        // Going forward, back and forward again exercises page navigation before page 1's fields
        // are filled.
        registration.nextPageClick();
        registration.previousPageClick();
        registration.nextPageClick();
        signUp.type(1, 0, "0711000000");
        // Field indexes follow the JSON order, so 1 is the terms check box and 2 is the news
        // switch.
        signUp.tap(1, 1);
        signUp.tap(1, 2);
        signUp.type(1, 3, "12345.678");
        // Printed only and not asserted.
        System.out.println("deposit limit: " + StringUtil.createTousandSeparator(12345.678, 2) + ", rounded " + StringUtil.roundingNumber(1, 12345.678));
        registration.registrationDone();
        // Neither await here asserts its result, so the test fails only if a call throws.
        signUp.await("registrationSuccess");

        final Recorder signIn = new Recorder(true);
        final PageViewManager login = signIn.manager("""
                [{"title": "Sign in", "fields": [{"key": "username", "type": "edit_text", "title": "Username"},
                    {"key": "password", "type": "edit_text", "title": "Password"}]}]""");
        signIn.type(0, 0, username);
        signIn.type(0, 1, "secret");
        // The SMS code is requested for the username typed into field 0, and the "sms" prefix
        // matches both smsSent and smsFailed.
        login.getSmsVerificationCode();
        signIn.await("sms");
        // The fixed code "1234" is passed to signIn.
        login.signIn("1234");
        signIn.await("loggedIn");
    }
}
