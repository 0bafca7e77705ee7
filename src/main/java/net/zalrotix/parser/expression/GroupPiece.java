/*
 * Keeps the pieces found between a pair of brackets, with a pointer; content() hands back the list
 * it was given.
 */
package net.zalrotix.parser.expression;

import java.util.List;

import net.zalrotix.parser.util.FilePointer;

/**
 * The pieces between a pair of brackets.
 */
public class GroupPiece extends ExpressionPiece {
  private final List<ExpressionPiece> content;

  public GroupPiece(FilePointer ptr, List<ExpressionPiece> content) {
    super(ptr);
    this.content = content;
  }

  public List<ExpressionPiece> content() {
    return content;
  }
}
