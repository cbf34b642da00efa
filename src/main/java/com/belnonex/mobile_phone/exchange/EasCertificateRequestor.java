package com.belnonex.mobile_phone.exchange;

import com.belnonex.mobile_phone.emailcommon.utility.CertificateRequestor;

/**
 * Certificate requestor for Exchange; uses the default behavior of its base class.
 */
public class EasCertificateRequestor extends CertificateRequestor {

}
