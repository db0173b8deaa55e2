/*
 * Contract for persisted session state: the first-start flag, the API token, sync dates, purchase
 * and promo flags, and the Firebase push token. It also tracks whether that token still needs
 * sending.
 */
package ru.veltelor.phrasalverbs.domain;

public interface Repository {
    boolean isFirstStart();
    void markFirstStartDone();

    String getToken();
    boolean isLogined();
    /**
     * The get methods return the caller's default when no date has been stored.
     */
    void setActualDate(Long actualDate);
    void deleteToken();
    void setToken(String token);
    long getActualDate(long defaultValue);
    void deleteActualDate();

    void setNotificationActualDate(Long actualDate);
    long getNotificationActualDate(long defaultValue);

    void setHasPurchases(boolean first);
    boolean isFirstBought();

    void setPromoCodeActivated(boolean is);
    boolean isPromoCodeActivated();

    boolean hasNewFirebaseToken();
    void setFirebaseTokenIsNoLongerNew();
    void updateFirebaseToken(String token);
    void deleteFirebaseToken();
    String getFirebaseToken();

    boolean hasFirebaseToken();
}
