// Stand-in for Google User Messaging Platform (not served here): request parameters with no settings.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        public Builder() {
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
