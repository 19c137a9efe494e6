/*
 * Stand-in for ru.cluster.dict.DtParValue of the PVR JobEditor dictionary, which no registry serves:
 * a number with optional limits and unit; its limits and default must be numbers of its type, in order.
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

public class DtParValue extends DtParameter {
    public enum ValueType {
        INTEGER, ODD, EVEN, FLOAT
    }

    @XmlAttribute
    private ValueType valueType;
    @XmlAttribute
    private String minValue;
    @XmlAttribute
    private String maxValue;
    @XmlAttribute
    private String unit;

    DtParValue() {
    }

    public DtParValue(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle, ValueType valueType) {
        super(parent, id, code, rectangle, fieldRectangle);
        this.valueType = valueType;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /** The number a limit or default holds: null if unset, NaN if not a number of the value's type. */
    private Double number(String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            return valueType == ValueType.FLOAT ? Double.parseDouble(text) : (double) Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    void checkSelf(DtErrorCheckListener listener) {
        Double min = number(minValue), max = number(maxValue), def = number(defaultValue);
        if (min != null && min.isNaN() || max != null && max.isNaN() || def != null && def.isNaN()) {
            report(listener, DtErrorType.NOT_A_NUMBER);
            return;
        }
        if (min != null && max != null && min > max)
            report(listener, DtErrorType.MIN_ABOVE_MAX);
        if (def != null && (min != null && def < min || max != null && def > max))
            report(listener, DtErrorType.DEFAULT_OUTSIDE_LIMITS);
        if (def != null && (valueType == ValueType.ODD && def % 2 == 0 || valueType == ValueType.EVEN && def % 2 != 0))
            report(listener, DtErrorType.DEFAULT_PARITY);
    }
}
