package net.zalrotix.parser.util;

/**
 * Where a char stands in the text read; line and column count from 1.
 */
public record FilePointer(int line, int column) {
  @Override
  public String toString() {
    return line + ":" + column;
  }
}
