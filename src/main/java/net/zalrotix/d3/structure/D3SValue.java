/*
 * Holds a parsed path with its text value, and expands a path ending in "()" into a single-value
 * macro.
 */
package net.zalrotix.d3.structure;

import java.util.Collections;
import java.util.List;

import net.zalrotix.d3.D3;
import net.zalrotix.parser.util.FilePointer;

public class D3SValue extends D3Sentence
{
  private final String value;

  public D3SValue(FilePointer ptr, String path, String value)
  {
    super(ptr, path);
    this.value = value;
  }

  @Override
  public List<D3SValue> values(D3 d3)
  {
    // Example: path "sum()" with value "1" becomes macro "sum" holding one "return" value "1".
    return path.endsWith(INLINE_MACRO_END) ?
      Collections.singletonList(new D3SMacro(pointer(),
        path.substring(0, path.length() - INLINE_MACRO_END.length()),
        Collections.singletonList(new D3SValue(pointer(), "return", value)))) :
      Collections.singletonList(this);
  }

  public String value()
  {
    return value;
  }

  public D3SValue prependPath(String path)
  {
    // Edits this object in place: prepending "a" to path "x" gives "a.x".
    this.path = path + "." + this.path;
    return this;
  }

  public static final String INLINE_MACRO_END = "()";
}
