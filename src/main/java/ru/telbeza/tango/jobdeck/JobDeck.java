/*
 * Holds one editable job deck: ordered joblets whose parameter models each wrap a parameter tree,
 * a list of surrogate symbols, and metadata. Static loaders build a deck from XML through JAXB or
 * from JS/TL text through JSImporter; the XML path then binds module specifications from a
 * ModuleDictionary and files per-model warnings in an import warning map. Saving goes back out
 * through buildJAXBData or JSExporter. A sorted selection set with an anchor supports plain,
 * toggle and range selection. Changes that views care about are pushed synchronously to registered
 * JobDeckListeners through sendEvent.
 */
package ru.telbeza.tango.jobdeck;

import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import ru.cluster.util.JAXBIO;
import ru.cluster.util.JaxBWrapper;
import ru.cluster.util.Util;
import ru.telbeza.tango.datatransfer.TransferableParameterTree;
import ru.telbeza.tango.js.JSExporter;
import ru.telbeza.tango.js.JSImporter;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.dict.ModuleDictionary;
import ru.telbeza.tango.modspec.dict.ModuleDictionaryException;
import ru.telbeza.tango.modspec.dict.ModuleVersion;
import ru.telbeza.tango.paramtree.Argument;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.remote.RemoteUtils;
import ru.telbeza.tango.tchain.JSException;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.TreeNode;

public class JobDeck {
	
	private String myPath;
	private String myName;
	private int myVersion;
	private String myCreator;
	private String myCreated;
	
	/**
	 * Order matters beyond display: the selection comparator ranks models by their joblet's index
	 * in this list.
	 */
	private final List<Joblet> myJoblets;

	/**
	 * Replaced wholesale by loadSymbols, loadGeodeskRegisters, clearSymbols and reloadFrom.
	 */
	private final List<Surrogate> mySymbols;
	
	/**
	 * Sorted by the joblet's position in myJoblets, then by the model's ordinal. For example, a
	 * model in joblet 0 with ordinal 5 sorts before one in joblet 1 with ordinal 0. The comparator
	 * reads myJoblets on every comparison, so joblet order should not change while models sit in
	 * the set. Models from a joblet not in the deck get index -1 and sort first. Two models with
	 * the same joblet and ordinal count as one entry.
	 */
	private final Set<ParameterModel> mySelectedPMs =
		new TreeSet<ParameterModel> (
				new Comparator<ParameterModel> (){
					public int compare (ParameterModel pm1, ParameterModel pm2) {
						int c = Integer.compare (myJoblets.indexOf (pm1.getJoblet ()), myJoblets.indexOf (pm2.getJoblet ()));
						return c != 0 ? c : Integer.compare (pm1.getOrdinal (), pm2.getOrdinal ());
					}
				}
		);
	/**
	 * One end of a range selection; set by plain and toggle selection, left unchanged by range
	 * selection.
	 */
	private ParameterModel myAnchorPM = null;		
	private String myMasproText;		
	/**
	 * Created on first use by getImportWarnings when no loader has supplied one.
	 */
	private JobDeckWarningMap myImportWarnings;
	
	private JobDeckDescriptor myDescriptor;
	/**
	 * Change it through setDirty so that Dirty_Changed fires; restoreCommentSpans is the one place
	 * that writes the field directly.
	 */
	private boolean myDirty = false;
	private boolean myMaster = false;
	
	private final EventListenerList myListeners = new EventListenerList ();

	/**
	 * Starts with empty lists; name, path, creator and creation text stay null and the version
	 * stays 0 until set.
	 */
	public JobDeck (JobDeckDescriptor desc) {
		myJoblets = new ArrayList <> ();
		mySymbols = new ArrayList <> ();
		myDescriptor = desc;
	}

	public JobDeck (ru.telbeza.tango.jobdeck.jaxb.JobDeck jd, JobDeckDescriptor desc) {

		myDescriptor = desc;
		long id = (jd.getId () == null) ? -1 : Long.parseLong (jd.getId ());
		myPath = jd.getPath ();
		// The name comes from the descriptor, not from the XML; loadFromXMLFile later replaces it
		// with the file name.
		myName = desc.getName ();
		// A missing version becomes 1, while non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		myVersion = (jd.getVersion () == null) ? 1 : Integer.parseInt (jd.getVersion ());
		myCreator = jd.getCreator ();
		myCreated = jd.getCreated ();
		
		List <ru.telbeza.tango.jobdeck.jaxb.Joblet> joblets = jd.getJoblet ();
		myJoblets = new ArrayList <> ();
		// Real joblets take precedence; the top-level job steps are read only when the XML has no
		// joblets at all.
		if (joblets.size () > 0) {
			for (ru.telbeza.tango.jobdeck.jaxb.Joblet j : joblets)
				myJoblets.add (new ru.telbeza.tango.jobdeck.Joblet (this, j));
		}
		else { // no joblets: wrap the top-level job steps in a single fake joblet
			ru.telbeza.tango.jobdeck.Joblet fake =
					new ru.telbeza.tango.jobdeck.Joblet (this);
			fake.setName ("fake");
			fake.setOrdinal (1);
			fake.addStepData (jd.getJobStep ());
			myJoblets.add (fake);
		}

		List <ru.telbeza.tango.jobdeck.jaxb.Surrogate> symbols = jd.getSurrogate ();
		mySymbols = new ArrayList <> ();
		if (symbols.size () > 0) {
			for (ru.telbeza.tango.jobdeck.jaxb.Surrogate s : symbols)
				mySymbols.add (new ru.telbeza.tango.jobdeck.Surrogate (this, s));
		}
		
		// Left null when absent, and buildJAXBData then omits it as well.
		if (jd.getMaspro () != null)
			myMasproText = jd.getMaspro ();
	}
	
