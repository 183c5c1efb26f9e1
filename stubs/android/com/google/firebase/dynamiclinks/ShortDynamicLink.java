/*
 * STAND-IN for Firebase Dynamic Links' ShortDynamicLink (no registry serves the library). Short
 * links are made by Firebase's server, so the stand-in never produces one (see
 * DynamicLink.Builder.buildShortDynamicLink); the type and the Suffix values are what callers name.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();

    /** Path length of a short link: UNGUESSABLE (17 characters) or SHORT (4 or more). */
    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
