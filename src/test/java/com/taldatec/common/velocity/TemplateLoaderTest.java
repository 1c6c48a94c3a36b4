/*
 * Tests a Velocity engine that loads templates only through TemplateLoader. One test merges a file
 * template with a context value. The other shows that a missing file fails with Velocity's
 * not-found exception.
 */
package com.taldatec.common.velocity;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TemplateLoaderTest {

  @TempDir
  Path dir;

  /**
   * Builds a new engine for each use, with the single resource loader taldatec. Velocity finds
   * that loader's class under the property named with the loader's name followed by
   * .resource.loader.class.
   */
  private VelocityEngine engine() throws Exception {
    VelocityEngine engine = new VelocityEngine();
    engine.setProperty("resource.loader", "taldatec");
    engine.setProperty("taldatec.resource.loader.class", TemplateLoader.class.getName());
    // NullLogChute discards Velocity's log output.
    engine.setProperty("runtime.log.logsystem.class",
                       "org.apache.velocity.runtime.log.NullLogChute");
    engine.init();
    return engine;
  }

  @Test
  void templateFileIsMergedByTheEngine() throws Exception {
    Path file = dir.resolve("module.vm");
    Files.writeString(file, "MODULE $name DEFINITIONS");
    // The template name is an absolute file path, which the loader reads directly.
    Template template = engine().getTemplate(file.toString());
    VelocityContext context = new VelocityContext();
    context.put("name", "TEST-MIB");
    StringWriter out = new StringWriter();
    template.merge(context, out);
    assertEquals("MODULE TEST-MIB DEFINITIONS", out.toString());
  }

  @Test
  void missingTemplateIsReported() throws Exception {
    VelocityEngine engine = engine();
    // A path to a file that was never written must surface as ResourceNotFoundException from
    // getTemplate.
    assertThrows(ResourceNotFoundException.class,
                 () -> engine.getTemplate(dir.resolve("missing.vm").toString()));
  }
}
