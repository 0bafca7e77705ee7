package net.zalrotix.d3;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * A view of a section of a standard {@link Storage}, which is viewed to be a root of this view.
 * All operations on this instance, regardless if directly or within direct subsections,
 * are implemented and abstracted in a way to be performed on the base {@link Storage}
 * and of the {@link Storage#key()}s provided to the root {@link Storage} instance.
 *
 * @param storage the storage, which this instance views sections of
 * @param path    the slices of the storage, which are considered to be the root
 */
public record StorageView(Storage storage, Object... path) implements Storage {
  /**
   * Views of views are flattened, so the storage field never holds a StorageView: new
   * StorageView(new StorageView(s, "a"), "b") has storage s and path [a, b].
   */
  public StorageView(Storage storage, Object... path) {
    if (storage instanceof StorageView view) {
      // If storage is a storage view -- the provided path slices are appended to it
      // and referred to the view's underlying storage
      this.storage = view.storage;
      this.path = combine(view.path, path);
    } else {
      this.storage = storage;
      this.path = path;
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Paths are compared by content; the default record equals would compare array references.
    return obj instanceof StorageView view && (
        (this.storage.equals(view.storage) && Arrays.equals(this.path, view.path))
    );
  }

  @Override
  public int hashCode() {
    // Uses content hashing of the path to stay consistent with equals.
    return storage.hashCode() ^ Arrays.hashCode(path);
  }

  @Override
  public String toString() {
    return key();
  }

  public static Object[] combine(Object[] a, Object[] b) {
    var res = new Object[a.length + b.length];
    System.arraycopy(a, 0, res, 0, a.length);
    System.arraycopy(b, 0, res, a.length, b.length);
    return res;
  }

  public boolean direct() {
    return path.length == 0;
  }

  /**
   * Strict ancestor only: equal paths give false, and a direct view is a parent of every
   * non-direct view of the same storage.
   */
  public boolean parentOf(StorageView view) {
    return storage.equals(view.storage) &&
        this.path.length < view.path.length &&
        IntStream.range(0, this.path.length).allMatch(i ->
            Objects.equals(this.path[i], view.path[i]));
  }

  public StorageView parent() {
    // A direct view is its own parent.
    return direct() ? this : new StorageView(storage, Arrays.copyOf(path, path.length - 1));
  }

  /**
   * Path ["a", 1] gives "a.1"; a direct view gives "" and a null slice prints as "null".
   */
  public String key() {
    return Arrays.stream(path)
        .map(Objects::toString)
        .collect(Collectors.joining("."));
  }

  public Object last() {
    // A direct view has no slices, so "" is returned instead of indexing into an empty path.
    return direct() ? "" : path[path.length - 1];
  }

  public void forEachLevel(Consumer<StorageView> level) {
    levels().forEach(level);
  }

  public void forEachValue(BiConsumer<StorageView, StorageValue> values) {
    values().forEach(values);
  }

  public void forEachValueDeep(BiConsumer<StorageView, StorageValue> values) {
    valuesDeep().forEach(values);
  }

  @Override
  public Map<StorageView, StorageValue> values(Object... path) {
    return storage.values(combine(this.path, path));
  }

  @Override
  public Map<StorageView, StorageValue> valuesDeep(Object... path) {
    return storage.valuesDeep(combine(this.path, path));
  }

  @Override
  public boolean existsLevel(Object... path) {
    return storage.existsLevel(combine(this.path, path));
  }

  @Override
  public List<StorageView> levels(Object... path) {
    return storage.levels(combine(this.path, path));
  }

  @Override
  public StorageView set(Object... pathAndValue) {
    // Returns this view, not the underlying storage, so chained calls stay relative to the view's
    // path.
    this.storage.set(combine(this.path, pathAndValue));
    return this;
  }

  @Override
  public StorageView remove(Object... path) {
    this.storage.remove(combine(this.path, path));
    return this;
  }

  @Override
  public StorageView removeLevel(Object... path) {
    this.storage.removeLevel(combine(this.path, path));
    return this;
  }

  @Override
  public Optional<StorageValue> find(Object... path) {
    return storage.find(combine(this.path, path));
  }
}
