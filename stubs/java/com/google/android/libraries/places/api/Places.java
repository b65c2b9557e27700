// Stand-in for the Places SDK class com.google.android.libraries.places.api.Places (not usable here).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.PlacesClient;

/** Google's Places server can't be reached from here, so every client request fails with a network error. */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return request -> Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.NETWORK_ERROR, "The Places service is unreachable from this machine")));
    }
}
