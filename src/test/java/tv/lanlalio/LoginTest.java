/*
 * Login screen checks: an empty password is refused at once with a toast, a wrong one only after
 * the server answers, and a correct login shows the account's three tabs once the channel list has
 * been requested.
 */
package tv.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import org.junit.Test;

import tv.lanlalio.android.R;

public class LoginTest extends AppTestBase {

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        MainActivity main = launch();
        LoginActivity login = startNext(main, LoginActivity.class).get();
        chooseLanguage(R.id.lang_radio_btn_en);

        signIn(login, "anna", "");
        // The empty field is refused without any wait for a reply.
        assertEquals("Enter your login and password", latestToast());

        signIn(login, "anna", "wrong");
        waitUntil("refusal", () -> "Incorrect login or password".equals(latestToast()));
        assertFalse(login.isFinishing());
        // The last recorded request carries the login, so the wrong password did reach the server.
        assertTrue(server.requests().toString(), server.requests().get(server.requests().size() - 1).contains("login=anna"));
    }

    @Test
    public void loginShowsTheAccountsTabsAndChannels() {
        MainActivity main = loggedIn("anna", "anna123");
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitUntil("channels", () -> server.requests().stream().anyMatch(r -> r.contains("channel_list")));
        assertEquals(3, tabs.getTabCount());
    }
}
