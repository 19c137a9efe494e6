/*
 * Stand-in for ru.cluster.dict.DtModule of the PVR JobEditor dictionary, which no registry serves:
 * a module (its options, the pool of their top-level groups, matrix properties), its check and its XML file.
 * It is Previewable, as EditorFrame hands it to the preview dialog.
 */
package ru.cluster.dict;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.cluster.util.JAXBIO;
import ru.telbeza.tango.mse.Previewable;

@XmlRootElement(name = "DtModule")
public class DtModule extends DtObject implements Previewable {
    /** Length of a module id in the dictionary. */
    private static final int ID_LENGTH = 5;

    @XmlAttribute
    private String author;
    @XmlAttribute
    private Calendar date;
    @XmlAttribute
    private String version;
    @XmlElement(name = "Group")
    private final List<DtGroup> optionGroups = new ArrayList<DtGroup>();
    @XmlElement(name = "Option")
    private final List<DtOption> options = new ArrayList<DtOption>();
    @XmlElement(name = "Matrix")
    private DtMatrixProperties matrix;

    public DtModule() {
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMatrix(DtMatrixProperties matrix) {
        this.matrix = matrix;
    }

    public List<DtOption> getOptions() {
        return options;
    }

    /** The top-level groups of all options; an option lists the ones it uses. */
    public List<DtGroup> getOptionGroups() {
        return optionGroups;
    }

    /** Called once the module is built. Nothing in this stand-in needs preparing. */
    public void init() {
    }

    /**
     * Reports the faults of the module: of its id first, then, walking its options, their groups, the groups'
     * children and menu items, of each of these.
     */
    @Override
    public void check(DtErrorCheckListener listener) {
        if (getId() == null || getId().length() != ID_LENGTH)
            report(listener, DtErrorType.MODULE_ID_LENGTH);
        super.check(listener);
    }

    @Override
    List<DtOption> members() {
        return options;
    }

    /** Writes the module as XML. */
    public void save(String fileName) throws DictException {
        try {
            JAXBIO.getMarshaller(DtModule.class.getPackage().getName(), null).marshal(this, new File(fileName));
        } catch (JAXBException e) {
            throw new DictException("Cannot write " + fileName + ": " + e, e);
        }
    }
}
