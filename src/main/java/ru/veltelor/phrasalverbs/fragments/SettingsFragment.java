/*
 * Runs the settings screen. It has a sound switch saved in shared preferences, restoring in-app
 * purchases through Checkout, and a promo code entered in a dialog and checked by the server, plus
 * rate, share, email, about and back actions. The view binding calls the public click handlers.
 * updateViewState keeps the switch and the promo row in step with stored flags, and it runs again
 * after a promo code is accepted. The promo flow goes activatePromoCode, then the dialog, then
 * tryToSendPromo, then activatePromo on success or showError on failure.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import retrofit2.HttpException;
import retrofit2.Response;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.domain.Repository;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;
import ru.veltelor.phrasalverbs.model.content.ErrorBody;
import ru.veltelor.phrasalverbs.model.request.PromocodeParams;

import timber.log.Timber;

public class SettingsFragment extends BaseFragment {

    /**
     * Key in the private "preferences" file; a missing entry reads as false, so sound starts off.
     */
    public static final String SOUND_KEY = "sound";
    /**
     * The dialog's input range and validatePromoCode both require exactly this many characters.
     */
    private static final int PROMO_CODE_LENGTH = 8;
    private Repository repository;
    /**
     * Bound to the hosting activity and started in onViewCreated, so renewBuings only works once
     * the view has been created.
     */
    private ActivityCheckout mCheckout;
    SwitchButton soundSwitch;
    Toolbar toolbar;
    View promoCodeLayout;
    View promoCodeDivider;
    /**
     * Last text reported by the input callback. It is reset to null each time the dialog opens,
     * which lets the callback add the AllCaps filter once per dialog.
     */
    private String mPromoCode;

    /**
     * Handles every SKU of the product. A SKU counts only if it is purchased and none of its
     * purchases is in the REFUNDED state; each one that counts gets its own toast and is recorded
     * through addBoughtLevelSku.
     */
    private void updatePurchase(Inventory.Product product) {
        for (final Sku sku : product.getSkus()) {
            if (product.isPurchased(sku) &&
                    !product.hasPurchaseInState(sku.id.code, Purchase.State.REFUNDED)) {
                // the sku is purchased and not refunded
                final String sourceSkuId = sku.id.code;
                Timber.d("updatePurchase: %s", sku.toString());
                Toast.makeText(getActivity(), "Activated: " + sku.getDisplayTitle(), Toast.LENGTH_SHORT).show();
                VerbsApplication.addBoughtLevelSku(sourceSkuId, getActivity());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository is fetched again in onViewCreated and onResume with the context current
        // at that point.
        repository = RepositoryProvider.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("Settings Screen");
        repository = RepositoryProvider.getInstance(getContext());
    }

    /**
     * Reads only the "inapp" product. When billing is unsupported it shows a toast and returns
     * without recording any purchase.
     */
    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(@Nonnull Inventory.Products products) {
            final Inventory.Product productInapp = products.get("inapp");
            if (!productInapp.supported) {
                // billing is not supported, user can't purchase anything
                Toast.makeText(getActivity(), R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            updatePurchase(productInapp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind(this, view);
        repository = RepositoryProvider.getInstance(getContext());

        // Uses the application's shared billing object; start() must run before renewBuings calls
        // makeInventory.
        mCheckout = Checkout.forActivity(getActivity(), VerbsApplication.get().getBilling());
        mCheckout.start();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Needs the bound views and the repository, so it runs after bind and getInstance.
        updateViewState();
    }

    /**
     * The market: URI opens the store app. If no activity can handle it, ActivityNotFoundException
     * switches to the store web page for the same package.
     */
    public void rateApp(View view) {
        final String appPackageName = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Loads all purchases plus the "inapp" SKUs listed by VerbsApplication.getSkus(); the result
     * is delivered to InventoryCallback.
     */
    public void renewBuings(View view) {
        mCheckout.makeInventory().load(Inventory.Request.create()
                .loadAllPurchases()
                .loadSkus("inapp", VerbsApplication.getSkus()), new InventoryCallback());
    }

    public void info(View view) {
        addFragment(AboutFragment.class);
    }

    public void backArrow(View view) {
        getFragmentManager().popBackStack();
    }

    public void shareToAll(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        sendIntent.setType("text/plain");
        // The chooser shows the app picker every time, titled with send_to.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    public void sendProblemByEmail(View view) {
        final String emailTo = getString(R.string.problem_email);
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.fromParts("mailto", emailTo, null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.i_have_a_problem));
        // If no app can handle the mailto intent, the tap does nothing, and startActivity is never
        // reached, so it cannot throw ActivityNotFoundException.
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null){
            startActivity(emailIntent);
        }
    }

    /**
     * Requires a login because the server check sends the stored token. alwaysCallInputCallback
     * runs the input callback on every text change. autoDismiss(false) and the non-cancelable
     * settings keep the dialog open until a code succeeds or Cancel is pressed.
     */
    public void activatePromoCode(View view) {
        if (!repository.isLogined()) {
            showMessage(R.string.need_login_to_activate_promo_code);
            return;
        }
        mPromoCode = null;

        new MaterialDialog.Builder(getContext())
                .title(R.string.enter_promo_code)
                .inputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .inputRange(PROMO_CODE_LENGTH, PROMO_CODE_LENGTH)
                .alwaysCallInputCallback()
                .input(null, null, false, (dialog, input) -> {
                    Timber.d("Input %s", input);
                    // On the first callback of a dialog, the existing filters are copied into a
                    // longer array and AllCaps is appended, so the filters already on the field
                    // stay in place.
                    if (mPromoCode == null) {
                        EditText editText = dialog.getInputEditText();
                        InputFilter[] filters = editText.getFilters();
                        InputFilter[] newFilters = new InputFilter[filters.length+1];
                        System.arraycopy(filters, 0, newFilters, 0, filters.length);
                        newFilters[filters.length] = new InputFilter.AllCaps();
                        editText.setFilters(newFilters);
                    }
                    mPromoCode = input.toString();
                })
                .negativeText(R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                // The buttons dismiss the dialog themselves, so a refused code can be corrected.
                .autoDismiss(false)
                .positiveText(R.string.activate)
                .onPositive((dialog, which) -> {
                    // Falls back to reading the field directly when the callback has left no
                    // value.
                    if (mPromoCode == null || mPromoCode.isEmpty()) {
                        mPromoCode = dialog.getInputEditText().getText().toString();
                    }
                    Timber.d("Click positive + %s", mPromoCode);
                    // The dialog is passed along so it is dismissed only when the server accepts
                    // the code.
                    tryToSendPromo(mPromoCode, dialog);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * A length check runs locally first. The request runs on the io scheduler and its result
     * arrives on the main thread. An errorCode of 0 shows success, closes the dialog and unlocks
     * the content. Any other code shows the server's description and leaves the dialog open so the
     * code can be corrected.
     */
    private void tryToSendPromo(String promoCode, MaterialDialog dialog) {
        if (!validatePromoCode(promoCode)) {
            showMessage("Invalid promo code");
            return;
        }
        final PromocodeParams promocodeParams = new PromocodeParams();
        promocodeParams.setPromocode(promoCode);
        ApiInstance.getAPI().checkPromoCode(promocodeParams, repository.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    Timber.d("Got response %s", response);
                    if (response.getErrorCode() == 0) {
                        showMessage(R.string.promo_code_activated);
                        dialog.dismiss();
                        activatePromo();
                    } else {
                        showMessage(response.getErrorDescription());
                    }
                }, (e) -> {
                    showError(e, getContext());
                });
    }

    /**
     * A network error or timeout (an IOException) shows the no-connection message. Past that only
     * an HttpException is read; any other throwable fails the cast, lands in the catch, and shows
     * nothing to the user. A missing or empty body also shows nothing.
     */
    private void showError(Throwable e, Context context) {
        if (e instanceof IOException) {
            showMessage(R.string.no_internet_connection);
            return;
        }
        try {
            final Gson gson = new Gson();
            final HttpException httpException = (HttpException) e;
            final Response<?> response = httpException.response();

            String s = null;
            if (response != null) {
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // Reading the body can throw IOException, which the catch below absorbs.
                    s = errorBody.string();
                } else {
                    // With no error body, the response's string form is parsed instead.
                    s = response.toString();
                }
            }

            ErrorBody errorBody = null;
            if (s != null && s.length() > 0) {
                // Malformed JSON makes Gson throw, and the catch below absorbs that too, so no
                // message is shown.
                errorBody = gson.fromJson(s, ErrorBody.class);
            }

            if (errorBody != null) {
                Toast.makeText(context, errorBody.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    /**
     * Sets both repository flags and then refreshes the view. Because isPromoCodeActivated is now
     * true, updateViewState hides the promo row.
     */
    private void activatePromo() {
        repository.setHasPurchases(true);
        repository.setPromoCodeActivated(true);
        updateViewState();
    }

    private boolean validatePromoCode(String promoCode) {
        // Example: "ABCD1234" passes; "ABC" or null fails.
        return (promoCode != null && promoCode.length() == PROMO_CODE_LENGTH);
    }

    private void updateViewState() {
        // The stored value is applied with setChecked before the listener is attached, so loading
        // it does not write it back. Each call replaces the previous listener, and apply() saves
        // asynchronously.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        boolean soundEnabled = sharedPreferences.getBoolean(SOUND_KEY, false);
        soundSwitch.setChecked(soundEnabled);
        soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SOUND_KEY, isChecked);
            editor.apply();
        });

        // The row shows only when no code is activated and isFirstBought is true. Example:
        // activated=false and firstBought=true shows the row; activated=true hides it. The null
        // checks skip views that are not bound.
        boolean promoIsHidden = repository.isPromoCodeActivated() || !repository.isFirstBought();
        if (promoCodeLayout != null) promoCodeLayout.setVisibility(promoIsHidden ? View.GONE : View.VISIBLE);
        if (promoCodeDivider != null) promoCodeDivider.setVisibility(promoIsHidden ? View.GONE : View.VISIBLE);
    }
}
