/*
 * Sets up process-wide services when the app starts (social login, Realm at schema version 3 with
 * a migration, in-app billing keyed from resources, fonts, analytics) and keeps static handles to
 * itself, its context and a preferences file. Static helpers serve the rest of the app: the auth
 * token through Repository, lesson unlocking via the API or locally in Realm, per-lesson progress
 * as JSON, logout, and the purchased SKUs kept as one separator-joined string. Two preference
 * files are in play: PREFS holds lesson states through the static preferences field, while
 * getPrefs opens "preferences" for SKUs, the sync flag and unlocked ids. The static fields are
 * filled in the constructor and onCreate, so callers need the application created first.
 */
package ru.veltelor.phrasalverbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.marcinorlowski.fonty.Fonty;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import org.solovyev.android.checkout.Billing;

import retrofit2.HttpException;
import retrofit2.Response;

import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.domain.Repository;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;
import ru.veltelor.phrasalverbs.model.RealmMigration;
import ru.veltelor.phrasalverbs.model.content.ErrorBody;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.response.LoginResponse;
import ru.veltelor.phrasalverbs.socialconnector.SocialAuthorizationManager;
import ru.veltelor.phrasalverbs.utils.LessonStore;

import timber.log.Timber;

public class VerbsApplication extends MultiDexApplication {
    /**
     * PREFS names only the file behind the preferences field; the other keys are stored in the
     * separate file that getPrefs opens.
     */
    private static final String PREFS = "Preferenses_APP",
            KEY_NEED_SYNCYNG = "KEY_NEED_SYNCYNG",
            TOKEN = "token",
            SKU_SEPARATOR = "#A#",
            LEVELS_SKU_SET = "LEvels_SKU_Set";

    /**
     * Created in onCreate, so getBilling returns null before that.
     */
    private Billing mBilling = null;
    /**
     * Opened in onCreate; saveData and getLessonData depend on it being set.
     */
    static SharedPreferences preferences;
    /**
     * Assigned in the constructor, so get() and getNotNullContext work as soon as the framework
     * constructs the application.
     */
    private static VerbsApplication sInstance;
    private static Context sContext;

    public VerbsApplication() {
        sInstance = this;
    }

    public static VerbsApplication get() {
        return sInstance;
    }

