/*
 * Builds a JobDeck from a chain of Tchain tokens parsed from a JS or TL file. loadFromTChain first
 * scans the top-level tokens to collect module names in order. It then looks up each module's
 * assigned version in the session dictionary and in a local dictionary rooted at the file's
 * folder. myJsToPM walks the chain through one shared ListIterator, building a ParameterTree per
 * module by recursing through myJsToProcedure, myJsToParameter, myAddValue and myAddSwitchValue.
 * Each helper consumes tokens from that iterator and returns the next unconsumed token, which the
 * caller must carry on from. Finally each tree is wrapped in a ParameterModel on the deck's single
 * joblet, with its warnings stored under that model.
 */
package ru.telbeza.tango.js;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.JobDeckMessage;
import ru.telbeza.tango.jobdeck.JobDeckWarningMap;
import ru.telbeza.tango.jobdeck.Joblet;
import ru.telbeza.tango.jobdeck.MessageLevel;
import ru.telbeza.tango.jobdeck.ParameterModel;
import ru.telbeza.tango.jobdeck.ParameterModelWarningList;
import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.jobdeck.SymbolException;
import ru.telbeza.tango.jobdeck.URLJobDeckDescriptor;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.modspec.dict.ModuleDictionary;
import ru.telbeza.tango.modspec.dict.ModuleDictionaryException;
import ru.telbeza.tango.modspec.dict.ModuleVersion;
import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;
import ru.telbeza.tango.paramtree.Argument;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.paramtree.ParameterSet;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.paramtree.ProcedureBase;
import ru.telbeza.tango.paramtree.Switch;
import ru.telbeza.tango.remote.RemoteUtils;
import ru.telbeza.tango.tchain.JSException;
import ru.telbeza.tango.tchain.JSUtils;
import ru.telbeza.tango.tchain.Tchain;
import ru.telbeza.tango.tchain.TchainType;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.Flag;
import ru.telbeza.tango.util.TreeNode;

/**
 * Stateless: every member is static and all parsing state travels through method arguments,
 * chiefly the shared ListIterator and the token each helper returns.
 */
public class JSImporter {

  //
  // Static methods
  //


