package com.talvador.smi;

import java.io.InputStream;

/**
 * An input stream of SMI text with the name (usually the file path) under which its results
 * and errors are reported.
 */
public class NamedInputStream {

  private String name;
  private InputStream inputStream;

  public NamedInputStream(String name, InputStream inputStream) {
    this.name = name;
    this.inputStream = inputStream;
  }

  public String getName() {
    return name;
  }

  public InputStream getInputStream() {
    return inputStream;
  }
}
