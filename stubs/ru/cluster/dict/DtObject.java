/*
 * Stand-in for ru.cluster.dict.DtObject of the PVR JobEditor dictionary, which no registry serves:
 * the root of the dictionary objects (id, description with name and help, GSL codes), and the walk of DtModule.check.
 */
package ru.cluster.dict;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public abstract class DtObject {
    @XmlID
    @XmlAttribute
    private String id;
    @XmlElement(name = "Description")
    private DtNativeDescription description = new DtNativeDescription();
    @XmlElement(name = "Code")
    private final List<DtGSLCode> codes = new ArrayList<DtGSLCode>();

    DtObject() {
    }

    DtObject(String id, DtGSLCode code) {
        this.id = id;
        if (code != null && code.getValue() != null) // a null value: no code of its own
            codes.add(code);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return description.getName();
    }

    public DtNativeDescription getDescription() {
        return description;
    }

    public List<DtGSLCode> getCodes() {
        return codes;
    }

    /**
     * Sets the help of a language from the text of an XHTML element, replacing that language's help if asked to.
     */
    public void setHelp(String language, String xhtml, boolean replace) {
        DtNativeDescription.Help help = new DtNativeDescription.Help();
        help.language = language;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            help.body = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xhtml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Help is not well-formed XHTML: " + xhtml, e);
        }
        if (replace) {
            for (DtNativeDescription.Help h : new ArrayList<DtNativeDescription.Help>(description.helps))
                if (h.language.equals(language))
                    description.helps.remove(h);
        }
        description.helps.add(help);
    }

    /**
     * Walk of DtModule.check: reports this object's faults, then its members', between checkStarted and checkFinished.
     */
    void check(DtErrorCheckListener listener) {
        listener.checkStarted(new DtErrorCheckEvent(this, null, null));
        checkSelf(listener);
        for (DtObject member : members())
            member.check(listener);
        listener.checkFinished(new DtErrorCheckEvent(this, null, null));
    }

    void checkSelf(DtErrorCheckListener listener) {
    }

    List<? extends DtObject> members() {
        return Collections.emptyList();
    }

    /**
     * Reports a fault of this object, with its main code.
     */
    void report(DtErrorCheckListener listener, DtErrorType type) {
        DtGSLCode main = null;
        for (DtGSLCode code : codes)
            if (main == null && code.isDefault())
                main = code;
        listener.errorFinded(new DtErrorCheckEvent(this, type, main));
    }
}