  /**
   * Load a JobDeck from a JS file.
   * @param desc Object describing the job deck to be built.
   * @param importWarnings Map for storing warnings generated while loading the JS file.
   * @param md Module dictionary to use for this JobDeck.
   * @return New Job deck built from the JS file.
   * @throws JSException The JS file could not be read or parsed.
   * @throws SymbolException Symbol file could not be read, or the JobDeck file named doesn't parse
   */
  public static JobDeck loadFromJSFile(URLJobDeckDescriptor desc, JobDeckWarningMap importWarnings, ModuleDictionary md) 
  throws JSException, SymbolException
  {
    // Tokenises the file named by the descriptor and hands the chain, with the same descriptor,
    // warnings map and dictionary, to loadFromTChain.
    return loadFromTChain(JSUtils.buildTchainFromJS(desc.getFile()), desc, importWarnings, md);
  }
    
    
  /**
   * Load a JobDeck from a TL file.
   * @param desc Object describing the job deck to be built.
   * @param importWarnings Map for storing warnings generated while loading the TL file.
   * @param md Module dictionary to use for this JobDeck.
   * @return New Job deck built from the TL file.
   * @throws JSException The TL file could not be read or parsed.
   * @throws SymbolException Symbol file could not be read, or the JobDeck file named doesn't parse
   */
  public static JobDeck loadFromTLFile(URLJobDeckDescriptor desc, JobDeckWarningMap importWarnings, ModuleDictionary md) 
          throws JSException, SymbolException
  {
    // Same as loadFromJSFile, but the token chain comes from the TL reader.
    return loadFromTChain(JSUtils.buildTchainFromTL(desc.getFile()), desc, importWarnings, md);
  }        

  
  /**
   * Load a JobDeck from a tchain.
   * @param tcList List of Tchains to load.
   * @param desc Object describing the job deck to be built.
   * @param importWarnings Map for storing warnings generated while loading the file corresponding to <code>tcList</code>.
   * @param md Module dictionary to use for this JobDeck.
   * @return New Job deck built from the tchain.
   * @throws JSException The JS file could not be read or parsed.
   * @throws SymbolException Symbol file could not be read, or the JobDeck file named doesn't parse
   */
  public static JobDeck loadFromTChain(ArrayList<Tchain> tcList, URLJobDeckDescriptor desc, JobDeckWarningMap importWarnings,
          ModuleDictionary md)
    throws JSException, SymbolException
	{
    JobDeck		jd	;
    Joblet		joblet	;

    // The deck gets exactly one joblet, and every parameter model built below is added to it in
    // module order.
    jd			= new JobDeck(desc);
    joblet		= new Joblet(jd);
    jd.getJoblets().add(joblet);

    // A ".mjs" path marks a master deck; project registers take precedence over a symbol file, and
    // whichever is loaded becomes the symbol list later searched by myFindSymbol.
    if (desc.getPath().endsWith(".mjs"))
    {
    	jd.setMaster(true);

      if ((desc.getProject()!=null) && !desc.getProject().isEmpty())
        jd.loadGeodeskRegisters(desc.getProject(), desc.getPath());
      else if (desc.getSymbolFile() != null)
        jd.loadSymbols(desc.getSymbolFile());
    }
	  
    // With no chain, the deck is returned with an empty joblet, though master status and symbols
    // may already be loaded.
    if (tcList==null)
	  	return jd;

    // Module names in the order their process tokens appear; the position in this list is the
    // "step" used later to pair names, versions, trees and warnings.
    ArrayList<String> names = new ArrayList<>();

    // The loop body reassigns index, so the loop's own increment moves on from wherever IDSkipProc
    // left it; ID_W_END ends the scan by pushing index to the size.
    for (int index=0; index<tcList.size(); index++)
    {
    	Tchain	tc;
    	String	name;
    	
    	tc	= tcList.get(index);
      switch (tc.getType())
      {
	    	case ID_W_PROCESS:
	    		name	= tc.getTextWithoutLastC();
	    		// A leading '#' marks a commented-out module, so it is stripped before the name is
	    		// used for dictionary lookup: "#filter" is stored as "filter".
	    		names.add((name.charAt(0)=='#') ? name.substring(1) : name);
	    		index	= JSUtils.IDSkipProc(tcList, index);
	    		break;

      	case ID_W_END:
	    		index	= tcList.size();
	    		break;

      	case ID_W_COMMENT:
      		break;

	    	default:
	    		// Only process, comment and end tokens may appear at the top level; anything else
	    		// aborts the whole import.
	    		throw new JSException(String.format("Expected a process, found '%s'", tc.getText()));
	    }
    }

    // Two dictionaries: the session one, and a local one at the file's location. Comparing the
    // versions assigned by each shows whether a module version changed since the deck was written.

    T3ModuleDictionary		sessionDictionary, localDictionary;
    ArrayList<ModuleVersion>	sessionMVs, localMVs;

    // The cast requires the caller's dictionary to be a T3ModuleDictionary; any other kind fails
    // here with a ClassCastException.
    sessionDictionary	= (T3ModuleDictionary) md;
    // The local dictionary copies the session dictionary's runtime, location and extension but is
    // rooted at the deck file's parent folder, so it reports the versions assigned where the deck
    // lives.
    localDictionary	= new T3ModuleDictionary(sessionDictionary.getRuntime(),
    											sessionDictionary.getLocation(),
    											sessionDictionary.getExtension(),
    											false,
    											RemoteUtils.getFileParentPath(desc.getFile()));
    sessionMVs= new ArrayList<>();
    localMVs= new ArrayList<>();

    // Each name adds exactly one entry to each list, keeping sessionMVs and localMVs aligned index
    // by index with names; a missing assignment becomes version "v?" so later comparisons still
    // have a value.
    for (String m : names)
    {
    	ModuleVersion v;
      try
      {
      	v	= sessionDictionary.getAssignedModuleVersion(m);
      	if (v==null)
      		v	= new ModuleVersion(m, "v?");
      	sessionMVs.add(v);

		v	= localDictionary.getAssignedModuleVersion(m);
      	if (v==null)
      		v	= new ModuleVersion(m, "v?");
      	localMVs.add(v);
		 }
      catch (ModuleDictionaryException mdx)
      {
        // A dictionary failure for any module aborts the whole import rather than skipping that
        // module.
        throw new JSException(String.format("Module dictionary error : %s", mdx.getMessage()));
      }
    }

    ArrayList<ParameterTree>		trees;
    ArrayList<ParameterModelWarningList>	warningsList;
    Flag changedVersion;

    trees		= new ArrayList<>();
    warningsList	= new ArrayList<>();
    changedVersion = new Flag();


    // Fills trees and warningsList in parallel, one entry per process; a tree is null when its
    // session version has no specification or a specification error occurred. changedVersion ends
    // up true if any module's local and session versions differ.
    myJsToPM(jd, tcList.listIterator(), sessionMVs, localMVs, trees, warningsList, jd.getSymbols(), changedVersion);

    int			step, ordinal;

    // step indexes names and warningsList; ordinal is the model's position in the joblet. Both
    // advance once per tree, so they stay equal.
    step= ordinal		= 0;

    for (ParameterTree tree: trees)
    {
    	ParameterModel			pm;
    	ParameterModelWarningList	warnings;

    	pm= new ParameterModel(joblet, ordinal);
    	warnings= warningsList.get(step);
    	warnings.setParameterModel(pm);

      // A null tree gets a placeholder of version "v?" that is marked missing. If myJsToPM
      // recorded a warning, the first one becomes the placeholder's message and is removed from
      // the list, because the new message is added back at the end; otherwise a Lime "Missing
      // module version assignment" is used.
      if (tree==null)
      {
    	String			m;
    	ParameterTree	dummy;
      JobDeckMessage msg;

    	m= names.get(step);
      dummy= new ParameterTree(pm, m, "v?", null);
      if (warnings.size() > 0)
        {
        JobDeckMessage msgWarn= warnings.get(0);
        warnings.remove(0);

        msg= new JobDeckMessage(msgWarn.toString(), MessageLevel.Warning, dummy);
        }
      else
        {
        msg= new JobDeckMessage("Missing module version assignment", MessageLevel.Lime, dummy);
        dummy.setAssignmentMessage(msg.toString());
        }

      joblet.addParameterModel(pm, ordinal++);
      dummy.setParameterModel(pm);
      pm.setTree(dummy);
      pm.setMissing(true);
		dummy.addMessage(msg);
		warnings.add(msg);

      tree= dummy;
      }
      else
      {
        // The dirty flag is saved so that, if attachSpecification returns true and the deck was
        // clean before, the deck is reset to clean afterwards.
        boolean wasDirty = jd.isDirty();

      	joblet.addParameterModel(pm, ordinal++);
      	tree.setParameterModel(pm);
      	pm.setTree(tree);
      	pm.setCommentedOut(tree.wasCommentedOutWhenImported());

      	
      	// Make sure we have a module specification available.
        String mvLabel = tree.getModuleName()+"."+tree.getModuleVersion();

      	try
        {
          // Looks up the exact "name.version" label, for example "filter.v3", built from the
          // tree's module and the session version chosen in myJsToPM.
          ModuleVersion mv = sessionDictionary.getModuleVersion(mvLabel);
          if ((tree.attachSpecification(mv.getSpecification(), warnings) == true) && (wasDirty == false))
              jd.setDirty(false);

          // A message from the dictionary about this assignment replaces whatever assignment
          // message the tree had.
          if (mv.getMessage()!=null)
            tree.setAssignmentMessage(mv.getMessage());

          // changedVersion covers the whole deck, so this hint appears only when no module's
          // version changed yet this one still has problems; it is inserted first so it leads the
          // list.
          if ((changedVersion.get() == false) && (warnings.hasProblems()))
            {
            JobDeckMessage msg;
            
            msg= new JobDeckMessage("Possible module version mismatch, check assignment?", MessageLevel.Lime, tree);
            warnings.insert(msg, 0);
            tree.setAssignmentMessage(msg.toString());
            }
        }
      	catch (ModuleSpecificationException mspx)
        {
          // A specification error is recorded as an Error on this model, and the tree is kept.
          warnings.add(new JobDeckMessage(mspx.getMessage(), MessageLevel.Error));
        }
      	catch (ModuleDictionaryException mdx)
        {
          throw new JSException(String.format("Module dictionary error : %s", mdx.getMessage()));
        }
      }

      // Warnings are keyed by parameter model; a tree with problems is marked dirty.
      importWarnings.put(pm, warnings);
      if (warnings.hasProblems())
    	  tree.markAsDirty();

      step++;
    }

    return jd;
	}


