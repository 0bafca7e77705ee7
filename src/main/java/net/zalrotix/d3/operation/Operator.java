/*
 * Reads an operator symbol one character at a time and evaluates operations on string values. read
 * keeps the longest text that OperatorType.from still recognizes and stops at the first character
 * that breaks the match. Each OperatorType pairs its symbol with a combiner. The combiner works on
 * numbers when NumberPiece.tryNumber parses both operands and applies a string rule otherwise. The
 * solvers list groups the types into tiers for OperationSolver: POW, then multiplicative,
 * additive, ordering, equality and logical types; NOT and UMS appear in none of them.
 */
package net.zalrotix.d3.operation;

import java.util.Arrays;
import java.util.List;
import java.util.function.BinaryOperator;

import net.zalrotix.d3.D3;
import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.expression.NumberPiece;
import net.zalrotix.parser.expression.PieceResult;
import net.zalrotix.parser.pattern.OperationSolver;
import net.zalrotix.parser.util.FilePointer;
import net.zalrotix.parser.util.ParserException;

public class Operator extends ExpressionPiece {
  /**
   * Holds the characters fed to read so far, including the one that ended the match, which the
   * error message shows.
   */
  private final StringBuilder sb = new StringBuilder();
  private OperatorType type;

  public Operator(FilePointer ptr) {
    super(ptr);
  }

  /**
   * Trace for "<=5": '<' sets LES, '=' makes "<=" and LEQ, and '5' makes "<=5", which matches
   * nothing, so read returns LEAVE and keeps LEQ.
   */
  public PieceResult read(char c, FilePointer ptr) {
    if (sb.isEmpty()) {
      type = OperatorType.from("" + sb.append(c));
      return PieceResult.CONTINUE;
    } else {
      var t = OperatorType.from("" + sb.append(c));
      if (t == null) {
        // This fails only when no earlier text formed an operator; otherwise the unmatched
        // character simply ends this operator.
        ParserException.ASSERT(type != null, () -> ptr, "unknown operator " + sb);
        return PieceResult.LEAVE;
      } else {
        this.type = t;
        return PieceResult.CONTINUE;
      }
    }
  }

  @Override
  public String toString() {
    return "" + type;
  }

  public OperatorType type() {
    return type;
  }

  public Operator type(OperatorType t) {
    type = t;
    return this;
  }

  public static boolean check(char c) {
    // True for any character that occurs in some symbol: + - * / % ^ < = > ! & |.
    return Arrays.stream(OperatorType.values())
        .anyMatch(v -> v.operator.indexOf(c) >= 0);
  }

  public enum OperatorType {
    ADD("+", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      // Two numbers are added; otherwise the texts are concatenated, so "a" + "1" gives "a1".
      return n1 != null && n2 != null ?
          D3.simplifyNumber(n1 + n2) : (a + b);
    }),

