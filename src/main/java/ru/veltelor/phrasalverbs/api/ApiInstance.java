package ru.veltelor.phrasalverbs.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.veltelor.phrasalverbs.BuildConfig;

/**
 * Holds the Retrofit client of the app's server. The base URL is the system property "api.host"
 * when it is set, else BuildConfig.API_HOST.
 */
public final class ApiInstance {

    private static API api;
    private static String apiHost;

    private ApiInstance() {
    }

    /**
     * Builds the client on first use, and again when the "api.host" setting has changed since.
     * A plain Gson reads the models, which carry @SerializedName without @Expose.
     */
    public static synchronized API getAPI() {
        String host = System.getProperty("api.host", BuildConfig.API_HOST);
        if (api == null || !host.equals(apiHost)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            api = retrofit.create(API.class);
            apiHost = host;
        }
        return api;
    }
}