  /**
   * Walks the chain from its first token, building one tree per process until ID_W_END, so the
   * chain must contain an end token. step counts processes and indexes the version lists that
   * loadFromTChain built in the same order.
   */
  private static void myJsToPM(JobDeck jd, ListIterator<Tchain> it, ArrayList<ModuleVersion> sessionMVList, 
    ArrayList<ModuleVersion> localMVList, ArrayList<ParameterTree> trees, ArrayList<ParameterModelWarningList> warningList, List<Surrogate> symbols,
    Flag changedVersion) throws JSException
  {
  int step;
  Tchain tc;

    // Reset first, so the flag reflects only this deck.
    changedVersion.set(false);
    step= 0;
    tc= it.next();

    while (tc.getType() != TchainType.ID_W_END)
    {
      StringBuilder	comment;
      
      comment= null;
      // Consecutive comment tokens are joined with newlines and attached to the module that
      // follows them; when that module is skipped, the text is not kept.
      while (tc.getType()==TchainType.ID_W_COMMENT)
      {
        if (comment==null)
          comment= new StringBuilder(tc.getText());
        else
          comment.append("\n").append(tc.getText());

        tc= it.next();
      }

      if (tc.getType()!=TchainType.ID_W_PROCESS)
        throw new JSException(String.format("Expected a module, found '%s'", tc.getText()));

      ParameterTree tree= null;
      ModuleVersion sessionMV= sessionMVList.get(step);
      ModuleVersion localMV= localMVList.get(step);
      // Each module's warnings are labelled with the session version's label.
      ParameterModelWarningList warnings= new ParameterModelWarningList(sessionMV.getLabel(), null, null);
      boolean commentedOut= false;

      try
      {
        // With no specification, the whole process is skipped and the tree stays null, which
        // loadFromTChain later replaces with a placeholder.
        if (sessionMV.getSpecification()==null)
          tc= mySkipProcedure(tc, it);
        else
        {
          String module= tc.getTextWithoutLastC();

          // Commented-out modules are prefixed with '#'
          if (module.charAt(0)=='#')
          {
            module = module.substring(1);
            commentedOut = true;
          }

          // The name must match the one collected in the first pass; this holds only because both
          // passes see processes in the same order.
          if (!module.equals(sessionMV.getName()))
            throw new JSException(String.format("Expected module '%s', found '%s'", sessionMV.getName(), module));

          JobDeckMessage msg= null;
          // For example, local "v2" and session "v3" give an Information message "Module version
          // changed from v2 to v3" and set the deck-wide changedVersion flag.
          if (!localMV.getVersion().equals(sessionMV.getVersion()))
          {
            msg= new JobDeckMessage(String.format("Module version changed from %s to %s", localMV.getVersion(), sessionMV.getVersion()), MessageLevel.Information);
            warnings.add(msg);
            changedVersion.set(true);
          }

          
          ModuleSpecification spec= sessionMV.getSpecification();
          // The tree starts with no parameter model; loadFromTChain attaches one later. The module
          // type comes from the session specification.
          tree= new ParameterTree(null, module, sessionMV.getVersion(), spec.getModuleType());
          // The repeat flag passed here is discarded, because a module's top procedure reports
          // repeats to nobody.
          tc= myJsToProcedure(jd, tc, it, spec.getRoot(), tree, new Flag(), warnings, symbols);

          if (comment!=null)
            tree.setComment(comment.toString());
          if (msg!=null)
          {
            msg.setNode(tree);
            tree.addMessage(msg);
          }

          warnings.setParameterModel(tree.getParameterModel());

          // Modules imported as commented out are also shown folded.
          if (commentedOut)
          {
            tree.setCommentedOutWhenImported(true);
            tree.setUnfolded(false);
          }

        }
       }
      catch (ModuleSpecificationException mse)
      {
        warnings.add(new JobDeckMessage(mse.getMessage(), MessageLevel.Error));
        // After a specification error, the rest of the process is skipped and the tree stays null.
        tc= mySkipProcedure(tc, it);
      }

      // A null tree is still added so that trees and warnings stay aligned with names.
      trees.add(tree);
      warningList.add(warnings);

      step++;
    }
  }
    

