// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The device ID is dropped; the real builder registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
