/*
 * Keeps login, sync and push-token state in one private SharedPreferences file. Each value sits
 * under its own key, and every write goes through apply(), so writes are asynchronous. Because
 * every instance opens the same file by name, separate instances see each other's data. The
 * Firebase token is stored alongside a flag saying it changed but has not been sent yet.
 * updateFirebaseToken sets that flag and setFirebaseTokenIsNoLongerNew clears it.
 */
package ru.veltelor.phrasalverbs.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class RealRepository implements Repository {
    private static final String KEY_FIRST_BOUGHT = "AsdasdlKJAHSDLKHJ";
    private static final String KEY_PROMO_CODE_ACTIVATED = "PROMO_CODE_ACTIVATED";

    private static final String FIREBASE_NEED_UPDATE_KEY
            = "fierbase_token_key_updating";

    private static final String FIREBASE_TOKEN_KEY
            = "firebase token";

    private final String NOTIFICATION_ACTUAL = "notif_actual_date";

    private static final String FIRST_LOGIN_FLAG = "first_login_flag";
    private static final String TOKEN = "token";
    private static final String ACTUAL_DATE = "actual_date";
    private final SharedPreferences preferences;

    public RealRepository(Context context) {
        // Every instance opens the same "preferences" file, so instances made by
        // RepositoryProvider share one store.
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasNewFirebaseToken() {
        return preferences.getBoolean(FIREBASE_NEED_UPDATE_KEY, false);
    }

    @Override
    public void setFirebaseTokenIsNoLongerNew() {
        preferences.edit()
                .putBoolean(FIREBASE_NEED_UPDATE_KEY, false)
                .apply();
    }

    @Override
    public void updateFirebaseToken(String token) {
        // The flag and the token go in one edit, so a reader never sees the new flag without the
        // new token.
        preferences.edit()
                .putBoolean(FIREBASE_NEED_UPDATE_KEY, true)
                .putString(FIREBASE_TOKEN_KEY, token)
                .apply();
    }

    @Override
    public void deleteFirebaseToken() {
        preferences.edit()
                .remove(FIREBASE_NEED_UPDATE_KEY)
                .remove(FIREBASE_TOKEN_KEY)
                .apply();
    }

    @Override
    public String getFirebaseToken() {
        return preferences.getString(FIREBASE_TOKEN_KEY, "");
    }

    @Override
    public boolean hasFirebaseToken() {
        // Requires the key to exist and the stored value to be non-empty; an empty token counts as
        // absent.
        return preferences.contains(FIREBASE_TOKEN_KEY) && !TextUtils.isEmpty(getFirebaseToken());
    }

    @Override
    public boolean isFirstStart() {
        // Reads true on a fresh install until markFirstStartDone is called.
        return preferences.getBoolean(FIRST_LOGIN_FLAG, true);
    }

    @Override
    public void markFirstStartDone() {
        preferences.edit().putBoolean(FIRST_LOGIN_FLAG, false).apply();
    }

    @Override
    public String getToken() {
        return preferences.getString(TOKEN, "");
    }

    @Override
    public void setToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    @Override
    public void deleteToken() {
        preferences.edit().remove(TOKEN).apply();
    }

    @Override
    public boolean isLogined() {
        // A user counts as logged in only when a non-empty token is stored.
        return getToken() != null && !getToken().isEmpty();
    }

    @Override
    public long getActualDate(long defaultValue) {
        return preferences.getLong(ACTUAL_DATE, defaultValue);
    }

    @Override
    public void setActualDate(Long actualDate) {
        // The Long is unboxed here, so passing null throws a NullPointerException.
        preferences.edit().putLong(ACTUAL_DATE, actualDate).apply();
    }

    @Override
    public void deleteActualDate() {
        // Stores 0 rather than removing the key. After this, getActualDate(100) returns 0, not
        // 100.
        setActualDate(0L);
    }

    @Override
    public void setNotificationActualDate(Long actualDate) {
        preferences.edit().putLong(NOTIFICATION_ACTUAL, actualDate).apply();
    }

    @Override
    public long getNotificationActualDate(long defaultValue) {
        return preferences.getLong(NOTIFICATION_ACTUAL, defaultValue);
    }

    @Override
    public void setHasPurchases(boolean first) {
        // The stored flag is the inverse of the argument: setHasPurchases(true) stores false, so
        // isFirstBought then returns false.
        preferences.edit().putBoolean(KEY_FIRST_BOUGHT, !first).apply();
    }

    @Override
    public boolean isFirstBought() {
        // Returns true when nothing has been stored yet.
        return preferences.getBoolean(KEY_FIRST_BOUGHT, true);
    }

    @Override
    public void setPromoCodeActivated(boolean is) {
        preferences.edit().putBoolean(KEY_PROMO_CODE_ACTIVATED, is).apply();
    }

    @Override
    public boolean isPromoCodeActivated() {
        // Reads false until setPromoCodeActivated(true) is stored.
        return preferences.getBoolean(KEY_PROMO_CODE_ACTIVATED, false);
    }
}
