/*
 * Shows the screen of four levels, keeps their lock icons in line with in-app purchases, and syncs
 * lesson data, the push token and notifications with the server each time it resumes. onAttach
 * builds a UI checkout on the application's Billing, and onCreate starts it and creates its
 * purchase flow, so later inventory loads and purchases go through mCheckout. A level tap goes
 * through startLevel: level 0 always opens, and levels 1 to 3 open only when their SKU is recorded
 * as bought or a promo code is active; otherwise the store inventory is checked and a purchase
 * offered. syncData first loads a bundled raw pack when no levels are stored, then calls itself
 * again to sync with the server. Subscriptions are collected in DisposableManager and disposed in
 * onPause and onDestroy.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.marcinorlowski.fonty.Fonty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.IntentStarter;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;
import org.solovyev.android.checkout.UiCheckout;

import retrofit2.HttpException;
import retrofit2.Response;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.domain.Repository;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;
import ru.veltelor.phrasalverbs.model.content.ErrorBody;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.RealmNotification;
import ru.veltelor.phrasalverbs.model.response.SyncData;
import ru.veltelor.phrasalverbs.model.response.SyncResponse;
import ru.veltelor.phrasalverbs.repo.DatabaseInitializator;
import ru.veltelor.phrasalverbs.repo.DatabaseProvider;
import ru.veltelor.phrasalverbs.repo.DatabaseRepository;
import ru.veltelor.phrasalverbs.repo.dto.LockingState;
import ru.veltelor.phrasalverbs.utils.DisposableManager;

import timber.log.Timber;

public class LevelsFragment extends BaseFragment {

    /**
     * Passed as the fallback argument of repository.getActualDate when building the server sync
     * request.
     */
    private static final long PRESET_FOR_PRELOAD = 1503400150L;

    /**
     * Marker error code that the local-load branch of syncData sets when the fragment has no
     * context; saveSyncResponse treats it as a request to run syncData again instead of saving
     * anything.
     */
    private final int NEED_LOADING = 13;
    /**
     * Index of the last level passed to startLevel, kept so PurchaseListener.onError can re-check
     * that level's purchase; it stays -1 until the first tap.
     */
    private int clickOn = -1;

    /**
     * Created in onAttach, started in onCreate and stopped in onDestroy; its purchase flow gets
     * store results through onActivityResult.
     */
    private UiCheckout mCheckout;
    /**
     * Replaced on each makeInventory call in checkPurchasesIntoInnerFlag and checkPurchase;
     * checkIsBoughtOrBuy reuses whichever was made last, so it relies on onViewCreated having run
     * first.
     */
    private Inventory mInventory;

    /**
     * Non-cancelable spinner shown for each sync pass; it is built in onViewCreated, and onPause
     * dereferences it without a null check.
     */
    private MaterialDialog progressDialog;
    private MaterialDialog purchaseDialog;

    /**
     * Latest syncData subscription, disposed in onPause together with everything in
     * DisposableManager.
     */
    private Disposable mComSubscription;
    private Repository repository;
    private DatabaseRepository databaseRepository;

    /**
     * Rebuilt around databaseRepository in onCreate, onViewCreated and onResume; saveSyncResponse
     * uses it to compute lesson locking and to patch stored state.
     */
    private DatabaseInitializator initializator;

    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.level_one_text)
    TextView levelOneTextView;
    @BindView(R.id.level_two_text)
    TextView levelTwoTextView;
    @BindView(R.id.level_three_text)
    TextView levelThreeTextView;
    @BindView(R.id.level_four_text)
    TextView levelFourTextView;

    @BindView(R.id.toolbar_notification_badge)
    TextView toolbarNotificationBadge;
    @BindView(R.id.icon_2)
    ImageView iconTwo;
    @BindView(R.id.icon_3)
    ImageView iconThree;
    @BindView(R.id.icon_4)
    ImageView iconFour;
    @BindView(R.id.login_icon)
    ImageView loginIcon;

    @Override
    public void onAttach(Context context) {
        // The checkout is given this fragment as its intent starter, so purchase screens return
        // their results to this fragment's onActivityResult.
        super.onAttach(context);
        Billing billing = VerbsApplication.get().getBilling();
        mCheckout =
                Checkout.forUi(new MyIntentStarter(this), this, billing);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = RepositoryProvider.getInstance(getContext());
        databaseRepository = DatabaseProvider.getInstance(getContext());
        initializator = new DatabaseInitializator(databaseRepository);
        // The checkout is started before its purchase flow is created; an exception while creating
        // the flow is only printed, so the fragment still opens.
        mCheckout.start();
        try {
            mCheckout.createPurchaseFlow(new PurchaseListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_levels, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind(this, view);
        Fonty.setFonts((ViewGroup) view);
        Timber.tag("Acyuta").d("Create Levels fragment");
        // Level one's whole row is clickable through a plain listener, while levels two to four
        // are reached through their text views' @OnClick methods.
        View levelOneView = view.findViewById(R.id.level_one_relative_layout);
        levelOneView.setOnClickListener(v -> startLevel(0));
        // progress(true, 100) makes an indeterminate spinner, and cancelable(false) keeps the user
        // from dismissing it while a sync runs.
        progressDialog = new MaterialDialog.Builder(getContext())
                .progress(true, 100)
                .cancelable(false)
                .content(R.string.loading_please_wait)
                .build();
        repository = RepositoryProvider.getInstance(getContext());
        databaseRepository = DatabaseProvider.getInstance(getContext());
        initializator = new DatabaseInitializator(databaseRepository);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Icons are first drawn from the locally stored purchase state and are drawn again in
        // onLoaded once the store inventory answers.
        updateLevelIcons();
        checkPurchasesIntoInnerFlag();
        expandClickArea();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repositories are fetched again before syncData, syncFirebase and setupUI read them, so
        // each resume works with the current context's instances.
        repository = RepositoryProvider.getInstance(getContext());
        databaseRepository = DatabaseProvider.getInstance(getContext());
        initializator = new DatabaseInitializator(databaseRepository);
        sendTrack("Levels Screen");
        syncData();
        syncFirebase();
        setupUI();
    }

    private void setupUI() {
        setupLoginIcon();
        // The badge first shows the unread count already stored locally; syncNotifications sets it
        // again after the server replies.
        setLeftBadgeCounter((int) countUnreadNotifications());
        syncNotifications();
    }

    private void syncFirebase() {
        Context context = getContext();
        // When no token is stored yet, the current FirebaseInstanceId token is saved; whether it
        // then counts as new is left to the repository.
        if (!repository.hasFirebaseToken()) {
            repository.updateFirebaseToken(FirebaseInstanceId.getInstance().getToken());
        }
        if (repository.hasNewFirebaseToken()) {
            String firebaseToken = repository.getFirebaseToken();
            Observable observable;
            // Logged-in users are subscribed with their auth token, anonymous users send only the
            // token. The token is marked as sent only on success, so after a failure the next
            // resume sends it again.
            if (VerbsApplication.isLogined(context)) {
                String auth = VerbsApplication.getAuthToken(context);
                observable = ApiInstance.getAPI().subscribeUserWithFirebase(auth, firebaseToken);
            } else {
                observable = ApiInstance.getAPI().sendAnonymousFirebaseToken(firebaseToken);
            }
            // The observable is raw, so the error lambda receives an Object and casts it back to
            // Throwable for showError.
            DisposableManager.add(observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // mark fb token as sent
                        repository.setFirebaseTokenIsNoLongerNew();
                    }, throwable -> showError((Throwable) throwable)));

        }
    }

    /**
     * Grows the parent's touch region around the login icon's hit rect by 550 px up and down, 250
     * px left and 120 px right, so taps near the icon still reach it; for a hit rect of left 900,
     * top 20, right 960, bottom 80 the delegate area becomes left 650, top -530, right 1080,
     * bottom 630.
     */
    private void expandClickArea() {
        Rect delegateArea = new Rect();

        loginIcon.getHitRect(delegateArea);
        delegateArea.top -= 550;
        delegateArea.bottom += 550;
        delegateArea.left -= 250;
        delegateArea.right += 120;

        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, loginIcon);

        // The delegate is installed only when the parent is a View; a parent holds one
        // TouchDelegate, so this replaces any earlier one.
        if (View.class.isInstance(loginIcon.getParent()))
            ((View) loginIcon.getParent()).setTouchDelegate(touchDelegate);
    }

    private boolean checkSyncyng() {
        return VerbsApplication.getNeedSyncyng(getActivity(), false);
    }

    /**
     * Reconciles the locally stored set of bought SKUs with the store when the view is created;
     * onLoaded rewrites the set. Any billing exception is logged and leaves the stored set
     * unchanged.
     */
    private void checkPurchasesIntoInnerFlag() {
        // if puchases are loaded and some purchases are not properly handled - handle them
        try {
            mInventory = mCheckout.makeInventory();
            Inventory.Request request = Inventory.Request.create()
                    .loadAllPurchases()
                    .loadSkus(ProductTypes.IN_APP, VerbsApplication.getSkus());
            if (request == null)
                return;
            // onLoaded runs asynchronously once the store answers.
            mInventory.load(request, this::onLoaded);
        } catch (Exception e) {
            Timber.d("Can't check purchases because of %s", e.getMessage());
        }
    }

    /**
     * Returns before touching stored state when the in-app product is missing or unsupported.
     * Otherwise it clears all stored SKUs and records each SKU that is purchased and not refunded:
     * with the level-2 SKU purchased and the level-3 SKU refunded, only the level-2 code is stored
     * and hasPurchases becomes true.
     */
    private void onLoaded(@Nonnull Inventory.Products products) {
        final Inventory.Product product = products.get(ProductTypes.IN_APP);
        if (product == null || !product.supported) {
            return;
        }

        VerbsApplication.removeAllSku(VerbsApplication.getAppContext());
        boolean hasPurchases = false;
        Set<String> skus = new HashSet<>();
        for (Sku sku : product.getSkus()) {
            String code = sku.id.code;
            Timber.d(code + ": " + sku + " - " + (product.hasPurchaseInState(code, Purchase.State.REFUNDED) ? "refunded " : "") + (product.hasPurchaseInState(code, Purchase.State.PURCHASED) ? "purchased " : ""));
            // A purchase that also has a refunded state is not counted as bought.
            if (product.isPurchased(sku) && !product.hasPurchaseInState(sku.id.code, Purchase.State.REFUNDED)) {
                hasPurchases = true;
                skus.add(code);
            }
        }
        VerbsApplication.setLevelsSkus(skus, VerbsApplication.getAppContext());
        repository.setHasPurchases(hasPurchases);
        updateLevelIcons();
    }

    /**
     * Returns early when the fragment has no activity, since the theme comes from it. Level one
     * gets no icon here because isCouldStartLevelBy always unlocks it.
     */
    private void updateLevelIcons() {
        if (getActivity() == null)
            return;
        Resources.Theme theme = getActivity().getTheme();
        Drawable unlockedIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_left_arrow, theme);
        Drawable lockedIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_lock, theme);

        // Level indices are zero-based, so index 1 is the second level and its icon.
        setIconFor(1, iconTwo, unlockedIcon, lockedIcon);
        setIconFor(2, iconThree, unlockedIcon, lockedIcon);
        setIconFor(3, iconFour, unlockedIcon, lockedIcon);
    }

    /**
     * Unlocked levels show the left arrow turned 180 degrees so it points right; locked levels
     * show the lock unrotated. A null icon is skipped.
     */
    private void setIconFor(int levelId, ImageView icon, Drawable unlockedIcon, Drawable lockedIcon) {
        if (icon == null)
            return;
        final boolean isUnlocked = isCouldStartLevelBy(levelId);
        if (isUnlocked) {
            icon.setImageDrawable(unlockedIcon);
            icon.setRotation(180);
        } else {
            icon.setImageDrawable(lockedIcon);
            icon.setRotation(0);
        }
    }

    /**
     * Runs after a failed purchase: reloads the inventory, decides whether the SKU of levelId is
     * already owned and not refunded, and removes from the stored SKU list every code the store
     * reports as not purchased.
     */
    private void checkPurchase(int levelId) {
        String sku = getLevelSku(levelId);
        mInventory = mCheckout.makeInventory();
        Inventory.Request request = Inventory.Request.create()
                .loadAllPurchases()
                .loadSkus("inapp", VerbsApplication.getSkus());
        mInventory.load(request, products -> {
            final Inventory.Product product = products.get("inapp");
            if (!product.supported) {
                Toast.makeText(getActivity(), R.string.billing_unavailable, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The stored list is edited in place and written back with setSku before the icons are
            // redrawn.
            Collection<String> listOfSkus = VerbsApplication.getLevelsSku(getActivity());
            boolean bought = false;
            for (Sku skuDetail : product.getSkus()) {
                String code = skuDetail.id.code;
                if (sku.equals(code) && product.isPurchased(skuDetail) && !product.hasPurchaseInState(code, Purchase.State.REFUNDED)) {
                    bought = true;
                }
                if (!product.isPurchased(skuDetail)) {
                    if (listOfSkus.contains(code))
                        listOfSkus.remove(code);
                }
            }

            VerbsApplication.setSku(listOfSkus, getActivity());
            updateLevelIcons();

            // When the level is already owned, the SKU is recorded only after the user presses a
            // dialog button, and the icons are redrawn then.
            if (bought) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.you_bought_it_already)
                        .cancelable(false)
                        .positiveText(R.string.ok)
                        .onAny((dialog, which) -> {
                            VerbsApplication.addBoughtLevelSku(sku, dialog.getContext());
                            updateLevelIcons();
                            dialog.dismiss();
                        })
                        .show();
            }
        });
    }

    /**
     * Works in two passes: with no levels stored, the bundled R.raw.pack JSON is parsed as a local
     * SyncResponse, saved, and syncData runs again; hasData is then true, so the second pass
     * requests the server with the stored token and actual date. The progress dialog is shown for
     * each pass.
     */
    private void syncData() {
        String token = repository.getToken();
        Timber.d("Sync default");
        showRefresh(null);

        // hasData is read once so the request choice, the save and the follow-up call all agree on
        // which pass this is.
        boolean hasData = hasData();
        Observable<SyncResponse> api = (hasData)
                ? ApiInstance.getAPI().sync(token, repository.getActualDate(PRESET_FOR_PRELOAD))
                : Observable.just(getContext()).observeOn(AndroidSchedulers.mainThread()).map(context -> {
                    Timber.d("Local load");
                    SyncResponse resp;
                    // Without a context the raw pack cannot be read, so the NEED_LOADING marker is
                    // returned instead and saveSyncResponse starts syncData again.
                    if (context == null) {
                        resp = new SyncResponse();
                        resp.setErrorCode(NEED_LOADING);
                    } else {
                        String data = readRawTextFile(context, R.raw.pack);
                        Gson gson = new Gson();
                        resp = gson.fromJson(data, SyncResponse.class);
                        resp.setLocal(true);
                    }
                    return resp;
                });


        // The terminate, dispose and complete hooks each hide the progress dialog, so it closes on
        // success, on error and when onPause disposes the subscription. In the server pass
        // saveSyncResponse runs on the io scheduler; in the local pass the earlier observeOn moves
        // the file read, the parse and the save onto the main thread.
        mComSubscription =
                api.doOnTerminate(this::hideRefresh)
                        .doOnDispose(this::hideRefresh)
                        .doOnComplete(this::hideRefresh)
                        .subscribeOn(Schedulers.io())
                        .map(resp -> saveSyncResponse(resp, !hasData))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(hasChanged -> {
                            syncSuccessNew(hasChanged);
                            // After the local pack is saved, a second pass fetches server changes.
                            if (!hasData) {
                                syncData();
                            }
                        }, this::showError);

        DisposableManager.add(mComSubscription);
    }

    /**
     * Reads a raw resource line by line and re-adds a newline after each line, so two lines "a"
     * and "b" come back as "a\nb\n". It returns null if reading fails, and the reader is closed in
     * finally on both paths.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) text.append(line).append('\n');
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buf.close();
            } catch (IOException ignored) {
            }
        }
        return text.toString();
    }

    /**
     * Returns false for the NEED_LOADING marker and for the local pack, and true after a server
     * response is applied; syncSuccessNew uses that value to pick its Snackbar text.
     */
    private Boolean saveSyncResponse(SyncResponse resp, boolean local) {
        Boolean hasError = false;
        // The marker case starts another syncData and reports that nothing changed.
        if (resp.getErrorCode() == NEED_LOADING) {
            syncData();
            return hasError;
        }

        SyncData data = resp.getData();
        // For the local pack, the lessons' locking state is computed and the lessons are stored
        // before patchState runs; the server branch patches first and does not call
        // insertOrUpdateLessons here.
        if (resp.isLocal()) {
            LockingState result =
                    initializator.prepareLookingState(data.getLessons().getLessons());
            databaseRepository.insertOrUpdateLessons(result.getLessons());
            initializator.patchState(data, VerbsApplication.isLogined(getContext()));
            repository.setActualDate(resp.getActualDate());

            return hasError;
        }

        initializator.patchState(data, VerbsApplication.isLogined(getContext()));
        LockingState result =
                initializator.prepareLookingState(data.getLessons().getLessons());
        // When the server data leaves lessons locked, their start and locked ids are reported to
        // the server for a logged-in user.
        if (result.isHasLocked()) {
            sendFirstLoginState(result);
        }
        repository.setActualDate(resp.getActualDate());

        // Level names are set on the UI thread because in the server pass this method runs on the
        // io scheduler; a non-empty level list is expected to hold at least four levels, and each
        // TextView is null-checked.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                List<Level> levels = databaseRepository.findAllLevels();
                if (levels.size() != 0) {
                    if (levelOneTextView != null)
                        levelOneTextView.setText(levels.get(0).getName());
                    if (levelTwoTextView != null)
                        levelTwoTextView.setText(levels.get(1).getName());
                    if (levelThreeTextView != null)
                        levelThreeTextView.setText(levels.get(2).getName());
                    if (levelFourTextView != null)
                        levelFourTextView.setText(levels.get(3).getName());
                }
            });


        // The need-syncing flag is cleared only after server data has been applied, never after
        // the local pack.
        setSyncingFlag();
        return true;
    }

    /**
     * Marks the first start as done on every result. A true flag hides the progress dialog and
     * shows "Data updated", false shows "Data not updated"; both Snackbars anchor on
     * levelFourTextView.
     */
    private void syncSuccessNew(Boolean saved) {
        RepositoryProvider.getInstance(getActivity()).markFirstStartDone();
        if (saved) {
            hideRefresh();
            Snackbar.make(levelFourTextView, "Data updated", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(levelFourTextView, "Data not updated", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void setSyncingFlag() {
        VerbsApplication.setNeedSyncing(getActivity(), false);
    }

    /**
     * Sends two requests in sequence: the start ids with "start", then, through flatMap and only
     * after the first succeeds, the locked ids with "locked". Success is ignored. On an error that
     * VerbsApplication.showError reports as true, or on ConnectException, the user is logged out,
     * told the sync failed and the activity is restarted.
     */
    private void sendFirstLoginState(LockingState result) {
        // post request first login
        if (VerbsApplication.isLogined(getActivity()) && result.isHasLocked()) {
            String api_key = VerbsApplication.getAuthToken(getActivity());
            ApiInstance.getAPI().unlockLesson(api_key, implode(result.getStartIds()), "start")
                    .flatMap(resp ->
                            ApiInstance.getAPI().unlockLesson(api_key, implode(result.getLockedIds()), "locked")
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((data) -> {

                    }, err -> {
                        if (VerbsApplication.showError(err, getActivity()) || err instanceof ConnectException) {
                            try {
                                VerbsApplication.logout(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(getActivity(), R.string.cant_sync, Toast.LENGTH_LONG).show();
                            VerbsApplication.restartActivity(getActivity());
                        }
                    });
        }
    }

    /**
     * Joins ids with commas and no spaces: [3, 7, 12] gives "3,7,12", a single id gives just that
     * id, and an empty list gives "".
     */
    public static String implode(List<Integer> ids) {
        boolean notFirst = false;

        StringBuilder result = new StringBuilder();

        for (Integer id : ids) {
            if (notFirst) {
                result.append(",");
            }
            notFirst = true;
            result.append(id);
        }

        return result.toString();
    }


    /**
     * Reacts by error type. HTTP errors other than 502 with an error body are parsed as ErrorBody;
     * error code 1 deletes the stored token, shows the server message and restarts the activity,
     * and that branch then always shows "Invalid server response". A 502, or a response without an
     * error body, shows "Server not available". ConnectException restarts the activity only when
     * no levels are stored, IllegalStateException shows a toast, and other errors are only logged.
     */
    private void showError(Throwable throwable) {
        throwable.printStackTrace();
        Timber.e("showError: %s", throwable.getMessage());
        if (throwable instanceof HttpException) {
            int errorCode = ((HttpException) throwable).code();
            if (errorCode != 502 && ((HttpException) throwable).response().errorBody() != null) {
                try {
                    String jsonError = null;
                    Gson gson = new Gson();
                    Response response = ((HttpException) throwable).response();
                    if (response != null) {
                        ResponseBody responseBody = response.errorBody();
                        if (responseBody != null) {
                            // Reading string() consumes the error body, so it is read once and
                            // kept in jsonError.
                            jsonError = responseBody.string();
                        } else {
                            jsonError = response.toString();
                        }
                    }
                    ErrorBody error = null;
                    // An empty or missing body leaves error null, which skips the token reset.
                    if (jsonError != null && jsonError.length() > 0) {
                        error = gson.fromJson(jsonError, ErrorBody.class);
                    }
                    if (error != null && error.getErrorCode() == 1) {
                        repository.deleteToken();
                        FragmentActivity activity = getActivity();
                        Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        Timber.d("MB HERE: %s", activity);

                        VerbsApplication.restartActivity(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), "Invalid server response", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Server not available", Toast.LENGTH_SHORT).show();
            }
        } else if (throwable instanceof ConnectException) {
            Timber.d("showError: connection exception");
            // check repos data
            if (databaseRepository.getCountLevels() <= 0) {
                Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                // restart activity
                VerbsApplication.restartActivity(getActivity());
            } else {
                // do nothing, we have data already
            }
        } else if (throwable instanceof IllegalStateException) {
            throwable.printStackTrace();
            Toast.makeText(getContext(), "Invalid server request", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logged-in users see the exit icon, others the enter icon; it is set again on each resume
     * after login or logout.
     */
    private void setupLoginIcon() {
        Drawable drawable;
        Resources.Theme theme = getActivity().getTheme();

        if (VerbsApplication.isLogined(getContext())) {
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_exit, theme);
        } else {
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_enter, theme);
        }
        loginIcon.setImageDrawable(drawable);
    }

    @OnClick(R.id.toolbar_notification)
    public void gotoNotifications(View v) {
        addFragment(FragmentNotificationsList.class);
    }

    @OnClick(R.id.login_icon)
    public void clickOnSignup(View v) {
        // The need-syncing flag is raised before leaving; only a later server sync clears it. A
        // logged-in user is logged out first, and either way the login screen opens.
        VerbsApplication.setNeedSyncing(getActivity(), true);
        // if it user register already - logout immediately
        if (VerbsApplication.isLogined(getContext())) {
            VerbsApplication.logout(getContext());
            Toast.makeText(getContext(), R.string.you_are_logout, Toast.LENGTH_SHORT).show();
        }

        addFragment(LoginFragment.class);
    }

    @Override
    public void onPause() {
        // Disposing here also clears the shared DisposableManager, stopping pending Firebase,
        // notification and sync requests; onResume starts them again.
        if (mComSubscription != null) mComSubscription.dispose();
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (purchaseDialog != null && purchaseDialog.isShowing()) purchaseDialog.dismiss();
        DisposableManager.dispose();
        super.onPause();
    }

    private void showRefresh(Disposable disp) {
        progressDialog.show();
    }

    /**
     * Decides which syncData pass runs: the local pack when zero levels are stored, the server
     * otherwise.
     */
    private boolean hasData() {
        return databaseRepository.getCountLevels() > 0;
    }

    private void hideRefresh() {
        Timber.i("Hide refresh");
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Only for logged-in users: asks for notifications newer than the stored notification date,
     * falling back to the current time in seconds. On error code 0 the notifications and the
     * returned actual date are saved and the badge is recounted.
     */
    private void syncNotifications() {
        if (VerbsApplication.isLogined(getContext())) {
            String auth = VerbsApplication.getAuthToken(getActivity());
            // Milliseconds are divided by 1000 to give seconds, so 12345678 ms becomes 12345.
            Long version = getNotificationsActualDate(System.currentTimeMillis() / 1000);
            DisposableManager.add(ApiInstance.getAPI().getNotifications(auth, version)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        if (resp.getErrorCode() == 0) {
                            saveAllNotifications(resp.getData(), resp.getActualDate());
                            setLeftBadgeCounter((int) countUnreadNotifications());
                        }
                    }, this::showError));
        }
    }

    /**
     * The badge is hidden for zero or fewer, shows the number for 1 to 9 and "9+" for 10 or more;
     * nothing happens when the fragment is not added.
     */
    private void setLeftBadgeCounter(int count) {
        if (isAdded()) {
            if (count <= 0) {
                toolbarNotificationBadge.setVisibility(View.GONE);
            } else {
                toolbarNotificationBadge.setVisibility(View.VISIBLE);
                if (count > 9) {
                    toolbarNotificationBadge.setText("9+");
                } else {
                    toolbarNotificationBadge.setText(String.valueOf(count));
                }
            }
        }
    }

    private long countUnreadNotifications() {
        long count = databaseRepository.getCountUnreadNotification();
        Timber.d("countUnreadNotifications: read = %s", String.valueOf(count));
        return count;
    }

    private void saveAllNotifications(List<RealmNotification> data, Long actualDate) {
        databaseRepository.saveAllNotification(data);
        repository.setNotificationActualDate(actualDate);
    }

    private Long getNotificationsActualDate(long defaultValue) {
        return repository.getNotificationActualDate(defaultValue);
    }

    /**
     * Text views map to zero-based level indices, so level one is 0 and level four is 3.
     */
    @OnClick(R.id.level_one_text)
    void onLevelOneTextClicked(View view) {
        startLevel(0);
    }

    @OnClick(R.id.level_two_text)
    void onLevelTwoTextClicked(View view) {
        startLevel(1);
    }

    @OnClick(R.id.level_three_text)
    void onLevelThreeTextClicked(View view) {
        startLevel(2);
    }

    @OnClick(R.id.level_four_text)
    void onLevelFourTextClicked(View view) {
        startLevel(3);
    }

    /**
     * clickOn is stored before the state check so a later purchase error knows which level was
     * tapped. Taps are ignored once the fragment's state is saved, and a locked level goes to the
     * purchase check instead of opening.
     */
    private void startLevel(int levelId) {
        this.clickOn = levelId;
        if (isStateSaved())
            return;
        // check is this level bought

        if (isCouldStartLevelBy(levelId)) {
            loadLevelAndStartBy(levelId);
        } else {
            checkIsBoughtOrBuy(levelId);
        }
    }

    /**
     * Queries the store for the SKUs of levels 1 to 3 plus the all-levels SKU, then checks every
     * returned product for the tapped level's own SKU only. If any product reports it purchased,
     * it is recorded locally and the user is asked to try again; otherwise the buy flow starts.
     */
    private void checkIsBoughtOrBuy(final int levelId) {
        final String sku = getLevelSku(levelId);

        Inventory.Request request = Inventory.Request.create()
                .loadAllPurchases()
                .loadSkus(ProductTypes.IN_APP,
                        getLevelSku(1),
                        getLevelSku(2),
                        getLevelSku(3),
                        VerbsApplication.getLevelSkuAll()
                );
        mInventory.load(request, products -> {
            boolean purchased = false;
            for (Inventory.Product product : products) {
                boolean isPurchased = product.isPurchased(sku);
                Timber.d("Checking purchased %s in (%s) (%s) ", sku, isPurchased, printScus(product.getSkus()));
                if (isPurchased) {
                    purchased = true;
                }
            }

            if (!purchased) {
                // if no purchases - do buy action
                buyLevelByPos(levelId);
            } else {
                // ok - update purchased and show message
                VerbsApplication.addBoughtLevelSku(sku);
                updateLevelIcons();
                showMessage("Inventory updated. Please, try again");
            }
        });

    }

    /**
     * Joins SKU codes with a trailing comma, such as "a,b,", sizing the builder at 15 characters
     * per SKU; used only in debug logging.
     */
    private String printScus(List<Sku> skus) {
        StringBuilder builder = new StringBuilder(skus.size() * 15);
        for (Sku sku : skus) {
            builder.append(sku.id.code).append(",");
        }
        return builder.toString();
    }

    /**
     * When repository.isFirstBought is true, a dialog offers this level alone or all levels;
     * otherwise the level's SKU is bought directly. For position 1 the title reads "Unlock level 2
     * or unlock all levels".
     */
    private void buyLevelByPos(int position) {
        if (isFirstBought()) {
            final String levelName = "Level " + (position + 1);
            final String sku = getLevelSku(position);

            purchaseDialog = new MaterialDialog.Builder(getContext())
                    .title("Unlock " + levelName.toLowerCase() + " or unlock all levels")
                    .items("Unlock " + levelName.toLowerCase(), "Unlock all levels with 30% discount")
                    .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                        dialog.dismiss();
                        if (which == 0) {
                            startBuyingLevel(sku);
                        } else {
                            startBuyingLevel(VerbsApplication.getLevelSkuAll());
                        }
                        return true;
                    })
                    .show();
        } else {
            String sku = getLevelSku(position);
            startBuyingLevel(sku);
        }

    }

    /**
     * Waits until billing is ready, then requests an in-app purchase of the SKU with null as the
     * third argument, sending the result to the purchase flow created in onCreate and so to
     * PurchaseListener. Exceptions thrown here are swallowed.
     */
    private void startBuyingLevel(String sku) {
        try {
            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    requests.purchase(ProductTypes.IN_APP,
                            sku,
                            null,
                            mCheckout.getPurchaseFlow());
                }
            });
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * A successful purchase records the SKU and redraws the icons; an error re-checks the last
     * tapped level with checkPurchase, so an item the store already reports as owned can be
     * recorded.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            Timber.d("onSuccess: %s", purchase.sku);
            VerbsApplication.addBoughtLevelSku(purchase.sku, getActivity());
            updateLevelIcons();
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            super.onError(response, e);
            checkPurchase(clickOn);
            e.printStackTrace();
        }
    }

    /**
     * Levels are looked up by list position, so the index must match the order findAllLevels
     * returns. With no levels stored, the user is told and a new sync starts.
     */
    private void loadLevelAndStartBy(int id) {
        List<Level> allLevels = databaseRepository.findAllLevels();
        if (allLevels.size() <= 0) {
            showMessage("No available data. Please, refresh");
            syncData();
        } else {
            Level level = allLevels.get(id);
            addFragment(LessonsFragment.newInstance(level.getId(), level.getName()));
        }
    }

    private boolean isFirstBought() {
        return repository.isFirstBought();
    }

    private String getLevelSku(int pos) {
        return VerbsApplication.getLevelSku(pos);
    }

    /**
     * Purchase screens report back here, so the result is passed on to the checkout for its
     * purchase flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCheckout != null)
            mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Level 0 is always free. Levels 1 to 3 open when their SKU is recorded as bought or a promo
     * code is active: level 2 not bought but with a promo code gives true. Any other id falls
     * through the switch and gives false.
     */
    private boolean isCouldStartLevelBy(int levelId) {
        boolean isFree = false;

        switch (levelId) {
            case 0:
                isFree = true;
                break;
            case 1:
            case 2:
            case 3:
                isFree = VerbsApplication.checkBought(getLevelSku(levelId));
                if (!isFree && repository.isPromoCodeActivated()) {
                    isFree = true;
                }
        }
        return isFree;
    }

    /**
     * Starts the store's IntentSender from the fragment so its result comes back to this
     * fragment's onActivityResult; no fill-in flags or options are passed.
     */
    private class MyIntentStarter implements IntentStarter {
        private final LevelsFragment fragment;

        public MyIntentStarter(LevelsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void startForResult(@Nonnull IntentSender intentSender, int requestCode, @Nonnull Intent fillInIntent) throws IntentSender.SendIntentException {
            fragment.startIntentSenderForResult(intentSender, requestCode, fillInIntent, 0, 0, 0, null);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the checkout stopped before the shared subscriptions are
        // disposed once more.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (mCheckout != null) {
            mCheckout.stop();
        }

        DisposableManager.dispose();
        super.onDestroy();
    }
}
