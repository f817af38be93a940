// Small replacement for com.multidots.fingerprintauth, written from this app's calls:
// what FingerPrintAuthHelper reports, on the main thread.
package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerPrintAuthCallback {

    /** The device has no fingerprint sensor. */
    void onNoFingerPrintHardwareFound();

    /** The sensor is there but no finger is enrolled. */
    void onNoFingerPrintRegistered();

    /** The system is older than Android 6.0, which brought the fingerprint API. */
    void onBelowMarshmallow();

    /** An enrolled finger was recognised. */
    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    /**
     * A finger was not recognised (errorCode FingerPrintAuthHelper.NOT_RECOGNIZED) or the
     * system ended the scan (a FingerprintManager.FINGERPRINT_ERROR_* code).
     */
    void onAuthFailed(int errorCode, String errorMessage);
}
