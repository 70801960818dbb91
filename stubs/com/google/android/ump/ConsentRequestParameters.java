package com.google.android.ump;

/** Stand-in for UMP's request parameters (see UserMessagingPlatform); the stand-in asks about no age. */
public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The tag is ignored here, whereas UMP sends it with the consent request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
