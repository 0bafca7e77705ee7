/*
 * Gathers a value's text up to a newline, keeping '//' inside quotes, and becomes a comment piece
 * or ']' list end when replaced.
 */
package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.CommentPiece;
import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.expression.PieceResult;
import net.zalrotix.parser.util.FilePointer;

public class Value extends ExpressionPiece
{
  boolean inList, comment;
  char string = 0, last;
  StringBuilder value = new StringBuilder();

  public Value(FilePointer ptr, boolean inList)
  {
    super(ptr);
    this.inList = inList;
  }

  @Override
  public PieceResult read(char c, FilePointer ptr)
  {
    // A newline ends the value; in a list, a lone "]" turns into a ListEnd.
    if (c == '\n')
      return (last = c) == '\n' ?
        inList && value().equals("]") ? PieceResult.REPLACE_LEAVE :
          PieceResult.TAKE : PieceResult.CONTINUE;

    if (string == 0)
    {
      if (c == '\'' || c == '"') string = c;
      else if (last == '/' && c == '/')
      {
        value.deleteCharAt(value.length() - 1);
        comment = true;
        return PieceResult.REPLACE_TAKE;
      }
    }
    else if (c == string && last != '\\') string = 0;

    value.append(last = c);
    return PieceResult.CONTINUE;
  }

  @Override
  public ExpressionPiece replace(FilePointer ptr)
  {
    if (comment)
    {
      comment = false;
      // An empty value passes null instead of itself.
      return new CommentPiece(ptr, true, value.isEmpty() ? null : this);
    }
    return new ListEnd(ptr);
  }

  public String value()
  {
    // Trimmed, so "  ] " still counts as a list end.
    return value.toString().trim();
  }
}
