/*
 * Reads one path token until a newline, or until text resumes after whitespace, and then turns it
 * into a comment, '<', list-start or level-start piece.
 */
package net.zalrotix.d3.structure;

import net.zalrotix.parser.expression.CommentPiece;
import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.expression.PieceResult;
import net.zalrotix.parser.util.FilePointer;

public class Path extends ExpressionPiece
{
  StringBuilder path = new StringBuilder();
  boolean space = false, comment = false;
  char last;

  public Path(FilePointer ptr)
  {
    super(ptr);
  }

  @Override
  public PieceResult read(char c, FilePointer ptr)
  {
    if (c == '\n') return PieceResult.REPLACE_LEAVE;

    if (last == '/' && (c == '/' || c == '*'))
    {
      path.deleteCharAt(path.length() - 1);
      last = c;
      comment = true;
      return PieceResult.REPLACE_TAKE;
    }

    // Whitespace only flags the end, so the next visible character is left for the following
    // piece.
    if (Character.isWhitespace(c))
    {
      space = true;
      return PieceResult.CONTINUE;
    }
    else if (space) return PieceResult.LEAVE;

    path.append(last = c);
    return PieceResult.CONTINUE;
  }

  @Override
  public ExpressionPiece replace(FilePointer ptr)
  {
    if (comment)
    {
      comment = false;
      return new CommentPiece(ptr, last == '/', this);
    }

    String path = path();
    if (path.isEmpty()) return null;

    if (path.equals("<")) return new LevelEnd(ptr);
    // "items[" gives a ListStart named "items"; "a.b" gives a LevelStart.
    if (path.endsWith("[")) return new ListStart(ptr,
      path.substring(0, path.length() - 1));
    else return new LevelStart(ptr, path);
  }

  public String path()
  {
    return path.toString();
  }
}
