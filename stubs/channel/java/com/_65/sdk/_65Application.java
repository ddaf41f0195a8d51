// Stand-in for the `_65` channel SDK's application class (a sign-in and billing service that is
// not rebuilt here): the base of BridgeApplication, adding nothing to Application.
package com._65.sdk;

import android.app.Application;

public class _65Application extends Application {
}
