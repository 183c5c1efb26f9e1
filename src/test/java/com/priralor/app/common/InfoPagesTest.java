/*
 * Drives the app under Robolectric to check that its info texts open. startApp builds the launcher
 * screen and, if that screen asks for a permission before it starts another screen, answers the
 * request with a grant. tapLink clicks the URL spans of a TextView, resolves the intent that was
 * started through the package manager, and launches the activity it resolves to. The tests combine
 * these: a new user's first screen must link to privacy and terms pages, and the Info screen must
 * show the topic named in its extra.
 */
package com.priralor.app.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.Utenti.splashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class InfoPagesTest extends AppTest {

    /** Starts the app from its launcher and answers its storage-permission request as the user would. */
    static Activity startApp() {
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        // Polls until the splash either requests a permission or starts a screen by itself; the
        // one-element array lets the lambda hand back the request it saw.
        waitFor(() -> (asked[0] = shadowOf(splash).getLastRequestedPermission()) != null || shadowOf(splash).peekNextStartedActivity() != null);
        // No request means the splash moved on without asking, so there is nothing to answer.
        if (asked[0] == null) return splash;
        // Popped so that the caller's next lookup of a started activity finds the one started
        // after the answer.
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // The single result 0 equals PackageManager.PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(asked[0].requestCode, asked[0].requestedPermissions, new int[]{0});
        return splash;
    }

    /** Taps the link with this scheme and opens the screen the system resolves it to. */
    private static Activity tapLink(Activity from, TextView tv, String scheme) {
        // Each span whose URL starts with the scheme is clicked; if several match, only the first
        // activity started is read below.
        for (URLSpan span : ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class))
            if (span.getURL().startsWith(scheme)) span.onClick(tv);
        Intent view = shadowOf(from).getNextStartedActivity();
        // Null when no declared activity handles the intent's data, which the assertion reports
        // with that data.
        ResolveInfo target = context().getPackageManager().resolveActivity(view, 0);
        assertTrue("nothing opens " + view.getData(), target != null);
        // An explicit class name makes launch create exactly the resolved activity, keeping the
        // intent's data.
        return launch(view.setClassName(context(), target.activityInfo.name));
    }

    @Test
    public void privacyAndTermsLinksOfANewUserOpenTheirTexts() {
        // Cleared preferences make the app see a first start, so next() returns the screen shown
        // to an unregistered user.
        prefs().edit().clear().commit();
        Activity noReg = next(startApp());
        TextView links = noReg.findViewById(R.id.tvTerminiPrivacy);
        assertTrue(texts(tapLink(noReg, links, "privacy:")).contains("Privacy policy"));
        assertTrue(texts(tapLink(noReg, links, "terms:")).contains("Terms of service"));
    }

    @Test
    public void infoPageShowsTheAskedTopic() {
        // The Italian language is set before launch, and the check lower-cases the text, so any
        // capitalisation of the topic passes.
        prefs().edit().putString("lang", "it").apply();
        Info screen = launch(Info.class, new Intent().putExtra("idInfo", "budget"));
        assertTrue(texts(screen), texts(screen).toLowerCase().contains("budget"));
    }
}
