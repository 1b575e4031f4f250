/*
 * Declares an empty class with no fields, constructors or methods.
 */
package tv.lanlalio.view;

class ArcPlayInfo {
}
