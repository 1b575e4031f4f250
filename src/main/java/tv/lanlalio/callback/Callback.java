package tv.lanlalio.callback;

/**
 * Marker type with no methods; implementers share only the type.
 */
public interface Callback {
}
