/*
 * Builds a Swing form for editing a DtMatrixProperties object, driven by an XML schema rather than
 * by fixed fields. The constructor parses the schema, reads the attribute uses of the complex type
 * named DtMatrixProperties, and adds one grid row per attribute: a label in column 0 and, when the
 * attribute's type is recognized, an editor in column 1. Each editor is an inner class that finds
 * the bean's getter and setter by reflection from the attribute name. It shows the current value
 * and writes every user change straight back into the shared myProperties object, so the panel
 * edits that object in place.
 */
package ru.telbeza.converter;

import com.sun.xml.xsom.XSAttributeDecl;
import com.sun.xml.xsom.XSAttributeUse;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSFacet;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.parser.XSOMParser;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.xml.sax.SAXException;

import ru.cluster.dict.DtMatrixProperties;

public class MatrixPropertiesPanel extends JPanel
{
   /**
    * Object that all editors read from and write to; it is assigned in the constructor before any
    * editor is created, since the editors' constructors call its getters.
    */
   private final DtMatrixProperties myProperties;
   
   /**
    * Combo box for an attribute whose type maps to an enum class; the items are the schema's
    * enumeration facet strings, and conversion between string and enum goes through the class's
    * value() and static fromValue(String) methods, which must both exist or NoSuchMethodException
    * is thrown.
    */
   class EnumEditor extends JComboBox
   {
      EnumEditor(XSAttributeDecl attr, Class<?> enumClass) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
      {
         final Method getMethod = getGetMethod(attr.getName());
         final Method setMethod = getSetMethod(attr.getName(), enumClass);
         final Method valueMethod = enumClass.getMethod("value", (Class<?>[]) null);
         final Method fromValueMethod = enumClass.getMethod("fromValue", String.class);

         XSSimpleType attrType = attr.getType();         
         // Only a restriction type carries enumeration facets; otherwise the box keeps an empty
         // model.
         if (attrType.asRestriction() != null)
         {
            Vector<String> vals = new Vector<String>();
            Collection<? extends XSFacet> facets = attrType.asRestriction().getDeclaredFacets();
            for (XSFacet f : facets)
            {
               if (f.getName().equals("enumeration"))
                  vals.add(f.getValue().value);
            }
            setModel(new DefaultComboBoxModel(vals));
         }
         setFont(new Font("Helvetica", Font.PLAIN, 12));

         Object value = getMethod.invoke(myProperties, (Object[]) null);
         // The current enum is shown in its string form from value(), so it matches the facet
         // strings in the model; the selection is set before the listener is added, so loading the
         // value does not call the setter.
         setSelectedItem(valueMethod.invoke(value, (Object[]) null));
         addActionListener(e -> {
            try
            {
               // fromValue is static, hence the null target; the selected facet string is turned
               // back into an enum constant before it is passed to the setter.
               Object enumVal = fromValueMethod.invoke(null, getSelectedItem());
               setMethod.invoke(myProperties, enumVal);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
         });
      }
   }

   /**
    * Spinner for int attributes; its bounds come from the schema's inclusive and exclusive facets,
    * and the setter is looked up with an Integer parameter.
    */
   class IntegerEditor extends JSpinner
   {
      IntegerEditor(XSAttributeDecl attr) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
      {
         final Method getMethod = getGetMethod(attr.getName());
         final Method setMethod = getSetMethod(attr.getName(), Integer.class);

         XSSimpleType attrType = attr.getType();         
         // With no facets the model keeps its defaults: value 0, no minimum or maximum, and step
         // 1.
         SpinnerNumberModel model = new SpinnerNumberModel();
         if (attrType.asRestriction() != null)
         {
            Collection<? extends XSFacet> facets = attrType.asRestriction().getDeclaredFacets();
            for (XSFacet f : facets)
            {
               if (f.getName().equals("maxInclusive"))
                  model.setMaximum(Integer.parseInt(f.getValue().value));
               if (f.getName().equals("minInclusive"))
                  model.setMinimum(Integer.parseInt(f.getValue().value));
               // Exclusive bounds become inclusive ones one step inside: maxExclusive 10 gives a
               // maximum of 9, and minExclusive 0 gives a minimum of 1.
               if (f.getName().equals("maxExclusive"))
                  model.setMaximum(Integer.parseInt(f.getValue().value) - 1);
               if (f.getName().equals("minExclusive"))
                  model.setMinimum(Integer.parseInt(f.getValue().value) + 1);
            }
         }
         
         setFont(new Font("Helvetica", Font.PLAIN, 12));
         // The bounded model is installed before the value is set, so the stored value lands in
         // the final model; the change listener is added last so this initial load does not write
         // back.
         setModel(model);
         setValue(getMethod.invoke(myProperties, (Object[]) null));
         addChangeListener(e -> {
            try
            {
               setMethod.invoke(myProperties, getValue());
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
         });
      }
   }
   
