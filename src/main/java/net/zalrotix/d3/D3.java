/*
 * Holds a document's values under dotted keys in the order each key first appeared, and fills them
 * from D3 text in three stages. Parser.parse, with a factory that looks at the pieces already
 * done, splits the text into paths, values, levels and lists; sentences names each value under the
 * levels open around it; evaluate parses each value again as an expression. That expression is
 * bracket-grouped by group, its names, macro calls and indexes are resolved by solve, and its
 * operators are reduced by solveEntry. Values are set one by one in text order, so an expression
 * sees only what was set above it. The Storage methods share the one key map and match a level by
 * its key plus a trailing '.'.
 */
package net.zalrotix.d3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.zalrotix.d3.operation.GroupClose;
import net.zalrotix.d3.operation.GroupOpen;
import net.zalrotix.d3.operation.Index;
import net.zalrotix.d3.operation.IndexClose;
import net.zalrotix.d3.operation.IndexOpen;
import net.zalrotix.d3.operation.Operator;
import net.zalrotix.d3.operation.Operator.OperatorType;
import net.zalrotix.d3.operation.Tuple;
import net.zalrotix.d3.operation.ValueSentence;
import net.zalrotix.d3.structure.D3SMacro;
import net.zalrotix.d3.structure.D3SValue;
import net.zalrotix.d3.structure.LevelEnd;
import net.zalrotix.d3.structure.LevelStart;
import net.zalrotix.d3.structure.ListEnd;
import net.zalrotix.d3.structure.ListStart;
import net.zalrotix.d3.structure.Path;
import net.zalrotix.d3.structure.Separator;
import net.zalrotix.d3.structure.Value;
import net.zalrotix.parser.Parser;
import net.zalrotix.parser.expression.ExpressionPiece;
import net.zalrotix.parser.expression.NumberPiece;
import net.zalrotix.parser.expression.TextPiece;
import net.zalrotix.parser.util.FilePointer;
import net.zalrotix.parser.util.ParserException;

/**
 * A D3 document: its values by key, in the order each was first set, and its macros by name.
 */
public class D3 implements Storage {
  /**
   * Raw text of each value by dotted key; setting a key again keeps its first place, so every
   * listing follows the order values first appeared.
   */
  private final Map<String, String> values = new LinkedHashMap<>();
  /**
   * Macros by name; a later definition with the same name replaces the earlier one.
   */
  private final Map<String, D3SMacro> macros = new HashMap<>();

  /**
   * Reads D3 text into this document: each value is evaluated, in order, as it is set.
   */
  public D3 read(String source) {
    // The factory sees only finished pieces, so what a char starts depends on what came before:
    // text after a Path is its value, text inside an open list is an entry, and anything else
    // starts a new Path.
    var pieces = Parser.parse(source, new FilePointer(1, 1), (c, ptr, done) -> {
      var last = done.isEmpty() ? null : done.get(done.size() - 1);
      // The line's end reaches the factory right after a Path only where the line holds no value,
      // as in "server // main": the Path stands for its replacement, which the next lines need.
      if (last instanceof Path path && c == '\n') {
        done.remove(done.size() - 1);
        var start = path.replace(path.pointer());
        if (start != null) done.add(start);
      }
      if (Character.isWhitespace(c)) return null;
      if (last instanceof Path) return new Value(ptr, false);
      return openList(done) ? new Value(ptr, true) : new Path(ptr);
    });
    // Each value is set before the next is evaluated, so "h a + 1" below a line giving a 6.5
    // resolves a and stores 7.5.
    for (var sentence : sentences(pieces)) {
      for (var value : sentence.values(this)) {
        // A macro is only stored here; its body is evaluated wherever solve meets a call to it.
        if (value instanceof D3SMacro macro) macros.put(macro.path(), macro);
        else set(value.path(), evaluate(value));
      }
    }
    return this;
  }

  /**
   * True only when the latest ListStart or ListEnd in done is a ListStart; with neither present,
   * false.
   */
  private static boolean openList(List<ExpressionPiece> done) {
    for (int i = done.size() - 1; i >= 0; i--) {
      if (done.get(i) instanceof ListStart || done.get(i) instanceof ListEnd)
        return done.get(i) instanceof ListStart;
    }
    return false;
  }

