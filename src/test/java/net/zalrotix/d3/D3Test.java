/*
 * Reads D3 text through D3.read and checks what is stored: a sample with comments, a level, a list
 * and a macro; precedence, unary operators, groups, indexes and quoting; macros evaluated at each
 * call; comments after paths and list ends; and the line named for malformed text.
 */
package net.zalrotix.d3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.zalrotix.parser.util.ParserException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class D3Test {
  /**
   * Flattens every stored value to its dotted key and text, so a whole document compares with one
   * Map.of.
   */
  private static Map<String, String> read(String text) {
    return new D3().read(text).valuesDeep().entrySet().stream()
        .collect(Collectors.toMap(e -> e.getKey().key(), e -> e.getValue().value()));
  }

  @Test
  void readsTheSample() {
    // "8000 + 80" is stored as 8080, and double() reads server.port when twice calls it, giving
    // 16160.
    assertEquals(Map.of("title", "D3 sample", "server.host", "localhost", "server.port", "8080",
        "ports", "80\n443", "twice", "16160"), read("""
        // a comment; /* and */ too
        title "D3 sample"
        server
          host localhost
          port 8000 + 80
        <
        ports[
          80
          443 // tls
        ]
        double() server.port * 2
        twice double()
        """));
  }

  @Test
  void evaluatesExpressions() {
    var d3 = new D3().read("""
        a 1 + 2 * 3 - 4 / 8
        b 2 ^ 3 ^ 2
        c -5
        d !(1 < 2) | - -1 == 1
        e (1 + 2) * 3
        f (10, 20, 30)[1]
        g 'ab' * 2 + "\\"c"
        h a + 1
        """);
    assertEquals(Optional.of(6.5), d3.find("a").orElseThrow().findDouble());
    // 2 ^ 3 ^ 2 is 2 ^ 9 = 512, not 8 ^ 2 = 64, so ^ groups right to left.
    assertEquals("512", d3.find("b").orElseThrow().value());
    assertEquals(Optional.of(-5), d3.find("c").orElseThrow().findInt());
    assertEquals("true", d3.find("d").orElseThrow().value());
    assertEquals("9", d3.find("e").orElseThrow().value());
    assertEquals("20", d3.find("f").orElseThrow().value());
    // 'ab' * 2 repeats the text, and the text block's "\\"c" reaches the reader as a double-quoted
    // string whose backslash escapes the inner quote.
    assertEquals("abab\"c", d3.find("g").orElseThrow().value());
    // a already holds 6.5, so a + 1 is 7.5, kept with its fraction.
    assertEquals("7.5", d3.find("h").orElseThrow().value());
  }

  @Test
  void callsMacrosWithTheCurrentValues() {
    // a is set while base is 2 and b after base becomes 3, so f() gives 20 and then 30.
    assertEquals(Map.of("base", "3", "a", "20", "b", "30"), read("""
        base 2
        f() base * 10
        a f()
        base 3
        b f()
        """));
  }

  /**
   * A time limit makes a read that never ends fail this test instead of stalling the run.
   */
  @Test
  @Timeout(value = 5, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  void readsCommentsAfterPathsAndListEnds() {
    assertEquals(Map.of("list", "1\n2", "level.a", "1", "b", "2"), read("""
        list[ // two
          1 // one
          // none
          2
        ] // end
        level // main
          a 1
        <
        b 2
        """));
  }

  @Test
  void namesTheLineOfMalformedText() {
    for (var text : new String[] {"a f()", "a (1 + 2", "a 1)", "<", "l[\n 1", "a 1 2", "a 1 ! 2",
        "a 1,", "a [0]", "a (1)[2]", "a 'open"}) {
      var e = assertThrows(ParserException.class, () -> new D3().read("x 1\n" + text));
      assertTrue(e.getMessage().startsWith("2:"), e.getMessage());
    }
  }
}
