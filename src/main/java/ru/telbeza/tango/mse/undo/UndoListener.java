package ru.telbeza.tango.mse.undo;

import java.util.EventListener;

/**
 * Интерфейс слушателя изменений состояния UndoManager'а
 */
public interface UndoListener extends EventListener {
	/**
	 * Оповещение об обновлении состояния
	 * @param event Событие изменения
	 */
	void update(UndoEvent event);
}