  /**
   * Values and lists, each named under the levels open around it.
   */
  private static List<D3SValue> sentences(List<ExpressionPiece> pieces) {
    // Names of the open levels, innermost last.
    var levels = new ArrayList<String>();
    var sentences = new ArrayList<D3SValue>();
    for (int i = 0; i < pieces.size(); i++) {
      var piece = pieces.get(i);
      D3SValue sentence = null;
      if (piece instanceof LevelStart start) levels.add(start.path());
      else if (piece instanceof LevelEnd end) {
        // Checked before the pop, so a stray level end is a ParserException at its own pointer
        // rather than an index error.
        ParserException.ASSERT(!levels.isEmpty(), end::pointer, "no level to close");
        levels.remove(levels.size() - 1);
      } else if (piece instanceof ListStart start) {
        var entries = new ArrayList<String>();
        while (++i < pieces.size() && pieces.get(i) instanceof Value entry) entries.add(entry.value());
        // Running out of pieces means nothing followed the entries, so the list never ended.
        ParserException.ASSERT(i < pieces.size(), start::pointer, "list not closed");
        // The entries become one value, a line each; evaluate splits it again and solves each
        // line.
        sentence = new D3SValue(start.pointer(), start.path(), String.join("\n", entries));
      } else if (piece instanceof Path path) {
        // The factory starts a Value on the first non-blank char after a Path, so the next piece
        // is taken as its value.
        var value = (Value) pieces.get(++i);
        sentence = new D3SValue(value.pointer(), path.path(), value.value());
      }
      // With level "server" open, a value named host is stored under "server.host".
      if (sentence != null)
        sentences.add(levels.isEmpty() ? sentence : sentence.prependPath(String.join(".", levels)));
    }
    return sentences;
  }

  /**
   * Each line of a list on its own; errors point at the value's line.
   */
  private String evaluate(D3SValue sentence) {
    // Every line is parsed from the sentence's own pointer, so an error in any list entry reports
    // the value's line.
    return Arrays.stream(StorageValue.splitList(sentence.value()))
        .map(line -> solve(group(Parser.parse(line, sentence.pointer(), D3::expressionPiece)
            .iterator(), null), sentence.pointer()))
        .collect(Collectors.joining("\n"));
  }

  private static ExpressionPiece expressionPiece(char c, FilePointer ptr,
      List<ExpressionPiece> done) {
    // A digit starts a NumberPiece, which also reads letters, so "2x" stays one piece; whatever no
    // earlier check takes starts a TextPiece, quoted or bare.
    if (Character.isWhitespace(c)) return null;
    if (Character.isDigit(c)) return new NumberPiece(ptr);
    if (Operator.check(c)) return new Operator(ptr);
    return switch (c) {
      case '(' -> new GroupOpen(ptr);
      case ')' -> new GroupClose(ptr);
      case '[' -> new IndexOpen(ptr);
      case ']' -> new IndexClose(ptr);
      case ',' -> new Separator(ptr);
      default -> new TextPiece(ptr);
    };
  }

  /**
   * The pieces up to the bracket that closes open (null: up to the end), each pair of brackets
   * made a Tuple or an Index.
   */
  private static List<ExpressionPiece> group(Iterator<ExpressionPiece> pieces, ExpressionPiece open) {
    // The iterator is shared with the recursive calls, so an inner call consumes its pieces
    // through its closing bracket and this loop carries on after it: "(1, [2])" gives one Tuple
    // holding 1, a Separator and an Index.
    var content = new ArrayList<ExpressionPiece>();
    while (pieces.hasNext()) {
      var piece = pieces.next();
      if (piece instanceof GroupOpen) content.add(new Tuple(piece.pointer(), group(pieces, piece)));
      else if (piece instanceof IndexOpen) content.add(new Index(piece.pointer(), group(pieces, piece)));
      else if (piece instanceof GroupClose || piece instanceof IndexClose) {
        // A closer must match the kind of bracket this call opened; at the top level open is null,
        // so any closer fails, as in "1)".
        ParserException.ASSERT(open instanceof GroupOpen && piece instanceof GroupClose ||
            open instanceof IndexOpen && piece instanceof IndexClose,
            piece::pointer, "unpaired bracket");
        return content;
      } else content.add(piece);
    }
    // open is read only when the check fails, when it is not null.
    ParserException.ASSERT(open == null, () -> open.pointer(), "unpaired bracket");
    return content;
  }

