package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.util.FilePointer;

/**
 * Opens a level: the values up to its '<' are named under its path.
 */
public class LevelStart extends ExpressionPiece
{
  private final String path;

  public LevelStart(FilePointer ptr, String path)
  {
    super(ptr);
    this.path = path;
  }

  public String path()
  {
    return path;
  }
}