  /**
   * Reads one procedure body, from the token after its opener up to the matching end token,
   * building children of parent according to specNode's children. pIndex is a cursor over the spec
   * children used for positional values and moved by keys. pSpecs records which spec indices the
   * current record has filled. Revisiting a filled spec, or the cursor wrapping to 0, starts a new
   * repeat of a repeatable procedure. Returns the token after the end token.
   */
  private static Tchain myJsToProcedure(JobDeck jd, Tchain tc, ListIterator<Tchain> it, TreeNode specNode, TreeNode parent, Flag parentRepeated, ParameterModelWarningList warnings, List<Surrogate> symbols)
          throws JSException
  {
    // The end type pairs with the opener's type, so nested procedures of other kinds do not end
    // this one.
    TchainType  end = tc.getType().getCorrespondingEnd();

    // Passed down to child parameters and procedures, which report through it whether they repeated.
    Flag alreadyRepeated;
    
    tc = it.next();
    // Tells the caller whether this body created any repeat of parent.
    parentRepeated.set(false);

    ParameterSpecification ps;
    Map<Integer, ParameterSpecification> pSpecs;
    // -1 means no parameter has been placed yet, so the first key or value cannot count as a
    // repeat.
    int pIndex = -1;
    alreadyRepeated = new Flag(false);

    pSpecs = new HashMap<>();


    // Stops at ID_W_END as well, so a missing end token cannot run past the chain.
    while ((tc.getType() != end) && (tc.getType() != TchainType.ID_W_END))
      {
      String paramName;
      String procName;
      boolean repeat;
      
      switch (tc.getType())
        {
        case ID_W_KEY:
          paramName = tc.getTextWithoutLastC();
          
          // First tries a case-insensitive name match; failing that, looks for a Boolean argument
          // named key plus "_" plus value. That lookahead rewinds the iterator, so the value token
          // is still next.
          if (((ps = myFindSpec(specNode, paramName)) == null) &&
              (ps = myFindSwitchSpec(specNode, tc, it)) == null)
            {
            JobDeckMessage msg = new JobDeckMessage(String.format("Deleted unknown parameter '%s' from procedure '%s'",
              paramName, parent.getFullPath()), MessageLevel.Warning, parent, paramName);
            parent.addMessage(msg);
            warnings.add(msg);
            // Skips the unknown key's value. pIndex and pSpecs are unchanged, so the dropped key
            // does not affect repeat detection.
            tc = mySkipParameter(it.next(), it);

            continue;
            }
          
          // If either it's the first parameter in the procedure or we've already found this one,
          // we've got a repeat.
          repeat = (pIndex == 0) || pSpecs.containsValue(ps);

          // A key moves the cursor to its own spec, so following positional values continue after
          // it.
          pIndex = specNode.getIndex(ps);

          if (repeat == true)
            {
            // Don't create a new repeat unless the procedure is repeatable...
            if (parent instanceof ProcedureBase)
              {
              ProcedureBase parentProc = (ProcedureBase) parent;
              if (parentProc.isRepeatable() == true)
                {
                // Fill in blank specs as absent parameters before creating another repeat...
                for (int i = 0; i < specNode.getChildCount(); i++)
                  {
                  if (pSpecs.get(i) != null)
                    continue;

                  // Missing specs are inserted at their spec index to keep children in spec order.
                  // With specs a, b, c and only b given, a is inserted at 0 and c at 2.
                  parent.insert(((ParameterSpecification) specNode.getChildAt(i)).buildParameter(), i);
                  }

                // This creates a new Parameter shaped like its siblings, but starting with no children.
                parent = parentProc.createRepeat();
                parentRepeated.set(true);
                // The new repeat becomes the parent for what follows, and its record starts with
                // only the current spec.
                parent.removeAllChildren();
                pSpecs.clear();
                pSpecs.put(pIndex, ps);
                }
              }
            }
          else
            pSpecs.put(pIndex, ps);

          // Advance and wrap: with three spec children, a key at index 2 leaves pIndex at 0, so
          // the next key or value starts a new record.
          pIndex++;
          if (pIndex >= specNode.getChildCount())
            pIndex = 0;
          
          // The key token itself is consumed here, so the parameter reader starts at its value.
          tc = myJsToParameter(jd, it.next(), it, ps, parent, alreadyRepeated, warnings, symbols);

          break;
          
        // A nested procedure must name a child spec that is itself a procedure specification;
        // otherwise its whole body is skipped with a warning.
        case ID_W_PROC:
          procName = tc.getTextWithoutLastC();

          if ((ps = myFindSpec(specNode, procName)) == null)
            {
            JobDeckMessage msg= new JobDeckMessage(String.format("Deleted unknown procedure '%s' from procedure '%s'",
              procName, parent.getFullPath()), MessageLevel.Warning, parent, procName);
            warnings.add(msg);
            parent.addMessage(msg);
            tc= mySkipProcedure(tc, it);
            continue;
            }

          if (!(ps instanceof ProcedureBaseSpecification))
            {
            JobDeckMessage msg= new JobDeckMessage(String.format("Deleted procedure '%s' from procedure '%s' as it's now a parameter",
              procName, parent.getFullPath()), MessageLevel.Warning, parent, procName);
            warnings.add(msg);
            parent.addMessage(msg);
            tc= mySkipProcedure(tc, it);
            continue;
            }

          // Unlike the key case, the parent must be a ProcedureBase for this to count as a repeat,
          // which makes the cast below hold.
          repeat = (parent instanceof ProcedureBase) && ((pIndex == 0) || pSpecs.containsValue(ps));

          pIndex = specNode.getIndex(ps);
          if (repeat)
            {
            ProcedureBase  parentProc = (ProcedureBase) parent;
            if (parentProc.isRepeatable() == true)
              {
              for (int i = 0; i < specNode.getChildCount(); i++)
                {
                if (pSpecs.get(i) != null)
                  continue;

                parent.insert(((ParameterSpecification) specNode.getChildAt(i)).buildParameter(), i);
                }

              // This creates a new Parameter shaped like its siblings, but starting with no children.
              parent = parentProc.createRepeat();
              parentRepeated.set(true);
              parent.removeAllChildren();
              pSpecs.clear();

              pSpecs.put(pIndex, ps);
              }
            }
          else
            pSpecs.put(pIndex, ps);

          pIndex++;
          if (pIndex >= specNode.getChildCount())
            pIndex = 0;

          Parameter	proc;

          // The child procedure is built present and unfolded, and tc is still its opener when it
          // is passed down, so the recursion can find the matching end.
          proc= ps.buildParameter();
          proc.setAbsent(false);
          parent.add(proc);
          ((ProcedureBase) proc).setUnfolded(true);

          tc= myJsToProcedure(jd, tc, it, ps, proc, alreadyRepeated, warnings, symbols);
          break;

        // Positional values fill the spec at the cursor; before any parameter, the cursor starts
        // at the first spec.
        case ID_W_DEFAULT:
        case ID_W_VALUE:
          if (pIndex >= specNode.getChildCount())
          {
            tc= it.next();
            break;
          }
          else if (pIndex<0)
            pIndex = 0;

          ps = (ParameterSpecification) specNode.getChildAt(pIndex);

          // Returning to the first parameter starts a new repeat of a repeatable procedure.
          ProcedureBase  parentProc = (ProcedureBase) parent;
          // pSpecs being non-empty keeps the first positional value from starting a repeat.
          if ((pIndex == 0) && !pSpecs.isEmpty() && (parentProc.isRepeatable() == true))
            {
            // Fill in our default specs for all the other parameters...
            for (int i = 0; i < specNode.getChildCount(); i++)
              {
              if (pSpecs.get(i) != null)
                continue;

              parent.insert(((ParameterSpecification) specNode.getChildAt(i)).buildParameter(), i);
              }

            // This creates a new Parameter shaped like its siblings, but starting with no children.
            parent = parentProc.createRepeat();
            parentRepeated.set(true);
            parent.removeAllChildren();
            pSpecs.clear();
            }

          pSpecs.put(pIndex, ps);

          tc = myJsToParameter(jd, tc, it, ps, parent, alreadyRepeated, warnings, symbols);

          pIndex++;
          if (pIndex >= specNode.getChildCount())
            pIndex = 0;
          break;

        default :
          // Any other token type aborts the import, despite the "Ignored" in the text.
          throw new JSException(String.format("Unexpected text; found '%s'. Ignored.", tc.getText()));
	    }
    }


    // Fill in the parameters missing from a partly filled last repeat as absent parameters...
    if (parentRepeated.get() && (pIndex>0))
      {
      // Only a repeated procedure whose last record stopped partway is padded. For example, three
      // specs with only a filled leave pIndex at 1, so b and c are inserted as absent defaults;
      // pIndex 0 means the last record was complete.
      for (int i=0; i<specNode.getChildCount(); i++)
        {
        if (pSpecs.get(i) != null)
          continue;

        parent.insert(((ParameterSpecification) specNode.getChildAt(i)).buildParameter(), i);
        }
      }

    // Consumes the end token and returns the one after it.
    return it.next();
	}


