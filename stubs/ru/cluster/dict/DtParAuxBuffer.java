/*
 * Stand-in for ru.cluster.dict.DtParAuxBuffer of the PVR JobEditor dictionary, which no registry serves:
 * an auxiliary input or output buffer, numbered from 2 (1 is the main buffer), maybe post-processed by a call loop.
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

public class DtParAuxBuffer extends DtParameter {
    public enum BufferType {
        INPUT("IB"), OUTPUT("OB"); // the code prefixes are a guess, after aux buffer names like ib2

        private final String code;

        BufferType(String code) {
            this.code = code;
        }

        public static String getCode(BufferType type) {
            return type.code;
        }
    }

    /** The main buffers (number 1); they belong to no group. */
    public static final DtParAuxBuffer MAIN_INPUT = new DtParAuxBuffer("MAIN_INPUT", BufferType.INPUT);
    public static final DtParAuxBuffer MAIN_OUTPUT = new DtParAuxBuffer("MAIN_OUTPUT", BufferType.OUTPUT);

    @XmlAttribute
    BufferType bufferType;
    @XmlAttribute
    private byte index;
    @XmlIDREF
    @XmlAttribute
    private DtParCallLoop postProcessingLoop;

    DtParAuxBuffer() {
    }

    private DtParAuxBuffer(String id, BufferType bufferType) {
        setId(id);
        this.bufferType = bufferType;
        this.index = 1;
    }

    /** Makes a buffer of the group, coded as its prefix and number. */
    public DtParAuxBuffer(DtGroup parent, String id, Rectangle rectangle, Rectangle fieldRectangle, BufferType bufferType, byte index) {
        super(parent, id, new DtGSLCode(null, null, BufferType.getCode(bufferType) + index + "=#,"), rectangle, fieldRectangle);
        this.bufferType = bufferType;
        this.index = index;
    }

    public void setPostProcessingLoop(DtParCallLoop postProcessingLoop) {
        this.postProcessingLoop = postProcessingLoop;
    }
}
