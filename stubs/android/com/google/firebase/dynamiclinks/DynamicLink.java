/*
 * STAND-IN for Firebase Dynamic Links' DynamicLink and its builders (no registry serves the
 * library). buildDynamicLink makes the long link on the device, as the library does:
 * <prefix>/?link=<encoded link>&apn=<package>&amv=<min version>&ibi=<iOS bundle>, each parameter
 * only when set. buildShortDynamicLink needs Firebase's server and here always fails.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        static final String KEY_LINK = "link";

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            // No domain prefix is required here: when none was set, the link starts with "null/".
            // The library instead throws IllegalArgumentException when the domain is missing.
            Uri.Builder builder = Uri.parse(domainUriPrefix + "/").buildUpon();
            if (link != null) {
                builder.appendQueryParameter(KEY_LINK, link.toString());
            }
            if (androidParameters != null) {
                if (androidParameters.packageName != null) {
                    builder.appendQueryParameter("apn", androidParameters.packageName);
                }
                if (androidParameters.minimumVersion > 0) {
                    builder.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
                }
            }
            if (iosParameters != null) {
                builder.appendQueryParameter("ibi", iosParameters.bundleId);
            }
            return new DynamicLink(builder.build());
        }

        /**
         * A short link is made by Firebase's server, which this stand-in has not: the Task fails.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            // The suffix argument is ignored here and the Task always fails. In the library, the
            // suffix chooses between an UNGUESSABLE and a SHORT path, and the Task completes with
            // the short link that Firebase's server returns.
            return Tasks.forException(new Exception("Short dynamic links need the Firebase Dynamic Links service"));
        }
    }

    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        private AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion = 0;

            /**
             * For the app's own package, taken from the default FirebaseApp as the library does;
             * without one the link names no package.
             */
            public Builder() {
                String appPackage;
                try {
                    appPackage = FirebaseApp.getInstance().getApplicationContext().getPackageName();
                } catch (IllegalStateException e) {
                    appPackage = null;
                }
                this.packageName = appPackage;
            }

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;

        private IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static final class Builder {
            private final String bundleId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }
}
