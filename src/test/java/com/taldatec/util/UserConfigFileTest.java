/*
 * Checks UserConfigFile against a temporary home directory. Values written with the typed put
 * methods are read back by a second instance from the named file in user.home. Missing or
 * unparsable values fall back to the caller's default. Arrays are stored under per-element keys,
 * padded on read and trimmed when they shrink.
 */
package com.taldatec.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UserConfigFileTest {

  @TempDir
  Path home;
  private String oldHome;

  @BeforeEach
  void setHome() {
    // user.home is a JVM-wide property, so its old value is kept here and restored after each
    // test.
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
  }

  @AfterEach
  void resetHome() {
    System.setProperty("user.home", oldHome);
  }

  @Test
  void writtenValuesReadBackFromTheFileInTheUserHome() {
    UserConfigFile config = new UserConfigFile();
    config.setConfigName("test.cf");
    // The fresh temporary directory has no such file yet, so read returns false.
    assertFalse(config.read(true), "a missing file is not read");
    // The '=' inside the value must survive the round trip unchanged.
    config.put("RepositoryPath", "/tmp/repo=1");
    config.putInteger("TabSize", 4);
    config.putBoolean("print.colored", true);
    // 1234567890123 is beyond the int range, so this checks a full long round trip.
    config.putLong("new.mib.wizard.reg.module.root-subid", 1234567890123L);
    config.write();
    assertTrue(new File(home.toFile(), "test.cf").isFile());

    UserConfigFile read = new UserConfigFile();
    read.setConfigName("test.cf");
    assertTrue(read.read(true));
    assertEquals("/tmp/repo=1", read.get("RepositoryPath", null));
    assertEquals(4, read.getInteger("TabSize", 8));
    assertEquals("4", read.get("TabSize", "8"), "typed values are plain text");
    assertTrue(read.getBoolean("print.colored", false));
    assertEquals(1234567890123L, read.getLong("new.mib.wizard.reg.module.root-subid", 0));
  }

  @Test
  void missingOrUnparsableValuesGiveTheDefault() {
    UserConfigFile config = new UserConfigFile();
    assertNull(config.get("LookAndFeel", null));
    config.put("TabSize", "eight");
    assertEquals(8, config.getInteger("TabSize", 8));
    assertEquals(5L, config.getLong("TabSize", 5L));
    assertTrue(config.getBoolean("print.footer", true));
    // After putting null the key counts as missing, so get returns the default.
    config.put("TabSize", null);
    assertEquals("x", config.get("TabSize", "x"));
  }

  @Test
  void arraysArePaddedAndShrink() {
    UserConfigFile config = new UserConfigFile();
    config.putArray("tool.title", new Vector(Arrays.asList("a", "b", "c")));
    config.putArray("tool.program", Arrays.asList("p"));
    assertEquals(Arrays.asList("a", "b", "c"), config.getArray("tool.title"));
    // Only one element was stored, so asking for three pads with two empty strings.
    assertEquals(Arrays.asList("p", "", ""), config.getArray("tool.program", 3));
    config.putArray("tool.title", Arrays.asList("z"));
    assertEquals(Arrays.asList("z"), config.getArray("tool.title"));
    assertNull(config.get("tool.title.1", null), "entries beyond the new size are removed");
  }
}
