package ru.telbeza.tango.mse.undo;

import java.util.EventObject;

/**
 * Событие, информирующее об изменении состояния UndoManager'а
 */
@SuppressWarnings("serial")
public class UndoEvent extends EventObject {

	/**
	 * Конструктор события
	 * @param source Источник события (т.е. менеджер undo)
	 */
	public UndoEvent(UndoManager source) {
		super(source);
	}
}