	/**
	 * Parses the descriptor's file with a JaxBWrapper set to the generated jaxb package, wraps the
	 * result, and then binds module specifications. Any exception while parsing becomes a
	 * JobDeckException that carries the parser's message, and dictionary failures are rewrapped
	 * the same way.
	 */
	public static JobDeck loadFromXMLFile (URLJobDeckDescriptor desc, boolean modifiable, ModuleDictionary md) throws JobDeckException {

		if (!desc.exists ())
			throw new JobDeckException (String.format ("Can't read URL '%s'", desc));
		
		JobDeck jd = null;
		
		try {
			
			JaxBWrapper wrapper = new JaxBWrapper (ru.telbeza.tango.jobdeck.jaxb.JobDeck.class.getPackage ().getName ());
			Object obj = wrapper.unmarshallXMLString (desc.getFile ());
			
			if (obj instanceof ru.telbeza.tango.jobdeck.jaxb.JobDeck) {
				jd = new ru.telbeza.tango.jobdeck.JobDeck ((ru.telbeza.tango.jobdeck.jaxb.JobDeck) obj, desc);
				String name = new File (desc.getFile ().getFile ()).getName ();
				// Drops the last four characters as the extension, so "setup.xml" gives the deck
				// name "setup".
				jd.setName (name.substring (0, name.length () - 4));
			}
			jd.setDescriptor (desc);
		}
		catch (Exception jaxbe) { throw new JobDeckException (String.format ("XML parse error: %s", jaxbe.getMessage ())); }

		try {
			// Runs after the descriptor is set, because isModifiable reads it to choose between
			// exact lookup and assigned versions.
			attachSpecifications (jd, md);
		}
		catch (ModuleDictionaryException mdx) {
			throw new JobDeckException (String.format ("Dictionary error: %s", mdx.getMessage ()));
		}
		return jd;
	}

	/**
	 * JSImporter fills a fresh warning map while it builds the deck. The deck name is the file
	 * name with ".mjs" or ".js" removed; any other extension keeps the name the importer gave.
	 */
	public static JobDeck loadFromJSFile (URLJobDeckDescriptor desc, boolean modifiable, ModuleDictionary md) throws JobDeckException {

		if (!desc.exists ())
			throw new JobDeckException (String.format ("Can't read URL '%s'", desc));
		
		try {
			JobDeckWarningMap warnings = new JobDeckWarningMap (desc.getName ());
			JobDeck jd = JSImporter.loadFromJSFile (desc, warnings, md);
			String name = new File (desc.getFile ().getFile ()).getName ();
			if (name.endsWith (".mjs"))
				jd.setName (name.substring (0, name.length () - 4));
			else if (name.endsWith (".js"))
				jd.setName (name.substring (0, name.length () - 3));
			jd.setDescriptor (desc);
			jd.setImportWarnings (warnings);
			warnings.setName (jd.getName ());
			return jd;
		} catch (JSException e) {
			throw new JobDeckException (String.format ("JS parse error: %s", e.getMessage ()));
		} catch (SymbolException e) {
			throw new JobDeckException (String.format ("Symbol error: %s", e.getMessage ()));
		}
	}

	/**
	 * Same flow as loadFromJSFile, but for ".tl" files through JSImporter.loadFromTLFile; only a
	 * ".tl" suffix is stripped from the name.
	 */
	public static JobDeck loadFromTLFile (URLJobDeckDescriptor desc, boolean modifiable, ModuleDictionary md) throws JobDeckException {

		if (!desc.exists ())
			throw new JobDeckException (String.format ("Can't read URL '%s'", desc));
		
		try {
			JobDeckWarningMap warnings = new JobDeckWarningMap (desc.getName ());
			JobDeck jd = JSImporter.loadFromTLFile (desc, warnings, md);
			String name = new File (desc.getFile ().getFile ()).getName ();
			if (name.endsWith (".tl"))
				jd.setName (name.substring (0, name.length () - 3));
			jd.setDescriptor (desc);
			jd.setImportWarnings (warnings);
			warnings.setName (jd.getName ());
			return jd;
		} catch (JSException e) {
			throw new JobDeckException (String.format ("JS parse error: %s", e.getMessage ()));
		} catch (SymbolException e) {
			throw new JobDeckException (String.format ("Symbol error: %s", e.getMessage ()));
		}
	}

