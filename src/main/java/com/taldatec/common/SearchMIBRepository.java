/*
 * Searches every module in a MIB repository for objects that match a regular expression, and shows
 * the hits in a four-column table with live progress. run lists and sorts the module names, then
 * gives each module to a thread pool. Each pool task builds a MIBRepository from the module's own
 * and imported objects and passes it to searchModule, while run blocks until the pool is idle.
 * searchModule keeps only objects defined in that module and tests them with matches according to
 * the search options. It counts the hits and appends table rows either through the Swing event
 * queue or directly under a lock. The cancel flag, the match counter and the result data are
 * shared between the calling thread and the pool tasks.
 */
package com.taldatec.common;

import com.taldatec.common.table.ExtendedListTable;
import com.taldatec.common.table.TableUtils;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBVariation;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.util.Regex;
import com.taldatec.util.ThreadPool;
import com.klg.jclass.table.JCCellDisplayEvent;
import com.klg.jclass.table.JCCellDisplayListener;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SearchMIBRepository
    extends JPanel
					implements Runnable, JCCellDisplayListener
{
  /**
   * Column 1 holds the MIBObject itself rather than its name; cellDisplay renders it as the name
   * and getSelectedObjects reads it back as the object.
   */
  private static final String[] COLUMN_LABELS =
      new String[] { "MIB Module", "Object Name", "OID", "Type" };
  
  private SearchConfig    searchConfig;
  private Regex             searchExpression;
  /**
   * When non-null, collectReferences keeps only references tied to this module name; null applies
   * no restriction.
   */
  private String            moduleScope = null;
  private JFrame            frame;
	private RepositoryManager repositoryManager;
	private BorderLayout mainLayout = new BorderLayout();
  private JPanel resultPanel = new JPanel();
  private JPanel progressPanel = new JPanel();
  private JProgressBar progressBar = new JProgressBar();
  private JLabel progressLabel = new JLabel();
  private GridBagLayout progressLayout = new GridBagLayout();
  private ExtendedListTable resultTable = new ExtendedListTable();
  private BorderLayout resultLayout = new BorderLayout();
  private JCVectorDataSource resultData = new JCVectorDataSource();
  /**
   * Read by run between task submissions, and volatile so a write from another thread is seen
   * there. Setting it stops further modules from being queued, but tasks already handed to the
   * pool still run.
   */
  public volatile boolean cancel = false;
  private JLabel searchingLabel = new JLabel();
  private JLabel statusLabel = new JLabel();
  /**
   * Incremented by pool threads inside synchronized(this) and used only for the label text;
   * getMatchCount reports the table's row count instead.
   */
  private int matchCount = 0;
  private JLabel foundLabel = new JLabel();
  private JLabel matchCountLabel = new JLabel();
  
  /**
   * Optional, and run once after the search ends; it is not run when listing the modules fails.
   */
  private Runnable finishCallback;
  /**
   * Chooses whether result rows and the finish callback go through the Swing event queue (true) or
   * are applied directly on the calling threads (false).
   */
  private boolean useSwingInvokeLater = true;
  
  public SearchMIBRepository(JFrame frame, RepositoryManager repMan, 
                             Regex searchExpression, 
                             SearchConfig searchPanel)
  {
    this(frame, repMan, searchExpression, searchPanel, null);
  }

  public SearchMIBRepository(JFrame frame, RepositoryManager repMan, 
                             Regex searchExpression, 
                             SearchConfig searchPanel, 
                             String moduleScope)
  {
    this.frame = frame;
    this.repositoryManager = repMan;
    this.searchConfig = searchPanel;
    this.searchExpression = searchExpression;
    this.moduleScope = moduleScope;
    resultData.setNumColumns(COLUMN_LABELS.length);
    resultData.setColumnLabels(COLUMN_LABELS);
    // The table holds ten rows before any search; run resets the count to zero when it starts.
    resultData.setNumRows(10);
    resultTable.setDataSource(resultData);
    resultTable.setPopupMenuEnabled(false);
    resultTable.setCharWidth(-1, 5);
    resultTable.setTraverseCycle(false);
    
    
    // Registered so that cellDisplay can show the MIBObject in column 1 as its name.
    resultTable.addCellDisplayListener(this);
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public void setFinishCallback(Runnable finishCallback)
  {
    this.finishCallback = finishCallback;
  }
  
  public void setUseSwingInvokeLater(boolean invokeLater)
  {
    this.useSwingInvokeLater = invokeLater;
  }
  
  /**
   * Blocks the calling thread until every queued module search has finished. The pool is sized to
   * the number of available processors.
   */
  public void run()
  {
    ThreadPool threadPool = ThreadPool.create("SearchMIBRepository", Runtime.getRuntime().availableProcessors());
    matchCount = 0;
    resultData.setNumRows(0);
    String[] modules = null;
    try
    {
      modules = repositoryManager.getModuleNames();
    } 
    catch (IOException ex)
    {
      // The pool is stopped before returning so its threads end on this path too; the finish
      // callback is not invoked here.
      threadPool.stop();
      this.statusLabel.setText("Failed to access MIB repository: " + ex.getMessage());
      return;
    }
    progressBar.setMaximum(0);
    // The bar's value is the loop index, which runs from 0 to length-1, so with 40 modules the
    // maximum is 39 and the last module fills the bar.
    progressBar.setMaximum(modules.length-1);
    progressBar.setStringPainted(true);
    // make sure modules are searched in alphabetical order
    Arrays.sort(modules);
    for (int i=0; i<modules.length && !cancel; i++) 
    {
    	statusLabel.setText(modules[i]);
      progressBar.setValue(i);
      final String moduleName = modules[i];
      threadPool.execute(new Runnable()
      {
				public void run()
        {
          try 
          {
	          // The imported objects are merged in so that the repository given to matches also
	          // holds imported definitions. An IOException skips only this module, after printing
	          // its trace.
	          MIBObject[] objects = repositoryManager.getObjects(moduleName);
	          MIBRepository rep = new MIBRepository(objects);
	          objects = repositoryManager.getImportedObjects(moduleName);
	          rep.addAllObjects(objects);
	          searchModule(moduleName, rep);
					} catch (IOException iox)
					{
	          iox.printStackTrace();
					}
        }
      });
    }
    // Uses a one-second timed wait on the pool's monitor, so idleness is rechecked at least once a
    // second even without a notify; interruptions are ignored and the loop continues.
    while ((!threadPool.isIdle()))
    {
      try {
	      synchronized (threadPool)
        {
	        threadPool.wait(1000);
	      }
      }
      catch (InterruptedException ex1) {
      }
    }
    threadPool.stop();
    statusLabel.setText("Search complete!");
    // With invokeLater, the callback is queued behind every row addition the tasks already posted,
    // because the event queue runs tasks in posting order; it therefore sees the complete table.
    if (finishCallback != null)
    {
      if (useSwingInvokeLater)
      {
        SwingUtilities.invokeLater(finishCallback);
      }
      else
      {
        finishCallback.run();
      }
    }
  }

  /**
   * Maps each selected row's MIBObject (column 1) to its module name (column 0). TreeMap orders
   * keys by their natural ordering, so the objects must be mutually comparable, and a repeated key
   * keeps the last row's module.
   */
  public TreeMap getSelectedObjects()
  {
    int[] rows = TableUtils.getSelectedRows(resultTable);
    TreeMap h = new TreeMap();
    for (int i=0; i<rows.length; i++)
    {
      h.put(resultData.getTableDataItem(rows[i], 1), resultData.getTableDataItem(rows[i], 0));
    }
    return h;
  }
  
  /**
   * Counts table rows rather than matchCount; with invokeLater enabled, rows still queued on the
   * event thread are not yet included.
   */
  public int getMatchCount()
  {
    return resultData.getNumRows();
  }
  
  /**
   * Indexes into the options array from SearchConfig: 0 searches everything, 1 the OID and 2 the
   * name; matches also reads index 3 for the description and, when present, index 4 for
   * references.
   */
  private static final int FLAG_NAME = 2;
  private static final int FLAG_OID  = 1;
  private static final int FLAG_ALL  = 0;
  
  /**
   * Returns true at the first test that succeeds. For example, flags {false, true, false, false}
   * tests only the OID string, while a true flags[0] runs every test, starting with the full SMI
   * text. The array needs at least four entries unless index 0 is set. Synchronized on the
   * instance, so pool threads match one at a time while sharing the one Regex.
   */
  private synchronized boolean matches(MIBRepository rep, 
                                       Regex expression, 
                                       MIBObject o, 
                                       boolean[] flags)
  {
    if (flags[FLAG_ALL])
    {
      // The SMI text is matched only when the object's module is in rep, because its SMI version
      // is needed to render the text.
      MIBModule module = rep.getModule(o.getModuleID());
      if ((module != null) && 
          expression.match(o.toSMI(1, module.getSMIVersion(), rep, "\n")))
      {
        return true;
      }
    }
    if ((flags[FLAG_ALL] || flags[FLAG_NAME]) &&
        ((o.getName() != null) && expression.match(o.getName())))
    {
      return true;
    }
    if ((flags[FLAG_ALL] || flags[FLAG_OID]) &&
        ((o.getOid() != null) && expression.match(o.getOid().toString())))
    {
      return true;
    }
    if ((flags[FLAG_ALL] || flags[3]) && 
        (o.getDescription() != null) && 
        expression.match(o.getDescription()))
    {
      return true;
    }
    // Index 4 is optional: a shorter array skips reference matching unless index 0 is set.
    if (flags[FLAG_ALL] || ((flags.length > 4) && flags[4]))
    {
      // references to other objects
      List refs = collectReferences(rep, o);
      Iterator it = refs.iterator();
      while (it.hasNext())
      {
        String ref = (String)it.next();
        if (expression.match(ref))
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Gathers the names an object refers to. For a module these are its import names; for a
   * compliance, its mandatory groups, variation names and creation requirements; for agent
   * capabilities, its variation names and creation requirements. Any other object yields an empty
   * list.
   */
  private List collectReferences(MIBRepository rep, MIBObject o)
  {
    LinkedList refs = new LinkedList();
    if (o instanceof MIBModule)
    {
      MIBModule m = (MIBModule)o;
      if (m.hasImports())
      {
        for (int i=0; i<m.getImportsVector().size(); i++)
        {
          MIBImport imp = (MIBImport)m.getImportsVector().get(i);
          // For imports, the scope is compared with the import's source module.
          if ((moduleScope == null) || imp.getSource().equals(moduleScope))
          {
            refs.addAll(imp.getImportsVector());          
          }
        }
      }
    }
    else if (o instanceof MIBCompliance)
    {
      MIBCompliance c = (MIBCompliance)o;
      if (c.getModules() != null)
      {
        Iterator it = c.getModules().iterator();
        while (it.hasNext())
        {
          MIBComplianceModule cm = (MIBComplianceModule)it.next();
          // apply module scope
          String moduleName = cm.getModuleName();
          // An entry without a module name is treated as belonging to the compliance object's own
          // module, taken from rep.
          if (!cm.hasModuleName())
          {
            moduleName = rep.getModuleName(o.getModuleID());
          }
          if ((moduleScope != null) && !moduleName.equals(moduleScope))
          {
            continue;
          }
          if (cm.hasMandatory())
          {
            refs.addAll(cm.getMandatoryVector());
          }
          if (cm.hasVariations())
          {
            Iterator vit = cm.getVariationsVector().iterator();
            while (vit.hasNext())
            {
              MIBVariation var = (MIBVariation)vit.next();
              refs.add(var.getVariation());
              if (var.hasCreationRequires())
              {
                refs.addAll(var.getCreationRequiresVector());
              }
            }
          }
        }
      }
    }
    else if (o instanceof MIBAgentCaps)
    {
      MIBAgentCaps ac = (MIBAgentCaps)o;
      if (ac.getModules() != null)
      {
        Iterator it = ac.getModules().iterator();
        while (it.hasNext())
        {
          MIBSupportedModule sm = (MIBSupportedModule)it.next();
          // apply module scope
          String moduleName = sm.getSupports();
          // An unset supports name falls back to the capabilities object's own module.
          if (sm.getSupports() == null)
          {
            moduleName = rep.getModuleName(o.getModuleID());
          }
          if ((moduleScope != null) && !moduleName.equals(moduleScope))
          {
            continue;
          }
          if (sm.hasVariations())
          {
            Iterator vit = sm.getVariationsVector().iterator();
            while (vit.hasNext())
            {
              MIBVariation var = (MIBVariation)vit.next();
              refs.add(var.getVariation());
              if (var.hasCreationRequires())
              {
                refs.addAll(var.getCreationRequiresVector());
              }
            }
          }
        }
      }
    }
    return refs;
  }
  
  /**
   * If the module is missing from rep, moduleID stays null and no object can match, because
   * equals(null) is false. The search options are read from searchConfig again for each object.
   */
  private void searchModule(String moduleName, MIBRepository rep)
  {
    Object moduleID = null;
    if (rep.getModule(moduleName) != null)
    {
      moduleID = rep.getModule(moduleName).getModuleID();
    }
    Enumeration en = rep.objectsByName();
    while (en.hasMoreElements())
    {
      MIBObject o = (MIBObject)en.nextElement();
      // The ID test drops imported objects, leaving them to the search of the module that defines
      // them.
      if (o.getModuleID().equals(moduleID) && 
          matches(rep, searchExpression, o, searchConfig.getSearchOptions()))
      {
        // Synchronized because several pool threads increment the counter. The text is singular
        // only for exactly one hit: "1 match.", then "2 matches.".
        synchronized (this)
        {
          matchCount++;
          if (matchCount == 1)
          {
            matchCountLabel.setText("" + matchCount + " match.");
          }
          else
          {
            matchCountLabel.setText("" + matchCount + " matches.");
          }
        }
	      // The row follows COLUMN_LABELS, with the object itself in column 1 for cellDisplay and
	      // getSelectedObjects.
	      final Vector row = new Vector();
        row.add(moduleName);
        row.add(o);
        row.add(o.getOid());
        row.add(o.getTypeString());
        if (useSwingInvokeLater)
        {
          // The row label is the new row's 1-based number, computed when the event thread runs the
          // task; since these tasks run one after another, the labels come out consecutive.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              resultData.addRow(Integer.MAX_VALUE, 
                                new Integer(resultData.getNumRows()+1),
                                row);          
            }
          });
        }
        else
        {
          // The lock on resultData keeps the row-count read and the append together when several
          // pool threads add rows.
          synchronized (resultData)
          {
            resultData.addRow(Integer.MAX_VALUE, 
                              new Integer(resultData.getNumRows()+1),
                              row);
          }
        }
      }
    }
  }
	/**
	 * Sets the repository manager to search.
	 *
	 * @param repositoryManager The repository manager to set
	 */
	public void setRepositoryManager(RepositoryManager repositoryManager)
  {
		this.repositoryManager = repositoryManager;
	}

	/**
	 * Returns the repository manager.
	 *
	 * @return RepositoryManager
	 */
	public RepositoryManager getRepositoryManager()
  {
		return repositoryManager;
	}
	/**
	 * Builds only the layout. The repository, expression, search options and table columns are
	 * left unset, and of these only the repository has a setter in this class.
	 */
	public SearchMIBRepository()
  {
		try
    {
			jbInit();
		}
    catch (Exception e)
    {
			e.printStackTrace();
		}
	}
  /**
   * The progress panel sits north as a grid: row 0 holds the label and the stretching bar, row 1
   * "Searching:" and the current module, and rows 2 and 3 "Found:" and the match count. The
   * results table fills the centre.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(mainLayout);
    progressLabel.setText("Progress:");
    progressPanel.setLayout(progressLayout);
    progressBar.setStringPainted(true);
    resultPanel.setLayout(resultLayout);
    searchingLabel.setText("Searching:");
    foundLabel.setText("Found:");
    matchCountLabel.setText("0 matches.");
    this.add(resultPanel, BorderLayout.CENTER);
    resultPanel.add(resultTable, BorderLayout.CENTER);
    this.add(progressPanel, BorderLayout.NORTH);
    progressPanel.add(progressLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    progressPanel.add(progressBar,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    progressPanel.add(searchingLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    progressPanel.add(statusLabel,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
    progressPanel.add(foundLabel,         new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
    progressPanel.add(matchCountLabel,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0  
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
  }

  // shows the object name in the object column
  public void cellDisplay(JCCellDisplayEvent e)
  {
    // Only the displayed value changes; the cell data stays the MIBObject, which
    // getSelectedObjects relies on.
    if ((e.getColumn() == 1) && (e.getCellData() instanceof MIBObject))
    {
      MIBObject o = (MIBObject)e.getDisplayData();
      e.setDisplayData(o.getName());
    }
  }
}
