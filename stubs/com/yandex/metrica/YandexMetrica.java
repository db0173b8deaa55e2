// Stand-in for com.yandex.metrica.YandexMetrica (Yandex AppMetrica, an analytics service). The
// served library (mobmetricalib 3.16.2) runs under Robolectric, but it rejects the app's placeholder
// key "YOUR_YANDEX_METRICA_API_KEY" with an exception in VerbsApplication.onCreate, so the app could
// not start, and this app has no key of its own. This plain stand-in takes the configuration and
// sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

/** Activates analytics for the app. */
public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
