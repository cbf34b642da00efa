package com.belnonex.mobile_phone.emailcommon.utility;

import android.app.Activity;

/**
 * Base of the activities that ask the user for a client certificate (EasCertificateRequestor).
 */
public class CertificateRequestor extends Activity {
}
