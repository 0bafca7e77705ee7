/*
 * A character piece for '<', made when a read path is just '<'.
 */
package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.CharPiece;
import net.zalrotix.parser.util.FilePointer;

public class LevelEnd extends CharPiece
{
  public LevelEnd(FilePointer ptr)
  {
    super(ptr, '<');
  }
}