	/**
	 * Walks every parameter model and resolves its module spec label, which is module name, a dot
	 * and the version, such as "filter.v3". It records any resulting message on the tree and in a
	 * per-model warning list, then stores that list in the deck's import warning map under the
	 * model, replacing any earlier entry. Models that cannot be resolved are flagged missing, and
	 * the deck is marked dirty when a model needed a version change or its specification didn't
	 * attach cleanly.
	 */
	private static void attachSpecifications (JobDeck jd, ModuleDictionary md) throws ModuleDictionaryException {
		
		JobDeckWarningMap importWarnings = jd.getImportWarnings ();
		
		for (Joblet j : jd.getJoblets ()) {
			List <ParameterModel> PMs = j.getParameterModels ();
			for (ParameterModel pm : PMs) {
				ParameterTree tree = pm.getTree ();
				String modSpec = tree.getModuleName () + "." + tree.getModuleVersion ();
				ParameterModelWarningList warnings = new ParameterModelWarningList (modSpec, importWarnings, pm);
				boolean dirty = false;
				// A read-only deck must find its exact recorded version. A modifiable deck skips
				// that lookup and always falls through to the dictionary's assigned version for
				// the module name.
				ModuleVersion mv = jd.isModifiable () ? null : md.getModuleVersion (modSpec);
				JobDeckMessage msg = null;
				
				if (mv == null) {
					if (jd.isModifiable ()) {
						// Set before the lookup so that a modifiable model with no assignment
						// still dirties the deck; a successful lookup overwrites it below.
						dirty = true;
						mv = md.getAssignedModuleVersion (tree.getModuleName ());
						if (mv == null) {
							// Lime level; the model is flagged missing, and its tree carries the
							// same text as its assignment message.
							msg = new JobDeckMessage ("Missing module version assignment", MessageLevel.Lime, tree);
							pm.setMissing (true);
							tree.setAssignmentMessage (msg.toString ());
						}
						else if (!mv.getLabel ().equals (modSpec))
							msg = new JobDeckMessage (String.format ("Replaced module %s with version %s", modSpec, mv.getVersion ()),
									MessageLevel.Information, tree);
					}
					else {
						// Read-only case with no exact match. The model is flagged missing and
						// nothing attaches, so dirty stays false.
						msg = new JobDeckMessage (String.format ("Cannot find version %s of module %s\n",
								tree.getModuleVersion (), tree.getModuleName ()), MessageLevel.Lime, tree);
						pm.setMissing (true);
						tree.setAssignmentMessage (msg.toString ());
					}
				}
				if (mv != null) { // attach spec
					// A dictionary message on the version overrides any assignment message set
					// above.
					if (mv.getMessage () != null)
						tree.setAssignmentMessage (mv.getMessage ());
					try {
						// Dirty now follows only the attach result (inverted), replacing the
						// earlier true; if the attach throws, the earlier value stands.
						dirty = !tree.attachSpecification (mv.getSpecification (), warnings);
					}
					catch (ModuleSpecificationException mse) {
						msg = new JobDeckMessage (mse.getMessage (), MessageLevel.Error, tree);
						pm.setMissing (true);
					}
				}
				
				// At most one message per model is recorded; a later branch replaces an earlier
				// one, as when an attach error follows a replacement notice.
				if (msg != null) {
					tree.addMessage (msg);
					warnings.add (msg);
				}
				
				if (dirty)
					jd.markAsDirty ();
				
				importWarnings.put (pm, warnings);
			}
		}
	}
	
	/**
	 * Requires a URLJobDeckDescriptor and overwrites the file in place as UTF-8 XML built by
	 * buildJAXBData, keeping no backup.
	 */
	public void saveToXMLFile () throws JobDeckException {

		File f = new File (((URLJobDeckDescriptor) myDescriptor).getFile ().getPath ());
		
		try {
			// A file that exists but isn't writable makes createNewFile return false, which
			// triggers the exception.
			if (! (f.canWrite () || f.createNewFile ()))
				throw new JobDeckException (String.format ("Can't write file '%s'", myDescriptor.getName ()));
			// Passing false as the second argument applies the permission to all users, not just
			// the owner.
			f.setReadable (true, false);
			f.setWritable (true, false);
		}
		catch (IOException ioe) {
			throw new JobDeckException (String.format ("IO error : %s", ioe.getMessage ()));
		}
		
		ru.telbeza.tango.jobdeck.jaxb.JobDeck jd = buildJAXBData ();

		try (FileOutputStream os = new FileOutputStream (f)) {
			Marshaller m = JAXBIO.getMarshaller (ru.telbeza.tango.jobdeck.jaxb.JobDeck.class.getPackage ().getName (), null);
			m.setProperty (Marshaller.JAXB_ENCODING, "UTF-8");
			m.marshal (jd, os);
		}
		catch (FileNotFoundException fnfe) {
			throw new JobDeckException (String.format ("File error : %s", fnfe.getMessage ()));
		}
		catch (JAXBException jaxbe) {
			throw new JobDeckException (String.format ("XML error : %s", jaxbe.getMessage ()));
		}
		catch (IOException ioe) {
			throw new JobDeckException (String.format ("IO error : %s", ioe.getMessage ()));
		}
	}
	
