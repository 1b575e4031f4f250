/*
 * Declares no methods, so implementing it only tags a type.
 */
package tv.lanlalio;

public interface Marker {
}
