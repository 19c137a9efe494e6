package ru.telbeza.tango.modspec.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ru.telbeza.tango.modspec.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ru.telbeza.tango.modspec.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Default }
     * 
     */
    public Default createDefault() {
        return new Default();
    }

    /**
     * Create an instance of {@link MethodList }
     * 
     */
    public MethodList createMethodList() {
        return new MethodList();
    }

    /**
     * Create an instance of {@link Method }
     * 
     */
    public Method createMethod() {
        return new Method();
    }

    /**
     * Create an instance of {@link Switch }
     * 
     */
    public Switch createSwitch() {
        return new Switch();
    }

    /**
     * Create an instance of {@link Xhelp }
     * 
     */
    public Xhelp createXhelp() {
        return new Xhelp();
    }

    /**
     * Create an instance of {@link SlotSet }
     * 
     */
    public SlotSet createSlotSet() {
        return new SlotSet();
    }

    /**
     * Create an instance of {@link Slot }
     * 
     */
    public Slot createSlot() {
        return new Slot();
    }

    /**
     * Create an instance of {@link Range }
     * 
     */
    public Range createRange() {
        return new Range();
    }

    /**
     * Create an instance of {@link ArgList }
     * 
     */
    public ArgList createArgList() {
        return new ArgList();
    }

    /**
     * Create an instance of {@link Argument }
     * 
     */
    public Argument createArgument() {
        return new Argument();
    }

    /**
     * Create an instance of {@link Interpolation }
     * 
     */
    public Interpolation createInterpolation() {
        return new Interpolation();
    }

    /**
     * Create an instance of {@link Behaviour }
     * 
     */
    public Behaviour createBehaviour() {
        return new Behaviour();
    }

    /**
     * Create an instance of {@link List }
     * 
     */
    public List createList() {
        return new List();
    }

    /**
     * Create an instance of {@link ListItem }
     * 
     */
    public ListItem createListItem() {
        return new ListItem();
    }

    /**
     * Create an instance of {@link Repeats }
     * 
     */
    public Repeats createRepeats() {
        return new Repeats();
    }

    /**
     * Create an instance of {@link Procedure }
     * 
     */
    public Procedure createProcedure() {
        return new Procedure();
    }

    /**
     * Create an instance of {@link Table }
     * 
     */
    public Table createTable() {
        return new Table();
    }

    /**
     * Create an instance of {@link ParameterSet }
     * 
     */
    public ParameterSet createParameterSet() {
        return new ParameterSet();
    }

    /**
     * Create an instance of {@link Option }
     * 
     */
    public Option createOption() {
        return new Option();
    }

    /**
     * Create an instance of {@link ModuleSpecification }
     * 
     */
    public ModuleSpecification createModuleSpecification() {
        return new ModuleSpecification();
    }

    /**
     * Create an instance of {@link ModuleVersion }
     * 
     */
    public ModuleVersion createModuleVersion() {
        return new ModuleVersion();
    }

}