  /**
   * Reads the value or group that follows a key or stands at a positional slot, adding parameters
   * under parent. It returns the first token it did not consume.
   */
  private static Tchain myJsToParameter(JobDeck jd, Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps, TreeNode parent, Flag parentRepeated, ParameterModelWarningList warnings, List<Surrogate> symbols)
          throws JSException
  {
    // Reports whether this call created new repeats of parent.
    parentRepeated.set(false);

    // Find the number of values for this (group).
    int	nValues = JSUtils.IDNvalues(tc, it);
    // With no values, a present default parameter is added and tc is returned without being
    // consumed here.
    if (nValues==0)
	{
    	Parameter	p;
    	p= ps.buildParameter();
    	p.setAbsent(false);
    	parent.add(p);

      return tc;
	}
    
    boolean group	= false;
    // The group opener is consumed; values are then read until the closing group token.
    if (tc.getType()==TchainType.ID_W_GROUP)
    {
    	group   = true;
        tc  = it.next();
    }

    // A value is spread across repeats only when it is a group of two or more values and parent is
    // a repeatable ParameterSet; every other case adds values under the current parent.
    if (!group || (nValues<=1) || !(parent instanceof ParameterSet) || !((ParameterSet)parent).isRepeatable())
    {
    	// This is where we treat a switch bank as a single parameter (like an Option)
      if (ps instanceof SwitchSetSpecification)
      {
      // All values in the group become switches under one bank parameter.
      Parameter p;
      p= ps.buildParameter();
      parent.add(p);

      // Single values... this is slightly indirect.
      do
      {
		tc  = myAddSwitchValue(tc, it, ps, p, warnings, symbols);
      }
      while (group && (tc.getType()!=TchainType.ID_W_EGROUP));
      }
      else
      do { 
		// Each value, or each value of a group, becomes its own sibling parameter under parent.
		tc  = myAddValue(jd, tc, it, ps, parent, warnings, symbols);
      } while (group && (tc.getType()!=TchainType.ID_W_EGROUP));
    }
    else
    {
    	// Multiple values. Note that we're here only if parent is a ParameterSet AND it is repeatable...
    	int		repeats;

    	// Existing repeats are reused before new ones are made. With 2 repeats and 3 values,
    	// values 0 and 1 go to repeats 0 and 1, and value 2 creates a third.
    	repeats= ((Parameter)parent).getRepeatCount();
    	for (int i=0; i<nValues; i++)
    	{
    		if (i>=repeats)
    		{
    			parent= ((Parameter)parent).createRepeat();	// This only works if the parent is a repeatable ParameterSet
    			parentRepeated.set(true);
    			parent.removeAllChildren();
    			repeats++;
    		}
    		else
    			parent = ((Parameter)parent).getRepeatAt(i);
			tc  = myAddValue(jd, tc, it, ps, parent, warnings, symbols);
    	}
    }

    if (group)
    {
    	// A group must close with its end token, which is consumed; an end token without an opener
    	// is an error too.
    	if (tc.getType()!=TchainType.ID_W_EGROUP)
    		throw new JSException(String.format("Unexpected text; found '%s'. Found start of group with no matching end.", tc.getText()));
        tc  = it.next();
    }
    else if (tc.getType() == TchainType.ID_W_EGROUP)
    	throw new JSException(String.format("Unexpected text; found '%s'. Found end of group with no matching start.", tc.getText()));

    return tc;
  }



