/*
 * Marker type returned by CacheBuilder.build; it declares no methods.
 */
package app.pagecache;

public interface CacheConfig {
}
