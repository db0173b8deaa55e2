package ru.veltelor.phrasalverbs.socialconnector;

import android.content.Intent;

/**
 * name() must return one of these constants. Results are created with it as their source.
 */
public interface Authorizer {
    String FACEBOOK = "fb";
    String EMAIL = "fb_email";
    String VKONTAKTE = "vk";
    String PHONE = "phone";
    String NOT_AVAILABLE = "not_available";

    void auth();
    void unregister(); // Method for clear
    void onActivityResult(int requestCode, int resultCode, Intent data);// Method for collect result
    String name(); // Name of auth. Return one of constants
}
