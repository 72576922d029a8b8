/*
 * Stand-in for the store's ad SDK (com.vivo.mobilead), which is not served: only what the app calls.
 * No network and no real ads; it lets the app's code run as on a device.
 */
package com.vivo.mobilead.unified.base;

/** Only the position id is kept; the stand-in has no use for the other settings. */
public class AdParams {
    final String positionId;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
