package ru.telbeza.converter;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.cluster.dict.DictException;
import ru.cluster.dict.DtBufAttributeDef;
import ru.cluster.dict.DtDrawObject;
import ru.cluster.dict.DtEnumTypeOfRelation;
import ru.cluster.dict.DtGSLCode;
import ru.cluster.dict.DtGroup;
import ru.cluster.dict.DtModule;
import ru.cluster.dict.DtNativeDescription;
import ru.cluster.dict.DtObject;
import ru.cluster.dict.DtOption;
import ru.cluster.dict.DtParAttribute;
import ru.cluster.dict.DtParAuxBuffer;
import ru.cluster.dict.DtParCallLoop;
import ru.cluster.dict.DtParCheckBox;
import ru.cluster.dict.DtParDataBase;
import ru.cluster.dict.DtParMenu;
import ru.cluster.dict.DtParMenuItem;
import ru.cluster.dict.DtParText;
import ru.cluster.dict.DtParValue;
import ru.cluster.dict.DtParameter;
import ru.cluster.dict.DtRelForManyMembers;
import ru.cluster.dict.DtRelForOccurence;
import ru.cluster.dict.DtRelForTwoMembers;
import ru.cluster.dict.DtRelation;
import ru.cluster.util.DictionaryUtils;
import ru.telbeza.tango.modspec.AbstractRange;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.NumericRange;
import ru.telbeza.tango.modspec.NumericValue;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.modspec.RepeatConstraints;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.TreeNode;

/**
 * Converts a Tango module specification to a GCT dictionary module.
 */
public class GCTModuleSpecConverter {
	/** The baseID for generating unique DtObject ids.
	 */
	private static String myBaseID;
	
	/** The current unique ID suffix.
	 */
	private static int myUniqueID;
	
	/** The aux input buffer index.  Used for auto naming aux buffers.
	 */
	private static byte myAuxInputBufferIndex;
	
	/** The aux output buffer index.  Used for auto naming aux buffers.
	 */
	private static byte myAuxOutputBufferIndex;

	/** Convert a module spec to a GCT module.
	 * @param tangoSpec a module specification.
	 * @param GCTModule the GCT module name.
	 * @param GCTOption the GCT option name.
	 * @param GCTLevel the GCT option level.
	 * @param wrapperCoding set true to enable wrapper coding.
	 * @param matrixCoding set true to enable matrix coding.
	 * @param lowerCase set true to set default case to lower case.
	 * @param suppressTop is set, skip the main level of the module and flatten the function structure.
	 * @param initialIndent the first-level nesting spaces to indent from for generated code.
	 * @return a GCT module.
	 */
	public static DtModule convertModule(ModuleSpecification tangoSpec, String GCTModule, String GCTOption, String GCTLevel,
			boolean wrapperCoding, boolean matrixCoding, boolean lowerCase, boolean suppressTop, int initialIndent)
	{
		// First figure out if this module is MXCTL type
		boolean mxctl = false;
		// This is null for an empty root. A null fails the instanceof test, so the module is then
		// never treated as MXCTL.
		TreeNode firstTangoChild = tangoSpec.getRoot().getChildCount() > 0 ? (TreeNode) tangoSpec.getRoot().getChildAt(0) : null;
		if (GCTModule.equals("MXCTL") && firstTangoChild instanceof ProcedureBaseSpecification &&
				((ProcedureBaseSpecification) firstTangoChild).getName().equals("_matrix"))
		{
			// MXCTL overrides the caller's choices: names stay lower case and the top level is
			// always flattened.
			mxctl = true;
			lowerCase = true;
			suppressTop = true;
		}

		// Initialize helpers
		initUniqueID(GCTModule);
		// These counters and the unique ID are static, so they are shared by every conversion.
		// Only one conversion may run at a time.
		initAuxInputBufferIndex();
		initAuxOutputBufferIndex();
		
		// Create initial module
		DtModule GCTSpec = new DtModule();
		GCTSpec.setAuthor(String.format("%s (%s-%s, %s)",
				System.getProperty("user.name"),
				PVRConverter.APPLICATION_NAME,
				PVRConverter.VERSION,
				PVRConverter.DATE));
		GCTSpec.setDate(Calendar.getInstance());
		GCTSpec.setId(GCTModule);
		GCTSpec.setVersion("$Id$");
		setName(GCTSpec, GCTModule, null);
		setHelp(GCTSpec, tangoSpec.getHelp());
		
		// Option
		try {
			// Figure out coding
			String optionCoding = "";
			if (wrapperCoding) optionCoding = "JS";
			else if (matrixCoding) optionCoding = "MX";
			DtOption option = new DtOption(GCTSpec, getUniqueID(), optionCoding, "STD");
			Rectangle geom = new Rectangle(10, 10, 30, 30);
			
			// Name
			setName(option, GCTOption, null);
			
			// Assume buffers
			if (wrapperCoding) {
				// Wrapper coding never uses the main buffers, whatever the spec declares.
				option.setMainInputBuffer(false);
				option.setMainOutputBuffer(false);
			}
			else {
				option.setMainInputBuffer(tangoSpec.hasInput());
				option.setMainOutputBuffer(tangoSpec.hasOutput());
			}
			
			// Assume global variables
			for (String attr : tangoSpec.getCreates()) {
				option.getListBufAttributes().add(new DtBufAttributeDef(attr, 0, 1, DtBufAttributeDef.PresenceType.OPTIONAL));
			}
			for (String attr : tangoSpec.getUses()) {
				option.getListBufAttributes().add(new DtBufAttributeDef(attr, 0, 0, DtBufAttributeDef.PresenceType.OPTIONAL));
			}
			
			// Assume MXCTL
			if (mxctl) {
				option.getGroups().add((DtGroup) convertMatrixProcedureToGCT((ProcedureBaseSpecification)
						tangoSpec.getRoot().getChildAt(0), option.getRelations(), GCTSpec, geom, !lowerCase, initialIndent));
			}
			else {
				// Value = coding before children
				String coding =
					suppressTop  ? String.format("\\N\\C%d#", initialIndent) :
					wrapperCoding ? String.format("\\N\\C%d%s(#)", initialIndent, tangoSpec.getModuleName().toLowerCase()) :
									String.format("\\N\\C%dTPARAMS=(#)", initialIndent);
				
				DtGroup group = new DtGroup(GCTSpec, getUniqueID(), new DtGSLCode(null, null, coding), geom);
				group.setProcedureType(DtGroup.ProcedureType.ALWAYS);
				setName(group, suppressTop ? GCTOption : "Parameters", null);
				option.getGroups().add(group);
				
				// Members = procedures and parameters from tango spec
				convertChildren(tangoSpec.getRoot(), option.getRelations(), group, geom, !lowerCase, suppressTop ? initialIndent : initialIndent + 2);
			}
		}
		catch (DictException de) {
			// The exception is only printed. The module is still initialised and returned, holding
			// whatever was built before the failure.
			de.printStackTrace();
		}
		
		// Return assumed module
		GCTSpec.init();
		return GCTSpec;
	}
	