  /**
   * The entries between the commas, each solved, as a list.
   */
  private String solve(List<ExpressionPiece> pieces, FilePointer ptr) {
    var entries = new ArrayList<String>();
    var entry = new ArrayList<Object>();
    // Separators split the pieces into entries, each solved alone and joined with '\n', so "(10,
    // 20, 30)" becomes the three-line list "10\n20\n30".
    for (int i = 0; i < pieces.size(); i++) {
      var piece = pieces.get(i);
      if (piece instanceof Separator) {
        entries.add(solveEntry(entry, ptr));
        entry = new ArrayList<>();
      } else if (piece instanceof TextPiece text && !text.quoted() &&
          i + 1 < pieces.size() && pieces.get(i + 1) instanceof Tuple) {
        var macro = macros.get(text.toString());
        ParserException.ASSERT(macro != null, () -> ptr, "no macro " + text);
        // The "return" entry is evaluated now, against the values set so far, so the same call
        // gives a new result after the values it reads change.
        entry.add(new ValueSentence(ptr, macro.values().stream()
            .filter(value -> value.path().equals("return"))
            .findFirst().map(this::evaluate).orElseThrow()));
        // Steps over the Tuple after the name without solving it.
        i++;
      } else if (piece instanceof TextPiece text && !text.quoted()) {
        // A bare name is replaced by the value under that key when one is set, and otherwise
        // stands for itself, so "localhost" stays "localhost".
        entry.add(new ValueSentence(ptr,
            find(text.toString()).map(StorageValue::value).orElse(text.toString())));
      } else if (piece instanceof Tuple tuple) {
        entry.add(new ValueSentence(ptr, solve(tuple.content(), ptr)));
      } else if (piece instanceof Index index) {
        // The index must read as a number within the list made from the item just before it; with
        // no item before, as in "[0]", the list is empty and any index fails.
        var at = solve(index.content(), ptr);
        var n = NumberPiece.tryNumber(at);
        var list = !entry.isEmpty() && entry.get(entry.size() - 1) instanceof ValueSentence value ?
            StorageValue.splitList("" + value) : new String[0];
        ParserException.ASSERT(n != null && n >= 0 && n < list.length, () -> ptr, "no entry " + at);
        // The indexed item gives way to the chosen line: "(10, 20, 30)[1]" gives "20". n is a
        // Double, so intValue drops any fraction.
        entry.set(entry.size() - 1, new ValueSentence(ptr, list[n.intValue()]));
      } else if (piece instanceof Operator) entry.add(piece);
      // Quoted text and numbers, as they are
      else entry.add(new ValueSentence(ptr, piece.toString()));
    }
    // The last entry has no comma after it; a trailing comma leaves an empty entry, which
    // solveEntry rejects.
    entries.add(solveEntry(entry, ptr));
    return String.join("\n", entries);
  }

  /**
   * Applies the unary operators, then the solvers in their order.
   */
  private static String solveEntry(List<Object> entry, FilePointer ptr) {
    // An operator first, or right after another, is unary, applied right to left.
    for (int i = entry.size() - 2; i >= 0; i--) {
      // Scanning from the right lets a chain reduce: in "- -1" the inner minus makes "-1" first,
      // then the outer one applies to that.
      if (entry.get(i) instanceof Operator op && (i == 0 || entry.get(i - 1) instanceof Operator) &&
          (op.type() == OperatorType.SUB || op.type() == OperatorType.NOT) &&
          entry.get(i + 1) instanceof ValueSentence value) {
        // The operator object itself is retyped, so this minus stays unary from here on.
        if (op.type() == OperatorType.SUB) op.type(OperatorType.UMS);
        entry.set(i, new ValueSentence(ptr, op.type().operate("" + value, null)));
        entry.remove(i + 1);
      }
    }
    // An entry must now read value, operator, value and so on: odd length, operators only at odd
    // indices; "1 2" and an empty entry both fail here.
    ParserException.ASSERT(entry.size() % 2 == 1 &&
        IntStream.range(0, entry.size())
            .allMatch(i -> entry.get(i) instanceof Operator == (i % 2 == 1)),
        () -> ptr, "values and operators must alternate");
    // Each solver reduces one precedence level in place, in the order of Operator.solvers; the
    // tests expect 6.5 for "1 + 2 * 3 - 4 / 8".
    Operator.solvers.forEach(solver -> solver.solve(entry));
    // An operator that no solver takes stays between its values, leaving more than one item.
    ParserException.ASSERT(entry.size() == 1, () -> ptr, "operator is not binary");
    return "" + entry.get(0);
  }