  /**
   * Adds one parameter for the value token at tc and fills it from the token: a default, a plain
   * value, a symbol or an option selection with a body. Returns the next unconsumed token.
   */
  private static Tchain myAddValue(JobDeck jd, Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps, TreeNode parent, ParameterModelWarningList warnings, List<Surrogate> symbols)
          throws JSException
  {
  Parameter		p;

    // The parameter is added as present before its value is known; a default token leaves it as
    // built.
    p= ps.buildParameter();
    p.setAbsent(false);
    parent.add(p);


    switch (tc.getType())
      {
      case ID_W_DEFAULT:
        tc = it.next();
        break;
      
      case ID_W_VALUE:
        String	text;
        text = tc.getText();


        String  unquoted;

        // Removes every double quote, not only the enclosing pair: "\"abc\"" becomes abc.
        unquoted = text.replaceAll("\"", "");

        if (ps instanceof ArgumentSpecification)
          {
          ArgumentSpecification  argSpec;
          
          argSpec = (ArgumentSpecification) ps;

          // A Boolean value other than true/false names the argument's suffix; a NO_ prefix means false.
          if (argSpec.getDatatype() == Datatype.Boolean)
            {
            // Only Boolean arguments get this treatment: true and false in any case are
            // normalised, and any other word names the suffix.
            if (unquoted.equalsIgnoreCase("false"))
              unquoted = Boolean.FALSE.toString();
            else if (unquoted.equalsIgnoreCase("true"))
              unquoted = Boolean.TRUE.toString();
            else if (unquoted.startsWith("NO_"))
              {
              int    pos;
              String extraName;

              extraName = unquoted.substring(3);
              unquoted = Boolean.FALSE.toString();

              // The name is kept up to and including its first underscore: an argument "LOG_X"
              // given NO_DEBUG becomes "LOG_DEBUG" = false, and given DEBUG becomes "LOG_DEBUG" =
              // true; a name with no underscore is left alone.
              pos = p.getName().indexOf('_');
              if (pos >= 0)
                p.setName(p.getName().substring(0, pos + 1) + extraName);
              }
            else
              {
              String extraName = unquoted;
              unquoted = Boolean.TRUE.toString();
              int    pos;
              
              pos = p.getName().indexOf('_');
              if (pos >= 0)
                p.setName(p.getName().substring(0, pos + 1) + extraName);
              }
            }
          }
                
        // Braces mark a symbol reference. The raw text is checked, so "{GAIN}" resolves the symbol
        // GAIN instead of being stored as text.
        if ((text.length()>=2) && (text.charAt(0)=='{') && (text.charAt(text.length()-1)=='}'))
          p.setSymbol(myFindSymbol(jd, symbols, text.substring(1, text.length()-1)));
        else if ((unquoted==null) || unquoted.equals(""))
          p.setText(unquoted);
        else if (ps instanceof OptionSpecification)
        {
          // An option's value names one of its choices; the previous children are cleared so the
          // chosen choice's procedure becomes the only child.
          p.setText(unquoted);
          p.setDefaulted(false);
          p.removeAllChildren();
          // ps now refers to the chosen choice's specification, not the option's.
          if ((ps	= myFindSpec(ps, unquoted))==null)
          {
          JobDeckMessage msg= new JobDeckMessage(String.format("Deleted invalid selection '%s' from option '%s'", unquoted, p.getFullPath()), MessageLevel.Warning, p);
            warnings.add(msg);
            p.addMessage(msg);
            p.setAbsent(true);
          }
          else
          {
            Parameter proc;
            proc= ps.buildParameter();
            proc.setAbsent(false);
            ((ProcedureBase)proc).setUnfolded(true);
            p.add(proc);
          }
        }
        else if (ps instanceof ArgumentSpecification)
        {
          Argument  arg;
          
          // An argument specification is expected to build an Argument, so the cast holds for this
          // branch.
          arg = (Argument) p;
          arg.setValue(unquoted);
        }
        else
        {
        // Specs that are neither options nor arguments cannot take a plain value, so the parameter
        // is left absent with a warning.
        JobDeckMessage msg= new JobDeckMessage(String.format("Ignoring invalid value '%s' in procedure '%s'", unquoted, p.getFullPath()), MessageLevel.Warning, p);

          warnings.add(msg);
          p.addMessage(msg);
          p.setAbsent(true);
        }

       tc = it.next();
       break;

      case ID_W_PROCVAL:
        // A selection followed by a procedure body: the name picks the choice, and the body is
        // read by myJsToProcedure starting from this token so its end can be matched.
        String  value = tc.getTextWithoutLastC();
        if ((value.length()>=2) && (value.charAt(0)=='{') && (value.charAt(value.length()-1)=='}'))
          {
          p.setSymbol(myFindSymbol(jd, symbols, value.substring(1, value.length()-1)));
          tc  = it.next();
          }
        else
        {
          p.setText(value);
          p.setDefaulted(false);
          p.removeAllChildren();
          if ((ps	= myFindSpec(ps, value))==null)
            {
            JobDeckMessage  msg;
            
            msg = new JobDeckMessage(String.format("Deleted invalid selection '%s' from option '%s'", value, p.getFullPath()), MessageLevel.Warning, p);
            warnings.add(msg);
            p.addMessage(msg);
            // An unknown selection skips its entire body, leaving the option absent.
            tc = mySkipProcedure(tc, it);
            p.setAbsent(true);
            }
          else
          {
          Parameter		proc;
          Flag			repeated;

          proc= ps.buildParameter();
          proc.setAbsent(false);
          ((ProcedureBase)proc).setUnfolded(true);
          p.add(proc);
          // The nested body's repeat report is collected but does not change this parameter.
          repeated= new Flag();
          tc= myJsToProcedure(jd, tc, it, ps, proc, repeated, warnings, symbols);
          }
        }

        break;
        
      default:
        throw new JSException(String.format("Unexpected text; found '%s'", tc.getText()));
    }

    return tc;
  }



