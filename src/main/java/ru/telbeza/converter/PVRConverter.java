/*
 * Converts an id file module specification into a DtModule, either from the command line or from a
 * GUI frame, and loads matrix properties from XML. main parses options and two positional
 * arguments, loads the specification, picks wrapped, matrix or plain mode flags, converts,
 * optionally attaches matrix properties, runs the checker, and saves MODULENAME.xml. It exits with
 * 1 on usage errors, -1 on load, check or save failures, and 0 on success. convertTangoModule does
 * the same conversion interactively, taking names and flags from a confirmation and an input
 * dialog, and returns the module or null if the user backs out.
 */
package ru.telbeza.converter;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBElement;

import ru.cluster.dict.DictException;
import ru.cluster.dict.DtMatrixProperties;
import ru.cluster.dict.DtModule;
import ru.cluster.util.DictionariesManager;
import ru.cluster.util.JaxBWrapper;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.util.Flag;

public class PVRConverter
{
   public static final String APPLICATION_NAME = "PVR Converter";
   protected static final String VERSION = "0.1.32";
   protected static final String DATE = "16th March 2011";

   /**
    * Indent value passed as the last argument to every convertModule call here.
    */
   public static final int START_INDENT = 31;
   
   /**
    * Dialog state kept in static fields across convertTangoModule calls: the option text is reset
    * to the spec title on each call, while the four flags are never reset here, so whatever they
    * hold after one dialog is where the next one starts.
    */
   private static final StringBuffer myGCTModuleOption = new StringBuffer();
   private static final Flag myGCTWrapperModule = new Flag(false);
   private static final Flag myGCTMatrixModule = new Flag(false);
   private static final Flag myGCTLowerCase = new Flag(false);
   private static final Flag myGCTSuppressTop = new Flag(false);

   /**
    * Command line entry point: converts an id file into a module XML file.
    */
   public static void main(String[] args)
   {

      boolean wrappedMode = false;
      boolean matrixMode = false;
      boolean forceCreate = false; //если true, то при наличии ошибок все равно создаем файл
      String matrixPropsFile = null;
      String moduleOption = null;
      
      // Process command line arguments
      for (int i = 0; i < args.length; i++)
      {
         switch (args[i])
         {
            case "-wrapped":
               wrappedMode = true;
               break;
            case "-matrix":
               matrixMode = true;
               if (i + 1 < args.length)
                  matrixPropsFile = args[++i];
               else
               {
                  System.err.println("No -matrix propsfile specified");
                  System.exit(1);
               }
               break;
            case "-moduleopt":
               if (i + 1 < args.length)
                  moduleOption = args[++i];
               else
               {
                  System.err.println("No -moduleopt name specified");
                  System.exit(1);
               }
               break;
            case "-f":
               forceCreate = true;
               break;
            case "-version":
               System.out.printf("%s-%s, %s%n", PVRConverter.APPLICATION_NAME, PVRConverter.VERSION, PVRConverter.DATE);
               // -version prints and exits at once, before the usage check, so it works even
               // without the positional arguments.
               System.exit(0);
         }
      }
      // The positional arguments are read as args[0] and args[1], so options must follow them; an
      // option placed first would be taken as the id file.
      if (args.length < 2)
      {
         System.err.println("Usage: pvrconverter idfile modulename [-moduleopt name] [-wrapped | -matrix propsfile] [-f]");
         System.exit(1);
      }
      else if (matrixMode && wrappedMode)
      {
         System.err.println("The -wrapped and -matrix flags are mutually exclusive");
         System.exit(1);
      }
      
      String tangoIDFile = args[0];
      // The module name is upper-cased and also names the output file; for example, mod gives
      // MOD.xml.
      String GCTModuleName = args[1].toUpperCase();
      ModuleSpecification TangoModuleSpec = null;
      String outputName = GCTModuleName + ".xml";
      try
      {
         TangoModuleSpec = ModuleSpecification.loadSpecification(tangoIDFile);
      }
      catch (ModuleSpecificationException e)
      {
         e.printStackTrace();
         System.exit(-1);
      }
      
      boolean isWrapped;
      boolean isMatrix;
      boolean displayLowercase;
      boolean useDefaultExit;
      String moduleTitle;
      // The mode decides the conversion flags: wrapped and matrix both display lower case and take
      // the spec version as the title, differing only in default exit; plain mode uses the spec
      // title, no lower case, and default exit.
      if (wrappedMode)
      {
         isWrapped = true;
         isMatrix = false;
         displayLowercase = true;
         useDefaultExit = false;
         moduleTitle = TangoModuleSpec.getVersion();
      }
      else if (matrixMode)
      {
         isWrapped = false;
         isMatrix = true;
         displayLowercase = true;
         useDefaultExit = true;
         moduleTitle = TangoModuleSpec.getVersion();
      }
      else
      {
         isWrapped = false;
         isMatrix = false;
         displayLowercase = false;
         useDefaultExit = true;
         moduleTitle = TangoModuleSpec.getTitle();
      }
      // -moduleopt overrides the title chosen above; a null title is passed on as an empty string.
      if (moduleOption != null)
         moduleTitle = moduleOption;
      DtModule GCTModule = GCTModuleSpecConverter.convertModule(TangoModuleSpec, GCTModuleName,
            moduleTitle == null ? "" : moduleTitle, DictionariesManager.detectLevel(),
            isWrapped, isMatrix, displayLowercase, useDefaultExit, START_INDENT);
      if (isMatrix)
      {
         try
         {
            // Any failure in loading, including a missing file, ends the run with -1 unless -f was
            // given, in which case the module is checked and saved without matrix properties.
            GCTModule.setMatrix(loadMatrixProperties(matrixPropsFile));
         }
         catch (Exception e)
         {
            System.out.print("Couldn't load matrix properties file '" + matrixPropsFile + "'");
            if (forceCreate)
               System.out.println(", writing converted xml anyway...");
            else
            {
               System.out.println(", conversion failed");
               System.exit(-1);
            }
         }
      }
      
      // Each error is printed before the count; with -f the file is still written.
      List<GCTModuleError> errors = GCTModuleChecker.check(GCTModule);
      if (errors.size() > 0)
      {
         for (GCTModuleError err : errors)
            System.out.println(err.toString());
         System.out.printf("%d errors", errors.size());
         if (forceCreate)
            System.out.println(", writing converted xml anyway...");
         else
         {
            System.out.println(", conversion failed");
            System.exit(-1);
         }
      }
      try
      {
         // Reached only when the checks passed or -f was given; a save failure exits with -1.
         GCTModule.save(outputName);
      }
      catch (DictException e)
      {
         e.printStackTrace();
         System.exit(-1);
      }
      System.out.println("Wrote " + outputName);
      System.exit(0);
   }

