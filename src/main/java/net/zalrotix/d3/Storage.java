package net.zalrotix.d3;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Values by path; each path is a list of slices, keyed as its slices joined with '.'.
 */
public interface Storage {
  /**
   * The values directly in the level at path, keyed by a view of their whole path.
   */
  Map<StorageView, StorageValue> values(Object... path);

  /**
   * Every value beneath path, keyed by a view of its whole path.
   */
  Map<StorageView, StorageValue> valuesDeep(Object... path);

  boolean existsLevel(Object... path);

  /**
   * A view for each level directly in the level at path.
   */
  List<StorageView> levels(Object... path);

  /**
   * The last slice is the value, stored as its String.valueOf.
   */
  Storage set(Object... pathAndValue);

  Storage remove(Object... path);

  /**
   * Removes every value beneath path.
   */
  Storage removeLevel(Object... path);

  Optional<StorageValue> find(Object... path);
}
