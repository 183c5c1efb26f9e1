/*
 * STAND-IN for Firebase Dynamic Links' PendingDynamicLinkData (no registry serves the library):
 * the deep link a dynamic link opened the app with. See FirebaseDynamicLinks.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