	/** Convert the tango specification children updating the GCT parent.
	 * @param tangoParent the Tango parent specification.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @throws DictException if something went wrong.
	 */
	static void convertChildren(TreeNode tangoParent, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent)
		throws DictException
	{
		for (int i = 0; i < tangoParent.getChildCount(); ++i) {
			ParameterSpecification ps = (ParameterSpecification) tangoParent.getChildAt(i);
			DtDrawObject dto = null;
			boolean last = i == tangoParent.getChildCount() - 1;
			// The trailing comma is passed as "!last || repeatable". A comma follows every child
			// except the last child of a non-repeatable parent, because the entries of a
			// repeatable parent are repeated one after another.
			boolean repeatable = tangoParent instanceof ParameterSpecification && ((ParameterSpecification) tangoParent).isRepeatable();
			
			// Handle boolean switch sets
			if (isTangoBooleanSwitchSet(ps)) {
				// The helper returns how many children it consumed, and the loop's own ++i adds
				// one more, hence the -1. For example, three grouped switches starting at i=2
				// return 3, so i becomes 4 here and 5 on the next pass, which is the first child
				// after the group.
				i += convertTangoBooleanSwitchSet(tangoParent, i, relations, GCTParent, geom, upperCase, indent, !last || repeatable) - 1;
				continue;
			}
			
			// Handle explicit switch sets
			if (ps instanceof SwitchSetSpecification) {
				// A switch set is a single child, so unlike boolean switch groups the index does
				// not advance by its count.
				convertTangoSwitchSet((SwitchSetSpecification) ps, i, relations, GCTParent, geom, upperCase, indent, !last || repeatable);
				continue;
			}
			
			boolean req = false;
			if (ps instanceof ArgumentSpecification) {
				dto = convertArgumentToGCT((ArgumentSpecification) ps, relations, GCTParent, geom, upperCase, indent, !last || repeatable);
				
				ArgumentSpecification arg = (ArgumentSpecification) ps;
				// A default normally makes the argument optional. Loops and aux buffers stay
				// required even when they have a default.
				req = ps.isRequired();
				if (arg.hasDefault()) {
					switch (arg.getDatatype()) {
						case InputLoop:
						case OutputLoop:
						case AuxBuffer:
							break;
						default:
							req = false;
					}
				}
			}
			else if (ps instanceof OptionSpecification) {
				dto = convertOptionToGCT((OptionSpecification) ps, relations, GCTParent, geom, upperCase, indent, !last || repeatable);
				req = ps.isRequired();
			}
			else if (ps instanceof ProcedureBaseSpecification) {
				dto = convertProcedureToGCT((ProcedureBaseSpecification) ps, relations, GCTParent, geom, upperCase, indent, !last || repeatable);
				req = ps.isRequired();
			}
			
			// Add required relation support
			if (req && dto != null) {
				List<DtDrawObject> required = new ArrayList<>();
				required.add(dto);
				relations.add(new DtRelForManyMembers(DtEnumTypeOfRelation.ALL, required));
			}
		}
	}
	
	/** Determine if a tango spec is a boolean switch attribute lacking an explicit switch set.
	 * @param ps the parameter specification to check.
	 * @return true if the tango spec is a boolean switch attribute.
	 */
	static boolean isTangoBooleanSwitchSet(ParameterSpecification ps) {
		if (ps instanceof ArgumentSpecification) {
			ArgumentSpecification argSpec = (ArgumentSpecification) ps;
			return
				argSpec.getDatatype() == Datatype.Boolean &&
				ps.getName().contains("_");
		}
		else return false;
	}
	
