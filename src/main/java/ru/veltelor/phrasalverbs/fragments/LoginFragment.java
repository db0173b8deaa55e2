package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marcinorlowski.fonty.Fonty;

import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.adapters.ButtonAdapter;
import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.domain.Repository;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;
import ru.veltelor.phrasalverbs.model.response.LoginResponse;
import ru.veltelor.phrasalverbs.socialconnector.AuthenticationCallback;
import ru.veltelor.phrasalverbs.socialconnector.AuthenticationResult;
import ru.veltelor.phrasalverbs.socialconnector.Authorizer;
import ru.veltelor.phrasalverbs.socialconnector.AuthorizerBuilder;
import ru.veltelor.phrasalverbs.socialconnector.ResultStatus;
import ru.veltelor.phrasalverbs.socialconnector.SocialAuthorizationManager;

import timber.log.Timber;

/**
 * Sign-in screen. It lists the sign-in ways (phone, Facebook, VK); a tap builds that way's
 * authorizer and runs it. An OK result is exchanged for the app's session token through
 * API.login, which is stored before the levels screen opens. ERROR and CANCELED results show
 * their message.
 */
public class LoginFragment extends BaseFragment implements AuthenticationCallback {

    private Authorizer authorizer;
    private Disposable loginSubscription;

    public LoginFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Set<SignInWay> ways = new LinkedHashSet<>();
        ways.add(new SignInWay(Authorizer.PHONE, getString(R.string.sign_in_phone)));
        ways.add(new SignInWay(Authorizer.FACEBOOK, getString(R.string.sign_in_facebook)));
        ways.add(new SignInWay(Authorizer.VKONTAKTE, getString(R.string.sign_in_vk)));

        RecyclerView list = view.findViewById(R.id.login_ways);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ButtonAdapter<>(ways).setListener(way -> auth(way.source)));
        Fonty.setFonts((ViewGroup) view);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("Login Screen");
    }

    /**
     * Builds the authorizer of the sign-in way and starts it. VK has no authorizer yet, so its
     * authorizer only shows that it is not available.
     */
    private void auth(String source) {
        if (authorizer != null) {
            authorizer.unregister();
        }
        AuthorizerBuilder builder;
        if (Authorizer.PHONE.equals(source)) {
            builder = SocialAuthorizationManager.phone(this, this);
        } else if (Authorizer.FACEBOOK.equals(source)) {
            builder = SocialAuthorizationManager.facebook(this, this);
        } else {
            builder = SocialAuthorizationManager.notAvailable(this, this);
        }
        authorizer = builder.build();
        authorizer.auth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (authorizer != null) {
            authorizer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAuthenticationResult(AuthenticationResult result) {
        Timber.d("Authentication result %s from %s", result.getStatus(), result.getSource());
        if (result.getStatus() == ResultStatus.OK) {
            login(result);
        } else {
            showMessage(result.getMessage());
        }
    }

    /**
     * Sends the sign-in service's token to the server, in the field of its source.
     */
    private void login(AuthenticationResult result) {
        String source = result.getSource();
        String token = result.getToken();
        loginSubscription = ApiInstance.getAPI()
                .login(Authorizer.PHONE.equals(source) ? token : null,
                        Authorizer.FACEBOOK.equals(source) ? token : null,
                        Authorizer.VKONTAKTE.equals(source) ? token : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoggedIn, e -> {
                    Timber.d(e, "Login failed");
                    if (!VerbsApplication.showError(e, getContext())) {
                        showMessage(R.string.cant_login);
                    }
                });
    }

    /**
     * Stores the session token and opens the levels screen, whose resume syncs the user's data.
     */
    private void onLoggedIn(LoginResponse response) {
        Context context = getContext();
        VerbsApplication.setToken(context, response.getToken());
        // The push token was sent anonymously before; marking it new again makes the levels
        // screen subscribe it for the signed-in user.
        Repository repository = RepositoryProvider.getInstance(context);
        if (repository.hasFirebaseToken()) {
            repository.updateFirebaseToken(repository.getFirebaseToken());
        }
        gotoLevels();
    }

    /**
     * Goes to the levels screen as back does in MainActivity: back to it when it opened this
     * screen, else in place of this first screen, so back from the levels leaves the app.
     */
    private void gotoLevels() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        if (authorizer != null) {
            authorizer.unregister();
        }
        super.onDestroy();
    }

    /**
     * One row of the list: the authorizer source and the text shown for it.
     */
    private static final class SignInWay {
        final String source;
        final String title;

        SignInWay(String source, String title) {
            this.source = source;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
