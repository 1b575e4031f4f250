/*
 * Application class that sets up shared services once at startup. onCreate keeps the application
 * context in a static field, creates the ChannelPresenter returned by getComponent, reapplies a
 * saved locale, installs Picasso's singleton with an OkHttp3 downloader and builds a Retrofit
 * ApiService with Gson conversion. ACRA reports crashes and shows a toast.
 */
package tv.lanlalio.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import retrofit2.Retrofit;
import app.retrofit.gson.GsonConverterFactory;
import tv.lanlalio.android.R;
import tv.lanlalio.callback.ApiService;

@ReportsCrashes(formUri = "http://reports.example/report1.php",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)
public class IpTvPlayer extends Application {

    private final String localeKey = "locale";
    /**
     * Null until onCreate runs, so getAppContext returns null before then.
     */
    private static Context appContext;

    public ChannelPresenter getComponent() {
        return component;
    }

    private ChannelPresenter component;
    private SharedPreferences preferences;
    private Retrofit retrofit;

    private static ApiService apiService;

    /**
     * Throws ClassCastException unless the app's Application class is IpTvPlayer.
     */
    public static IpTvPlayer from(Context context) {
        return (IpTvPlayer) context.getApplicationContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        component = new ChannelPresenter(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        if (preferences.contains(localeKey)) {
            // Only the locale is set on this fresh Configuration before it is pushed to the app
            // resources.
            Configuration config = new Configuration();
            config.locale = new Locale(preferences.getString(localeKey, "pl"));
            appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());
        }

        Picasso.Builder builder = new Picasso.Builder(this);
        // Integer.MAX_VALUE is the disk cache size in bytes.
        builder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        // Picasso throws IllegalStateException if a singleton is already set, so this may run only
        // once.
        Picasso.setSingletonInstance(builder.build());

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit requires the base URL to end with a slash.
        retrofitBuilder.baseUrl("https://media-api.example/api/json/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();

        apiService = retrofit.create(ApiService.class);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