  /**
   * Adds one switch under the bank parameter parent for a value token, or does nothing for a
   * default. For example, "VERBOSE" adds switch VERBOSE set and "NO_VERBOSE" adds it cleared;
   * unknown names only produce a warning. Returns the next token.
   */
  private static Tchain myAddSwitchValue(Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps, TreeNode parent, ParameterModelWarningList warnings, List<Surrogate> symbols)
          throws JSException
  {
    switch (tc.getType())
    {
      case ID_W_DEFAULT:
          tc = it.next();
          break;
      case ID_W_VALUE:
          String text = tc.getText();
          String value = text.replaceAll("\"", "");

          // The bank we're adding...
          SwitchSetSpecification bank = (SwitchSetSpecification)ps;

          // The value names a switch; a NO_ prefix clears it instead of setting it.
          boolean set = !value.startsWith("NO_");
          String name = set ? value : value.substring(3);
          SwitchSpecification sw = bank.findSwitch(name);
          if (sw == null)
          {
              JobDeckMessage msg = new JobDeckMessage(String.format("Deleted invalid value '%s' from switch '%s'", value, parent.getFullPath()), MessageLevel.Warning, parent);
              warnings.add(msg);
              parent.addMessage(msg);
          }
          else
          {
              Switch swp = sw.buildParameter();
              swp.setAbsent(false);
              parent.add(swp);
              swp.setSet(set);
          }
          tc = it.next();
          break;
      default:
          throw new JSException(String.format("Unexpected text; found '%s'. Ignored.", tc.getText()));
    }

    return tc;
  }