  /**
   * "3" for 3.0, "2.5" for 2.5.
   */
  public static String simplifyNumber(double number) {
    // NaN, infinities and values beyond the long range fail the check and print as String.valueOf
    // gives them.
    return number == (long) number ? String.valueOf((long) number) : String.valueOf(number);
  }

  private String key(Object... path) {
    return new StorageView(this, path).key();
  }

  /**
   * What a key beneath path starts with; every key for the root.
   */
  private String prefix(Object... path) {
    // The trailing '.' keeps level "server" from matching a key such as "serverx.a".
    return path.length == 0 ? "" : key(path) + ".";
  }

  /**
   * A view of the path asked for, then the rest of the key.
   */
  private StorageView view(Object[] path, String rest) {
    // The -1 limit keeps empty slices, so the rest splits into exactly its dotted parts.
    return new StorageView(this, StorageView.combine(path, rest.split("\\.", -1)));
  }

  private Map<StorageView, StorageValue> values(Object[] path, boolean deep) {
    var prefix = prefix(path);
    // When deep is false, only keys with no further '.' past the prefix stay: under "server",
    // "server.port" stays and "server.tls.on" goes.
    return values.entrySet().stream()
        .filter(e -> e.getKey().startsWith(prefix) &&
            (deep || e.getKey().indexOf('.', prefix.length()) < 0))
        .collect(Collectors.toMap(e -> view(path, e.getKey().substring(prefix.length())),
            e -> new StorageValue(e.getValue()), (a, b) -> a, LinkedHashMap::new));
  }

  @Override
  public Map<StorageView, StorageValue> values(Object... path) {
    return values(path, false);
  }

  @Override
  public Map<StorageView, StorageValue> valuesDeep(Object... path) {
    return values(path, true);
  }

  @Override
  public boolean existsLevel(Object... path) {
    var prefix = prefix(path);
    // With no path the prefix is empty, so the root exists whenever any value is set.
    return values.keySet().stream().anyMatch(key -> key.startsWith(prefix));
  }

  @Override
  public List<StorageView> levels(Object... path) {
    var prefix = prefix(path);
    // Each key with a '.' past the prefix names the level of its next slice; distinct drops
    // repeats and keeps first-seen order.
    return values.keySet().stream()
        .filter(key -> key.startsWith(prefix) && key.indexOf('.', prefix.length()) >= 0)
        .map(key -> view(path, key.substring(prefix.length(), key.indexOf('.', prefix.length()))))
        .distinct()
        .toList();
  }

  @Override
  public D3 set(Object... pathAndValue) {
    // All but the last element form the path, so at least the value must be given.
    values.put(key(Arrays.copyOf(pathAndValue, pathAndValue.length - 1)),
        String.valueOf(pathAndValue[pathAndValue.length - 1]));
    return this;
  }

  @Override
  public D3 remove(Object... path) {
    values.remove(key(path));
    return this;
  }

  @Override
  public D3 removeLevel(Object... path) {
    var prefix = prefix(path);
    // With no path the prefix is empty and every value is removed.
    values.keySet().removeIf(key -> key.startsWith(prefix));
    return this;
  }

  @Override
  public Optional<StorageValue> find(Object... path) {
    return Optional.ofNullable(values.get(key(path))).map(StorageValue::new);
  }
}
