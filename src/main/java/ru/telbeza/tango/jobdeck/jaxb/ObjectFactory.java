package ru.telbeza.tango.jobdeck.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the ru.telbeza.tango.jobdeck.jaxb package.
 * <p>
 * An ObjectFactory allows you to programmatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Maspro_QNAME = new QName("", "Maspro");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: ru.telbeza.tango.jobdeck.jaxb
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Interpolation }
     */
    public Interpolation createInterpolation() {
        return new Interpolation();
    }

    /**
     * Create an instance of {@link KeyDef }
     */
    public KeyDef createKeyDef() {
        return new KeyDef();
    }

    /**
     * Create an instance of {@link KeyList }
     */
    public KeyList createKeyList() {
        return new KeyList();
    }

    /**
     * Create an instance of {@link ControlPoint }
     */
    public ControlPoint createControlPoint() {
        return new ControlPoint();
    }

    /**
     * Create an instance of {@link Joblet }
     */
    public Joblet createJoblet() {
        return new Joblet();
    }

    /**
     * Create an instance of {@link Option }
     */
    public Option createOption() {
        return new Option();
    }

    /**
     * Create an instance of {@link ArgList }
     */
    public ArgList createArgList() {
        return new ArgList();
    }

    /**
     * Create an instance of {@link InterpolationScheme }
     */
    public InterpolationScheme createInterpolationScheme() {
        return new InterpolationScheme();
    }

    /**
     * Create an instance of {@link Absent }
     */
    public Absent createAbsent() {
        return new Absent();
    }

    /**
     * Create an instance of {@link Table }
     */
    public Table createTable() {
        return new Table();
    }

    /**
     * Create an instance of {@link Argument }
     */
    public Argument createArgument() {
        return new Argument();
    }

    /**
     * Create an instance of {@link Comment }
     */
    public Comment createComment() {
        return new Comment();
    }

    /**
     * Create an instance of {@link Surrogate }
     */
    public Surrogate createSurrogate() {
        return new Surrogate();
    }

    /**
     * Create an instance of {@link JobDeck }
     */
    public JobDeck createJobDeck() {
        return new JobDeck();
    }

    /**
     * Create an instance of {@link ParameterSet }
     */
    public ParameterSet createParameterSet() {
        return new ParameterSet();
    }

    /**
     * Create an instance of {@link Behaviour }
     */
    public Behaviour createBehaviour() {
        return new Behaviour();
    }

    /**
     * Create an instance of {@link Procedure }
     */
    public Procedure createProcedure() {
        return new Procedure();
    }

    /**
     * Create an instance of {@link Key }
     */
    public Key createKey() {
        return new Key();
    }

    /**
     * Create an instance of {@link JobStep }
     */
    public JobStep createJobStep() {
        return new JobStep();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "Maspro")
    public JAXBElement<String> createMaspro(String value) {
        return new JAXBElement<String>(_Maspro_QNAME, String.class, null, value);
    }

}
