package net.zalrotix.parser.expression;

/**
 * What a piece did with the char handed to it.
 */
public enum PieceResult {
  /** Took the char and reads on. */
  CONTINUE,
  /** Took the char and is done. */
  TAKE,
  /** Is done; the char goes on to the next piece. */
  LEAVE,
  /** Took the char; its replacement takes its place and reads on. */
  REPLACE_TAKE,
  /** Its replacement takes its place and is handed the same char. */
  REPLACE_LEAVE
}
