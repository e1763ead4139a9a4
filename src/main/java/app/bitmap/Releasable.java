package app.bitmap;

/**
 * A pooled key of GroupedLinkedMap: release hands it back to the pool it came from once the map
 * no longer needs it.
 */
interface Releasable {
  void release();
}
