/*
 * A character piece for the ',' character, with no extra behavior.
 */
package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.CharPiece;
import net.zalrotix.parser.util.FilePointer;

public class Separator extends CharPiece
{
  public Separator(FilePointer ptr)
  {
    super(ptr, ',');
  }
}
