/*
 * Converts a JAXB ControlPoint into a parameter-tree node and back again. The constructor copies
 * each Key into an InterpolationKeyValue and turns each mixed child element into the matching tree
 * node. Absent elements go to ParameterModel.addAbsentData instead. buildJAXBData rebuilds the
 * keys and then appends each child's own JAXB data, keeping key order and child order.
 */
package ru.telbeza.tango.paramtree;

import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.jobdeck.ParameterModel;
import ru.telbeza.tango.jobdeck.jaxb.Absent;
import ru.telbeza.tango.jobdeck.jaxb.Key;

public class ControlPoint extends NotifyingParameter {
    /**
     * One entry for each source Key, in source order, used only when rebuilding the Key list.
     */
    private final List<InterpolationKeyValue> myKeyValues;
    
    public ControlPoint(ru.telbeza.tango.jobdeck.jaxb.ControlPoint cp) {
        super(ControlPoint.class.getSimpleName());
        myKeyValues = new ArrayList<InterpolationKeyValue>();
        
        for (Key key: cp.getKey()) 
            myKeyValues.add(new InterpolationKeyValue(key));
        
        // Elements of any type not tested below are skipped without error.
        for (Object e: cp.getAbsentOrArgumentOrProcedure()) {
            if (e instanceof ru.telbeza.tango.jobdeck.jaxb.Argument)
                add(new Argument((ru.telbeza.tango.jobdeck.jaxb.Argument)e));
            else if (e instanceof ru.telbeza.tango.jobdeck.jaxb.ParameterSet) 
                add(new ParameterSet((ru.telbeza.tango.jobdeck.jaxb.ParameterSet)e));
            else if (e instanceof ru.telbeza.tango.jobdeck.jaxb.Procedure)
                add(new Procedure((ru.telbeza.tango.jobdeck.jaxb.Procedure)e));
            else if (e instanceof ru.telbeza.tango.jobdeck.jaxb.Table)
                add(new Table((ru.telbeza.tango.jobdeck.jaxb.Table)e));
            else if (e instanceof Absent)
                ParameterModel.addAbsentData(this, (Absent)e);
        }
    }


    /**
     * Формирование узла для дальнейшего маршаллирования в XML-документ
     * @return Узел типа ControlPoint
     */
    @Override
    public ru.telbeza.tango.jobdeck.jaxb.ControlPoint buildJAXBData() {
        ru.telbeza.tango.jobdeck.jaxb.ControlPoint cp =
                new ru.telbeza.tango.jobdeck.jaxb.ControlPoint();
        for (InterpolationKeyValue key: myKeyValues) 
            cp.getKey().add(key.buildJAXBData());
        // Every child must be a NotifyingParameter, and its result is added to the same mixed list
        // the constructor read from.
        for (int i = 0; i < getChildCount(); i ++)
            cp.getAbsentOrArgumentOrProcedure().add(
                    ((NotifyingParameter)getChildAt(i)).buildJAXBData());
        return cp;
    }
}
