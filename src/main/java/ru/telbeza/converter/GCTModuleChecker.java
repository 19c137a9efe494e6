/*
 * Collects the errors and corrections that a DtModule reports while checking itself, as a list of
 * GCTModuleError records. The listener passed to module.check keeps a stack of the objects whose
 * check is in progress. checkStarted pushes an object onto it, and checkFinished unwinds it back
 * past the finished object. Each reported event becomes a record holding a path string, built from
 * that stack plus the event source, along with the error type and the GSL code text.
 */
package ru.telbeza.converter;

import java.util.ArrayList;
import java.util.List;

import ru.cluster.dict.DtDictionary;
import ru.cluster.dict.DtErrorCheckEvent;
import ru.cluster.dict.DtErrorCheckListener;
import ru.cluster.dict.DtModule;
import ru.cluster.dict.DtModuleGist;
import ru.cluster.dict.DtObject;
import ru.cluster.dict.DtOption;
import ru.cluster.dict.DtRelation;
import ru.cluster.util.DictionaryUtils;

// GCTModuleChecker -- check for geovation <-> GCT module conversion errors
public class GCTModuleChecker
  {
    /**
     * The list is filled only through the listener callbacks below, and it is returned as it
     * stands once module.check returns; an empty list means no event was reported.
     */
    public static List<GCTModuleError> check
      (final DtModule module)
      {
        final List<GCTModuleError> errors = new ArrayList<GCTModuleError>();
        module.check(new DtErrorCheckListener()
          {
            // Objects whose check has started and not finished, outermost first; it never holds
            // duplicates, because checkStarted ignores an object already present.
            private final List<Object> path = new ArrayList<Object>();

            public void checkStarted(DtErrorCheckEvent e)
              {
                if (!path.contains(e.getSource()))
                    path.add(e.getSource());
              }

            public void checkFinished(DtErrorCheckEvent e)
              {
                // The finished object and every entry pushed after it are removed, so nested
                // checks that never reported finishing are dropped as well; a source not on the
                // stack is ignored.
                if (path.contains(e.getSource()))
                  {
                    final int fromIndex = path.indexOf(e.getSource());
                    final int toIndex = path.size();
                    path.removeAll(path.subList(fromIndex, toIndex));
                  }
              }

            public void errorFinded(DtErrorCheckEvent e)
              {
                errors.add(new GCTModuleError(false, buildPath(e), e.getErrorType(), getGSLCode(e)));
              }

            public void correctFinded(DtErrorCheckEvent e)
              {
                // Same record as for an error, but flagged as corrected.
                errors.add(new GCTModuleError(true, buildPath(e), e.getErrorType(), getGSLCode(e)));
              }

            private String getGSLCode(DtErrorCheckEvent e)
              {
                // A null GSL code on the event gives a null code in the record.
                return e.getGSLCode() == null ? null : e.getGSLCode().getValue();
              }

            // Build path string based on dictionary tree path and component types
            private String buildPath(DtErrorCheckEvent e)
              {
                final StringBuilder strPath = new StringBuilder();
                Object anObj = e.getSource();
                boolean isFirst = true;
                // The first stack entry, the outermost object under check, is never printed; for
                // example, a stack of [module, dictionary] with a relation as source yields
                // "Dictionary / Relation ...".
                for (Object obj : path)
                  {
                    // A source already on the stack is printed at its place there and is not
                    // appended again at the end.
                    if (anObj == obj)
                        anObj = null;

                    if (isFirst)
                      {
                        isFirst = false;
                        continue;
                      }

                    if (path.size() > 0 && path.get(0) == obj)
                        continue;

                    if (strPath.length() != 0)
                        strPath.append(" / ");
                    strPath.append(buildPathComponent(obj));
                  }
                // A source that is not on the stack, such as one reported without a start event,
                // becomes the last component.
                if (anObj != null)
                  {
                    if (strPath.length() != 0)
                        strPath.append(" / ");
                    strPath.append(buildPathComponent(anObj));
                  }

                return strPath.toString();
              }

            private String buildPathComponent(Object obj)
              {
                String name = "Unknown object";
                String type = "Unknown type";
                if (obj instanceof DtModule)
                  {
                    // Library ids are shown by the two characters after "LIB", so "LIB05X" gives
                    // Library "LIBRI 05"; such ids must be at least five characters long or
                    // substring throws.
                    if (((DtModule) obj).getId().startsWith("LIB"))
                      {
                        name = "LIBRI " + ((DtModule) obj).getId().substring(3, 5);
                        type = "Library";
                      }
                    else
                      {
                        name = ((DtModule) obj).getId();
                        type = "Module";
                      }
                  }
                else if (obj instanceof DtDictionary)
                  {
                    name = "";
                    type = "Dictionary";
                  }
                else if (obj instanceof DtOption)
                  {
                    name = ((DtObject) obj).getName();
                    type = DictionaryUtils.getTypeOfDtObject((DtObject) obj);
                  }
                else if (obj instanceof DtRelation)
                  {
                    name = "";
                    type = "Relation " + obj;
                  }
                else if (obj instanceof DtObject)
                  {
                    name = ((DtObject) obj).getName();
                    type = DictionaryUtils.getTypeOfDtObject((DtObject) obj);
                  }
                else if (obj instanceof DtModuleGist)
                  {
                    name = ((DtModuleGist) obj).getModuleID();
                    type = "Module";
                  }

                final String strPath;
                // An empty name leaves only the type, e.g. "Dictionary"; otherwise the result is
                // the type plus the quoted name, e.g. Module "ABC".
                if (name.length() != 0)
                    strPath = type + " \"" + name + "\"";
                else strPath = type;
                return strPath;
              }
          });
        return errors;
      }
  }