	/** Convert a boolean switch attribute to a GCT boolean menu, converting possibly multiple tango parameters.
	 * @param tangoParent of the children being converted.
	 * @param index the index of the first boolean switch attribute child.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param trailingComma trailing comma handling.
	 * @throws DictException if something went wrong.
	 * @return the number of tango spec children converted.
	 */
	static int convertTangoBooleanSwitchSet(TreeNode tangoParent, int index, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean trailingComma)
		throws DictException
	{
		// Search for a group of switches with a common name prefix.
		ArgumentSpecification tangoArg = (ArgumentSpecification) tangoParent.getChildAt(index);
		String name = tangoArg.getName();
		// isTangoBooleanSwitchSet guarantees an underscore, so indexOf is never -1 here. For
		// "mode_fast" the title is "mode" and the switch name is "fast". A name that starts with
		// "_" gives an empty title.
		String title = name.substring(0, name.indexOf('_'));
		int count = 1;
		int i = index + 1;
		for (; i < tangoParent.getChildCount(); ++i) {
			ParameterSpecification ps = (ParameterSpecification) tangoParent.getChildAt(i);
			// The group ends at the first child that is not a boolean with an underscore or does
			// not share the prefix. The match includes the "_", so "mode_a" and "modex_b" are
			// never grouped together.
			if (!isTangoBooleanSwitchSet(ps) || !ps.getName().startsWith(title + "_")) break;
			++count;
		}
		
		// Create a menu for each element of the switch group.
		List<DtDrawObject> required = new ArrayList<>();
		for (int j = 0; j < count; ++j) {
			ArgumentSpecification tangoSwitch = (ArgumentSpecification) tangoParent.getChildAt(j + index);
			String tangoName       = tangoSwitch.getName();
			String switchName      = tangoName.substring(tangoName.indexOf('_') + 1);
			boolean first          = j == 0;
			boolean last           = j == count - 1;
			
			// Only the first switch carries the "title=" part, and only the last closes the
			// parenthesis. With count=3, title "mode", indent 4 and upper case, this gives
			// "\N\C4MODE=(#,", then "#,", then "#)". With count=1 it is just "\N\C4MODE=#", with
			// no parentheses.
			String coding =
				!first ? "#" :
					String.format("\\N\\C%d%s=%s#", indent, upperCase ? title.toUpperCase() : title, count > 1 ? "(" : "");
			coding += last ? count > 1 ? ")" : "" : ",";
			if (last && trailingComma) coding += ",";
			
			// The alternate coding always uses parentheses, even for a single switch. For example,
			// "\N\C4MODE=(#)" is built where the primary coding is "\N\C4MODE=#".
			String altCoding =
				first ?	String.format("\\N\\C%d%s=(#", indent, upperCase ? title.toUpperCase() : title) :
						"#";
			altCoding += last ? ")" : ",";
			if (last && trailingComma) altCoding += ",";
			
			DtParMenu param = new DtParMenu(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
			
			// Add alternate code without parens for non-repeated.
			DtGSLCode altCode = new DtGSLCode(null, null, altCoding);
			altCode.setDefault(false);
			param.getCodes().add(altCode);
			
			// Default to false if no default.
			if (param.getItems().size() > 0) param.getItems().remove(0);
			
			// One menu item per  choice
			DtParMenuItem trueOpt = new DtParMenuItem(param, getUniqueID(), new DtGSLCode(null, null, switchName));
			// The upper-case alternate is added only when the name has lower-case letters.
			// Otherwise it would duplicate the primary code.
			if (!isEntirelyUpperCase(switchName)) {
				altCode = new DtGSLCode(null, null, switchName.toUpperCase());
				altCode.setDefault(false);
				trueOpt.getCodes().add(altCode);
			}
			setName(trueOpt, "true", null);
			
			DtParMenuItem falseOpt = new DtParMenuItem(param, getUniqueID(), new DtGSLCode(null, null, "NO_" + switchName));
			if (!isEntirelyUpperCase(switchName)) {
				altCode = new DtGSLCode(null, null, "NO_" + switchName.toUpperCase());
				altCode.setDefault(false);
				falseOpt.getCodes().add(altCode);
			}
			setName(falseOpt, "false", null);
			
			// Set default if needed
			if (tangoSwitch.hasDefault()) param.setDefaultValue(tangoSwitch.getDefaultValue().equals("true") ? trueOpt.getId() : falseOpt.getId());
			
			// Handle required
			if (tangoSwitch.isRequired()) required.add(param);
			
			// Set everything else
			setHelp(param, tangoSwitch.getHelp());
			setName(param, tangoName, tangoSwitch.getLongname());
			// Items are stacked: each one adds its height plus 5 to geom.height. A menu is widened
			// by 20 when geom is narrower than it plus 20.
			geom.height += param.getRectangle().height + 5;
			if (geom.width - 20 < param.getRectangle().width) param.getRectangle().width += 20;
		}
		
		// Apply required relationship
		if (required.size() > 0) {
			relations.add(new DtRelForManyMembers(DtEnumTypeOfRelation.ALL, required));
		}
		
		return count;
	}
	
	/** Convert an explicit switch set to a GCT boolean menu, converting possibly multiple tango parameters.
	 * @param tangoSwitchSet the switch set to convert.
	 * @param index not used.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param trailingComma trailing comma handling.
	 * @throws DictException if something went wrong.
	 * @return the number of tango spec children converted.
	 */
	static int convertTangoSwitchSet(SwitchSetSpecification tangoSwitchSet, int index, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean trailingComma)
		throws DictException
	{
		String setName = tangoSwitchSet.getName();
		
		// Create a menu for each element of the switch group.
		List<DtDrawObject> required = new ArrayList<>();
		
		int count = tangoSwitchSet.getChildCount();
		for (int i = 0; i < count; ++i) {
			SwitchSpecification tangoSwitch = (SwitchSpecification) tangoSwitchSet.getChildAt(i);
			String switchName       = tangoSwitch.getName();
			boolean first           = i == 0;
			boolean last            = i == count - 1;
			
			String coding =
				first ?	String.format("\\N\\C%d%s=%s#", indent, upperCase ? setName.toUpperCase() : setName, count > 1 ? "(" : "") :
						"#";
			coding += last ? count > 1 ? ")" : "" : ",";
			if (last && trailingComma) coding += ",";
			
			String altCoding =
				first ?	String.format("\\N\\C%d%s=(#", indent, upperCase ? setName.toUpperCase() : setName) :
						"#";
			altCoding += last ? ")" : ",";
			if (last && trailingComma) altCoding += ",";
			
			DtParMenu param = new DtParMenu(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
			
			// Add alternate code without parens for non-repeated.
			DtGSLCode altCode = new DtGSLCode(null, null, altCoding);
			altCode.setDefault(false);
			param.getCodes().add(altCode);
			
			// Default to false if no default.
			if (param.getItems().size() > 0) param.getItems().remove(0);
			
			// One menu item per  choice
			DtParMenuItem trueOpt = new DtParMenuItem(param, getUniqueID(), new DtGSLCode(null, null, switchName));
			if (!isEntirelyUpperCase(switchName)) {
				altCode = new DtGSLCode(null, null, switchName.toUpperCase());
				altCode.setDefault(false);
				trueOpt.getCodes().add(altCode);
			}
			setName(trueOpt, "true", null);
			
			DtParMenuItem falseOpt = new DtParMenuItem(param, getUniqueID(), new DtGSLCode(null, null, "NO_" + switchName));
			if (!isEntirelyUpperCase(switchName)) {
				altCode = new DtGSLCode(null, null, "NO_" + switchName.toUpperCase());
				altCode.setDefault(false);
				falseOpt.getCodes().add(altCode);
			}
			setName(falseOpt, "false", null);
			
			// Set default if needed
			if (tangoSwitch.hasDefault()) param.setDefaultValue(tangoSwitch.getDefaultValue().equals("true") ? trueOpt.getId() : falseOpt.getId());
			
			// Handle required
			if (tangoSwitch.isRequired()) required.add(param);
			
			// Set everything else
			setHelp(param, tangoSwitchSet.getHelp());
			// Each menu is named "set_switch" and shares the set's help and long name.
			setName(param, setName + '_' + switchName, tangoSwitchSet.getLongname());
			geom.height += param.getRectangle().height + 5;
			if (geom.width - 20 < param.getRectangle().width) param.getRectangle().width += 20;
		}
		
		// Apply required relationship
		if (required.size() > 0) {
			relations.add(new DtRelForManyMembers(DtEnumTypeOfRelation.ALL, required));
		}
		
		return count;
	}
	
	/** Convert an argument specification tango object to a GCT object as per the type and update the neighbors
	 * @param tangoArg Argument object to convert.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param trailingComma trailing comma handling.
	 * @return the converted GCT object, or null for a datatype that has none.
	 * @throws DictException if something went wrong.
	 */
	static DtDrawObject convertArgumentToGCT(ArgumentSpecification tangoArg, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean trailingComma)
		throws DictException
	{
		// If repeatable, then create a group for repeatable parameters
		if (tangoArg.isRepeatable()) {
			String tangoName = tangoArg.getName();
			
			String coding = String.format("\\N\\C%d%s=(#)", indent, upperCase ? tangoName.toUpperCase() : tangoName);
			if (trailingComma) coding += ",";
			
			Rectangle groupGeom = new Rectangle(10, geom.height + 10, 100, 30);
			DtGroup group = new DtGroup(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), groupGeom);
			setName(group, tangoName, tangoArg.getLongname());
			setHelp(group, tangoArg.getHelp());

			// Set repeat constraints.
			group.setProcedureType(DtGroup.ProcedureType.NEVER);
			// The group allows 1000 repeats unless the spec gives a maximum. The minimum keeps its
			// existing value unless the spec gives one.
			group.setMaxOccurs(1000);
			
			// Apply repeat limits from the spec
			RepeatConstraints repeats = tangoArg.getRepeatConstraints();
			if (repeats != null) {
				if (repeats.getMin() != null) group.setMinOccurs(repeats.getMin());
				if (repeats.getMax() != null) group.setMaxOccurs(repeats.getMax());
			}
			
			// Add repeat to group.
			DtDrawObject dto = convertArgumentToParameter(tangoArg, relations, group, groupGeom, upperCase, indent, false);
			groupGeom.height += 12;
			geom.height += groupGeom.height + 30;
			if (geom.width - 20 < groupGeom.width) groupGeom.width += 20;

			return dto;
		}
		else {
			int index = 0;
			TreeNode tangoParent = (TreeNode) tangoArg.getParent();
			boolean sameLine = false;
			
			// Subsequent children of repeat parameters (i.e. ipixls ^ispec^locatn) always on same line
			if (tangoParent instanceof ParameterSpecification) {
				if (((ParameterSpecification) tangoParent).isRepeatable()) {
					boolean allArgs = true;
					for (int i = 0; i < tangoParent.getChildCount(); ++i) {
						ParameterSpecification sibling = (ParameterSpecification) tangoParent.getChildAt(i);
						if (!(sibling instanceof ArgumentSpecification)) allArgs = false;
						if (sibling == tangoArg) index = i;
					}
					
					// A sibling joins the previous line only when every child of the repeatable
					// parent is an argument and this one is not the first.
					if (allArgs && index > 0) sameLine = true;
				}
			}
			
			return convertArgumentToParameter(tangoArg, relations, GCTParent, geom, upperCase, indent, sameLine);
		}
	}
	
	/** Convert an argument specification tango object to a GCT parameter and add it to the drawing object
	 * @param tangoArg Argument object to convert.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param sameLine set true if this element goes on the same line as the previous one.
	 * @return the converted GCT parameter object, or null for a datatype that has none.
	 * @throws DictException if something went wrong.
	 */
	static DtDrawObject convertArgumentToParameter(ArgumentSpecification tangoArg, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean sameLine)
		throws DictException
	{
		DtParDataBase dtParDataBase = null;
		DtParameter param = null;
		String tangoName = tangoArg.getName();
		
		// Check for multiple choice to handle as list.
		if (tangoArg.isMultipleChoice()) {
			String coding =
				tangoArg.isRepeatable() ? "#," :
					sameLine ?	String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
								String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
			DtParMenu dtParMenu = new DtParMenu(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
			
			// Add a blank value if no default.  Remove otherwise
			if (tangoArg.hasDefault()) {
				// The first item is the one the menu starts with. It is dropped when a default
				// exists, and otherwise kept as a blank choice that becomes the default.
				if (dtParMenu.getItems().size() > 0) dtParMenu.getItems().remove(0);
			}
			else {
				// This relies on the menu starting with at least one item.
				DtParMenuItem def = dtParMenu.getItems().get(0);
				setName(def, "", "");
				dtParMenu.setDefaultValue(def.getId());
			}
			
			// Make a menu item for each possible choice.  Look for default
			for (AbstractRange r : tangoArg.getRanges()) {
				String name = r.toString();
				
				String itemCoding, altCoding;
				// Store names use the quoted form as primary and the bare name as alternate. Every
				// other type uses the reverse.
				switch (tangoArg.getDatatype()) {
					case FullStoreName:
						itemCoding = String.format("\"%s\"", name);
						altCoding = name;
						break;
					default:
						itemCoding = name;
						altCoding = String.format("\"%s\"", name);
				}
				
				DtParMenuItem opt = new DtParMenuItem(dtParMenu, getUniqueID(), new DtGSLCode(null, null, itemCoding));
				DtGSLCode altCode = new DtGSLCode(null, null, altCoding);
				altCode.setDefault(false);
				opt.getCodes().add(altCode);
				
				if (!isEntirelyUpperCase(name)) {
					altCode = new DtGSLCode(null, null, itemCoding.toUpperCase());
					altCode.setDefault(false);
					opt.getCodes().add(altCode);
					altCode = new DtGSLCode(null, null, altCoding.toUpperCase());
					altCode.setDefault(false);
					opt.getCodes().add(altCode);
				}
				
				setName(opt, name, null);
			}
			// Look for default
			if (tangoArg.hasDefault()) {
				for (DtParMenuItem item : dtParMenu.getItems()) {
					// These items were named with the plain range text and no long name, so a
					// plain comparison is enough here.
					if (item.getName().equals(tangoArg.getDefaultValueSpecification().toString())) {
						dtParMenu.setDefaultValue(item.getId());
						break;
					}
				}
				
				// The default coding wraps the value in bars. For example, "\N\C2FOO=#," becomes
				// "\N\C2FOO=|#|,". The "#" has no special meaning as a regex.
				DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("#", "|#|"));
				defaultCoding.setDefault(false);
				dtParMenu.getCodes().add(defaultCoding);
			}
			
			param = dtParMenu;
		}
		else
			switch (tangoArg.getDatatype()) {
				case AuxBuffer: {
					// The direction comes from the first letter, in any case. Only 'I' means
					// input; every other name is an output. An empty name throws here.
					boolean input = tangoName.toUpperCase().charAt(0) == 'I';
					// An index is taken even when the code below uses the number from the name.
					byte bufIndex = input ? getNextAuxInputBufferIndex() : getNextAuxOutputBufferIndex();
					
					// Generate coding
					DtParAuxBuffer dtParAuxBuffer = new DtParAuxBuffer(
						GCTParent, getUniqueID(), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21),
						input ? DtParAuxBuffer.BufferType.INPUT : DtParAuxBuffer.BufferType.OUTPUT, bufIndex);
					
					// Code with the buffer number taken from the name when possible
					String auxCoding = "#,";
					// Inside a repeat group the buffer has only the bare "#," value, because the
					// group supplies the name.
					if (!tangoArg.isRepeatable()) {
						try {
							// The number after the first two characters goes into the code. For
							// example, "ib3" gives the input code followed by "3=#,". A
							// two-character name, or a suffix that is not a byte (above 127 or
							// non-numeric), falls back to "name=#,". Byte.decode also accepts hex
							// prefixes and reads a leading 0 as octal, so "010" gives 8. A name
							// shorter than two characters throws StringIndexOutOfBoundsException,
							// which is not caught here.
							auxCoding = String.format("%s%d=#,", DtParAuxBuffer.BufferType.getCode(input ? DtParAuxBuffer.BufferType.INPUT : DtParAuxBuffer.BufferType.OUTPUT), Byte.decode(tangoName.substring(2)));
						}
						catch (NumberFormatException nfe) {
							auxCoding = String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName);
						}
					}
					
					dtParAuxBuffer.getCodes().clear();
					dtParAuxBuffer.getCodes().add(new DtGSLCode(null, null, auxCoding));
					// A forced default becomes "1". Otherwise the default is left empty.
					dtParAuxBuffer.setDefaultValue(tangoArg.forcesDefault() ? "1" : "");
					
					// Generate relation to loop.  Assume loop has come before buffer for now.
					for (DtDrawObject sibling : GCTParent.getChildren()) {
						if (sibling instanceof DtParCallLoop) {
							DtParCallLoop loop = (DtParCallLoop) sibling;
							dtParAuxBuffer.setPostProcessingLoop(loop);
							loop.addBuffer(dtParAuxBuffer);
							break;
						}
					}
					
					param = dtParAuxBuffer;
					break;
				}
				
				case InputLoop:
				case OutputLoop: {
					String coding = String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					
					DtParCallLoop dtParCallLoop = new DtParCallLoop(
							GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
					dtParCallLoop.setDefaultValue(tangoArg.forcesDefault() ? "1" : "");
					// A loop always gets the main buffer of its direction, plus at most one
					// earlier aux buffer sibling.
					dtParCallLoop.addBuffer(tangoArg.getDatatype() == Datatype.InputLoop ? DtParAuxBuffer.MAIN_INPUT : DtParAuxBuffer.MAIN_OUTPUT);
					
					// Generate relation to buffer.  Assume buffer has come before loop for now.
					for (DtDrawObject sibling : GCTParent.getChildren()) {
						if (sibling instanceof DtParAuxBuffer) {
							DtParAuxBuffer buffer = (DtParAuxBuffer) sibling;
							buffer.setPostProcessingLoop(dtParCallLoop);
							dtParCallLoop.addBuffer(buffer);
							break;
						}
					}
					
					param = dtParCallLoop;
					break;
				}
				
				case Int32:
				case Int64: {
					DtParValue.ValueType valueType = DtParValue.ValueType.INTEGER;
					// Any other odd/even setting keeps the plain INTEGER type.
					switch (tangoArg.getOddOrEven()) {
						case odd: valueType = DtParValue.ValueType.ODD; break;
						case even: valueType = DtParValue.ValueType.EVEN; break;
					}
						
					String coding =
						tangoArg.isRepeatable() ? "#," :
							sameLine ?	String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
										String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					DtParValue dtParValue = new DtParValue(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21), valueType);
					if (tangoArg.hasDefault()) {
						dtParValue.setDefaultValue(tangoArg.getDefaultValue());
						DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("#", "|#|"));
						defaultCoding.setDefault(false);
						dtParValue.getCodes().add(defaultCoding);
					}
					if (tangoArg.getRanges() != null) convertArgumentRanges(tangoArg, dtParValue);
					
					// Number ordering relations
					switch (tangoArg.getOrder()) {
					case gt:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.GREATER, dtParValue));
						break;
					case ge:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.GREATER___OR___EQUAL, dtParValue));
						break;
					case lt:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.LOWER, dtParValue));
						break;
					case le:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.LOWER___OR___EQUAL, dtParValue));
						break;
					}
					
					if (tangoArg.getUnits() != null) dtParValue.setUnit(tangoArg.getUnits());
					param = dtParValue;
					break;
				}
				
				case Float32:
				case Float64: {
					String coding =
						tangoArg.isRepeatable() ? "#," :
							sameLine ?	String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
										String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					DtParValue dtParValue = new DtParValue(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21), DtParValue.ValueType.FLOAT);
					if (tangoArg.hasDefault()) {
						dtParValue.setDefaultValue(tangoArg.getDefaultValue());
						DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("#", "|#|"));
						defaultCoding.setDefault(false);
						dtParValue.getCodes().add(defaultCoding);
					}
					if (tangoArg.getRanges() != null) convertArgumentRanges(tangoArg, dtParValue);
					
					// Number ordering relations
					switch (tangoArg.getOrder()) {
					case gt:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.GREATER, dtParValue));
						break;
					case ge:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.GREATER___OR___EQUAL, dtParValue));
						break;
					case lt:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.LOWER, dtParValue));
						break;
					case le:
						relations.add(new DtRelForOccurence(DtEnumTypeOfRelation.LOWER___OR___EQUAL, dtParValue));
						break;
					}
					
					if (tangoArg.getUnits() != null) dtParValue.setUnit(tangoArg.getUnits());
					param = dtParValue;
					break;
				}
				
				case String:
				case FullStoreName: {
					String coding =
						tangoArg.isRepeatable() ? "\"#\"," :
							sameLine ?	String.format("%s=\"#\",", upperCase ? tangoName.toUpperCase() : tangoName) :
										String.format("\\N\\C%d%s=\"#\",", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					DtParText dtParText = new DtParText(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21),
							tangoArg.hasMaximumLength() ? tangoArg.getMaximumLength() : ArgumentSpecification.MAX_TEXT_LENGTH);
					
					// Add alternate code without quotes.
					DtGSLCode altCoding = new DtGSLCode(null, null, coding.replaceAll("\"#\"", "#"));
					altCoding.setDefault(false);
					dtParText.getCodes().add(altCoding);
					
					if (tangoArg.hasDefault()) {
						dtParText.setDefaultValue(tangoArg.getDefaultValue());
						// For text the bars go outside the quotes: "NAME=\"#\"," becomes
						// "NAME=|\"#\"|,". The next step then strips the quotes to give
						// "NAME=|#|,".
						DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("\"#\"", "|\"#\"|"));
						defaultCoding.setDefault(false);
						dtParText.getCodes().add(defaultCoding);
						
						// Alternate coding without quotes
						altCoding = new DtGSLCode(null, null, defaultCoding.getValue().replaceAll("\"#\"", "#"));
						altCoding.setDefault(false);
						dtParText.getCodes().add(altCoding);
					}
					
					param = dtParText;
					break;
				}
				
				case AttributeName: {
					String coding =
						tangoArg.isRepeatable() ? "#," :
							sameLine ?	String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
										String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					DtParAttribute dtParAttribute = new DtParAttribute(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding),
						new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21), DtParAttribute.AttributeType.EDITABLE);
					
					// Add alternate code with quotes.
					DtGSLCode altCoding = new DtGSLCode(null, null, coding.replaceAll("#", "\"#\""));
					altCoding.setDefault(false);
					dtParAttribute.getCodes().add(altCoding);
					
					if (tangoArg.hasDefault()) {
						dtParAttribute.setDefaultValue(tangoArg.getDefaultValue());
						DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("#", "|#|"));
						defaultCoding.setDefault(false);
						dtParAttribute.getCodes().add(defaultCoding);
						
						altCoding = new DtGSLCode(null, null, defaultCoding.getValue().replaceAll("#", "\"#\""));
						altCoding.setDefault(false);
						dtParAttribute.getCodes().add(altCoding);
					}
					
					param = dtParAttribute;
					break;
				}
				
				case Boolean: {
					// The values true/false don't get case converted.
					String coding =
						tangoArg.isRepeatable() ? String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
							sameLine ?	String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
										String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					DtParMenu dtParMenu = new DtParMenu(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));

					// Default to false if no default.
					if (dtParMenu.getItems().size() > 0) dtParMenu.getItems().remove(0);
					
					// One menu item per boolean choice
					DtParMenuItem trueOpt = new DtParMenuItem(dtParMenu, getUniqueID(), new DtGSLCode(null, null, upperCase ? "TRUE" : "true"));
					// The primary true/false code follows the chosen case, and the other case is
					// kept as an alternate.
					DtGSLCode boolCoding = new DtGSLCode(null, null, upperCase ? "true" : "TRUE");
					boolCoding.setDefault(false);
					trueOpt.getCodes().add(boolCoding);
					setName(trueOpt, "true", null);
				
					DtParMenuItem falseOpt = new DtParMenuItem(dtParMenu, getUniqueID(), new DtGSLCode(null, null, upperCase ? "FALSE" : "false"));
					boolCoding = new DtGSLCode(null, null, upperCase ? "false" : "FALSE");
					boolCoding.setDefault(false);
					falseOpt.getCodes().add(boolCoding);
					setName(falseOpt, "false", null);
					
					// Set default if needed
					if (tangoArg.hasDefault()) {
						dtParMenu.setDefaultValue(tangoArg.getDefaultValue().equals("true") ? trueOpt.getId() : falseOpt.getId());
						DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("#", "|#|"));
						defaultCoding.setDefault(false);
						dtParMenu.getCodes().add(defaultCoding);
					}
					
					param = dtParMenu;
					break;
				}
				
				case DatasetName: {
					DtParDataBase.DataBaseIdentifiers type = DtParDataBase.DataBaseIdentifiers.NONE;
					
					String coding =
						tangoArg.isRepeatable() ? "#," :
							sameLine ?	String.format("%s=#,", upperCase ? tangoName.toUpperCase() : tangoName) :
										String.format("\\N\\C%d%s=#,", indent, upperCase ? tangoName.toUpperCase() : tangoName);
					dtParDataBase = new DtParDataBase(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
					
					if (tangoArg.hasDefault()) {
						dtParDataBase.setDefaultValue(tangoArg.getDefaultValue());
						DtGSLCode defaultCoding = new DtGSLCode(null, null, coding.replaceAll("#", "|#|"));
						defaultCoding.setDefault(false);
						dtParDataBase.getCodes().add(defaultCoding);
					}
					dtParDataBase.setDataStoreType(type);
					param = dtParDataBase;
					break;
				}
				
				
				case Invalid: // $$$$ this needs to be a parameter
				case Store:
				case Line:
				case Section:
				case Range:
				case JobDeck:
				case Attribute:
				case Parameter:
				case Stage:
				case Project:
				case Strings: // $$$$ these need to support multiple lines of input with multiple items per line
				case Ranges:  // $$$$ these need to support at least 3 inputs (odd/order/even)
				case Int32s:
				case Float32s:
				case Int64s:
				case Float64s:
				case Lines:
				case Sections:
					break;
				
				default:
					// Datatypes not listed above are rejected. The listed unsupported ones fall
					// through to a null result, with no parameter and no change to geometry.
					throw new IllegalStateException("Unexpected value: " + tangoArg.getDatatype());
			}
		// Nothing is named or laid out for an unsupported datatype, so geom is not advanced.
		if (param == null) return null;

		// Set help and name
		String help = tangoArg.getHelp();
		// For example, help "Size" with ranges 1 and 2 becomes "Size\nSuggested
		// values:[\n\t1,\n\t2]".
		if (tangoArg.hasSuggestedRanges()) {
			StringBuilder suggestions = new StringBuilder("Suggested values:[");
			boolean first = true;
			for (AbstractRange r : tangoArg.getRanges()) {
				if (first) first = false;
				else suggestions.append(",");
				suggestions.append("\n\t").append(r.toString());
			}
			suggestions.append(']');
			help += "\n" + suggestions;
		}
		setHelp(param, help);
		setName(param, tangoName, tangoArg.getLongname());
		
		geom.height += param.getRectangle().height + 5;
		if (geom.width - 20 < param.getRectangle().width) param.getRectangle().width += 20;
		
		return param;
	}

	/** Assign ranges to a GCT parameter.
	 * @param tangoArg the tango parameter with any ranges.
	 * @param GCTValue the GCT value parameter to assign the limits to.
	 */
	static void convertArgumentRanges(ArgumentSpecification tangoArg, DtParValue GCTValue) {
		// Find a single low-high range.
		int count = 0;
		NumericRange lowHigh = null;
		for (NumericRange r : tangoArg.getNumericRanges()) {
			if (r.getType() == NumericRange.Type.LowHigh) {
				// A second low-high range cancels the first, so the value gets no limits at all.
				if (++count > 1) {
					lowHigh = null;
					break;
				}
				else lowHigh = r;
			}
		}
		
		if (lowHigh != null) {
			// Skip numeric infinites.
			if (lowHigh.getLow() instanceof NumericValue) {
				double low = ((NumericValue) lowHigh.getLow()).getNumericValue();
				// An infinite bound leaves that side open. A bound that is not a NumericValue is
				// copied as text.
				if (low != Double.NEGATIVE_INFINITY &&
						low != Double.POSITIVE_INFINITY) GCTValue.setMinValue(lowHigh.getLow().toString());
			}
			else GCTValue.setMinValue(lowHigh.getLow().toString());
			
			// Skip numeric infinites.
			if (lowHigh.getHigh() instanceof NumericValue) {
				double high = ((NumericValue) lowHigh.getHigh()).getNumericValue();
				if (high != Double.NEGATIVE_INFINITY &&
						high != Double.POSITIVE_INFINITY) GCTValue.setMaxValue(lowHigh.getHigh().toString());
			}
			else GCTValue.setMaxValue(lowHigh.getHigh().toString());
		}
	}
	
	/** Convert an option specification tango object to a GCT object as per the type and update the neighbors
	 * @param tangoOpt Option object to convert.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param trailingComma trailing comma handling.
	 * @return the converted GCT object.
	 * @throws DictException if something went wrong.
	 */
	static DtDrawObject convertOptionToGCT(OptionSpecification tangoOpt, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean trailingComma)
		throws DictException
	{
		// If repeatable, then create a group for repeatable parameters
		if (tangoOpt.isRepeatable()) {
			String tangoName = tangoOpt.getName();
			
			Rectangle groupGeom = new Rectangle(10, geom.height + 10, 100, 30);
			DtGroup group = new DtGroup(GCTParent, getUniqueID(), new DtGSLCode(null, null, String.format("\\N\\C%d%s=(#)", indent, upperCase ? tangoName.toUpperCase() : tangoName)), groupGeom);
			setName(group, tangoName, tangoOpt.getLongname());
			setHelp(group, tangoOpt.getHelp());

			// Set repeat constraints.
			group.setProcedureType(DtGroup.ProcedureType.NEVER);
			group.setMaxOccurs(1000);
			
			// Apply repeat limits from the spec
			RepeatConstraints repeats = tangoOpt.getRepeatConstraints();
			if (repeats != null) {
				if (repeats.getMin() != null) group.setMinOccurs(repeats.getMin());
				if (repeats.getMax() != null) group.setMaxOccurs(repeats.getMax());
			}
			
			// Add repeat to group.
			DtDrawObject dto = convertOptionToPopup(tangoOpt, relations, group, groupGeom, upperCase, indent, true);
			groupGeom.height += 12;
			geom.height += groupGeom.height + 30;
			if (geom.width - 20 < groupGeom.width) groupGeom.width += 20;
			
			return dto;
		}
		else return convertOptionToPopup(tangoOpt, relations, GCTParent, geom, upperCase, indent, trailingComma);
	}
	
	/** Convert an option specification tango object to a GCT popup and update the neighbors
	 * @param tangoOpt Option object to convert.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param trailingComma trailing comma handling.
	 * @return the converted GCT object.
	 * @throws DictException if something went wrong.
	 */
	static DtDrawObject convertOptionToPopup(OptionSpecification tangoOpt, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean trailingComma)
		throws DictException
	{
		String optName = tangoOpt.getName();
		if(optName.equals("volsuffix"))
			optName = optName;
		// A repeatable option carries no "name=" part, because its group already has it. Its value
		// is indented 2 further and its children 4.
		String coding = tangoOpt.isRepeatable() ? String.format("\\N\\C%d#", indent + 2) :
											String.format("\\N\\C%d%s=#", indent, upperCase ? optName.toUpperCase() : optName);
		DtParMenu param = new DtParMenu(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
		
		// Add a blank value if no default.  Remove otherwise
		if (tangoOpt.hasDefault()) {
			if (param.getItems().size() > 0) param.getItems().remove(0);
		}
		else {
			DtParMenuItem def = param.getItems().get(0);
			setName(def, "", "");
			param.setDefaultValue(def.getId());
		}
		
		setName(param, optName, tangoOpt.getLongname());
		setHelp(param, tangoOpt.getHelp());
		
		// Advance geometry
		geom.height += param.getRectangle().height + 10;
		if (geom.width - 20 < param.getRectangle().width) param.getRectangle().width += 20;
		
		// Assume the default has children unless found otherwise.
		boolean defaultHasChildren = true;
		ProcedureBaseSpecification tangoDefault = null;
		
		// Create menu items from children
		for (int i = 0; i < tangoOpt.getChildCount(); ++i) {
			ProcedureBaseSpecification tangoProc = (ProcedureBaseSpecification) tangoOpt.getChildAt(i);
			String procName = tangoProc.getName();
			
			boolean hasChildren = tangoProc.getChildCount() > 0;
			if (tangoOpt.hasDefault() && tangoOpt.getDefaultValueSpecification().toString().equals(procName)) {
				defaultHasChildren = hasChildren;
				tangoDefault = tangoProc;
			}
			
			String codeName = upperCase ? procName.toUpperCase() : procName;
			DtParMenuItem opt = new DtParMenuItem(param, getUniqueID(),
					new DtGSLCode(null, null, hasChildren ? codeName : codeName + (trailingComma ? "()," : "()")));
			setName(opt, procName, tangoProc.getLongname());
			
			// If default has no children add a default code with GCTS form between parens.
			if (tangoOpt.hasDefault() && tangoOpt.getDefaultValueSpecification().toString().equals(procName)) {
				// A childless default that carries a comma also gets a comma-free alternate,
				// "NAME()".
				if (!hasChildren && trailingComma) {
					DtGSLCode defaultCoding = new DtGSLCode(null, null, codeName + "()");
					defaultCoding.setDefault(false);
					opt.getCodes().add(defaultCoding);
				}
			}
			
			// Create the corresponding children
			Rectangle groupGeom = new Rectangle(10, geom.height + 10, 300, 30);
			DtGroup group =
				new DtGroup(GCTParent, getUniqueID(),
					new DtGSLCode(null,
								  null,
								  hasChildren ? trailingComma ? "(#)," : "(#)" : null),
					groupGeom);
			setName(group, procName, tangoProc.getLongname());
			setHelp(group, tangoProc.getHelp());
			group.setProcedureType(DtGroup.ProcedureType.ALWAYS);
			if (tangoProc.isRepeatable()) group.setMaxOccurs(1000);
			
			// Add relations for group activation based on selection
			relations.add(new DtRelForTwoMembers(DtEnumTypeOfRelation.INVERSION___DEPENDENCY, opt, group));
			
			// Add children of active procedure
			convertChildren(tangoProc, relations, group, groupGeom, upperCase, indent +  (tangoOpt.isRepeatable() ? 4 : 2));
			
			// Adjust for repeats
			if (tangoProc.isRepeatable()) groupGeom.height += 12;
			// Repeatable groups get 12 extra height and 30 of spacing. Other groups get 20 of
			// spacing.
			geom.height += groupGeom.height + (tangoProc.isRepeatable() ? 30 : 20);
			if (geom.width - 20 < groupGeom.width) groupGeom.width += 20;
		}
		
		// Set the default
		if (tangoOpt.hasDefault()) {
			if (tangoDefault != null) {
				for (DtParMenuItem item : param.getItems()) {
					// Items were named with buildName, so the default must be matched in the same
					// composed form and not by the bare name.
					if (item.getName().equals(buildName(tangoDefault.getName(), tangoDefault.getLongname()))) {
						param.setDefaultValue(item.getId());
						break;
					}
				}
			}
			
			// Add a code for the default, with empty parens when the default has children.
			if (defaultHasChildren) {
				coding = tangoOpt.isRepeatable() ? String.format("\\N\\C%d|#()|", indent + 2) :
					String.format("\\N\\C%d%s=|#()|", indent, upperCase ? optName.toUpperCase() : optName);
			}
			else {
				coding = tangoOpt.isRepeatable() ? String.format("\\N\\C%d|#|", indent + 2) :
					String.format("\\N\\C%d%s=|#|", indent, upperCase ? optName.toUpperCase() : optName);
			}
			// The comma follows the closing bar. For example, "\N\C2OPT=|#()|," is produced for a
			// default that has children.
			if (trailingComma) coding += ",";
			
			DtGSLCode defaultCoding = new DtGSLCode(null, null, coding);
			defaultCoding.setDefault(false);
			param.getCodes().add(defaultCoding);
		}
		
		return param;
	}
	
	/** Convert a procedure specification tango object to a GCT object as per the type and update the neighbors
	 * @param tangoProc Procedure object to convert.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTParent the GCT parent drawing object.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @param trailingComma trailing comma handling.
	 * @return the converted GCT object.
	 * @throws DictException if something went wrong.
	 */
	static DtDrawObject convertProcedureToGCT(ProcedureBaseSpecification tangoProc, List<DtRelation> relations, DtGroup GCTParent, Rectangle geom, boolean upperCase, int indent, boolean trailingComma)
		throws DictException
	{
		String name = tangoProc.getName();
		String codeName = String.format("\\N\\C%d%s", indent, upperCase ? name.toUpperCase() : name);
		
		boolean hasChildren = tangoProc.getChildCount() > 0;
		DtParCheckBox check = null;
		// Optional procedures get a check box that carries the name. Required ones put the name
		// into the group code instead.
		if (!tangoProc.isRequired()) {
			check = new DtParCheckBox(GCTParent, getUniqueID(), new DtGSLCode(null, null, hasChildren ? codeName : codeName + (trailingComma ? "()," : "()")), new Rectangle(5, geom.height, 450, 30), new Rectangle(340, 3, 110, 21));
			setName(check, name, tangoProc.getLongname());
			setHelp(check, tangoProc.getHelp());
			
			// Advance geometry
			geom.height += check.getRectangle().height + 10;
			if (geom.width - 20 < check.getRectangle().width) check.getRectangle().width += 20;
		}
		
		// Create the corresponding children
		String coding = tangoProc.isRequired() ? hasChildren ? codeName + "(#)" : codeName + "()" : hasChildren ? "(#)" : null;
		if (coding != null && trailingComma) coding += ",";
		
		Rectangle groupGeom = new Rectangle(10, geom.height + 10, 300, 30);
		DtGroup group = new DtGroup(GCTParent, getUniqueID(), new DtGSLCode(null, null, coding), groupGeom);
		setName(group, name, tangoProc.getLongname());
		setHelp(group, tangoProc.getHelp());
		group.setProcedureType(DtGroup.ProcedureType.ALWAYS);
		if (tangoProc.isRepeatable()) group.setMaxOccurs(1000);

		// Check repeat constraints.
		RepeatConstraints repeats = tangoProc.getRepeatConstraints();
		if (repeats != null) {
			if (repeats.getMin() != null) group.setMinOccurs(repeats.getMin());
			if (repeats.getMax() != null) group.setMaxOccurs(repeats.getMax());
		}

		// Add relation if not required.
		if (!tangoProc.isRequired()) {
			relations.add(new DtRelForTwoMembers(DtEnumTypeOfRelation.INVERSION___DEPENDENCY, check, group));
			
			// The all-or-none link is added only when the group has children to fill.
			if (hasChildren) {
				List<DtDrawObject> members = new ArrayList<>(2);
				members.add(check);
				members.add(group);
				relations.add(new DtRelForManyMembers(DtEnumTypeOfRelation.ALL___OR___NONE, members));
			}
		}
		// Add children of active procedure
		convertChildren(tangoProc, relations, group, groupGeom, upperCase, indent + 2);
		
		// Adjust for repeats
		if (tangoProc.isRepeatable()) groupGeom.height += 12;
		geom.height += groupGeom.height + (tangoProc.isRepeatable() ? 30 : 20);
		if (geom.width - 20 < groupGeom.width) groupGeom.width += 20;
		
		return group;
	}
	
	/** Convert a procedure specification tango object to a GCT object for the matrix part of a module
	 * @param tangoProc Procedure object to convert.
	 * @param relations the list of relations for getting GCT-specific relations like required.
	 * @param GCTSpec module for generating new ids.
	 * @param geom the working geometry for GCT children.
	 * @param upperCase the default case to use for names.
	 * @param indent the indenting of the children code.
	 * @return the converted GCT object.
	 * @throws DictException if something went wrong.
	 */
	static DtDrawObject convertMatrixProcedureToGCT(ProcedureBaseSpecification tangoProc, List<DtRelation> relations, DtModule GCTSpec, Rectangle geom, boolean upperCase, int indent)
		throws DictException
	{
		String name = tangoProc.getName();
		String codeName = String.format("\\N\\C%d%s", indent, upperCase ? name.toUpperCase() : name);
		
		// Create the corresponding children
		boolean hasChildren = tangoProc.getChildCount() > 0;
		// The matrix group belongs to the module directly and never takes a trailing comma.
		String coding = tangoProc.isRequired() ? hasChildren ? codeName + "(#)" : codeName + "()" : hasChildren ? "(#)" : null;
		
		Rectangle groupGeom = new Rectangle(10, geom.height + 10, 100, 30);
		DtGroup group = new DtGroup(GCTSpec, getUniqueID(), new DtGSLCode(null, null, coding), groupGeom);
		setName(group, name, tangoProc.getLongname());
		setHelp(group, tangoProc.getHelp());
		group.setProcedureType(DtGroup.ProcedureType.ALWAYS);
		if (tangoProc.isRepeatable()) group.setMaxOccurs(1000);
		
		// Add children of active procedure
		convertChildren(tangoProc, relations, group, groupGeom, upperCase, indent + 2);
		
		// Adjust for repeats
		if (tangoProc.isRepeatable()) groupGeom.height += 12;
		geom.height += groupGeom.height + (tangoProc.isRepeatable() ? 30 : 20);
		if (geom.width - 20 < groupGeom.width) groupGeom.width += 20;
		
		return group;
	}
	
	
	/** Delete a top level group from a module's options
	 * @param module containing the group to delete
	 * @param group the group to delete
	 */
	static void deleteTopGroupFromModule(DtGroup group, DtModule module) {
		// The group is removed from the module's option groups, and from every option that holds
		// it, after that option's relations are purged.
		module.getOptionGroups().remove(group);
		for (DtOption option : module.getOptions()) {
			if (option.getGroups().contains(group)) {
				deleteFromAllRelationsOfOption(group, option);
				option.getGroups().remove(group);
			}
		}
	}
	
	/** Delete a drawing object from an option's relations.
	 * @param dto the drawing object to delete.
	 * @param option the option being edited.
	 */
	static void deleteFromAllRelationsOfOption(DtObject dto, DtOption option) {
		// Recursively examine sub-elements of group or menu item to delete relations from those elements too.
		if (dto instanceof DtGroup) {
			// Children and menu items are cleared first, so no relation is left pointing into a
			// removed subtree.
			for (DtDrawObject dr : ((DtGroup) dto).getChildren())
				deleteFromAllRelationsOfOption(dr, option);
		}
		else if (dto instanceof DtParMenu) {
			for (DtParMenuItem item : ((DtParMenu) dto).getItems())
				deleteFromAllRelationsOfOption(item, option);
		}
		
		// The loop walks a copy because it removes entries from option.getRelations(). A relation
		// is dropped once losing this member leaves it with an invalid size.
		for (DtRelation relation : new ArrayList<>(option.getRelations())) {
			if (relation.getMembers().contains(dto)) {
				relation.getMembers().remove(dto);
				if (!DictionaryUtils.isCorrectSizeOfRelation(relation)) option.getRelations().remove(relation);
			}
		}
	}
	
	/** Get the next unique ID and update.  This method has the side effect of changing the current ID.
	 * @return the next unique ID.
	 */
	static String getUniqueID() {
		// This is a post-increment, so the first ID after initUniqueID("MOD") is "MOD.1", then
		// "MOD.2".
		return myBaseID + (myUniqueID++);
	}
	
	/** Initialize the base ID and unique ID.
	 * @param base typically module name.
	 */
	static void initUniqueID(String base) {
		myBaseID = base + '.';
		myUniqueID = 1;
	}
	
	/** Assign name and long name to a drawing object respecting name spaces.
	 * @param obj the object to assign.
	 * @param shortname new object name.
	 * @param longName new object long name.
	 */
	static void setName(DtObject obj, String shortname, String longName) {
		DtNativeDescription description = obj.getDescription();
		description.setName(buildName(shortname, longName));
	}
	
	/** Assign long name and short name formatted for a drawing object.
	 * If a long name is given then it is put before the short name in GCT popup menus.
	 * @param shortname new object name.
	 * @param longName new object long name. Null or empty value is allowed here.
	 * @return the assembled name.
	 */
	static String buildName(String shortname, String longName) {
		// For example, short "mode" with long "Mode select" gives "Mode select/ mode". Default
		// lookups compare item names against this exact form.
		return longName != null && !longName.isEmpty() ? longName + "/ " + shortname : shortname;
	}
	
	/** Assign help for the english language to a drawing object.
	 * Note that this help must meet the xhtml subset from XML DTD rules.
	 * @param obj the object to assign.
	 * @param h help text from a tango spec.
	 */
	static void setHelp(DtObject obj, String h) {
		String xhtml = "<xhtml:body xmlns:xhtml=\"http://www.w3.org/1999/xhtml\">"
			+"  <xhtml:p>"
			+(h == null ? "" : h).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			+"</xhtml:p></xhtml:body>";
		obj.setHelp("english", xhtml, true);
	}
	
	/** Initialize the aux input buffer naming index.
	 */
	static void initAuxInputBufferIndex() {
		myAuxInputBufferIndex = 1;
	}
	
	/** Initialize the aux output buffer naming index.
	 */
	static void initAuxOutputBufferIndex() {
		myAuxOutputBufferIndex = 1;
	}
	
	/** Get the next aux input buffer name index.
	 * @return assigned index
	 */
	static byte getNextAuxInputBufferIndex() {
		// This is a pre-increment from 1, so the first index handed out is 2. The byte wraps to
		// -128 after 127.
		return ++myAuxInputBufferIndex;
	}
	
	/** Get the next aux output buffer name index.
	 * @return assigned index
	 */
	static byte getNextAuxOutputBufferIndex() {
		return ++myAuxOutputBufferIndex;
	}

	/** Determine if a string has no lower case letters.
	 * @param str the string to test.
	 * @return true if there are no lower case letters.
	 */
	static boolean isEntirelyUpperCase(String str) {
		if (str != null) {
			// getBytes uses the platform charset. Bytes of non-ASCII characters are negative and
			// never count as letters, so only ASCII letters can make this return false. A null
			// string returns true.
			for (byte ch : str.getBytes()) {
				if (Character.isLetter(ch)) if (Character.isLowerCase(ch)) return false;
			}
		}
		return true;
	}
}
