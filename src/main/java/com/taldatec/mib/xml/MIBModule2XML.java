/*
 * Converts one parsed MIB module into a dom4j XML document rooted at an smi element and writes
 * such documents to a stream. createXML asks createModuleElements for the top-level children and
 * adds them under the root. createModuleElements builds them in a fixed order: module header,
 * imports, typedefs, then nodes, groups and compliances from three separate passes over the
 * module's objects sorted by OID. The other create methods build one element kind each and look up
 * module names, table entries, columns and effective syntaxes in the shared repository. output
 * serialises a finished document with indentation.
 */
package com.taldatec.mib.xml;

import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBRevision;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.MIBVariation;
import com.taldatec.smiparser.SMI;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.dom.DOMCDATA;
import org.dom4j.dom.DOMComment;
import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMDocumentType;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MIBModule2XML {

  /**
   * Pattern for revision dates in the XML output: four-digit year, month, day, then 24-hour hours
   * and minutes.
   */
  public static final String ISO_DATE_FORMAT = "yyyy-MM-dd HH:mm";
  /**
   * Repository used to resolve module IDs to module names, object names to objects, table rows,
   * columns and effective syntaxes.
   */
  private MIBRepository repository;
  /**
   * Single formatter shared by every instance; only createRevisionElement uses it.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_DATE_FORMAT);

  /**
   * The repository should already hold the module being converted and the modules it refers to,
   * because module-name lookups that find nothing give an empty or missing module attribute.
   */
  public MIBModule2XML(MIBRepository repository) {
    this.repository = repository;
  }

  /**
   * Builds a document whose root element is smi, with DTDLocation as the DTD reference and comment
   * as a document-level comment, and returns it without writing it anywhere.
   */
  public DOMDocument createXML(MIBModule module, String comment, String DTDLocation)
      throws IOException {
    DOMElement root = new DOMElement("smi");
    DOMDocument xml = new DOMDocument(root);
    xml.setDocType(new DOMDocumentType("smi", DTDLocation));
    xml.add(new DOMComment(comment));

    // The element list is built completely before anything is added. If building throws, the
    // failure is passed on to the caller as an IOException.
    try {
      // The list is ordered and must stay so, since the order of the root's children follows it.
      Iterator elementIt = createModuleElements(module).iterator();
      while (elementIt.hasNext()) {
        root.add((DOMElement) elementIt.next());
      }
    } catch (Exception e1) {
      throw new IOException(e1);
    }
    return xml;
  }

  /**
   * Strips quoting from the text and wraps it in CDATA, so characters that are special in XML pass
   * through unescaped.
   */
  private DOMElement createDescriptionElement(String description) {
    DOMElement e = new DOMElement("description");
    e.add(new DOMCDATA(MIBObject.getUnquotedString(description)));
    return e;
  }

  /**
   * Same handling as descriptions, for the reference clause.
   */
  private DOMElement createReferenceElement(String reference) {
    DOMElement e = new DOMElement("reference");
    e.add(new DOMCDATA(MIBObject.getUnquotedString(reference)));
    return e;
  }

  /**
   * The revision string is unquoted, parsed as a UTC date and reformatted with ISO_DATE_FORMAT, so
   * the date attribute always has minute precision and no seconds.
   */
  private DOMElement createRevisionElement(MIBRevision rev) {
    DOMElement e = new DOMElement("revision");
    Date date = MIBModule.getDateFromUTC(MIBObject.getUnquotedString(rev.getRevision()));
    e.addAttribute("date", dateFormat.format(date));
    e.add(createDescriptionElement(rev.getDescription()));
    return e;
  }

  /**
   * Emits a textual convention as a typedef whose ranges and named numbers come straight from its
   * syntax. Unlike object types, its display hint is set as plain text rather than CDATA.
   */
  private DOMElement createTypedefElement(MIBTextualConvention typedef) {
    DOMElement e = new DOMElement("typedef");
    // The parent attribute names the module that defined the convention and is left out when the
    // repository cannot name that module.
    String moduleName = repository.getModuleName(typedef.getModuleID());

    if (moduleName != null) {
      e.addAttribute("parent", moduleName);
    }

    if (typedef.getName() != null) {
      e.addAttribute("name", typedef.getName());
    }

    // The basetype is the raw syntax text, written with no lookup.
    e.addAttribute("basetype", typedef.getSyntax().getSyntax());
    if (typedef.hasStatus()) {
      e.addAttribute("status", typedef.getStatus());
    }

    // Each range becomes one range child with min and max from the bounds' toString, kept in the
    // order the syntax stores them.
    if (typedef.getSyntax().hasRanges()) {
      Enumeration rangesIt = typedef.getSyntax().getRangesVector().elements();
      while (rangesIt.hasMoreElements()) {
        MIBRange range = (MIBRange) rangesIt.nextElement();
        DOMElement rangeElement = new DOMElement("range");
        rangeElement.addAttribute("min", range.getLower().toString());
        rangeElement.addAttribute("max", range.getUpper().toString());
        e.add(rangeElement);
      }
    }

    // Each enum member becomes a namednumber child; for example a label up with value 1 gives name
    // up and number 1.
    if (typedef.getSyntax().hasEnums()) {
      Enumeration enumsIt = typedef.getSyntax().getEnumsVector().elements();
      while (enumsIt.hasMoreElements()) {
        MIBEnum enum2 = (MIBEnum) enumsIt.nextElement();
        DOMElement eElement = new DOMElement("namednumber");
        eElement.addAttribute("name", enum2.getLabel());
        eElement.addAttribute("number", enum2.getValue());
        e.add(eElement);
      }
    }

    if (typedef.hasDisplayHint()) {
      DOMElement dhe = new DOMElement("format");
      dhe.setText(MIBObject.getUnquotedString(typedef.getDisplayHint()));
      e.add(dhe);
    }

    if (typedef.hasDescription()) {
      e.add(createDescriptionElement(typedef.getDescription()));
    }

    if (typedef.hasReference()) {
      e.add(createReferenceElement(typedef.getReference()));
    }
    return e;
  }

  /**
   * A syntax with enums or ranges is written inline as an anonymous typedef carrying those
   * restrictions. Any other syntax becomes a type reference naming the syntax and the module that
   * defines it.
   */
  private DOMElement createSyntaxElement(MIBSyntax type) {
    DOMElement syntax = new DOMElement("syntax");
    // If both ranges and enums are present, every range child is written before any namednumber
    // child.
    if (type.hasEnums() || type.hasRanges()) {
      DOMElement typedef = new DOMElement("typedef");
      typedef.addAttribute("basetype", type.getSyntax());
      if (type.hasRanges()) {
        Enumeration rangesIt = type.getRangesVector().elements();
        while (rangesIt.hasMoreElements()) {
          MIBRange range = (MIBRange) rangesIt.nextElement();
          DOMElement rangeElement = new DOMElement("range");
          rangeElement.addAttribute("min", range.getLower().toString());
          rangeElement.addAttribute("max", range.getUpper().toString());
          typedef.add(rangeElement);
        }
      }

      if (type.hasEnums()) {
        Enumeration enumsIt = type.getEnumsVector().elements();
        while (enumsIt.hasMoreElements()) {
          MIBEnum enum2 = (MIBEnum) enumsIt.nextElement();
          DOMElement eElement = new DOMElement("namednumber");
          eElement.addAttribute("name", enum2.getLabel());
          eElement.addAttribute("number", enum2.getValue());
          typedef.add(eElement);
        }
      }

      syntax.add(typedef);
    } else {
      DOMElement typeElement = new DOMElement("type");

      typeElement.addAttribute("name", type.getSyntax());
      // getModuleNameOf yields an empty string when the name is not found, so the module attribute
      // is always present, possibly empty.
      typeElement.addAttribute("module", getModuleNameOf(type.getSyntax()));
      syntax.add(typeElement);
    }
    return syntax;
  }

  /**
   * Writes with indentation of indentSize per level and a newline after each element.
   */
  public void output(OutputStream os, Document xmlDoc, int indentSize) throws IOException {
    try {
      OutputFormat format = new OutputFormat();
      format.setIndent(true);
      format.setIndentSize(indentSize);
      format.setNewlines(true);
      XMLWriter output = new XMLWriter(os, format);
      output.write(xmlDoc);
      output.flush();
      // Closing the writer also closes os, so os cannot be written to afterwards. Failures are
      // passed on to the caller as IOExceptions.
      output.close();
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * Iterates over a copy of the given vector, so the loop runs over the contents as they were when
   * the call began.
   */
  private DOMElement createTypedefsElement(Vector typedefs) {
    DOMElement element = new DOMElement("typedefs");
    Vector t = new Vector(typedefs);

    for (int i = 0; i < t.size(); i++) {
      element.add(createTypedefElement((MIBTextualConvention) t.elementAt(i)));
    }

    return element;
  }

  /**
   * One import child is written per imported name, each with the source module repeated. The array
   * from getImports() only sets the count; the names are read by the same index from
   * getImportsVector(), so both must hold the same number of entries.
   */
  private DOMElement createImportsElement(Vector imports) {
    DOMElement importsElement = new DOMElement("imports");
    Enumeration importsIt = imports.elements();
    while (importsIt.hasMoreElements()) {
      MIBImport mibImport = (MIBImport) importsIt.nextElement();
      for (int x = 0; x < mibImport.getImports().length; x++) {
        DOMElement e = new DOMElement("import");
        e.addAttribute("module", mibImport.getSource());
        e.addAttribute("name", (String) mibImport.getImportsVector().elementAt(x));
        importsElement.add(e);
      }
    }
    return importsElement;
  }

  /**
   * Shared by scalars and table columns; elementName picks the tag. Child order is syntax, access,
   * optional default, optional format, optional units, description, optional reference.
   */
  private DOMElement createObjectTypeElement(MIBObjectType type, String elementName) {
    DOMElement element = new DOMElement(elementName);
    element.addAttribute("name", type.getName());
    element.addAttribute("oid", type.getPrintableOid());
    element.addAttribute("status", type.getStatus());

    // The effective textual convention is looked up only when the syntax type code is 3 or the
    // syntax has enums or ranges. It serves only to copy its display hint into a format element;
    // the syntax element itself is built from the object's own syntax.
    MIBTextualConvention typedef = null;
    if ((type.getSyntax().getType() == 3) ||
            type.getSyntax().hasEnums() ||
            type.getSyntax().hasRanges()) {
      typedef = repository.getEffectiveSyntax(type.getSyntax());
    }

    element.add(createSyntaxElement(type.getSyntax()));

    DOMElement accessElement = new DOMElement("access");
    accessElement.setText(accessToString(type.getAccess()));
    element.add(accessElement);

    // The default value goes into CDATA as stored, without the unquoting applied to other text.
    if (type.hasDefaultValue()) {
      DOMElement dde = new DOMElement("default");
      dde.add(new DOMCDATA(type.getDefaultValue()));
      element.add(dde);
    }

    if ((typedef != null) && typedef.hasDisplayHint()) {
      DOMElement dhe = new DOMElement("format");
      dhe.add(new DOMCDATA(MIBObject.getUnquotedString(typedef.getDisplayHint())));
      element.add(dhe);
    }

    if (type.hasUnits()) {
      DOMElement ue = new DOMElement("units");
      ue.add(new DOMCDATA(MIBObject.getUnquotedString(type.getUnits())));
      element.add(ue);
    }

    element.add(createDescriptionElement(type.getDescription()));

    if (type.hasReference()) {
      element.add(createReferenceElement(type.getReference()));
    }

    return element;
  }

  /**
   * Describes how a row is indexed: either by naming the one row it augments or by listing its
   * index objects.
   */
  private DOMElement createLinkageElement(MIBIndexPart index, MIBObjectType row) {
    DOMElement e = new DOMElement("linkage");
    // implied is always written, as the text true or false.
    e.addAttribute("implied", "" + index.isImplied());

    if (index.isAugment()) {
      DOMElement augments = new DOMElement("augments");
      // For an augmenting row only the first index part is used, taken as the name of the
      // augmented row. If that object or its module cannot be resolved, the module attribute is
      // set to an empty string rather than left out.
      MIBObject augmentObject = repository.getObject(index.getIndexPart()[0]);
      if (augmentObject != null) {
        String moduleName = repository.getModuleName(augmentObject.getModuleID());

        if (moduleName != null) {
          augments.addAttribute("module", moduleName);
        } else {
          augments.addAttribute("module", "");

        }
      } else {
        augments.addAttribute("module", "");
      }
      augments.addAttribute("name", index.getIndexPart()[0]);
      e.add(augments);
    } else {
      // The repository is asked for the table's columnar objects with flags true and false, and
      // each object returned becomes an index child, in the order returned.
      Vector columnarVector = repository.getColumnarObjectsOfTable(row, true, false);
      for (int i = 0; i < columnarVector.size(); i++) {
        DOMElement index1 = new DOMElement("index");
        MIBObjectType indexObject = (MIBObjectType) columnarVector.elementAt(i);
        String moduleName = repository.getModuleName(indexObject.getModuleID());

        if (moduleName != null) {
          index1.addAttribute("module", moduleName);
        } else {
          index1.addAttribute("module", "");
        }
        index1.addAttribute("name", indexObject.getName());

        e.add(index1);
      }
    }
    return e;
  }

  /**
   * Builds the row of a table: its linkage, description, optional reference, then one column
   * element for every columnar object returned for flags false and true.
   */
  private DOMElement createRowElement(MIBObjectType row) {
    DOMElement rowElement = new DOMElement("row");
    rowElement.addAttribute("name", row.getName());
    rowElement.addAttribute("oid", row.getPrintableOid());
    rowElement.addAttribute("status", row.getStatus());

    rowElement.add(createLinkageElement(row.getIndexPart(), row));
    rowElement.add(createDescriptionElement(row.getDescription()));

    if (row.hasReference()) {
      rowElement.add(createReferenceElement(row.getReference()));
    }

    Vector entryVector = repository.getColumnarObjectsOfTable(row, false, true);
    Enumeration columnBinds = entryVector.elements();
    // Set when any column's access code from SMI.accessType is 3, the same code accessToString
    // writes as readwrite. For example, columns with codes 1 and 3 give create true; codes 1 and 2
    // only give create false.
    boolean create = false;

    while (columnBinds.hasMoreElements()) {
      MIBObjectType column = (MIBObjectType) columnBinds.nextElement();
      rowElement.add(createObjectTypeElement(column, "column"));

      if (SMI.accessType(column.getAccess()) == 3) {
        create = true;
      }
    }
    if (create) {
      rowElement.addAttribute("create", "true");
    } else {
      rowElement.addAttribute("create", "false");
    }

    return rowElement;
  }

  /**
   * Every enumerated object must be a MIBObject, or the cast fails. Objects of other MIBObject
   * subclasses, such as groups and compliances, are skipped here and picked up by the later
   * passes.
   */
  private DOMElement createNodesElement(Enumeration objects) {
    DOMElement element = new DOMElement("nodes");
    while (objects.hasMoreElements()) {
      MIBObject object = (MIBObject) objects.nextElement();
      // Lets through objects whose class is exactly MIBObject, plus any MIBObjectType or
      // MIBModule.
      if ((object.getClass().equals(MIBObject.class)) ||
              (object instanceof MIBObjectType)
              || (object instanceof MIBModule)) {
        if (object instanceof MIBObjectType) {
          MIBObjectType oType = (MIBObjectType) object;

          MIBObjectType tableEntry;
          // An object type that has a table entry in the repository is written as a table, with
          // its row and columns nested inside it.
          if ((tableEntry = repository.getTableEntry(object)) != null) {
            DOMElement table = new DOMElement("table");
            table.addAttribute("name", oType.getName());
            table.addAttribute("oid", oType.getPrintableOid());
            table.addAttribute("status", oType.getStatus());

            table.add(createDescriptionElement(oType.getDescription()));

            if (oType.hasReference()) {
              table.add(createReferenceElement(oType.getReference()));
            }

            table.add(createRowElement(tableEntry));
            element.add(table);
          } else {
            // Tables without an entry and columnar objects are skipped: columns appear only inside
            // their row, so writing them here would duplicate them.
            if (!oType.isTable() && !oType.isColumnarObject()) {
              element.add(createObjectTypeElement(oType, "scalar"));
            }
          }
        } else {
          // Plain objects and modules become node elements; description, reference and status
          // appear only when the object has them.
          DOMElement node = new DOMElement("node");
          node.addAttribute("name", object.getName());
          node.addAttribute("oid", object.getPrintableOid());
          if (object.hasDescription()) {
            node.add(createDescriptionElement(object.getDescription()));
          }
          if (object.hasReference()) {
            node.add(createReferenceElement(object.getReference()));
          }
          if (object.hasStatus()) {
            node.addAttribute("status", object.getStatus());
          }
          element.add(node);
        }
      }
    }

    return element;
  }

  /**
   * Returns the name of the module defining the named object, or an empty string when the object
   * is unknown, its module has no name, or the lookup throws. Callers can therefore add the result
   * as an attribute with no null check.
   */
  private String getModuleNameOf(String objectName) {
    String moduleName = "";
    try {
      MIBObject object = repository.getObject(objectName);
      if (object != null) {
        String temp = repository.getModuleName(object.getModuleID());
        if (temp != null) {
          moduleName = temp;
        }
      }
    } catch (Exception ex) {
    }

    return moduleName;
  }

  /**
   * Only MIBGroup objects are written. Each member name is written as stored, and its module is
   * resolved through the repository, so an unknown member gets an empty module attribute.
   */
  private DOMElement createGroupsElement(Enumeration objects) {
    DOMElement groupsElement = new DOMElement("groups");
    while (objects.hasMoreElements()) {
      MIBObject object = (MIBObject) objects.nextElement();
      if (object instanceof MIBGroup) {
        MIBGroup group = (MIBGroup) object;

        DOMElement groupElement = new DOMElement("group");
        groupElement.addAttribute("name", object.getName());
        groupElement.addAttribute("oid", object.getPrintableOid());
        groupElement.addAttribute("status", object.getStatus());

        DOMElement membersElement = new DOMElement("members");
        Enumeration queryList = group.getObjectsVector().elements();
        while (queryList.hasMoreElements()) {
          String queried = (String) queryList.nextElement();
          DOMElement member = new DOMElement("member");
          member.addAttribute("module", getModuleNameOf(queried));
          member.addAttribute("name", queried);
          membersElement.add(member);
        }

        groupElement.add(membersElement);
        groupElement.add(createDescriptionElement(object.getDescription()));

        if (object.hasReference()) {
          groupElement.add(createReferenceElement(object.getReference()));
        }

        groupsElement.add(groupElement);
      }
    }
    return groupsElement;
  }

  /**
   * A refinement gets a syntax child only when the exception restricts the syntax, and an access
   * child only when it restricts access; its description is always written.
   */
  private DOMElement createRefinementElement(MIBException ex) {
    DOMElement refinement = new DOMElement("refinement");
    refinement.addAttribute("module", getModuleNameOf(ex.getVariation()));
    refinement.addAttribute("name", ex.getVariation());

    if (ex.hasSyntax()) {
      refinement.add(createSyntaxElement(ex.getSyntax()));
    }
    if (ex.hasAccess()) {
      DOMElement accessElement = new DOMElement("access");
      accessElement.setText(accessToString(ex.getAccess()));
      refinement.add(accessElement);
    }
    refinement.add(createDescriptionElement(ex.getDescription()));
    return refinement;
  }

  /**
   * Each compliance gets a requires element, written even when empty, holding mandatory groups and
   * optional groups in source order. Refinements go into a separate element that is attached only
   * if at least one was found.
   */
  private DOMElement createCompliancesElement(Enumeration objects) {
    DOMElement compliancesElement = new DOMElement("compliances");

    while (objects.hasMoreElements()) {
      MIBObject object = (MIBObject) objects.nextElement();
      if (object instanceof MIBCompliance) {
        MIBCompliance compliance = (MIBCompliance) object;

        DOMElement complianceElement = new DOMElement("compliance");
        complianceElement.addAttribute("name", object.getName());
        complianceElement.addAttribute("oid", object.getPrintableOid());
        if (object.hasStatus()) {
          complianceElement.addAttribute("status", object.getStatus());
        }
        complianceElement.add(createDescriptionElement(object.getDescription()));

        DOMElement requiresElement = new DOMElement("requires");
        DOMElement refinementsElement = new DOMElement("refinements");
        boolean createRefinements = false;

        Enumeration queryList = compliance.getModules().elements();
        while (queryList.hasMoreElements()) {
          MIBComplianceModule mod = (MIBComplianceModule) queryList.nextElement();

          MIBException ex;
          MIBCondGroup group;

          if (mod.hasMandatory()) {
            String[] mandatories = mod.getMandatory();
            for (int i = 0; i < mandatories.length; i++) {
              DOMElement mandatoryElement = new DOMElement("mandatory");

              // A compliance module with a non-blank name is used for every mandatory entry; a
              // missing or blank name, which stands for the current module, falls back to a
              // repository lookup per name.
              if ((mod.getModuleName() != null) && (mod.getModuleName().trim().length() != 0)) {
                mandatoryElement.addAttribute("module", mod.getModuleName());
              } else {
                mandatoryElement.addAttribute("module", getModuleNameOf(mandatories[i]));
              }
              mandatoryElement.addAttribute("name", mandatories[i]);
              requiresElement.add(mandatoryElement);
            }
          }

          if (mod.hasVariations()) {
            Enumeration variations = mod.getVariationsVector().elements();
            while (variations.hasMoreElements()) {
              MIBVariation variation = (MIBVariation) variations.nextElement();

              // Variations that are neither exceptions nor conditional groups produce no output.
              if (variation instanceof MIBException) {
                ex = (MIBException) variation;
                refinementsElement.add(createRefinementElement(ex));
                createRefinements = true;
              } else if (variation instanceof MIBCondGroup) {
                group = (MIBCondGroup) variation;

                DOMElement optionElement = new DOMElement("option");
                // Optional groups take their module the same way mandatory ones do.
                if ((mod.getModuleName() != null) &&
                        (mod.getModuleName().trim().length() != 0)) {
                  optionElement.addAttribute("module", mod.getModuleName());
                } else {
                  optionElement.addAttribute("module", getModuleNameOf(group.getVariation()));
                }

                optionElement.addAttribute("name", group.getVariation());
                optionElement.add(createDescriptionElement(group.getDescription()));
                requiresElement.add(optionElement);
              }
            }
          }
        }

        complianceElement.add(requiresElement);
        if (createRefinements) {
          complianceElement.add(refinementsElement);
        }

        if (object.hasReference()) {
          complianceElement.add(createReferenceElement(object.getReference()));
        }

        compliancesElement.add(complianceElement);
      }
    }
    return compliancesElement;
  }

  /**
   * Returns the root's children in output order. The result always ends with nodes, groups and
   * compliances, even when they are empty, while imports and typedefs appear only if the module
   * has any.
   */
  private List createModuleElements(MIBModule mibModule) {
    Vector result = new Vector(1);
    DOMElement moduleElement = new DOMElement("module");
    moduleElement.addAttribute("name", mibModule.getModuleName());
    // The SMI version number is appended to a prefix; version 2, for example, gives SMIv2.
    moduleElement.addAttribute("language", "SMIv" + mibModule.getSMIVersion());

    // Organization, contact, description, reference, revisions and identity are written only for
    // versions above 1; a version 1 module gets just its name and language.
    if (mibModule.getSMIVersion() > 1) {
      DOMElement orgElement = new DOMElement("organization");
      orgElement.add(new DOMCDATA(MIBObject.getUnquotedString(mibModule.getOrganization())));
      moduleElement.add(orgElement);
      DOMElement contactElement = new DOMElement("contact");
      contactElement.add(new DOMCDATA(MIBObject.getUnquotedString(mibModule.getContactInfo())));
      moduleElement.add(contactElement);

      moduleElement.add(createDescriptionElement(mibModule.getDescription()));

      if (mibModule.hasReference()) {
        moduleElement.add(createReferenceElement(mibModule.getReference()));
      }

      if (mibModule.hasRevisions()) {
        Enumeration revisionsIt = mibModule.getRevisionsVector().elements();
        while (revisionsIt.hasMoreElements()) {
          MIBRevision rev = (MIBRevision) revisionsIt.nextElement();
          moduleElement.add(createRevisionElement(rev));
        }
      }

      DOMElement identityElement = new DOMElement("identity");
      // The identity node is the module object's own name, which may differ from the module name
      // used above.
      identityElement.addAttribute("node", mibModule.getName());
      moduleElement.add(identityElement);
    }

    result.add(moduleElement);

    if (mibModule.hasImports()) {
      result.add(createImportsElement(mibModule.getImportsVector()));
    }

    Vector typedefs = mibModule.getTextualConventions();
    if (typedefs.size() > 0) {
      result.add(createTypedefsElement(typedefs));
    }

    // Each pass calls objectsByOid() again to get a fresh enumeration, because an Enumeration
    // cannot be restarted once it has been consumed.
    result.add(createNodesElement(mibModule.objectsByOid().elements()));
    result.add(createGroupsElement(mibModule.objectsByOid().elements()));
    result.add(createCompliancesElement(mibModule.objectsByOid().elements()));

    return result;
  }

  // Maps the access type code returned by SMI.accessType to its XML keyword.
  private String accessToString(String intAccess) {
    // Codes 2 and 3 both map to readwrite, and any code not listed maps to unknown.
    switch (SMI.accessType(intAccess)) {
      case 1:
        return ("readonly");
      case 2:
        return ("readwrite");
      case 4:
        return ("writeonly");
      case 0:
        return ("noaccess");
      case 5:
        return ("notifyonly");
      case 6:
        return ("notimplemented");
      case 3:
        return ("readwrite");
      default:
        return ("unknown");
    }
  }
}