    SUB("-", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      // With a non-number operand, every occurrence of b is removed from a: "banana" - "an" gives
      // "ba".
      return n1 != null && n2 != null ?
          D3.simplifyNumber(n1 - n2) : (a.replace(b, ""));
    }),

    MUL("*", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      // Text times a number repeats the text with the count truncated: "ab" * 2.9 gives "abab". A
      // negative count makes String.repeat throw IllegalArgumentException, and a non-number right
      // operand gives null.
      return n1 != null && n2 != null ?
          D3.simplifyNumber(n1 * n2) :
          n2 == null ? null : a.repeat(n2.intValue());
    }),


    DIV("/", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      // For text, each occurrence of b becomes a newline, the separator StorageValue.splitList
      // uses: "a,b" / "," gives "a\nb".
      return n1 != null && n2 != null ?
          D3.simplifyNumber(n1 / n2) : a.replace(b, "\n");
    }),

    MOD("%", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);

      if (n1 != null && n2 != null)
        return D3.simplifyNumber(n1 % n2);
      else {
        // For text, keeps what comes before the first occurrence of b: "key.sub" % "." gives
        // "key"; with no occurrence, a is returned unchanged.
        int pos = a.indexOf(b);
        return pos < 0 ? a : a.substring(0, pos);
      }
    }),

    POW("^", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      // POW has no string form, so any non-number operand gives null.
      return n1 != null && n2 != null ?
          D3.simplifyNumber(Math.pow(n1, n2)) : null;
    }),

    LES("<", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      // Comparisons return the text "true" or "false"; non-numbers compare lexicographically, so
      // "apple" < "b" gives "true".
      return n1 != null && n2 != null ?
          "" + (n1 < n2) : "" + (a.compareTo(b) < 0);
    }),

    LEQ("<=", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      return n1 != null && n2 != null ?
          "" + (n1 <= n2) : "" + (a.compareTo(b) <= 0);
    }),

    MOR(">", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      return n1 != null && n2 != null ?
          "" + (n1 > n2) : "" + (a.compareTo(b) > 0);
    }),

    MEQ(">=", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      return n1 != null && n2 != null ?
          "" + (n1 >= n2) : "" + (a.compareTo(b) >= 0);
    }),

    EQU("==", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      return n1 != null && n2 != null ?
          "" + (n1.doubleValue() == n2.doubleValue()) : "" + (a.equals(b));
    }),

    NEQ("!=", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      Double n2 = NumberPiece.tryNumber(b);
      return n1 != null && n2 != null ?
          "" + (n1.doubleValue() != n2.doubleValue()) : "" + (!a.equals(b));
    }),

    AND("&", (a, b) -> "" + (NumberPiece.tryBoolean(a) && NumberPiece.tryBoolean(b))),
    IOR("|", (a, b) -> "" + (NumberPiece.tryBoolean(a) || NumberPiece.tryBoolean(b))),

    /**
     * Unary: b is ignored.
     */
    NOT("!", (a, b) -> "" + (!NumberPiece.tryBoolean(a))),
    /**
     * Shares "-" with SUB, and from returns the first match in declaration order, so UMS is only
     * set through type(...). The result is simplified as the other operators': "5" gives "-5".
     */
    UMS("-", (a, b) -> {
      Double n1 = NumberPiece.tryNumber(a);
      return n1 != null ? D3.simplifyNumber(-n1) : ("-" + a);
    });

    private final String operator;
    private final BinaryOperator<String> combiner;

    OperatorType(String operator, BinaryOperator<String> combiner) {
      this.operator = operator;
      this.combiner = combiner;
    }

    @Override
    public String toString() {
      return operator;
    }

    /**
     * The first match in declaration order wins. Besides exact symbols, any run made only of '='
     * (such as "=" or "===") maps to EQU, and runs of '&' and '|' map to AND and IOR, so "&&"
     * gives AND.
     */
    public static OperatorType from(String s) {
      return Arrays.stream(OperatorType.values())
          .filter(v -> v.operator.equals(s) ||
              (v == EQU && s.replace("=", "").isEmpty()) ||
              (v == AND && s.replace("&", "").isEmpty()) ||
              (v == IOR && s.replace("|", "").isEmpty())
          )
          .findFirst().orElse(null);
    }

    public String operate(String a, String b) {
      return this.combiner.apply(a, b);
    }
  }

  /**
   * Builds a ValueSentence at the left operand's position from the operands' string forms; a
   * missing right operand is passed as null rather than as the text "null".
   */
  private static final OperationSolver.TriOperator<ValueSentence, Operator> solverOperator
      = (a, b, op) -> new ValueSentence(a.pointer(), op.type().operate("" + a, b == null ? null : "" + b));

  /**
   * POW alone is built with true as the first argument; every other tier passes false.
   */
  public static final List<OperationSolver<ValueSentence, Operator>> solvers = List.of(
      new OperationSolver<>(true, op -> op.type() == OperatorType.POW, solverOperator),

      new OperationSolver<>(false, op ->
          op.type() == OperatorType.MUL || op.type() == OperatorType.DIV || op.type() == OperatorType.MOD,
          solverOperator),

      new OperationSolver<>(false, op ->
          op.type() == OperatorType.ADD || op.type() == OperatorType.SUB, solverOperator),

      new OperationSolver<>(false, op ->
          op.type() == OperatorType.LES || op.type() == OperatorType.LEQ ||
              op.type() == OperatorType.MOR || op.type() == OperatorType.MEQ, solverOperator),

      new OperationSolver<>(false, op ->
          op.type() == OperatorType.EQU || op.type() == OperatorType.NEQ, solverOperator),

      new OperationSolver<>(false, op ->
          op.type() == OperatorType.AND || op.type() == OperatorType.IOR, solverOperator)
  );
}