   /**
    * Text field for string attributes; every edit, whether insert, removal or attribute change,
    * pushes the whole current text to the setter.
    */
   class StringEditor extends JTextField
   {
      StringEditor(XSAttributeDecl attr) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
      {
         final Method getMethod = getGetMethod(attr.getName());
         final Method setMethod = getSetMethod(attr.getName(), String.class);

         // setText runs before the listener is attached, so filling in the stored value does not
         // call the setter.
         setText((String) getMethod.invoke(myProperties, (Object[]) null));
         getDocument().addDocumentListener(new DocumentListener()
            {
               @Override
               public void changedUpdate(DocumentEvent e)
               {
                  setProperty();
               }

               @Override
               public void insertUpdate(DocumentEvent e)
               {
                  setProperty();
               }

               @Override
               public void removeUpdate(DocumentEvent e)
               {
                  setProperty();
               }
               
               // Shared by all three callbacks; reflection errors are printed, and the edit then
               // stays only in the field.
               private void setProperty()
               {
                  try
                  {
                     setMethod.invoke(myProperties, StringEditor.this.getText());
                  }
                  catch (Exception e)
                  {
                     e.printStackTrace();
                  }
               }                  
            });
      }
   }

   public MatrixPropertiesPanel(final File schemaFile, DtMatrixProperties props) throws SAXException,
                                                                                        IOException, ClassNotFoundException,
                                                                                        IllegalArgumentException,
                                                                                        IllegalAccessException,
                                                                                        InvocationTargetException,
                                                                                        SecurityException,
                                                                                        NoSuchMethodException
   {
      super(new GridBagLayout());
      myProperties = props;
      setBorder(new TitledBorder(new EtchedBorder(), "Matrix properties"));

      // Each attribute use becomes row i of the grid, in the order the schema returns them.
      Object[] attrs = parseSchema(schemaFile).toArray();
      // One constraints object is reused for every cell, so a value set for an editor, such as
      // fill, is still in place for the labels of later rows.
      GridBagConstraints c = new GridBagConstraints();
      for (int i = 0; i < attrs.length; i++)
      {
         XSAttributeUse attrUse = (XSAttributeUse) attrs[i];
         XSAttributeDecl attr = attrUse.getDecl();
         JLabel label = new JLabel(attr.getName());
         c.insets = new Insets(4, 75, 4, 0);
         c.anchor = GridBagConstraints.LINE_START;
         c.weightx = 0.55;
         c.gridx = 0;
         c.gridy = i;
         c.gridheight = 1;
         c.gridwidth = 1;
         add(label, c);
         
         JComponent editor = null;
         XSSimpleType attrType = attr.getType();
         String typeName = attrType.getName();
         // An anonymous restricted type has no name, so the name of its base type is used instead;
         // for example, a restriction of int with range facets still gets an IntegerEditor.
         if (typeName == null) typeName = attrType.getBaseType().getName();
         if (typeName.equals("string"))
            editor = new StringEditor(attr);
         else if (typeName.equals("int"))
            editor = new IntegerEditor(attr);
         else
         {
            // Other types are resolved as a class named from the target namespace, a dot and the
            // type name; a missing class throws ClassNotFoundException out of the constructor, and
            // a class that is not an enum leaves the row with only its label.
            Class<?> attrClass = getClass().getClassLoader().loadClass(attrType.getTargetNamespace() + "." + typeName);
            if (attrClass.isEnum())
               editor = new EnumEditor(attr, attrClass);
         }
         
         if (editor != null)
         {
            c.insets = new Insets(4, 0, 4, 4);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.5;
            c.gridx = 1;
            c.gridy = i;
            c.gridwidth = GridBagConstraints.REMAINDER;
            add(editor, c);
         }
      }
   }
   
   /**
    * Looks up the no-argument getter for an attribute; for example, size gives getSize.
    */
   private Method getGetMethod(String attributeName) throws SecurityException, NoSuchMethodException
   {
      return DtMatrixProperties.class.getMethod(getMethodNameForAttribute(false, attributeName), (Class<?>[])null);
   }
   
   private Method getSetMethod(String attributeName, Class<?> paramType) throws SecurityException, NoSuchMethodException
   {
      return DtMatrixProperties.class.getMethod(getMethodNameForAttribute(true, attributeName), paramType);
   }
   
   /**
    * Builds the accessor name from s or g, then et, then the attribute name with its first letter
    * upper-cased: forSet true with size gives setSize. An empty name would throw from charAt(0).
    */
   private String getMethodNameForAttribute(boolean forSet, String attrName)
   {
      return String.format("%cet%c%s", forSet ? 's' : 'g', Character.toUpperCase(attrName.charAt(0)), attrName.substring(1));
   }

   /**
    * Parses the schema file, takes the schema at index 1 of the resulting set, and returns the
    * attribute uses of its DtMatrixProperties complex type; parse failures surface as SAXException
    * or IOException.
    */
   private Collection<? extends XSAttributeUse> parseSchema(File schema) throws SAXException, IOException
   {
      XSOMParser schemaParser = new XSOMParser();
      schemaParser.parse(schema);
      XSSchemaSet schemaSet = schemaParser.getResult();
      XSSchema gctSchema = schemaSet.getSchema(1);
      XSComplexType mpType = gctSchema.getComplexType("DtMatrixProperties");
      return mpType.getAttributeUses();
   }
}
