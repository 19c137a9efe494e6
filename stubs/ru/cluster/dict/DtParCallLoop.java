/*
 * Stand-in for ru.cluster.dict.DtParCallLoop of the PVR JobEditor dictionary, which no registry serves:
 * a loop over buffers: a main buffer and auxiliary ones.
 */
package ru.cluster.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlList;

public class DtParCallLoop extends DtParameter {
    @XmlAttribute
    private DtParAuxBuffer.BufferType mainBuffer;
    @XmlIDREF
    @XmlList
    @XmlAttribute
    private final List<DtParAuxBuffer> buffers = new ArrayList<DtParAuxBuffer>();

    DtParCallLoop() {
    }

    public DtParCallLoop(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle) {
        super(parent, id, code, rectangle, fieldRectangle);
    }

    /** Adds a buffer to the loop: MAIN_INPUT or MAIN_OUTPUT as its main buffer, else an auxiliary one. */
    public void addBuffer(DtParAuxBuffer buffer) {
        if (buffer == DtParAuxBuffer.MAIN_INPUT || buffer == DtParAuxBuffer.MAIN_OUTPUT)
            mainBuffer = buffer.bufferType;
        else
            buffers.add(buffer);
    }
}
