/* Stand-in for the FFT ad aggregation SDK (not served by any registry): what every aggregated ad does: load; a failed load is told as an AdError. */
package com.fenvozo.ffmob.aggregation.base;

public interface BaseAd {
    void load();

    class AdError {
        private final int code;
        private final String message;

        public AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
