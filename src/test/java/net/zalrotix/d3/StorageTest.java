/*
 * Uses D3 as a Storage without any text: values set by path slices, listed one level or deep,
 * levels found and removed; StorageView nesting and parent relations; and the typed reads of
 * StorageValue, lists included.
 */
package net.zalrotix.d3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class StorageTest {
  @Test
  void storesByPath() {
    // 80 and true are stored as their String.valueOf, and setting title again keeps its first
    // place, as the key order checked below shows.
    var d3 = new D3().set("title", "x").set("server", "host", "h").set("server", "port", 80)
        .set("server", "tls", "on", true).set("title", "y");

    // One dotted string finds the key that the slices "server" and "port" stored.
    assertEquals("80", d3.find("server.port").orElseThrow().value());
    // At the root only title sits directly; every server key lies one level down.
    assertEquals(Map.of(new StorageView(d3, "title"), new StorageValue("y")), d3.values());
    assertEquals(List.of("server.host", "server.port", "server.tls.on"),
        d3.valuesDeep("server").keySet().stream().map(StorageView::key).toList());
    // Three keys share "server", yet it is listed once.
    assertEquals(List.of(new StorageView(d3, "server")), d3.levels());
    assertEquals(List.of(new StorageView(d3, "server", "tls")), d3.levels("server"));
    assertTrue(d3.existsLevel("server", "tls"));
    // title is a value and no key starts with "title.", so it is no level.
    assertFalse(d3.existsLevel("title"));

    d3.remove("server", "host").removeLevel("server", "tls");
    assertEquals(List.of("title", "server.port"),
        d3.valuesDeep().keySet().stream().map(StorageView::key).toList());
  }

  @Test
  void viewsWorkOnTheirStorageUnderTheirPath() {
    var d3 = new D3();
    // A view on a view joins their paths and equals a view made with both slices at once.
    var view = new StorageView(new StorageView(d3, "a"), "b");
    assertEquals(new StorageView(d3, "a", "b"), view);

    view.set("c", "d", 1).set("e", 2);
    assertEquals(Optional.of(new StorageValue("1")), d3.find("a.b.c.d"));
    assertEquals("2", view.find("e").orElseThrow().value());
    assertEquals(List.of(new StorageView(d3, "a", "b", "c")), view.levels());

    var level = view.levels().get(0);
    assertEquals("a.b.c", level.key());
    assertEquals("c", level.last());
    assertEquals(view, level.parent());
    assertTrue(view.parentOf(level));
    assertFalse(level.parentOf(view));
    // parentOf is false for the view itself and for a view above it.
    assertFalse(view.parentOf(view));
  }

  @Test
  void readsTypedValuesAndLists() {
    var value = new StorageValue("0x1F");
    // "0x1F" is expected to read as int 31 but as no double, and as false.
    assertEquals(Optional.of(31), value.findInt());
    assertEquals(Optional.empty(), value.findDouble());
    assertEquals(Optional.of(false), value.findBoolean());

    // "010" is expected as 8 for whole numbers but 10.0 as a double, and "x" as 0 in each list.
    var list = new StorageValue("010\nx\n0x10");
    assertEquals(List.of(8L, 0L, 16L), list.listLong());
    assertEquals(List.of(8, 0, 16), list.listInt());
    assertEquals(List.of(10.0, 0.0, 0.0), list.listDouble());
    // An empty value is expected to give an empty list, not one empty entry.
    assertEquals(List.of(), new StorageValue("").listString());
  }
}
