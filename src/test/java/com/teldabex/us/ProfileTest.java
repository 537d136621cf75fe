/*
 * Tests the profile tab before and after login, and the logged-in account page with its newsletter
 * switch and edit-account screen. myPage logs in a seeded account and opens that page, and the
 * other helpers find the newsletter switch, open edit account by tapping the name, and read a
 * field's text. Each test checks both the screen and the seed. It covers saved names and birthday,
 * a wrong current password, an email change that brings a new token, and the switch turning back
 * when the server refuses or has stopped.
 */
package com.teldabex.us;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.network.NetworkSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.teldabex.us.LoginTest.toast;
import static com.teldabex.us.LoginTest.type;
import static com.teldabex.us.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The profile tab, and my page with edit account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** Jane logged in, on the profile tab's "About Me" page. */
    static MainActivity myPage(AppDriver app) throws Exception {
        // The login goes through the driver rather than the screens, and the tab is opened
        // afterwards.
        MainActivity main = LoginTest.start(app);
        app.login("jane@example.com", "Password1!");
        app.tap(app.waitForText("Me"));
        app.tap(app.waitForText("About Me"));
        app.waitForText("jane@example.com");
        return main;
    }

    static SwitchCompat newsletter(MainActivity main) {
        // The newsletter row is an included layout, so its switch is looked up inside that row.
        return (SwitchCompat) main.findViewById(R.id.news_letter).findViewById(R.id.switch_compat);
    }

    static ContainerActivity editAccount(AppDriver app, MainActivity main) throws Exception {
        // Tapping the name opens edit account in a separate container activity.
        app.tap(main.findViewById(R.id.name));
        return app.waitFor(ContainerActivity.class);
    }

    @Test
    public void loggedOutTheTabOffersSignupAndLoginAndLoggedInFavoritesAndMyPage() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = LoginTest.start(app);
        View page = LoginTest.profilePage(app, main, "Log In");
        // Both pager pages are offered while logged out.
        assertNotNull(app.text("Sign Up"));
        type(page, R.id.email_input, "jane@example.com");
        type(page, R.id.password_input, "Password1!");
        app.tap(page.findViewById(R.id.login_btn));
        assertEquals("Jane Doe", app.waitForText("Jane Doe").getText().toString());
        app.waitForText("Rice Water Brightening Essence");
        assertTrue(app.text("Favorites").isShown() && app.text("About Me").isShown());
        // After login the signup and login pager is hidden in favour of the logged-in page.
        assertFalse(page.isShown());
        // Login leaves a non-empty CSRF token in the session.
        assertFalse(SessionManager.get().getCsrf().isEmpty());
    }

    @Test
    public void myPageShowsTheNewsletterStatusAndEditsNamesAndBirthday() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = myPage(app);
        // The switch starts checked because the seeded user is subscribed.
        assertTrue(app.until(() -> newsletter(main).isShown() && newsletter(main).isChecked()));
        app.tap(newsletter(main));
        // A tap clears the seed's NewsletterStatus, which is polled until false.
        assertTrue(app.until(() -> !user("jane@example.com").get("NewsletterStatus").getAsBoolean()));

        View edit = editAccount(app, main).getWindow().getDecorView();
        // The birthday is split into month, day and year fields, read here as "04 07 1990".
        assertEquals("04 07 1990", text(edit, R.id.month) + " " + text(edit, R.id.date) + " " + text(edit, R.id.year));
        type(edit, R.id.first_name, "Janet");
        type(edit, R.id.month, "05");
        type(edit, R.id.date, "09");
        // Saving requires the current password.
        type(edit, R.id.confirm_password, "Password1!");
        // Kept before saving so that finishing can be polled on this exact activity.
        ContainerActivity container = (ContainerActivity) app.current;
        app.tap(edit.findViewById(R.id.save_btn));
        assertTrue(app.until(container::isFinishing));
        app.returnTo(container, main);
        app.waitForText("Janet Doe");
        // The edited month and day are saved as midnight UTC in ISO form: month 05 and day 09 give
        // 1990-05-09T00:00:00Z.
        assertEquals("1990-05-09T00:00:00Z", user("jane@example.com").get("Birthday").getAsString());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndAnEmailChangeLogsInAgain() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = myPage(app);
        ContainerActivity container = editAccount(app, main);
        View edit = container.getWindow().getDecorView();
        // The trailing space is expected to be trimmed, as the comment further down states.
        type(edit, R.id.email, "janet@example.com ");
        type(edit, R.id.confirm_password, "Password2!");
        app.tap(edit.findViewById(R.id.save_btn));
        toast(app, "Your current password is not correct");
        // The refused save leaves the edit screen open.
        assertFalse(container.isFinishing());
        // login trims what is typed, and so does this page
        type(edit, R.id.confirm_password, "Password1! ");
        app.tap(edit.findViewById(R.id.save_btn));
        assertTrue(app.until(container::isFinishing));
        // The token is read after the save but before returning, so the change below can be
        // detected.
        String oldToken = SessionManager.get().getJwt();
        app.returnTo(container, main);
        // An email change logs in again: the token differs and the session holds the new email.
        assertTrue(app.until(() -> !SessionManager.get().getJwt().equals(oldToken) && "janet@example.com".equals(SessionManager.get().getUserEmail())));
        app.waitForText("janet@example.com");
        // The seed's hash is now built from the new email, so the stored hash follows the email.
        assertEquals(NetworkSession.buildPasswordHash("janet@example.com", "Password1!"), user("janet@example.com").get("PasswordHash").getAsString());
    }

    @Test
    public void newsletterSwitchIsRevertedWhenTheServerRefuses() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = myPage(app);
        assertTrue(app.until(() -> newsletter(main).isChecked()));
        // With the user gone from the seed the server refuses the update.
        AppDriver.server.seed().getAsJsonArray("Users").remove(user("jane@example.com"));
        app.tap(newsletter(main));
        toast(app, "Could not update your newsletter subscription.");
        // The switch goes back to checked after the refusal.
        assertTrue(newsletter(main).isChecked());
        // With the server stopped the same toast and revert are expected, so an unreachable server
        // is handled like a refusal.
        AppDriver.server.stop();
        app.tap(newsletter(main));
        toast(app, "Could not update your newsletter subscription.");
        assertTrue(newsletter(main).isChecked());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
