/*
 * Wraps one raw string and reads it either as a single typed value or as a list of
 * newline-separated entries. Single reads give an empty Optional when parsing fails. List reads
 * split the string with splitList and put 0 or false in place of any line that fails to parse, so
 * the list keeps one entry per line.
 */
package net.zalrotix.d3;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.zalrotix.error.Result;

/**
 * Holds a raw {@link String} value, while providing easy reading methods to cast it into other types.
 */
public record StorageValue(
    String value
) {
  /**
   * Runs f on s through Result.tryGet with IllegalArgumentException as the handled type;
   * NumberFormatException from the decode and parse methods is a subclass of it, so failed numeric
   * parses fall under that type.
   */
  private static <T> Optional<T> iae(String s, Function<String, T> f) {
    return Result.tryGet(IllegalArgumentException.class, () -> f.apply(s)).ok();
  }

  @Override
  public String toString() {
    return value;
  }

  public Optional<String> findString() {
    // Optional.of throws NullPointerException if value is null.
    return Optional.of(value);
  }

  public Optional<Boolean> findBoolean() {
    // The lambda never throws: any text other than "true" in any letter case, such as "yes" or
    // "1", gives false rather than an empty result.
    return iae(value, str -> "true".equalsIgnoreCase(str));
  }

  /**
   * decode accepts signs and the 0x, # and leading-0 octal forms: "0x1F" gives 31 and "010" gives
   * 8, while out-of-range text such as "200" fails the parse for a byte.
   */
  public Optional<Byte> findByte() {
    return iae(value, Byte::decode);
  }

  public Optional<Short> findShort() {
    return iae(value, Short::decode);
  }

  public Optional<Integer> findInt() {
    return iae(value, Integer::decode);
  }

  public Optional<Float> findFloat() {
    return iae(value, Float::parseFloat);
  }

  public Optional<Long> findLong() {
    return iae(value, Long::decode);
  }

  public Optional<Double> findDouble() {
    return iae(value, Double::parseDouble);
  }

  /**
   * An empty input gives no elements rather than one empty string; limit -1 keeps trailing empty
   * entries, so "a\n" gives ["a", ""].
   */
  public static String[] splitList(String input) {
    return input.isEmpty() ? new String[0] : input.split("\n", -1);
  }

  public List<String> listString() {
    return findString().stream()
        .flatMap(s -> Arrays.stream(splitList(s)))
        .toList();
  }

  /**
   * Each list method maps every line on its own and substitutes a default (false here, 0 in the
   * numeric ones) for a failed parse, so the list length equals the line count.
   */
  public List<Boolean> listBoolean() {
    return listString().stream()
        .map(s -> iae(s, str -> "true".equalsIgnoreCase(str))
            .orElse(false))
        .toList();
  }

  public List<Byte> listByte() {
    return listString().stream()
        .map(s -> iae(s, Byte::decode).orElse((byte) 0))
        .toList();
  }

  public List<Short> listShort() {
    return listString().stream()
        .map(s -> iae(s, Short::decode).orElse((short) 0))
        .toList();
  }

  /**
   * Example: "1\nx\n0x10" gives [1, 0, 16].
   */
  public List<Integer> listInt() {
    return listString().stream()
        .map(s -> iae(s, Integer::decode).orElse(0))
        .toList();
  }

  public List<Float> listFloat() {
    return listString().stream()
        .map(s -> iae(s, Float::parseFloat).orElse(0f))
        .toList();
  }

  public List<Long> listLong() {
    return listString().stream()
        .map(s -> iae(s, Long::decode).orElse(0L))
        .toList();
  }

  public List<Double> listDouble() {
    return listString().stream()
        .map(s -> iae(s, Double::parseDouble).orElse(0.0))
        .toList();
  }
}
