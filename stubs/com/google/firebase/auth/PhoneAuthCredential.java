// Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth), which is not served here.
package com.google.firebase.auth;

/**
 * A verification id together with the SMS code the user entered for it.
 */
public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
