package tv.lanlalio.view;

/**
 * Callbacks for a login or trial-account request that succeeded, and for one that failed.
 */
public interface LoginCallback {
    void onLoginSuccess();

    void onLoginError(String message);

}
