/*
 * Immutable result holding only the zone flag passed to its constructor.
 */
package com.galsavan.android.fusion.open.response;

public class InitResponse {
    private final boolean zone;

    public InitResponse(boolean zone) {
        this.zone = zone;
    }

    public boolean isZone() {
        return zone;
    }
}
