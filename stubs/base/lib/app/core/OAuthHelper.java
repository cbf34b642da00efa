/*
 * Stand-in for the Google sign-in service (Google Play services' GoogleAuthUtil token call and
 * GoogleApiAvailability's error handling), which this build cannot have. It gives no token: every
 * token request fails, no error has a known type, a resolution screen or an error dialog, so the
 * app takes its own error path.
 */
package base.lib.app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.fmail.middle.core.comm.auth.AuthTokenException;

import java.io.IOException;

public class OAuthHelper {

    /** Always fails: no sign-in service gives a token here. */
    public static String getToken(Context context, String accountName, String scope) throws AuthTokenException {
        throw new AuthTokenException(new IOException("No sign-in service for " + accountName));
    }

    /** Whether the account has signed in and holds a token: never. */
    public static boolean hasAuthToken(Context context, String accountName) {
        return false;
    }

    /** The sign-in error type of a failure: 0, none of the service's known types. */
    public static int getErrorType(Throwable error) {
        return 0;
    }

    /** The screen that would resolve the failure: none. */
    public static Intent getResolutionIntent(Throwable error) {
        return null;
    }

    /** The service's dialog for the failure: none. */
    public static Dialog createErrorDialog(Object error, Activity activity, int requestCode) {
        return null;
    }
}
