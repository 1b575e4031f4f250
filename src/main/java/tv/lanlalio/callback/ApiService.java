package tv.lanlalio.callback;

/**
 * The Retrofit service interface; it declares no calls.
 */
public interface ApiService {
}
