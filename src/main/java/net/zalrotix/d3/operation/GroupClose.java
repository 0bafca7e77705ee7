/*
 * A character piece for ')' anchored at a file position; it adds no behavior.
 */
package net.zalrotix.d3.operation;

import net.zalrotix.parser.expression.CharPiece;
import net.zalrotix.parser.util.FilePointer;

public class GroupClose extends CharPiece {
  public GroupClose(FilePointer ptr) {
    super(ptr, ')');
  }
}
