package net.zalrotix.parser.expression;

import net.zalrotix.parser.util.FilePointer;

/**
 * One char: takes its own, leaves any other.
 */
public class CharPiece extends ExpressionPiece {
  private final char c;

  public CharPiece(FilePointer ptr, char c) {
    super(ptr);
    this.c = c;
  }

  @Override
  public PieceResult read(char c, FilePointer ptr) {
    return c == this.c ? PieceResult.TAKE : PieceResult.LEAVE;
  }
}
