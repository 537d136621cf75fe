/*
 * Tests signup, login and password reset through the screens against the seeded server. Each test
 * checks what the user sees, such as toasts and names, and what the seed holds afterwards. The
 * helpers open the profile tab's signup or login page, set text fields directly by id, and wait
 * for a given toast and then clear it. Another helper finds a seeded user by email. Signup is
 * checked for trimmed input, for use after a logout, and for the order of its refusals. Login is
 * checked for refusals followed by success from the wish-list button, and for a legacy password
 * version that is upgraded. The last test sends a reset link and reports an unknown email.
 */
package com.teldabex.us;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldabex.us.auth.LoginSignupActivity;
import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Signup, login and find password, and the rules their code checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * The intro is skipped before launch so the app goes straight to the main screen.
     */
    static MainActivity start(AppDriver app) throws Exception {
        app.skipIntro();
        app.launch();
        return app.waitFor(MainActivity.class);
    }

    /** The profile tab's signup / login pager, on the page with this tab label. */
    static View profilePage(AppDriver app, MainActivity main, String tab) throws Exception {
        // Opens the profile tab and then the page with the given label; waiting for a text of that
        // page ensures the pager exists before its root view is returned.
        app.tap(app.waitForText("Me"));
        app.tap(app.waitForText(tab));
        app.waitForText("Forgot password?");
        return main.findViewById(R.id.login_pager_layout);
    }

    /**
     * setText writes the field directly, without simulated key presses.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void toast(AppDriver app, String text) throws Exception {
        // The failure message includes the latest toast's text, which shows which rule fired
        // instead.
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                app.until(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        // Clearing the toasts makes the next call wait for a fresh toast, even if it has the same
        // text as this one.
        ShadowToast.reset();
    }

    static JsonObject user(String email) {
        // A linear scan of the seed's users by exact email; returns null when none match, so
        // callers that chain get() rely on the user existing.
        for (JsonElement e : AppDriver.server.seed().getAsJsonArray("Users")) {
            if (e.getAsJsonObject().get("Email").getAsString().equals(email)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The first and last names are fixed, so a successful signup can be recognised by the combined
     * name shown.
     */
    static void signup(AppDriver app, View page, String email, String password, String confirm) {
        type(page, R.id.first_name, "Sam");
        type(page, R.id.last_name, "Lee");
        type(page, R.id.email, email);
        type(page, R.id.password, password);
        type(page, R.id.confirm_password, confirm);
        app.tap(page.findViewById(R.id.submit_text));
    }

    @Test
    public void signupOnTheProfileTabLogsTheNewUserIn() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = start(app);
        // login trims what is typed, so signup keeps the same account
        signup(app, profilePage(app, main, "Sign Up"), "sam@example.com ", "Secret9! ", "Secret9! ");
        app.waitForText("Sam Lee");
        // The stored session email has the trailing space removed.
        assertEquals("sam@example.com", SessionManager.get().getUserEmail());
        // The seeded hash equals one built from the trimmed email and password, so the spaces were
        // dropped before hashing.
        assertEquals(NetworkSession.buildPasswordHash("sam@example.com", "Secret9!"), user("sam@example.com").get("PasswordHash").getAsString());
    }

    @Test
    public void signupOnTheProfileTabWorksAfterALoginAndLogout() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = start(app);
        app.tap(app.waitForText("Me"));
        app.login("jane@example.com", "Password1!");
        // Logs out through SessionManager directly rather than through the screens, then waits for
        // the session to report it.
        SessionManager.get().logout();
        assertTrue(app.until(() -> !SessionManager.get().isLogined()));
        signup(app, profilePage(app, main, "Sign Up"), "sam@example.com", "Secret9!", "Secret9!");
        app.waitForText("Sam Lee");
    }

    @Test
    public void signupRefusesEmptyFieldsUnequalPasswordsCapitalsAndATakenEmail() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = start(app);
        View page = profilePage(app, main, "Sign Up");
        // Submitting the empty form is the first case; each later case fills every field and
        // breaks exactly one rule.
        app.tap(page.findViewById(R.id.submit_text));
        toast(app, "Please fill out all fields.");
        signup(app, page, "sam@example.com", "Secret9!", "Secret8!");
        toast(app, "The passwords do not match.");
        // A capital letter in the email is refused even though the passwords match.
        signup(app, page, "Sam@example.com", "Secret9!", "Secret9!");
        toast(app, "Please use only lowercase letter for email address");
        // An email that already belongs to a seeded user is refused.
        signup(app, page, "jane@example.com", "Secret9!", "Secret9!");
        toast(app, "Use different email to sign up!");
        assertFalse(SessionManager.get().isLogined());
        // After all four refusals the seed still holds its two original users.
        assertEquals(2, AppDriver.server.seed().getAsJsonArray("Users").size());
    }

    @Test
    public void loginWithAnEmptyOrWrongPasswordIsRefusedThenTheRightOneLogsIn() throws Exception {
        AppDriver app = new AppDriver();
        start(app);
        app.tap(app.waitForText("Green Tea Foam Cleanser"));
        ProductDetailActivity product = app.waitFor(ProductDetailActivity.class);
        // The wish-list button, tapped while logged out, brings up the login screen in its own
        // activity.
        app.tap(product.findViewById(R.id.wish_list_btn));
        LoginSignupActivity login = app.waitFor(LoginSignupActivity.class);
        app.tap(app.waitForText("Log In"));
        View page = login.findViewById(R.id.pager_layout);
        type(page, R.id.email_input, "jane@example.com");
        app.tap(page.findViewById(R.id.login_btn));
        toast(app, "Please enter your password.");
        type(page, R.id.password_input, "Password2!");
        app.tap(page.findViewById(R.id.login_btn));
        // A wrong password for an existing email is answered with the "cannot find an account"
        // message.
        toast(app, "We can not find an account with that email address");
        assertFalse(SessionManager.get().isLogined());
        type(page, R.id.password_input, "Password1!");
        app.tap(page.findViewById(R.id.login_btn));
        // A successful login finishes the login activity; finishing is the signal polled for here.
        assertTrue(app.until(login::isFinishing));
        assertTrue(SessionManager.get().isLogined());
    }

    @Test
    public void legacyPasswordVersionIsAnsweredWithTheTypedPasswordAndUpgraded() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = start(app);
        View page = profilePage(app, main, "Log In");
        type(page, R.id.email_input, "legacy@example.com");
        type(page, R.id.password_input, "oldpass123");
        // The legacy account logs in with the plain typed password.
        app.tap(page.findViewById(R.id.login_btn));
        app.waitForText("Lee Park");
        // After that login the seed's PasswordVersion for the account is 1 and the session reports
        // version 1 too.
        assertEquals(1, user("legacy@example.com").get("PasswordVersion").getAsInt());
        assertEquals(1, NetworkSession.getSession().getPasswordVersion());
    }

    @Test
    public void forgotPasswordRequestsTheResetLinkAndReportsAnUnknownEmail() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = start(app);
        app.tap(profilePage(app, main, "Log In").findViewById(R.id.find_password));
        ContainerActivity find = app.waitFor(ContainerActivity.class);
        type(find.getWindow().getDecorView(), R.id.email_edittext, "jane@example.com");
        app.tap(app.waitForText("Submit"));
        toast(app, "email has been sent to your account");
        // The seed counts reset links sent per user; one request makes it 1.
        assertEquals(1, user("jane@example.com").get("ResetLinksSent").getAsInt());
        type(find.getWindow().getDecorView(), R.id.email_edittext, "nobody@example.com");
        app.tap(app.waitForText("Submit"));
        toast(app, "error has occured");
    }
}
