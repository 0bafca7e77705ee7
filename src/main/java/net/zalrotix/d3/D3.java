package net.zalrotix.d3;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A D3 document: its values by key, in the order each was first set.
 */
public class D3 implements Storage {
  private final Map<String, String> values = new LinkedHashMap<>();

  /**
   * "3" for 3.0, "2.5" for 2.5.
   */
  public static String simplifyNumber(double number) {
    return number == (long) number ? String.valueOf((long) number) : String.valueOf(number);
  }

  private String key(Object... path) {
    return new StorageView(this, path).key();
  }

  /**
   * What a key beneath path starts with; every key for the root.
   */
  private String prefix(Object... path) {
    return path.length == 0 ? "" : key(path) + ".";
  }

  /**
   * A view of the path asked for, then the rest of the key.
   */
  private StorageView view(Object[] path, String rest) {
    return new StorageView(this, StorageView.combine(path, rest.split("\\.", -1)));
  }

  private Map<StorageView, StorageValue> values(Object[] path, boolean deep) {
    var prefix = prefix(path);
    return values.entrySet().stream()
        .filter(e -> e.getKey().startsWith(prefix) &&
            (deep || e.getKey().indexOf('.', prefix.length()) < 0))
        .collect(Collectors.toMap(e -> view(path, e.getKey().substring(prefix.length())),
            e -> new StorageValue(e.getValue()), (a, b) -> a, LinkedHashMap::new));
  }

  @Override
  public Map<StorageView, StorageValue> values(Object... path) {
    return values(path, false);
  }

  @Override
  public Map<StorageView, StorageValue> valuesDeep(Object... path) {
    return values(path, true);
  }

  @Override
  public boolean existsLevel(Object... path) {
    var prefix = prefix(path);
    return values.keySet().stream().anyMatch(key -> key.startsWith(prefix));
  }

  @Override
  public List<StorageView> levels(Object... path) {
    var prefix = prefix(path);
    return values.keySet().stream()
        .filter(key -> key.startsWith(prefix) && key.indexOf('.', prefix.length()) >= 0)
        .map(key -> view(path, key.substring(prefix.length(), key.indexOf('.', prefix.length()))))
        .distinct()
        .toList();
  }

  @Override
  public D3 set(Object... pathAndValue) {
    values.put(key(Arrays.copyOf(pathAndValue, pathAndValue.length - 1)),
        String.valueOf(pathAndValue[pathAndValue.length - 1]));
    return this;
  }

  @Override
  public D3 remove(Object... path) {
    values.remove(key(path));
    return this;
  }

  @Override
  public D3 removeLevel(Object... path) {
    var prefix = prefix(path);
    values.keySet().removeIf(key -> key.startsWith(prefix));
    return this;
  }

  @Override
  public Optional<StorageValue> find(Object... path) {
    return Optional.ofNullable(values.get(key(path))).map(StorageValue::new);
  }
}
