/*
 * Converts a parameter tree of one module into a new tree for another module by copying values
 * along fixed path pairs. A static table maps each source module name to a ConversionSpec that
 * holds the target module name and the source-to-target path pairs. convert picks the spec and
 * creates the target tree from the dictionary's assigned version. It then attaches the source
 * specification and hands each pair to copyParameterValue.
 */
package ru.telbeza.tango.paramtree.converter;

import java.util.Map;
import java.util.TreeMap;

import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.dict.ModuleDictionary;
import ru.telbeza.tango.modspec.dict.ModuleDictionaryException;
import ru.telbeza.tango.paramtree.Argument;
import ru.telbeza.tango.paramtree.Option;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.paramtree.ParameterTree;

/**
 * Этот класс предназначен для конверсии деревьев параметров от предыдущих версий к более свежим.
 * 
 * Специально для конверсии в ParameterTree добавлена возможность привязать спецификацию к узлам дерева, у
 * которых без конкретной версии получить доступ к параметру по path невозможно
 */
public class ParameterTreeConverter 
{
    /**
     * Keyed by source module name; it is filled once in the static initializer below and only read
     * after that.
     */
    static Map<String, ConversionSpec> conversionLookup = new TreeMap<String, ConversionSpec>();
    
    static {
	{
	    // Each row is {source path, target path}: the value at "project" in a save2proj tree lands
	    // at "data.set.project" in the new inputproj tree.
	    String[][] convin = new String[][] {
		{"project", "data.set.project"},
		{"setname", "data.set.dataset.name"}
	    };
	    conversionLookup.put("save2proj", new ConversionSpec("save2proj", "inputproj", convin));
	}
	{
	    String[][] convin = new String[][] {
		{"data", "data"},
		{"data.g2data.project", "data.g2data.project"},
		{"data.g2data.g2format", "data.g2data.g2format"},
		{"data.g2data.g2format.tdb.name", "data.g2data.g2format.tdb.name"},
		{"data.g2data.g2format.acorn.name", "data.g2data.g2format.acorn.name"}
	    };
	    conversionLookup.put("out", new ConversionSpec("out", "in", convin));
	}
    }
    
    public static ConversionSpec lookupConversion (String mname) {
	return conversionLookup.get(mname);
    }
    
    public static ParameterTree convert (ParameterTree tree, ModuleDictionary d) throws ModuleSpecificationException, ModuleDictionaryException {
	// Определяем, как проделывать преобразование, по имени исходного модуля
	String from = tree.getModuleName();
	ConversionSpec cs = lookupConversion (from);
	// A module with no entry yields null rather than an exception, so callers must check the
	// result.
	if (cs != null) {
	    ParameterTree converted = new ParameterTree(null, d.getAssignedModuleVersion(cs.getToModuleName()));
	    // Требуется также закрепить спецификацию в пределах дерева
	    tree.attachSpecification (d.getAssignedModuleVersion(from).getSpecification(), null);
	    for (Map.Entry<String,String> it: cs.getConversions())
		copyParameterValue (tree, converted, it.getKey(), it.getValue());
	    return converted;
	} 
	
	else return null;
    }
    
    /**
     * A missing source or target parameter skips the pair silently. An Argument target receives
     * the source's toString(), an Option target selects the source's text, and other parameter
     * kinds are left unchanged.
     */
    public static void copyParameterValue (ParameterTree fromTree, ParameterTree toTree, String fromPath, String toPath) {
	Parameter from = fromTree.findParameterByPath(fromPath, false);
	if (from != null) {
	    Parameter to = toTree.findParameterByPath(toPath, true);
	    if (to != null) {
		if (to instanceof Argument) 
		    ((Argument)to).setValue(from.toString());
		else if (to instanceof Option) 
		    ((Option)(to)).makeSelection(from.getText());
	    }
	}
	
    }
}
