/*
 * Classifies chain entries by a display label. Opening kinds (procedure, group, format, process,
 * the spec kinds and proc-as-value) also name the constant that closes them. Each closer is
 * declared above its opener, because an enum constant can only refer to constants already
 * initialized.
 */
package ru.telbeza.tango.tchain;

public enum TchainType {
    ID_W_UNKNOWN("Unknown"),
    ID_W_EPROC("End procedure"),
    ID_W_ESPECP("End proc spec"),
    ID_W_ESPECA("End arg spec"),
    ID_W_SPEC("Specification"),
    ID_W_SPECP("Procedure spec", ID_W_ESPECP),
    ID_W_SPECA("Argument spec", ID_W_ESPECA),
    ID_W_KEY("Key"),
    ID_W_EGROUP("End group"),
    ID_W_GROUP("Start group", ID_W_EGROUP),
    ID_W_PROC("Procedure", ID_W_EPROC),
    ID_W_DEFAULT("Default"),
    ID_W_EFORMAT("End format"),
    ID_W_FORMAT("Start format", ID_W_EFORMAT),
    ID_W_VALUE("Value"),
    ID_W_END("END"),
    ID_W_REPEAT("Repeatable"),
    ID_W_SYMBOL("Symbol"),
    ID_W_EPROCESS("End process"),
    ID_W_PROCESS("Process", ID_W_EPROCESS),
    ID_W_EPROCVAL("End proc value"),
    ID_W_PROCVAL("Proc as value", ID_W_EPROCVAL),
    ID_W_COMMENT("Hash comment");

    private final String msg;
    /**
     * This is null for every constant built with the one-argument constructor, which includes all
     * the closing kinds themselves.
     */
    private final TchainType ending;

    private TchainType(String msg) {
        this.msg = msg;
        ending = null;
    }

    private TchainType(String msg, TchainType ending) {
        this.msg = msg;
        this.ending = ending;
    }

    @Override
    public String toString() {
        return msg;
    }

    /**
     * Pads with spaces but never truncates. For example, "Key" with 15 becomes "Key" plus twelve
     * spaces, and a label already at or beyond maxLength comes back unchanged.
     */
    public String toFormatedString(int maxLength) {
        int curr_length = msg.length();
        StringBuilder buff = new StringBuilder(msg);

        // pad with spaces up to maxLength
        for (; curr_length < maxLength; curr_length++) {
            buff.append(' ');
        }
        return buff.toString();
    }

    /**
     * ID_W_GROUP returns ID_W_EGROUP, and ID_W_KEY returns null. Callers must treat null as
     * meaning the kind opens no block.
     */
    public TchainType getCorrespondingEnd() {
        return ending;
    }

}
