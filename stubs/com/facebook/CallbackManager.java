// Stand-in for com.facebook.CallbackManager (Facebook SDK core), which is not served here. The login
// stand-in starts no Facebook activity, so no activity result ever belongs to it.
package com.facebook;

import android.content.Intent;

/**
 * Routes the activity results of Facebook screens to the registered callbacks.
 */
public interface CallbackManager {
    /**
     * Returns true when the result belonged to a Facebook screen and was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Creates callback managers.
     */
    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