	/**
	 * The write runs inside doPrivileged, and because run cannot throw checked exceptions,
	 * failures come back as message strings and are rethrown afterwards. A JobDeckException raised
	 * inside is caught by the generic handler and reported with an "Exception : " prefix. Local
	 * saves keep the previous file as name plus "~" unless keepBackup is false.
	 */
	public void saveToJSFile (final boolean keepBackup) throws JobDeckException {
	
		String error = AccessController.doPrivileged ( new PrivilegedAction <String> () {

			@Override
			public String run () {
				try {
					URLJobDeckDescriptor urlDesc = (URLJobDeckDescriptor) myDescriptor;
					
					File f;

					// Remote decks are written to a local temp file first, then uploaded and
					// deleted.
					if (urlDesc.isRemote ()) {
						try {
							f = File.createTempFile ("rpie", ".js");
							f.deleteOnExit ();
						}
						catch (IOException e) {
							return String.format ("IO error : %s", e.getMessage ());
						}
					}
					else
						f = new File (urlDesc.getFile ().getPath ());


					File backup = null;

					if (!urlDesc.isRemote () && f.exists ()) {
				
						// Any older backup is deleted first so that the rename can succeed.
						backup = new File (f.getParentFile (), f.getName () + "~");
						if (backup.exists ()) {
							if (!backup.delete ())
								throw new JobDeckException (
										String.format ("Can't remove old backup file '%s'", backup.getName ()));
						} 
						if (!f.renameTo (backup))
							throw new JobDeckException (
									String.format ("Can't backup to file '%s'", backup.getName ()));
					}
					
					// After the rename the target no longer exists, so createNewFile makes it
					// afresh.
					if (! (f.canWrite () || f.createNewFile ()))
						throw new JobDeckException (String.format ("Can't write file '%s'", myDescriptor.getName ()));
					f.setReadable (true, false);
					f.setWritable (true, false);
	
					FileOutputStream jsStream = new FileOutputStream (f);
					
					// getBytes uses the platform default charset, unlike the XML save, which fixes
					// UTF-8.
					jsStream.write (JSExporter.toString (JobDeck.this).getBytes ());
	
					jsStream.close ();
					
					// The backup is removed only after the new content has been written and
					// closed.
					if (!keepBackup && backup != null && backup.exists ())
						backup.delete ();

					if (urlDesc.isRemote ()) {
						RemoteUtils.upload (f, RemoteUtils.getFilePath (urlDesc.getFile ()));
						f.delete ();
					}
				}
				catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace ();
					return String.format ("File error : %s", fnfe.getMessage ());
				}
				catch (IOException ioe) {
					ioe.printStackTrace ();
					return String.format ("IO error : %s", ioe.getMessage ());
				}
				catch (Exception e) {
					e.printStackTrace ();
					return String.format ("Exception : %s", e.getMessage ());
				} 
				return null;
			}
		});
		// A null result means success.
		if (error != null)
			throw new JobDeckException (error);
	}
	
	/**
	 * Replaces the symbol list with tokens from only the first line of the file. Each token is
	 * upper-cased and split on ":". The part before the colon becomes the surrogate's name, and
	 * the part after picks the type by its first letter (I, T, F or D), with a second letter A
	 * meaning an array. For example, "count:ia" gives COUNT as Int32s. A missing or unknown type
	 * letter leaves Int32. If the stream cannot be opened the list simply stays empty, and
	 * validation and the event still run.
	 */
	public void loadSymbols (final URL symbolFile) throws SymbolException {
		
		if (!getSymbols ().isEmpty ())
			getSymbols ().clear ();
		
		try {
			BufferedReader reader = AccessController.doPrivileged (new PrivilegedAction <BufferedReader> () {

				public BufferedReader run () {
					try {
						return new BufferedReader (new InputStreamReader (symbolFile.openStream ()));
					}
					catch (IOException e) {
						return null;
					}
				}
			});
			if (reader != null) {

				// For ".csv" files, tokens are split on commas with optional surrounding
				// whitespace; otherwise any run of whitespace separates them.
				String sepRegex = symbolFile.getFile ().endsWith (".csv") ? "(\\s)*,(\\s)*" : "(\\s)+";
				
				String line = reader.readLine ();
				
				if (line != null) {
					for (String sym : line.split (sepRegex)) {
						Datatype type = Datatype.Int32;
						String[] bits = sym.toUpperCase ().split (":");
						String name = bits[0];
						if (bits.length > 1) {
							String typ = bits[1];
							// A type of a single letter, such as "F", stays scalar; only a second
							// character of "A" selects the array form.
							boolean array = typ.length () > 1 && typ.charAt (1) == 'A';
							switch (typ.charAt (0)) {
							case 'I':
								type = array ? Datatype.Int32s : Datatype.Int32;
								break;
							case 'T':
								type = array ? Datatype.Strings : Datatype.String;
								break;
							case 'F':
								type = array ? Datatype.Float32s : Datatype.Float32;
								break;
							case 'D':
								type = array ? Datatype.Float64s : Datatype.Float64;
								break;
							}
						}
						getSymbols ().add (new Surrogate (this, name, type, name));
					}
				}
				reader.close ();
			}
		} catch (IOException e) {
			throw new SymbolException (String.format ("Symbol file error : %s", e.getMessage ()));
		}
		// Joblets revalidate their symbol references against the new list before listeners hear
		// about it.
		validateSymbols ();
		sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Symbols_Changed, symbolFile));
	}
	
	/**
	 * Replaces the symbols with one Int32 surrogate per register returned for the project and job
	 * path; a null result leaves the list empty.
	 */
	public void loadGeodeskRegisters (final String project, final String jobPath) {
				
		getSymbols ().clear ();
		
		List <String> registers = Util.getRegisterListForJob (project, jobPath);
	
		if (registers != null) {
			for (String reg : new ArrayList <> (registers))
				getSymbols ().add (new Surrogate (this, reg, Datatype.Int32, reg));
		}
		sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Symbols_Changed, null));
	}
	
	public void clearSymbols () {
		getSymbols ().clear ();
		validateSymbols ();
		sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Symbols_Changed, null));
	}
	
	/**
	 * Copies metadata, surrogates and joblets, in list order, into a fresh JAXB object; the
	 * version is written as a decimal string.
	 */
	public ru.telbeza.tango.jobdeck.jaxb.JobDeck buildJAXBData () {

		ru.telbeza.tango.jobdeck.jaxb.JobDeck jd = new ru.telbeza.tango.jobdeck.jaxb.JobDeck ();

		jd.setName (myName);
		jd.setVersion (String.valueOf (myVersion));
		jd.setPath (myPath);
		jd.setCreated (myCreated);
		jd.setCreator (myCreator);
		
		if (mySymbols != null)
			for (ru.telbeza.tango.jobdeck.Surrogate s : mySymbols)
				jd.getSurrogate ().add (s.buildJAXBData ());

		for (ru.telbeza.tango.jobdeck.Joblet j : myJoblets)
			jd.getJoblet ().add (j.buildJAXBData ());

		if (myMasproText != null)
			jd.setMaspro (myMasproText);
		
		return jd;
	}

	public String getName () {
		return myName;
	}
	/**
	 * Acts only when the name really changes; the event carries the previous name. Renaming also
	 * renames the import warning map, which is created on demand and then needs a non-null
	 * descriptor.
	 */
	public void setName (String name) {
		if (myName == null || !myName.equals (name)) {
			String origName = myName;
			myName = name;
			getImportWarnings ().setName (name);
			sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Name_Changed, origName));
		}
	}
	public String getMasproText () {
		return myMasproText;
	}
	public void setMasproText (String text) {
		myMasproText = text;
	}
	public JobDeckDescriptor getDescriptor () {
		return myDescriptor;
	}

	public void setDescriptor (JobDeckDescriptor desc) {
		myDescriptor = desc;
	}

	public List <Joblet> getJoblets () {
		return myJoblets;
	}

	public List <Surrogate> getSymbols () {
		return mySymbols;
	}

	/**
	 * Lazy creation names the map after the descriptor, so it requires a descriptor at that point.
	 */
	public JobDeckWarningMap getImportWarnings () {
		if (myImportWarnings == null)
			myImportWarnings = new JobDeckWarningMap (myDescriptor.getName ());
		return myImportWarnings;
	}

	public void setImportWarnings (JobDeckWarningMap warnings) {
		myImportWarnings = warnings;
	}
	
	/**
	 * For each joblet, deletes the models flagged missing and, for every other model, clears its
	 * warning list and the messages on its tree and every node below. The loop expects a
	 * warning-map entry for each remaining model, as attachSpecifications puts one in. Deletions
	 * are collected first and applied after the loop, so the model list isn't changed while it's
	 * being iterated.
	 */
	public void cleanupImportWarnings () {
		
		for (Joblet j : getJoblets ()) {
			ArrayList <ParameterModel> toRemove = new ArrayList <> ();
			for (ParameterModel pm : j.getParameterModels ()) {
				if (pm.isMissing ())
					toRemove.add (pm);
				else {
					myImportWarnings.get (pm).clear ();
					ParameterTree tree = pm.getTree ();
					tree.getMessages ().clear ();
					TreeNode.passAndDo (
							tree.children (), new TreeNode.NodeAction () {
								@Override
								public boolean processNode (TreeNode n) throws Exception {
									n.getMessages ().clear ();
									return true;
							}
						}
					);
				}
				
			}
			for (ParameterModel pm : toRemove) {
				j.deleteParameterModel (pm);
			}
		}
	}
	
	/**
	 * For each incoming list, the model's tree messages are replaced by that list's contents and
	 * the deck's map entry for the model is replaced. It reads myImportWarnings directly, so a map
	 * must already exist.
	 */
	public void mergeImportWarnings (JobDeckWarningMap warnings) {
		
		for (ParameterModelWarningList w : warnings) {
			ParameterModel pm = w.getParameterModel ();
			pm.getTree ().getMessages ().clear ();
			pm.getTree ().getMessages ().addAll (w.toList ());
			myImportWarnings.remove (pm);
			myImportWarnings.put (pm, w);
		}
	}

	public void validateSymbols () {
		for (Joblet j : getJoblets ())
			j.validateSymbols ();
	}
	
	/**
	 * Three modes. Range (extend) selects every model between the anchor and toSelect in deck
	 * order, after first clearing the selection unless append is set. Toggle (append alone) flips
	 * toSelect and makes it the anchor. Plain replaces the selection with toSelect alone. Example
	 * for range, with models A B C D in order, anchor B and click D: B starts the run, C is added,
	 * and D is added and ends it, giving B, C and D.
	 */
	public void selectParameterModel (ParameterModel toSelect, boolean append, boolean extend) {
		
		if (extend) {
			// range selection: starts at the first of the anchor and the clicked model
			boolean selecting = false;
			if (!append) {
				for (ParameterModel selPM : mySelectedPMs)
					selPM.setSelected (false);
				mySelectedPMs.clear ();
			}
			for (Joblet j : getJoblets ()) {
				for (ParameterModel pm : j.getParameterModels ()) {
					if (selecting) {
						mySelectedPMs.add  (pm);
						pm.setSelected (true);
						// continue keeps the closing endpoint from being seen again by the check
						// below as the start of a new run.
						if (pm == toSelect || pm == myAnchorPM) {
							selecting = false;
							continue;
						}
					}
					if (pm == toSelect || pm == myAnchorPM) {
						// When toSelect is the anchor, the run never opens and only that model is
						// added. With no anchor yet, the run opens at toSelect and continues to
						// the last model of the deck.
						selecting = toSelect != myAnchorPM;
						mySelectedPMs.add  (pm);
						pm.setSelected (true);
					}
				}
			}
		}
		else if (append) {
			if (mySelectedPMs.contains (toSelect)) {
				mySelectedPMs.remove  (toSelect);
				toSelect.setSelected (false);
			}
			else {
				mySelectedPMs.add  (toSelect);
				toSelect.setSelected (true);
			}
			myAnchorPM = toSelect;
		}
		else {
			// Clicking the only selected model again returns early with no event.
			if (mySelectedPMs.size () == 1 && mySelectedPMs.contains (toSelect)) return;
			for (ParameterModel selPM : mySelectedPMs)
				selPM.setSelected (false);
			
			mySelectedPMs.clear ();
			mySelectedPMs.add  (toSelect);
			toSelect.setSelected (true);
			myAnchorPM = toSelect;
		}
		sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.PM_Selections_Changed, mySelectedPMs));
	}
	
	/**
	 * Returns the live set itself; changing it directly bypasses each model's selected flag and
	 * the change event.
	 */
	public Set <ParameterModel> getSelectedParameterModels () {
		return mySelectedPMs;
	}
	
	/**
	 * Only empties the set; the models' own selected flags and the anchor are left as they were.
	 */
	public void resetSelectedParameterModels () {
		mySelectedPMs.clear ();
		sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.PM_Selections_Changed, mySelectedPMs));
	}
	
	/**
	 * Models with the same joblet and ordinal collapse to one entry in the sorted set, and the
	 * anchor is not changed.
	 */
	public void assignSelectedParameterModels (List <ParameterModel> selections) {
		for (ParameterModel selPM : mySelectedPMs)
			selPM.setSelected (false);		
		mySelectedPMs.clear ();
		
		for (ParameterModel selPM : selections) {
			selPM.setSelected (true);
			mySelectedPMs.add (selPM);
		}
		sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.PM_Selections_Changed, mySelectedPMs));
	}
	
	/**
	 * Trees follow selection order (joblet position, then ordinal); returns null when nothing is
	 * selected.
	 */
	public Transferable copySelectedParameterModels () {
		List <ParameterTree> selectedTrees = new ArrayList <> ();
		for (ParameterModel pm : getSelectedParameterModels ())
			selectedTrees.add (pm.getTree ());
		return selectedTrees.isEmpty () ? null : new TransferableParameterTree (selectedTrees);
	}
	
	/**
	 * For each "comment" module, finds the last repeat of its "on" parameter and the argument
	 * under "end"; the tree's children are expected to be only those two kinds. A non-default
	 * "end" text is first copied into a new "on" repeat. A positive comment span is then encoded
	 * into "end" as "span=N(first..last)" using the module names at those positions. This treats
	 * each model's ordinal as its index in the joblet's list. restoreCommentSpans reads the
	 * encoding back, and cleanupCommentSpans removes it.
	 */
	public void saveCommentSpans () {
		
		for (Joblet j : getJoblets ()) {
			List <ParameterModel> PMs = j.getParameterModels ();
			for (ParameterModel pm : PMs) {
				ParameterTree tree = pm.getTree ();
				if (tree.getModuleName ().equals ("comment")) {
					Parameter on = null;
					Argument it = null;
					for (int i = 0; i < tree.getChildCount ();) {
						Parameter p = (Parameter) tree.getChildAt (i);
						if (p.getName ().equals ("on")) {
							while (p != null) {
								on = p;
								p = p.getNextRepeat ();
								i += 1;
							}
						}
						else if (p.getName ().equals ("end")) {
							it = (Argument) p.getChildAt (0);
							i += 1;
						}
					}					
					if (it != null) {
						if (!it.isDefaulted () && on != null) {
							Parameter r = on.createRepeat ();
							((Argument) r.getChildAt (0)).setValue (it.getText ());
						}
						int span = pm.getCommentSpan ();
						if (span > 0) {
							// Example: ordinal 2, span 5 and 6 models give start 3, end 7 and
							// limit 5, so end is clamped to 5 and span shrinks to 3. The span is
							// written only when start is below the last index.
							int start = pm.getOrdinal () + 1;
							int end = pm.getOrdinal () + span;
							int limit = PMs.size () - 1;
							if (start < limit) {
								if (end > limit) {
									end = limit;
									span = end - pm.getOrdinal ();
									pm.setCommentSpan (span);
								}
								it.setValue ("span=" + span + "(" + PMs.get (start).getTree ().getModuleName () +
										".." + PMs.get (end).getTree ().getModuleName () + ")");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Group 1 is the span and groups 2 and 3 are the first and last module names, which cannot
	 * contain digits. "span=3(filter..stack)" yields 3, "filter" and "stack".
	 */
	static final Pattern spanPattern = Pattern.compile ("span=(\\d+)\\((\\D+)\\.\\.(\\D+)\\)"); 
	
	/**
	 * Decodes the "end" text written by saveCommentSpans. A matching span is kept only if the
	 * models at start and end still have the recorded module names and both positions are in
	 * range. Non-span text is moved into a new "on" repeat. In both cases the "end" argument is
	 * then cleared, including span-like text that doesn't match the pattern.
	 */
	public void restoreCommentSpans () {
		
		// The flag is saved here and written back directly at the end, so this pass cannot leave
		// the deck dirty and fires no Dirty_Changed event.
		boolean dirty = myDirty;
		for (Joblet j : getJoblets ()) {
			List <ParameterModel> PMs = j.getParameterModels ();
			for (ParameterModel pm : PMs) {
				ParameterTree tree = pm.getTree ();
				if (tree.getModuleName ().equals ("comment")) {
					Parameter on = null;
					Argument it = null;
					for (int i = 0; i < tree.getChildCount ();) {
						Parameter p = (Parameter) tree.getChildAt (i);
						if (p.getName ().equals ("on")) {
							while (p != null) {
								on = p;
								p = p.getNextRepeat ();
								i += 1;
							}
						}
						else if (p.getName ().equals ("end")) {
							it = (Argument) p.getChildAt (0);
							i += 1;
						}
					}					
					if (it != null && !it.isDefaulted ()) {
						String text = it.getText ();
						if (text.startsWith ("span=")) {
							Matcher m = spanPattern.matcher (text);
							if (m.matches ()) {
								int span = Integer.parseInt (m.group (1));
								int start = pm.getOrdinal () + 1;
								int end = pm.getOrdinal () + span;
								int limit = PMs.size () - 1;
								boolean error = false;
								// Example: ordinal 0 with span 2 in a joblet of 3 models checks
								// the names of models 1 and 2; a span of 3 would point past index
								// 2 and count as an error.
								if (start <= limit && end <= limit) {
									if (!PMs.get (start).getTree ().getModuleName ().equals (m.group (2)))
										error = true;
									if (!PMs.get (end).getTree ().getModuleName ().equals (m.group (3)))
										error = true;
								}
								else error = true;
								if (error)
									System.err.println ("Comment span error!");
								else
									pm.setCommentSpan (span);
							}
						}
						else if (on != null)  {
							Parameter r = on.createRepeat ();
							((Argument) r.getChildAt (0)).setValue (it.getText ());
						}
						it.setValue (null);
					}
				}
			}
		}
		myDirty = dirty;
	}

	/**
	 * Clears only span encodings from "end" arguments; any other "end" text is kept.
	 */
	public void cleanupCommentSpans () {
		
		for (Joblet j : getJoblets ()) {
			List <ParameterModel> PMs = j.getParameterModels ();
			for (ParameterModel pm : PMs) {
				ParameterTree tree = pm.getTree ();
				if (tree.getModuleName ().equals ("comment")) {
					Parameter on = null;
					Argument it = null;
					for (int i = 0; i < tree.getChildCount ();) {
						Parameter p = (Parameter) tree.getChildAt (i);
						if (p.getName ().equals ("on")) {
							while (p != null) {
								on = p;
								p = p.getNextRepeat ();
								i += 1;
							}
						}
						else if (p.getName ().equals ("end")) {
							it = (Argument) p.getChildAt (0);
							i += 1;
						}
					}					
					if (it != null && !it.isDefaulted ()) {
						String text = it.getText ();
						if (text.startsWith ("span="))
							it.setValue (null);
					}
				}
			}
		}
	}
	
	public boolean hasCommentedOutModules () {
		for (Joblet j : getJoblets ()) {
			for (ParameterModel pm : j.getParameterModels ()) {
				if (pm.isCommentedOut ())
					return true;
			}
		}
		return false;
	}
	
	public boolean isMaster () {
		return myMaster;
	}
	
	public void setDirty (boolean dirty) {
		if (myDirty != dirty) {
			myDirty = dirty;
			sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Dirty_Changed, null));
		}
	}

	public boolean isDirty () {
		return myDirty;
	}

	public void setMaster (boolean master) {
		if (myMaster != master) {
			myMaster = master;
			sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Master_Changed, null));
		}
	}

	public void markAsDirty () {
		setDirty (true);
	}
	
	/**
	 * A deck without a descriptor, such as the one copy starts from, counts as modifiable.
	 */
	public boolean isModifiable () {
		return myDescriptor == null ? true : !myDescriptor.isReadonly ();
	}

	public boolean allowsAspro () {
		return myDescriptor == null ? true : myDescriptor.allowsAspro ();
	}

	// switch modules to the versions assigned in the passed dictionary; returns whether anything changed
	public boolean updateDictionary (ModuleDictionary dict) {
		
		// Read-only decks are never rewritten, and the method reports no change for them.
		if (!isModifiable ())
			return false;
		
		// Warnings are gathered in a fresh map and merged into the deck's map only when something
		// changed; otherwise the fresh map is discarded.
		JobDeckWarningMap importWarnings = new JobDeckWarningMap (myDescriptor.getName ());

		boolean changes = false;
		
		for (Joblet j : myJoblets) {
			
			List <ParameterModel> PMs = j.getParameterModels ();
			for (int ordinal = 0; ordinal < PMs.size (); ordinal += 1) {
				ParameterModel pm = PMs.get (ordinal);
				ParameterTree tree = pm.getTree ();
				String modSpec = tree.getModuleName () + "." + tree.getModuleVersion ();
				ParameterModelWarningList warnings = new ParameterModelWarningList (modSpec, importWarnings, pm);

				ModuleVersion mv = null;
				try {
					// A dictionary exception is treated the same as having no assignment.
					mv = dict.getAssignedModuleVersion (tree.getModuleName ());
				}
				catch (ModuleDictionaryException e) {}

				if (mv == null) {
					// The version becomes the literal "v?", so the warning list is relabelled, for
					// example to "filter.v?".
					tree.setModuleVersion ("v?");
					warnings.setName (tree.getModuleName () + "." + tree.getModuleVersion ());
					JobDeckMessage msg = new JobDeckMessage ("Missing module version assignment", MessageLevel.Lime, tree);
					pm.setMissing (true);
					tree.setAssignmentMessage (msg.toString ());
					warnings.add (msg);
					changes = true;
				}
				else if (!mv.getVersion ().equals (tree.getModuleVersion ())) {
					// The warning list is rebuilt under the new label, such as "filter.v4", before
					// the attach writes into it.
					String newMVLabel = mv.getName () + "." + mv.getVersion ();
					warnings = new ParameterModelWarningList (newMVLabel, importWarnings, pm);
					try {
						// The version is set before the specification attaches. The assignment
						// message is cleared first, so only the new version's own message, if any,
						// remains.
						tree.setModuleVersion (mv.getVersion ());
						JobDeckMessage msg = new JobDeckMessage (String.format ("Replaced module %s with version %s", modSpec, mv.getVersion ()),
								MessageLevel.Information, tree);
						tree.addMessage (msg);
						pm.setMissing (false);
						warnings.add (msg);
						tree.attachSpecification (mv.getSpecification (), warnings);
						tree.setAssignmentMessage (null);
						if (mv.getMessage () != null)
							tree.setAssignmentMessage (mv.getMessage ());
					}
					catch (ModuleSpecificationException mse) {
						// The reported step number is the model's 0-based index within its joblet.
						JobDeckMessage msg = new JobDeckMessage (String.format ("%s, cannot show job step %d\n",
								mse.getMessage (), ordinal), MessageLevel.Error, tree);
						tree.addMessage (msg);
						warnings.add (msg);
						pm.setMissing (true);
					}
					// Counts as a change even when attaching failed, since the tree's version was
					// already switched.
					changes = true;
				}
				importWarnings.put (pm, warnings);
			}
		}
		
		if (changes) {
			markAsDirty ();
			mergeImportWarnings (importWarnings);
			sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Versions_Changed, null));
		}
		return changes;
	}
	
    /**
     * Ignores null and any listener already registered as the same object, so each listener is
     * notified once per event.
     */
    public void addVisualizer (JobDeckListener vis) {
        if (vis != null) {
        	
        	Object [] listeners = myListeners.getListeners (JobDeckListener.class);
        	for (Object listener : listeners)
        		if (listener == vis)
        			return;

        	myListeners.add (JobDeckListener.class, vis);
        }
    }

    public void removeVisualizer (JobDeckListener vis) {
        if (vis != null)
        	myListeners.remove (JobDeckListener.class, vis);
    }

    /**
     * getListeners returns a new array, so listeners added or removed during dispatch don't affect
     * the current event. Delivery is synchronous, and an exception from one listener stops
     * delivery to the rest.
     */
    protected void  sendEvent (JobDeckEvent e) {
        
    	Object [] listeners = myListeners.getListeners (JobDeckListener.class);
        for (Object listener : listeners) {
           	JobDeckListener vis = (JobDeckListener) listener;
        	vis.update (e);
        }
    }

    /**
     * Takes over the other deck's joblet and surrogate objects, re-pointing each to this deck,
     * together with its import warning map. Name, descriptor, flags and selection stay as they
     * were. Listeners get Symbols_Changed first, then Reloaded.
     */
    public void reloadFrom (JobDeck jd) {
    	
    	myJoblets.clear ();
    	for (Joblet j : jd.getJoblets ()) {
    		myJoblets.add (j);
    		j.setJobDeck (this);
    	}
    	mySymbols.clear ();
    	for (Surrogate s : jd.getSymbols ()) {
    		mySymbols.add (s);
    		s.setJobDeck (this);
    	}
    	myImportWarnings = jd.getImportWarnings ();
    	sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Symbols_Changed, null));
    	sendEvent (new JobDeckEvent (this, JobDeckEvent.Type.Reloaded, null));
    }

    /**
     * Joblets and surrogates are duplicated through copyInto, bound to the new deck, and the
     * descriptor and metadata are shared. Selection, anchor, import warnings and listeners start
     * empty in the copy.
     */
    public JobDeck copy () {
    	
    	JobDeck jd = new JobDeck (null);
    	
    	for (Joblet j : myJoblets)
    		jd.myJoblets.add (j.copyInto (jd ));
    	for (Surrogate s : mySymbols)
    		jd.mySymbols.add (s.copyInto (jd));
    	
    	jd.myDescriptor = myDescriptor;
    	jd.myCreated = myCreated;
    	jd.myCreator = myCreator;
    	jd.myDirty = myDirty;
    	jd.myMasproText = myMasproText;
    	jd.myMaster = myMaster;
    	jd.myName = myName;
    	jd.myVersion = myVersion;
    	
    	return jd;
    }
}
