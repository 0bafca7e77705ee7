package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.util.FilePointer;

/**
 * Opens a list: each line up to its ']' is one entry of the value at its path.
 */
public class ListStart extends ExpressionPiece
{
  private final String path;

  public ListStart(FilePointer ptr, String path)
  {
    super(ptr);
    this.path = path;
  }

  public String path()
  {
    return path;
  }
}
