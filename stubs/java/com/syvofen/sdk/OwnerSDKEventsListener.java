/*
 * Stand-in for the Owner login platform's SDK (a sign-in service, not rebuilt here): the listener
 * through which it reports its events.
 */
package com.syvofen.sdk;

import android.content.Intent;

public interface OwnerSDKEventsListener {

    void onEventDispatch(int event, Intent data);
}
