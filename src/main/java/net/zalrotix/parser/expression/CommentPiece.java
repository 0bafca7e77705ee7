package net.zalrotix.parser.expression;

import net.zalrotix.parser.util.FilePointer;

/**
 * A "//" comment to its line's end, or a block comment to its closing star and slash. The piece
 * it interrupted takes its place after it and reads on.
 */
public class CommentPiece extends ExpressionPiece {
  private final boolean line;
  private final ExpressionPiece before;
  private char last;

  public CommentPiece(FilePointer ptr, boolean line, ExpressionPiece before) {
    super(ptr);
    this.line = line;
    this.before = before;
  }

  @Override
  public PieceResult read(char c, FilePointer ptr) {
    // The newline ends the line it is on, so the piece before is handed it.
    if (line && c == '\n') return PieceResult.REPLACE_LEAVE;
    if (!line && last == '*' && c == '/') return PieceResult.REPLACE_TAKE;
    last = c;
    return PieceResult.CONTINUE;
  }

  @Override
  public ExpressionPiece replace(FilePointer ptr) {
    return before;
  }
}
