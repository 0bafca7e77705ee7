package net.zalrotix.d3.structure;

import java.util.List;

import net.zalrotix.d3.D3;
import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.util.FilePointer;

/**
 * A statement of a D3 text, under a path.
 */
public abstract class D3Sentence extends ExpressionPiece
{
  protected String path;

  public D3Sentence(FilePointer ptr, String path)
  {
    super(ptr);
    this.path = path;
  }

  public String path()
  {
    return path;
  }

  /**
   * What this sentence gives to the document: values to set, or macros to keep.
   */
  public abstract List<D3SValue> values(D3 d3);
}
