/*
 * A character piece for ']', which Value hands back when not in a comment.
 */
package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.CharPiece;
import net.zalrotix.parser.util.FilePointer;

public class ListEnd extends CharPiece
{
  public ListEnd(FilePointer ptr)
  {
    super(ptr, ']');
  }
}
