package net.zalrotix.parser;

import java.util.ArrayList;
import java.util.List;

import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.util.FilePointer;
import net.zalrotix.parser.util.ParserException;

/**
 * Reads a text into pieces, one char at a time.
 */
public class Parser {
  /**
   * The piece that c starts, seeing the pieces done so far; null where c starts none.
   */
  public interface Factory {
    ExpressionPiece create(char c, FilePointer ptr, List<ExpressionPiece> done);
  }

  /**
   * The text is read as if it ended in '\n', from start; a piece still reading after that is a
   * ParserException. Returns the pieces done, in order.
   */
  public static List<ExpressionPiece> parse(String text, FilePointer start, Factory factory) {
    var done = new ArrayList<ExpressionPiece>();
    ExpressionPiece piece = null;
    int line = start.line(), column = start.column();
    for (char c : (text + '\n').toCharArray()) {
      var ptr = new FilePointer(line, column);
      // A char left, or handed to no replacement, goes on to a new piece.
      for (boolean taken = false; !taken; ) {
        if (piece == null && (piece = factory.create(c, ptr, done)) == null) break;
        switch (piece.read(c, ptr)) {
          case CONTINUE -> taken = true;
          case TAKE -> {
            done.add(piece);
            piece = null;
            taken = true;
          }
          case LEAVE -> {
            done.add(piece);
            piece = null;
          }
          case REPLACE_TAKE -> {
            piece = piece.replace(ptr);
            taken = true;
          }
          case REPLACE_LEAVE -> piece = piece.replace(ptr);
        }
      }
      if (c == '\n') {
        line++;
        column = 1;
      } else column++;
    }
    if (piece != null) throw new ParserException(piece.pointer(), "not closed");
    return done;
  }
}
