package net.zalrotix.parser.pattern;

import java.util.List;
import java.util.function.Predicate;

/**
 * Solves the operations of one precedence level in a list that alternates value, operator, value.
 */
public class OperationSolver<V, O> {
  private final boolean rightToLeft;
  private final Predicate<O> matches;
  private final TriOperator<V, O> solve;

  public OperationSolver(boolean rightToLeft, Predicate<O> matches, TriOperator<V, O> solve) {
    this.rightToLeft = rightToLeft;
    this.matches = matches;
    this.solve = solve;
  }

  /**
   * Replaces each "a op b" whose op matches with its result, in place.
   */
  @SuppressWarnings("unchecked")
  public void solve(List<Object> list) {
    for (int i = rightToLeft ? list.size() - 2 : 1; i > 0 && i < list.size(); ) {
      var op = (O) list.get(i);
      if (matches.test(op)) {
        list.set(i - 1, solve.apply((V) list.get(i - 1), (V) list.get(i + 1), op));
        list.subList(i, i + 2).clear();
        // Left to right, the next operator has moved into i.
        if (!rightToLeft) continue;
      }
      i += rightToLeft ? -2 : 2;
    }
  }

  public interface TriOperator<V, O> {
    V apply(V a, V b, O op);
  }
}