   public static DtModule convertTangoModule(String tangoIDFile, JFrame main) throws ModuleSpecificationException
   {
      ModuleSpecification TangoModuleSpec = ModuleSpecification.loadSpecification(tangoIDFile);
      String tangoModuleName = TangoModuleSpec.getModuleName();
      // At most MODULE_NAME_LENGTH characters are upper-cased over the XXXXX placeholder, so a
      // short name keeps the trailing Xs: ab becomes ABXXX.
      int length = tangoModuleName.length();
      if (length > ModuleSpecification.MODULE_NAME_LENGTH)
         length = ModuleSpecification.MODULE_NAME_LENGTH;
      StringBuffer GCTModuleName = new StringBuffer("XXXXX");
      GCTModuleName.replace(0, length, tangoModuleName.substring(0, length).toUpperCase());
      myGCTModuleOption.replace(0, myGCTModuleOption.length(),
            TangoModuleSpec.getTitle() == null ? "" : TangoModuleSpec.getTitle());
      // Declining the warning returns null with no conversion done.
      if (JOptionPane
            .showConfirmDialog(
                  main,
                  "You are about to convert an id file format module specification for use with PVR JobEditor.\n\n"
                        + "The id file is used by the module to parse its parameters when it runs, so you\n"
                        + "should not make any changes to the module's PVR JobEditor parameterization in ModuleEditor.\n"
                        + "If you really need to do this, change the id file first and then open it again in\n"
                        + "ModuleEditor.\n\n" + "Do you want to continue?\n\n", "Module Conversion",
                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
         return null;

      // Matrix properties are seeded with the spec's name and version and handed to the dialog;
      // they are attached to the module only if the matrix flag is set afterwards.
      DtMatrixProperties matrixProperties = new DtMatrixProperties();
      matrixProperties.setName(TangoModuleSpec.getModuleName());
      matrixProperties.setVersion(TangoModuleSpec.getVersion());
      // A false result from the dialog means the user cancelled, so null is returned.
      if (!GCTModuleDialog.getInput(main, TangoModuleSpec.getVersion(), GCTModuleName, myGCTModuleOption,
            myGCTWrapperModule, myGCTMatrixModule, myGCTLowerCase, myGCTSuppressTop,
            matrixProperties))
         return null;

      DtModule GCTModule = GCTModuleSpecConverter.convertModule(TangoModuleSpec, GCTModuleName.toString(),
            myGCTModuleOption.toString(), DictionariesManager.detectLevel(), myGCTWrapperModule.get(),
            myGCTMatrixModule.get(), myGCTLowerCase.get(), myGCTSuppressTop.get(), START_INDENT);
      if (myGCTMatrixModule.get())
         GCTModule.setMatrix(matrixProperties);
      return GCTModule;
   }
   
   public static DtMatrixProperties loadMatrixProperties (String filename) throws ModuleSpecificationException, Exception
   {
      File specFile = new File(filename);
      // The file must exist, be a regular file and be readable; otherwise a
      // ModuleSpecificationException is thrown before JAXB is used.
      if (!specFile.exists() || !specFile.isFile() || !specFile.canRead())
         throw new ModuleSpecificationException("Can't read file \"" + filename + "\" for loading specification");
      try
      {
         // The JAXB context is built from the package of DtMatrixProperties, and the unmarshalled
         // root may be either the object itself or a JAXBElement wrapping it, depending on how the
         // root element is declared.
         JaxBWrapper xmlWrapper = new JaxBWrapper(DtMatrixProperties.class.getPackage().getName());
         Object spec = xmlWrapper.unmarshallXMLString(specFile);
         if (spec instanceof DtMatrixProperties)
            return (DtMatrixProperties) spec;
         else if (((JAXBElement<?>)spec).getValue() instanceof DtMatrixProperties)
            return (DtMatrixProperties)((JAXBElement<?>)spec).getValue();
         else
            throw new ModuleSpecificationException("Unknown JAXB object type");
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw e;
      }
   }
}
