package com.taldatec.designer;

import com.taldatec.mib.MIBRepository;
import com.taldatec.util.UserConfigFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Stores all data needed to run an external tool.
 *
 */
public class ToolDefinition  extends AbstractAction 
  implements ActionListener
{

    public static final String MACRO_REPOSITORY = "$REPOSITORY";
    public static final String MACRO_SELECTED_OID = "$SELECTED_OID";
    public static final String MACRO_LICENSE = "$LICENSE";
    public static final String MACRO_LICENSE_KEY = "$LICENSE_KEY";
    public static final String MACRO_MODULE_NAME = "$MODULE_NAME";
    public static final String MACRO_MODULE_AS_XML_FILE = "$MODULE_AS_XML_FILE";
    public static final String MACRO_MODULE_AS_PDF_FILE = "$MODULE_AS_PDF_FILE";
    public static final String MACRO_MODULE_AS_TXT_FILE = "$MODULE_AS_TXT_FILE";
    public static final String MACRO_MODULE_AS_XSD_FILE = "$MODULE_AS_XSD_FILE";
    public static final String MACRO_MODULE_AS_HTML_FILE = "$MODULE_AS_HTML_FILE";
    public static final String MACRO_MODULE_AS_OID_FILE = "$MODULE_AS_OID2NAME_FILE";

    /**
     * Order here is the order offered in the macro selection dialog. The inserted text is the
     * string value, so MACRO_MODULE_AS_OID_FILE inserts "$MODULE_AS_OID2NAME_FILE".
     */
    public static final String MACROS[] = 
            {
                MACRO_MODULE_NAME, 
                MACRO_MODULE_AS_HTML_FILE,
                MACRO_MODULE_AS_PDF_FILE,
                MACRO_MODULE_AS_TXT_FILE,
                MACRO_MODULE_AS_XML_FILE,
                MACRO_MODULE_AS_XSD_FILE,
                MACRO_MODULE_AS_OID_FILE,
                MACRO_REPOSITORY, 
                MACRO_SELECTED_OID, 
                MACRO_LICENSE,
                MACRO_LICENSE_KEY
            };

    private String title;
    private String program;
    private String parameters;
    private MIBRepository repository;

    /**
     * Copy-on-write list: add and remove publish a new Vector and never change one already
     * published, so firing can iterate a snapshot without holding the lock.
     */
    private transient java.util.Vector    toolListeners;

    private String workDirectory;

    public ToolDefinition() {
    }

    /**
     * Gets the title of the tool.
     * @return a String representing the title.
     */
    public String getTitle() {
        return title;
    }
    /**
     * Sets the title of the tool.
     * @param title a String representing the new title.
     */
    public void setTitle(String title) {
        this.title = title;
        // Mirrors the title into Action.NAME so that menu items or buttons built from this action
        // show it.
        putValue(Action.NAME, title);
    }
    
    /**
     * Gets the path to the program.
     * @return a String representing the path to the program.
     */
    public String getProgram() {
        return program;
    }
    /**
     * Sets the path to the program.
     * @param value a String representing the new program path.
     */
    public void setProgram(String value) {
        program = value;
    }
    /**
     * Gets the parameters string.
     * @return a String representing the parameters.
     */
    public String getParameters() {
        return parameters;
    }
    /**
     * Sets the parameter string.
     * @param parameters a String representing the parameters.
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
    /**
     * Gets all defined tools.
     * @param ucf a UserConfigFile storing the definitions
     * @return a Vector containing ToolDefinition instances.
     */
    public static java.util.Vector getDefinitions(UserConfigFile ucf) {
        // The number of titles decides how many tools are built. The other keys are read with that
        // same length so that entry i of each array belongs to the same tool.
        java.util.Vector titles = ucf.getArray("tool.title");
        java.util.Vector programs = ucf.getArray("tool.program", titles.size());
        java.util.Vector params = ucf.getArray("tool.params", titles.size());
        java.util.Vector workDirs = ucf.getArray("tool.workdir", titles.size());
        java.util.Vector result = new java.util.Vector(titles.size());
        for (int i=0; i<titles.size(); i++) {
            ToolDefinition td = new ToolDefinition();
            td.setParameters((String)params.get(i));
            // setTitle also updates Action.NAME, so it is used here rather than assigning the
            // field.
            td.setTitle((String)titles.get(i));
            td.setProgram((String)programs.get(i));
            td.setWorkDirectory((String)workDirs.get(i));
            result.add(td);
        }
        return result;
    }
    /**
     * Store the given tool definitions in the given user profile config file
     * @param ucf UserConfigFile
     * @param definitions Vector of ToolDefinition
     */
    public static void setDefinitions(UserConfigFile ucf, java.util.Vector definitions) {
        // Parallel arrays: index i in each one describes the same tool, which is how
        // getDefinitions pairs them up again.
        java.util.Vector titles = new java.util.Vector(definitions.size());
        java.util.Vector programs = new java.util.Vector(definitions.size());
        java.util.Vector params = new java.util.Vector(definitions.size());
        java.util.Vector workDirs = new java.util.Vector(definitions.size());
        for (int i=0; i<definitions.size(); i++) {
            ToolDefinition td = (ToolDefinition)definitions.get(i);
            titles.add(td.getTitle());
            programs.add(td.getProgram());
            params.add(td.getParameters());
            workDirs.add(td.getWorkDirectory());
        }
        ucf.putArray("tool.program", programs);
        ucf.putArray("tool.title", titles);
        ucf.putArray("tool.params", params);
        ucf.putArray("tool.workdir", workDirs);
    }
    
    /**
     * Wraps the Swing event so that listeners learn which definition was triggered, keeping the
     * original source.
     */
    public void actionPerformed(ActionEvent e) {
        fireToolActionPerformed(new ToolEvent(e.getSource(),this,e));
    }

    /**
     * Sets the reference to the repository which will be accessed by the 
     * external tool (via MACROS for parameters).
     * @param repository a MIBRepository object.
     */
    public void setRepository(MIBRepository repository) {
        this.repository = repository;
    }

    /**
     * Gets the reference to the repository which will be accessed by the 
     * external tool (via MACROS for parameters).
     * @return a MIBRepository object.
     */
    public MIBRepository getRepository() {
        return repository;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * removeToolListener
     *
     * @param listener ToolListener
     */
    public synchronized void removeToolListener(ToolListener listener) {
        // Removal replaces the list with a changed clone. A fire already in progress keeps
        // iterating its own unchanged snapshot.
        if (toolListeners != null && toolListeners.contains(listener)) {
            Vector v = (Vector) toolListeners.clone();
            v.removeElement(listener);
            toolListeners = v;
        }
    }

  /**
   * addToolListener
   *
   * @param listener ToolListener
   */
  public synchronized void addToolListener(ToolListener listener) {
    // A duplicate listener is ignored, and the field is only replaced when something was actually
    // added.
    Vector v = toolListeners == null ? new Vector(2) : (Vector)toolListeners.clone();
     if (!v.contains(listener)) {
         v.addElement(listener);
         toolListeners = v;
     }
  }



   /**
    * Notify all listeners that have registered interest for
    * notification on this event type.
    */
   protected void fireToolActionPerformed(ToolEvent evt) {
       // if we have no listeners, do nothing
       if (toolListeners != null) {
           // A single read of the field gives a stable snapshot. The published Vector is never
           // modified, so count stays valid during the loop.
           Vector listeners = toolListeners;
           int count = listeners.size();
           for (int i = 0; i < count; i++)
               ((ToolListener) listeners.elementAt(i)).
               toolActionPerformed(evt);
       }
   }


  /**
   * getWorkDirectory
   *
   * @return String
   */
  public String getWorkDirectory() {
    return workDirectory;
  }

  /**
   * setWorkDirectory
   *
   * @param workDirectory String
   */
  public void setWorkDirectory(String workDirectory) {
    this.workDirectory = workDirectory;
  }
}
