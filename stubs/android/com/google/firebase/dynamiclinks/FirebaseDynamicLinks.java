/*
 * STAND-IN for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no
 * package registry here serves (the service itself is shut down). Only the members the app calls
 * (Utenti/splashScreen, common/DettaglioStruttura, common/InfoBonus) are here:
 * - getDynamicLink(intent) gives, as a completed Task, the link in the intent's data (the deep link
 *   in its "link" parameter when the data is a long dynamic link), or null without data;
 * - createDynamicLink() builds long links on the device; short links need Firebase's server, so
 *   buildShortDynamicLink always gives a failed Task and the app's own long-link fallback runs.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return Tasks.forResult(null);
        }
        String deepLink = data.isHierarchical() ? data.getQueryParameter(DynamicLink.Builder.KEY_LINK) : null;
        return Tasks.forResult(new PendingDynamicLinkData(deepLink != null ? Uri.parse(deepLink) : data));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
