package com.taldatec.common;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.util.Regex;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The search options of a SearchPanel decide what SearchMIBRepository matches, as in the
 * root OID check of the new MIB wizard and the OID search of the object editor.
 */
public class SearchPanelTest {

  @TempDir
  File dir;

  private int search(SearchPanel options, String expression) throws Exception {
    Regex regex = new Regex();
    regex.compile(expression);
    SearchMIBRepository search =
        new SearchMIBRepository(null, TestRepository.create(dir), regex, options);
    search.setUseSwingInvokeLater(false);
    search.run();
    return search.getMatchCount();
  }

  @Test
  void theSelectedOptionDecidesWhatIsMatched() throws Exception {
    SearchPanel options = new SearchPanel();
    options.setSearchConfig(1);
    assertEquals(1, search(options, "1.3.6.1.4.1.99999.1.2"));
    assertEquals(0, search(options, "testTable"));
    options.setSearchConfig(2);
    assertEquals(0, search(options, "1.3.6.1.4.1.99999.1.2"));
    assertEquals(1, search(options, "testTable"));
    options.setSearchConfig(3);
    assertEquals(1, search(options, ".*A table.*"));
  }
}