    public synchronized Billing getBilling() {
        return mBilling;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SocialAuthorizationManager.init(this);
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(3)
                .migration(new RealmMigration()).build();

        // Billing reads its public key from the pay_key string resource each time it asks for it.
        mBilling = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            @Nonnull
            public String getPublicKey() {
                return getString(R.string.pay_key);
            }
        });

        // Must be set before any Realm.getDefaultInstance call, such as those in unlockLessonLocal
        // and logout.
        Realm.setDefaultConfiguration(realmConfiguration);

        Fonty.context(this)
                .normalTypeface("Ubuntu-R.ttf")
                .boldTypeface("Ubuntu-B.ttf")
                .italicTypeface("Ubuntu-L.ttf")
                .done();
        preferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sContext = getApplicationContext();

        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY");
        YandexMetrica.activate(getApplicationContext(), configBuilder.build());
        YandexMetrica.enableActivityAutoTracking(this);

        // Every process start marks data as needing sync.
        setNeedSyncing(this, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install here loads the secondary dex files before onCreate, which uses classes
        // from them.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Joins ids into a comma list, e.g. [3, 7] gives "3,7". With a token it sends the list with
     * status to the server and returns the new subscription; without one it appends the list to
     * the stored "unlocked_ids" value and returns the passed disposable unchanged. Null or empty
     * ids return the passed disposable and do nothing.
     */
    public static Disposable unlockLessonsNet(Collection<Integer> ids, String status, Context context,
                                      Consumer<? super LoginResponse> onSuccess, Consumer<Throwable> onError, Disposable disposable) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ids == null || ids.size() == 0) {
            return disposable;
        }
        for (Integer id : ids) {
            stringBuilder.append(id);
            stringBuilder.append(",");
        }
        SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Because ids is non-empty, the builder ends in a comma, and cutting that last character
        // leaves e.g. "3,7".
        StringBuilder ids_str = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
        String token = getAuthToken(context);
        if (!TextUtils.isEmpty(token)) {
            disposable = ApiInstance.getAPI().unlockLesson(token, ids_str.toString(), status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onSuccess, onError);
        } else {
            String unlocked_ids = sp.getString("unlocked_ids", "");
            // The comma is added even to an empty stored value, so a first write stores ",3,7".
            unlocked_ids = unlocked_ids + ",";
            unlocked_ids += ids_str;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("unlocked_ids", unlocked_ids);
            editor.apply();
        }
        return disposable;
    }

    public static void unlockLessonLocal(Collection<Integer> ids, String status) {

        Timber.d("unlockLessonLocal: " + Arrays.toString(ids.toArray()));
        Realm realm = Realm.getDefaultInstance();
        // Each id gets its own transaction, and only the first Lesson matching that id is updated.
        for(Integer id: ids) {
            RealmResults<Lesson> results = realm.where(Lesson.class).equalTo("id", id).findAll();
            results.load();
            realm.executeTransaction(r -> {
                results.first().setStatus(status);
            });
        }
        realm.close();
    }

    public static String getLevelSkuAll() {
        // The all-levels SKU; checkBought treats owning it as owning any level.
        return "level_sku_new_all";
    }

    /**
     * Сохранение данных урока в Json формате.
     * @param id идентификатор урока
     * @param state        состояние урока
     */
    public static void saveData(long id, LessonStore state) {
        String stateStr = null;
        if(state != null) {
            stateStr = state.toJsonString();
        }
        // The key is "Lesson" plus the id, e.g. "Lesson42"; a null state writes null, which
        // SharedPreferences treats as removing the key.
        preferences.edit().putString("Lesson" + id, stateStr).apply();
    }

    @Nullable
    public static LessonStore getLessonData(long id) {
        // A missing key hands null to LessonStore.loadFromJson, whose result may be null.
        String stateStr = preferences.getString("Lesson" + id, null);
        return LessonStore.loadFromJson(stateStr);
    }

    public static boolean isLogined(Context context) {
        // Logged in means the repository holds a non-empty token.
        return ! TextUtils.isEmpty(getAuthToken(context));
    }

    public static String getAuthToken(Context context) {
        Repository repository = RepositoryProvider.getInstance(context);
        return repository.getToken();
    }

    public static void setToken(Context context, String token) {
        Context ctx = getNotNullContext(context);
        // Any exception from the repository is caught and ignored, so the caller gets no sign of a
        // failed write.
        try {
            Repository repository = RepositoryProvider.getInstance(ctx);
            if (repository != null)
                repository.setToken(token);
        } catch (Exception e) {}
    }

    private static Context getNotNullContext(Context context){
        // A null context falls back to the application context of the instance stored by the
        // constructor.
        return context != null ? context : sInstance.getApplicationContext();
    }

    public static void restartActivity(Activity activity) {
        if(activity != null) {
            // Relaunches the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP finishes
            // activities above an existing instance of it in the task.
            Intent mStartActivity = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
        }
    }

    /**
     * Clears the token, removes the "actual_date" and token keys from the "preferences" file,
     * deletes all objects in the default Realm, drops both tokens in the repository, and finally
     * deletes the Firebase instance ID in the background.
     */
    public static void logout(Context context) {
        Context ctx = getNotNullContext(context);
        Timber.d("LOGOUT");

        setToken(ctx, "");
        SharedPreferences prefs = getPrefs(ctx);
        if(prefs != null) {
           prefs
                    .edit()
                    .remove("actual_date")
                    .remove(TOKEN)
                    .apply();
        }

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();

        Repository repository = RepositoryProvider.getInstance(context);
        repository.deleteFirebaseToken();
        repository.deleteToken();

        // The one-item Observable only serves to run the blocking deleteInstanceId on the io
        // scheduler; an IOException is printed and logout still completes.
        Observable.fromArray(1)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe((r) -> {
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
    }

    public static SharedPreferences getPrefs(Context context) {
        // Returns null for a null context.
        if(context == null) return null;
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void saveLaterRequest(Parcelable data) {
        Timber.d("saveLaterRequest: %s", data.toString());
    }

    /**запись в лог и вызов разлогина, если получен код ошибки 1*/
    public static boolean showError(Throwable error, Context context) {
            error.printStackTrace();
            // Only HTTP errors other than 502 have their body examined; anything else, including
            // any parse failure, ends with false.
            if(error instanceof HttpException && ((HttpException) error).code() != HttpURLConnection.HTTP_BAD_GATEWAY) {
                try {
                    Gson gson = new Gson();
                    Response response = ((HttpException) error).response();
                    // Uses the error body text when present, otherwise the response's toString,
                    // and null when there is no response.
                    String errorBody = response != null ? response.errorBody() != null ? response.errorBody().string() : response.toString() : null;
                    ErrorBody objectError = errorBody != null && errorBody.length() > 0 ? gson.fromJson(errorBody, ErrorBody.class) : null;
                    // Error code 1 logs out, shows the server's message, opens MainActivity and
                    // returns true.
                    if(objectError != null && objectError.getErrorCode() == 1) {
                        VerbsApplication.logout(context);
                        Toast.makeText(context, objectError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return false;
    }


    public static void addBoughtLevelSku(String sku) {
        addBoughtLevelSku(sku, getAppContext());
    }

    public static void addBoughtLevelSku(String sku, Context context) {
        SharedPreferences prefs = getPrefs(context);
        String skus = prefs.getString(LEVELS_SKU_SET, "");
        // Appends with the separator, e.g. stored "level_sku_new7_1" plus "level_sku_new7_2" gives
        // "level_sku_new7_1#A#level_sku_new7_2"; an empty store gets the sku alone, and duplicates
        // are not checked.
        if(skus.length() >= 1) {
            sku = skus + SKU_SEPARATOR + sku;
        }
        prefs.edit().putString(LEVELS_SKU_SET, sku).apply();
        Timber.d("addBoughtLevelSku: %s", sku);
    }

    public static boolean checkBought(String sku) {
        // Owning the all-levels SKU counts as owning any sku.
        return getLevelsSku().contains(sku) || getLevelsSku().contains(getLevelSkuAll());
    }

    public static List<String> getSkus() {
        // The purchasable SKUs: levels 1 to 3 and the all-levels one.
        return Arrays.asList(getLevelSku(1),getLevelSku(2),getLevelSku(3),getLevelSkuAll());
    }

    public static String getLevelSku(int lvl) {
        return "level_sku_new7_"+lvl;
    }

    public static Collection<String> getLevelsSku() {
        return getLevelsSku(getAppContext());
    }

    public static Collection<String> getLevelsSku(Context context) {
        ArrayList<String> result = new ArrayList<>();
        final SharedPreferences prefs = getPrefs(context);
        String str = prefs.getString(LEVELS_SKU_SET, null);
        if(str != null && str.length() > 1) {
            // Parts of one character or less are skipped, which also drops the empty piece left by
            // a trailing separator; a missing or one-character value yields an empty list.
            for(String s : str.split(SKU_SEPARATOR)) {
                if(s.length() > 1) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    public static void removeAllSku(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null)
            prefs.edit().remove(LEVELS_SKU_SET).apply();
    }

    /**
     * Overwrites the stored list, putting the separator after every sku, e.g. [a, b] gives
     * "a#A#b#A#"; an empty collection stores "", which getLevelsSku reads as no skus.
     */
    public static void setSku(Collection<String> list, Context context) {
        StringBuilder str = new StringBuilder();
        for(String s : list) {
            str.append(s);
            str.append(SKU_SEPARATOR);
        }
        getPrefs(context)
                .edit()
                .putString(LEVELS_SKU_SET, str.toString())
                .apply();
    }

    /**
     * Same format and overwrite as setSku, taking a Set instead.
     */
    public static void setLevelsSkus(Set<String> skus, Context context) {
        StringBuilder str = new StringBuilder();
        for(String s : skus) {
            str.append(s);
            str.append(SKU_SEPARATOR);
        }
        SharedPreferences prefs = getPrefs(context);
        prefs
                .edit()
                .putString(LEVELS_SKU_SET, str.toString())
                .apply();
    }

    public static void setNeedSyncing(Context context, boolean needSyncing) {
        SharedPreferences prefs = getPrefs(context);
        // The sync flag lives in the "preferences" file, not the PREFS file.
        prefs.edit().putBoolean(KEY_NEED_SYNCYNG, needSyncing).apply();
    }

    public static boolean getNeedSyncyng(Context context, boolean def) {
        SharedPreferences prefs = getPrefs(context);
        // Returns def when the flag has never been written.
        return prefs.getBoolean(KEY_NEED_SYNCYNG, def);
    }
}
