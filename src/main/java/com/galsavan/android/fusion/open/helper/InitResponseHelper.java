/*
 * Static factory that builds an InitResponse from the single zone flag it is given.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.fusion.open.response.InitResponse;

public class InitResponseHelper {
    public static InitResponse ZoneInitResponseFactory(boolean zone) {
        return new InitResponse(zone);
    }
}
