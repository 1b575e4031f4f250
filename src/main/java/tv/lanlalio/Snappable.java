package tv.lanlalio;

/**
 * Has no methods and is implemented by SnappyLinearLayoutManager. Any method added here must also
 * be implemented there.
 */
public interface Snappable {
    // it is used just to indicate that a LayoutManager is snappable
}
