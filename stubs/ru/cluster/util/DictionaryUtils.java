/*
 * Stand-in for ru.cluster.util.DictionaryUtils of the PVR JobEditor libraries, which no registry serves:
 * the size a relation needs, and the readable type of a dictionary object.
 */
package ru.cluster.util;

import java.util.HashMap;
import java.util.Map;

import ru.cluster.dict.*;

public class DictionaryUtils {
    private static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();
    static {
        TYPES.put(DtModule.class, "Module");
        TYPES.put(DtOption.class, "Option");
        TYPES.put(DtGroup.class, "Group");
        TYPES.put(DtParMenu.class, "Menu");
        TYPES.put(DtParMenuItem.class, "Menu item");
        TYPES.put(DtParCheckBox.class, "Check box");
        TYPES.put(DtParValue.class, "Value");
        TYPES.put(DtParText.class, "Text");
        TYPES.put(DtParAttribute.class, "Attribute");
        TYPES.put(DtParDataBase.class, "Data base");
        TYPES.put(DtParAuxBuffer.class, "Aux buffer");
        TYPES.put(DtParCallLoop.class, "Call loop");
    }

    /**
     * Whether a relation has as many members as its class needs: two for DtRelForTwoMembers, one for
     * DtRelForOccurence, and for DtRelForManyMembers one with ALL, else at least two (the sizes are a guess).
     */
    public static boolean isCorrectSizeOfRelation(DtRelation relation) {
        int size = relation.getMembers().size();
        if (relation instanceof DtRelForTwoMembers)
            return size == 2;
        if (relation instanceof DtRelForOccurence)
            return size == 1;
        return size >= (relation.getType() == DtEnumTypeOfRelation.ALL ? 1 : 2);
    }

    public static String getTypeOfDtObject(DtObject obj) {
        String type = TYPES.get(obj.getClass());
        return type != null ? type : obj.getClass().getSimpleName();
    }
}