  /**
   * Returns the first surrogate whose name matches exactly. If none matches, a new surrogate of
   * datatype Invalid is built from the name, so an unknown reference still yields an object.
   */
  private static Surrogate  myFindSymbol(JobDeck jd, List<Surrogate> directives, String name)
  {
    for (Surrogate s: directives)
      if (s.getName().equals(name))
        return s;

    return new Surrogate(jd, name, Datatype.Invalid, name);
  }



  /**
   * Skips a block opened by tc, counting nested openers of the same type until the matching end.
   * For example, opener, opener, end, end gives nesting 1, 2, 1, 0. Returns the token after the
   * end, and also stops at ID_W_END.
   */
  private static Tchain mySkipProcedure(Tchain tc, ListIterator<Tchain> it)
  {
    TchainType start = tc.getType();
    TchainType end = start.getCorrespondingEnd();
    
    int	nesting	= 1;

    while ((nesting>0) && (tc.getType()!=TchainType.ID_W_END))
    {
      tc  = it.next();
      if (tc.getType()==start)
        nesting++;
      else if (tc.getType()==end)
        nesting--;
    }

    return it.next();
  }



  /**
   * Skips a key's value without building anything: no values returns tc as is, a group is skipped
   * to its matching close, a procedure value is skipped as a block, and a single value is stepped
   * over.
   */
  private static Tchain mySkipParameter(Tchain tc, ListIterator<Tchain> it)
  throws JSException
  {
  int		nesting;

    if (JSUtils.IDNvalues(tc, it)==0)
      return tc;

    if (tc.getType()==TchainType.ID_W_GROUP)
    {
      nesting= 1;
      while ((nesting>0) && (tc.getType()!=TchainType.ID_W_END))
      {
        tc  = it.next();
        if (tc.getType()==TchainType.ID_W_GROUP)
          nesting++;
        else if (tc.getType()==TchainType.ID_W_EGROUP)
          nesting--;
      }

      return it.next();
    }
    else if (tc.getType()==TchainType.ID_W_PROCVAL)
      return mySkipProcedure(tc, it);
    else
      return it.next();
  }



  /**
   * Case-insensitive search returning the first match. Every child is cast, so parent's children
   * must all be ParameterSpecification; it is also used on an option spec to find a choice.
   */
  private static ParameterSpecification myFindSpec(TreeNode parent, String name)
  {
  ParameterSpecification ps;
  
    for (int i=0; i<parent.getChildCount(); i++)
    {
    	ps= (ParameterSpecification) parent.getChildAt(i);
    	if (ps.getName().equalsIgnoreCase(name))
    		return ps;
    }

    return null;
  }

  /**
   * Looks ahead at a key's value to find a Boolean argument whose name joins key and value. Key
   * "LOG" with value NO_DEBUG looks for exactly "LOG_DEBUG"; with no plain value, it takes the
   * first Boolean argument whose name starts with "LOG_". The iterator is rewound before
   * returning, so nothing is consumed.
   */
  private static ParameterSpecification myFindSwitchSpec(TreeNode parent, Tchain tc, ListIterator<Tchain> it)
  {
  ParameterSpecification  ps;
  ArgumentSpecification   argSpec;

  boolean                 exactMatch;
  String                  extraName;
  int                     startedAt;
  String                  value;
  Tchain                  valTC;
  StringBuilder           name;

    // Recorded before reading ahead, so the rewind below can return the iterator to exactly this
    // position.
    startedAt = it.nextIndex();

    name = new StringBuilder(tc.getTextWithoutLastC());
    exactMatch = false;

    valTC = it.next();
    
    // The value may be enclosed in a group...
    value = null;
    // A value inside a group is looked at through its opener; only the first value is considered.
    if (valTC.getType() == TchainType.ID_W_GROUP)
      valTC = it.next();
    if (valTC.getType() == TchainType.ID_W_VALUE)
      {
      value = valTC.getText();

      // We don't need to handle the case of booleans specially, as we're just trying to find
      // an argument spec that matches key + value...
      value = value.replaceAll("\"", "");
      }

    if (value != null)
      {
      exactMatch = true;
        
      if (value.startsWith("NO_"))
        extraName = value.substring(3);
      else
        extraName = value;

      name.append("_").append(extraName);
      }

    ps = null;

    for (int i = 0; i < parent.getChildCount(); i++)
      {
      if(!(parent.getChildAt(i) instanceof ArgumentSpecification))
        continue;

      argSpec = (ArgumentSpecification)parent.getChildAt(i);
      // Only Boolean argument specs qualify, and the first match in spec order wins.
      if ((argSpec.getDatatype() == Datatype.Boolean) && (((exactMatch == true) && argSpec.getName().equals(name.toString())) || ((exactMatch == false) && argSpec.getName().startsWith(name + "_"))))
        {
        ps = argSpec;
        break;
        }
      }

    // Return the current index to its original value...
    while (it.nextIndex() > startedAt)
      it.previous();
      
    return ps;
  }
  

}
