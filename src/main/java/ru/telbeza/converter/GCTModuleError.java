/*
 * Holds one reported check result for GCTModuleChecker: the path to the object, the error type,
 * and an optional GSL code.
 */
package ru.telbeza.converter;

import ru.cluster.dict.DtErrorType;

// GCTModuleError -- geovation <-> GCT module conversion error
public class GCTModuleError
  {
    private final String myPath;
    private final DtErrorType myType;
    private final String myGSLCode;

    public GCTModuleError
      (boolean corrected,
       String path,
       DtErrorType type,
       String gslCode)
      {
        myPath = path;
        myType = type;
        myGSLCode = gslCode;
      }

    public DtErrorType getType()
      {
        return myType;
      }

    public String getPath()
      {
        return myPath;
      }

    public String getGSLCode()
      {
        return myGSLCode;
      }

    public String toString()
      {
        // The type text is trimmed, and the GSL code is appended only when present, e.g. Module
        // "A" : <type>.
        return myGSLCode == null
            ? String.format("%s : %s", myPath, myType.toString().trim())
            : String.format("%s : %s %s", myPath, myType.toString().trim(), myGSLCode);
      }
}
