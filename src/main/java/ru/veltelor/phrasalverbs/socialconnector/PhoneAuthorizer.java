/*
 * Signs a user in by phone number through Firebase and reports the outcome to an
 * AuthenticationCallback. auth opens a dialog that asks for the number; its view reports each edit
 * through onChange, and a valid number starts Firebase verification with this object as the state
 * callbacks. When Firebase sends the SMS code, a second dialog asks for it. That code, or an
 * automatic verification, becomes a credential used to sign in, after which the user's ID token is
 * fetched and returned as an OK result. Failures at each stage report ERROR, and the close buttons
 * report CANCELED. An init method must run first, since the dialogs and callbacks use the stored
 * activity and callback.
 */
package ru.veltelor.phrasalverbs.socialconnector;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.InputType;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.socialconnector.additional.PhoneAskDialogView;

import timber.log.Timber;

/**
 * One object serves as Firebase's verification callbacks, the sign-in completion listener and the
 * phone view's change listener, so the whole flow shares the fields below.
 */
public class PhoneAuthorizer extends PhoneAuthProvider.OnVerificationStateChangedCallbacks
        implements Authorizer,
        AuthorizedInit,
        OnCompleteListener<AuthResult>,
        PhoneAskDialogView.OnChangeListener {

    private static final String TAG_ID = "AuthFireTest";

    private final String mCountryPreferences;
    /**
     * Together with mTimeUnit this is the timeout passed to verifyPhoneNumber, 60 seconds under
     * the builder's defaults.
     */
    private final long mWaitingTime;
    private final TimeUnit mTimeUnit;
    private Activity activity;
    private AuthenticationCallback mAuthCallback;

    /**
     * Set in onCodeSent and paired with the typed code to build the credential.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * These hold the latest validity and number from onChange; the Continue button reads them
     * instead of querying the view.
     */
    private boolean mIsPhoneValid;

    /**
     * Set by the input callback or read from the field on Continue, and reset each time a code
     * dialog opens.
     */
    private String mCheckCode;
    /**
     * Collects each dialog this object shows; only onVerificationCompleted empties it.
     */
    private Set<MaterialDialog> mDialogsSession = new HashSet<>();
    private String mPhoneNumber;

    public PhoneAuthorizer(String countryPreferences, long waitingTime, TimeUnit timeUnit) {
        mCountryPreferences = countryPreferences;
        mWaitingTime = waitingTime;
        mTimeUnit = timeUnit;
    }

    @Override
    public Authorizer initForActivity(Activity activity, AuthenticationCallback authenticationCallback) {
        this.activity = activity;
        this.mAuthCallback = authenticationCallback;
        return this;
    }

    @Override
    public Authorizer initForFragment(Fragment fragment, AuthenticationCallback authenticationCallback) {
        this.activity = fragment.getActivity();
        this.mAuthCallback = authenticationCallback;
        return this;
    }

    @Override
    public Authorizer intForFragment(android.support.v4.app.Fragment fragment, AuthenticationCallback authenticationCallback) {
        this.activity = fragment.getActivity();
        this.mAuthCallback = authenticationCallback;
        return this;
    }

    /**
     * Only opens the phone dialog; verification starts later, from that dialog's Continue button.
     */
    @Override
    public void auth() {
        showInitialMaterial();
    }

    @Override
    public void unregister() {
        Timber.tag(TAG_ID).d("Removing user from firebase");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String name() {
        return PHONE;
    }

    /**
     * Firebase calls this on automatic verification, and the code dialog also calls it directly,
     * so both paths sign in the same way. The dialogs still open are closed, so an SMS read
     * automatically leaves no code dialog to cancel or confirm again. The listener is tied to the
     * activity and is removed when the activity stops.
     */
    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        Timber.tag(TAG_ID).d("Verification completed.");
        for (MaterialDialog dialog : mDialogsSession) {
            dialog.dismiss();
        }
        mDialogsSession.clear();
        // The sign-in result arrives in onComplete on this same object.
        FirebaseAuth
                .getInstance()
                .signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(activity, this);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        Timber.tag(TAG_ID).d(e, "Verification failed. %s", e.getMessage());

        // Each failure type maps to an ERROR result with its own message prefix. For example, a
        // FirebaseAuthInvalidCredentialsException gives "Invalid request. " followed by Firebase's
        // own text.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            mAuthCallback.onAuthenticationResult(
                    AuthenticationResult
                            .create(name())
                            .status(ResultStatus.ERROR)
                            .message("Invalid request. " + e.getMessage())
                            .build()
            );
        } else if (e instanceof FirebaseTooManyRequestsException) {
            mAuthCallback.onAuthenticationResult(
                    AuthenticationResult
                            .create(name())
                            .status(ResultStatus.ERROR)
                            .message("Too many SMS sent. " + e.getMessage())
                            .build()
            );
        } else {
            mAuthCallback.onAuthenticationResult(
                    AuthenticationResult
                            .create(name())
                            .status(ResultStatus.ERROR)
                            .message("Got error: " + e.getMessage())
                            .build()
            );
        }
        unregister();
    }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken resendingToken) {
        // Saved before the dialog opens, because the dialog's Continue handler builds the
        // credential from this id.
        mVerificationId = verificationId;
        mResendToken = resendingToken;
        Timber.tag(TAG_ID).d("Sent code. %s", verificationId);
        showEnterCodeMaterial();
    }

    @Override
    public void onCodeAutoRetrievalTimeOut(String s) {
        // Only logged: the code dialog stays open, so the user can still type the code by hand.
        Timber.tag(TAG_ID).d("On code auth retrieval timeout. %s", s);
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        Timber.tag(TAG_ID).d("Completed auth. Result: %s", task.isSuccessful());
        // A successful sign-in alone is not reported. The ID token is fetched first, and only a
        // successful fetch yields an OK result.
        if (task.isSuccessful()) { // All was fine
            FirebaseUser user = task.getResult().getUser();
            Timber.tag(TAG_ID).d("Authenticated: %s", user);

            // Passing false lets Firebase return the cached ID token unless it has expired,
            // instead of forcing a refresh.
            user
                    .getIdToken(false)
                    .addOnCompleteListener(activity, tokenTask -> {
                        if (tokenTask.isSuccessful()) {
                            handleRequestTokenForAuth(tokenTask.getResult().getToken());
                        } else {
                            mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                                    .status(ResultStatus.ERROR)
                                    .message("Got error: " + tokenTask.getException().getMessage())
                                    .build());
                            unregister();
                        }
                    });
        } else {  // Firebase auth fail
            Timber.tag(TAG_ID).d(task.getException(), "Auth failed  %s", task.getException().getMessage());
            // At this stage an invalid credential means the SMS code that was entered did not
            // match, so that case gets its own message.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                        .status(ResultStatus.ERROR)
                        .message("The verification code entered was invalid")
                        .build());
            } else {
                mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                        .status(ResultStatus.ERROR)
                        .message("Can't login by mPhoneNumber")
                        .build());
            }
            unregister();
        }
    }

    /**
     * Last step of the success path: the ID token goes to the callback with status OK.
     */
    private void handleRequestTokenForAuth(String token) {
        Timber.tag(TAG_ID).d("Got token");
        mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                .token(token)
                .status(ResultStatus.OK)
                .build());
        unregister();
    }

    /**
     * Called by PhoneAskDialogView as the input changes; it only stores the values, which the
     * Continue handler reads later.
     */
    @Override
    public void onChange(boolean isValid, String phone) {
        mIsPhoneValid = isValid;
        mPhoneNumber = phone;
    }

    /**
     * Shows a toast, then starts verification. Firebase answers through onCodeSent,
     * onVerificationCompleted or onVerificationFailed on this object, tied to the stored activity.
     */
    private void authorize(String phone) {
        Timber.tag(TAG_ID).d("Sending code to %s", phone);
        showMessage("Sending code (" + phone + ")");
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, mWaitingTime, mTimeUnit, activity, this);
    }

    private void showInitialMaterial() {
        Timber.tag(TAG_ID).d("Show iniial dialog");
        PhoneAskDialogView phoneAskDialogView = new PhoneAskDialogView(this.activity, this)
                .setCountryPreference(mCountryPreferences);
        // cancelable(false) blocks back presses and outside taps, so the two buttons are the only
        // way out. autoDismiss(false) keeps the dialog open after a press, so each handler
        // dismisses it explicitly.
        MaterialDialog dialog = new MaterialDialog.Builder(this.activity)
                .cancelable(false)
                .autoDismiss(false)
                .customView(phoneAskDialogView, false)
                .title(R.string.enter_phone_number)
                .positiveText(R.string.continue_text)
                .negativeText(R.string.close)
                .onPositive((d, which) -> {
                    // Relies on the last onChange. For example, before any edit mIsPhoneValid is
                    // false, so Continue only shows "Phone invalid" and the dialog stays.
                    if (mIsPhoneValid) {
                        d.dismiss();
                        authorize(mPhoneNumber);
                    } else {
                        showMessage("Phone invalid");
                    }
                })
                .onNegative((d, which) -> {
                    // Closing reports CANCELED, and no verification is started.
                    mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                            .status(ResultStatus.CANCELED)
                            .message("Canceled")
                            .build());
                    d.dismiss();
                })
                .show();

        // Tracked so that a later onVerificationCompleted can dismiss it if it is still showing.
        mDialogsSession.add(dialog);
    }

    private void showEnterCodeMaterial() {
        Timber.d("Show enter code material for %s", mVerificationId);
        // A code stored by an earlier dialog is dropped, so the code typed in this one is used.
        mCheckCode = null;
        // Like the phone dialog, this one cannot be cancelled by back or outside taps and closes
        // only through its handlers.
        MaterialDialog dialog = new MaterialDialog.Builder(this.activity)
                .cancelable(false)
                .title(R.string.enter_sms_code)
                .input(null, null, false, (d, input) -> {
                    Timber.tag(TAG_ID).d("input CB");
                    mCheckCode = input.toString();
                })
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .negativeText(R.string.close)
                .onNegative((d, which) -> {
                    mAuthCallback.onAuthenticationResult(AuthenticationResult.create(name())
                            .status(ResultStatus.CANCELED)
                            .message("Canceled")
                            .build());
                    d.dismiss();
                })
                .autoDismiss(false)
                .positiveText(R.string.continue_text)
                .onPositive((d, which) -> {
                    // If the input callback has not stored a code, the text is read straight from
                    // the field, so an empty field still reaches the check below.
                    if (mCheckCode == null || mCheckCode.isEmpty()) {
                        mCheckCode = d.getInputEditText().getText().toString();
                    }
                    // An empty code keeps the dialog open with a hint instead of building a
                    // credential.
                    if (mCheckCode.isEmpty()) {
                        showMessage("Please, enter code");
                    } else {
                        d.dismiss();
                        // The credential pairs the stored verification id with the typed code.
                        // Firebase checks it only at sign-in, so a wrong code shows up later in
                        // onComplete as an invalid credential.
                        onVerificationCompleted(PhoneAuthProvider.getCredential(mVerificationId, mCheckCode));
                    }
                })
                .show();

        mDialogsSession.add(dialog);
    }

    private void showMessage(String message) {
        Timber.tag(TAG_ID).d("Show message %s", message);
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
