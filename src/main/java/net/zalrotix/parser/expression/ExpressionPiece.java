package net.zalrotix.parser.expression;

import net.zalrotix.parser.util.FilePointer;

/**
 * A piece of text read one char at a time.
 */
public abstract class ExpressionPiece {
  private final FilePointer pointer;

  public ExpressionPiece(FilePointer pointer) {
    this.pointer = pointer;
  }

  public FilePointer pointer() {
    return pointer;
  }

  /**
   * A piece made whole by a replace takes no char.
   */
  public PieceResult read(char c, FilePointer ptr) {
    return PieceResult.LEAVE;
  }

  /**
   * The piece that takes this one's place after REPLACE_TAKE or REPLACE_LEAVE; null for none.
   */
  public ExpressionPiece replace(FilePointer ptr) {
    return this;
  }
}
