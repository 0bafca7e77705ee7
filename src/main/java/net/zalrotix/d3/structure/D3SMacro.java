package net.zalrotix.d3.structure;

import java.util.List;

import net.zalrotix.parser.util.FilePointer;

/**
 * A macro by name; its body's "return" entry is its result, evaluated at each call.
 */
public class D3SMacro extends D3SValue
{
  private final List<D3SValue> values;

  public D3SMacro(FilePointer ptr, String name, List<D3SValue> values)
  {
    super(ptr, name, null);
    this.values = values;
  }

  public List<D3SValue> values()
  {
    return values;
  }
}
