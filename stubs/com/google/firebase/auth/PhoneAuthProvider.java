// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth phone sign-in), which is not
// served here and has no SMS gateway on this machine. verifyPhoneNumber "sends" a random six-digit
// code: it writes it to the log (tag "PhoneAuthProvider") and keeps it for getLastSentCode, so a run
// or a test can read it; FirebaseAuth.signInWithCredential accepts only that code.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sends verification codes to phone numbers and turns an entered code into a credential.
 */
public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    /**
     * The numbers verifyPhoneNumber accepts: E.164, "+" and up to 15 digits.
     */
    private static final String E164 = "\\+[1-9][0-9]{6,14}";

    /**
     * Codes sent, by verification id: [phone number, code].
     */
    private static final Map<String, String[]> SENT = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_CODE_BY_NUMBER = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a code to the number. The callbacks run on the main looper: onCodeSent with the
     * verification id, or onVerificationFailed for a malformed number; onCodeAutoRetrievalTimeOut
     * follows after the timeout, since no SMS is ever read automatically here.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches(E164)) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        SENT.put(verificationId, new String[]{phoneNumber, code});
        LAST_CODE_BY_NUMBER.put(phoneNumber, code);
        Log.i(TAG, "SMS to " + phoneNumber + ": your verification code is " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        main.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId), unit.toMillis(timeout));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The last code sent to the number, or null if none was sent (what the user would read in the
     * SMS).
     */
    public static String getLastSentCode(String phoneNumber) {
        return LAST_CODE_BY_NUMBER.get(phoneNumber);
    }

    /**
     * [phone number, code] sent under the verification id, or null.
     */
    static String[] findSent(String verificationId) {
        return verificationId == null ? null : SENT.get(verificationId);
    }

    /**
     * Lets verifyPhoneNumber resend a code; carries nothing here.
     */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    /**
     * Receives the steps of a phone verification.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
