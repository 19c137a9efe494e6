package ru.telbeza.tango.mse.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Менеджер извлечения/возврата операций
 */
public class UndoManager {

	// Список истории команд
	private final List<UndoableCommand> myCommandHistory = new ArrayList<UndoableCommand>();
	// Команда следующая на откат
	private UndoableCommand myUndoCommand = null;
	// Команда следующаж на отмену отказов
	private UndoableCommand myRedoCommand = null;
	//  Индекс текущей команды во время отказов
	private int myCurrentIndex = 0;
	// Список "подписчиков" на события UndoManager'а
	private final EventListenerList myListeners = new EventListenerList();

	/**
	 * Конструктор
	 */
	public UndoManager() {
	}

	/**
	 * Применение команды
	 * @param cmd Команда
	 */
	public void execute(UndoableCommand cmd) {

		cmd.execute();

		myCommandHistory.add(myCurrentIndex++, cmd);
		myUndoCommand = cmd;
		myRedoCommand = null;

		// Потенциально очищаем list историю от звеньев, которые мы откатили
		// и после этого сделали новые изг
		int lastIndex = myCommandHistory.size();
		for (int i = myCurrentIndex; i < lastIndex; i++) {
			UndoableCommand undoneCmd = myCommandHistory.remove(myCurrentIndex);
			undoneCmd.discard();
		}

		sendEvent(new UndoEvent(this));
	}

	/**
	 * Извлечение
	 * @return Отменённая команда или null, если отменять нечего
	 */
	public UndoableCommand undo() {

		if (myUndoCommand == null) {
			return null;
		}

		UndoableCommand rtn = myUndoCommand;

		myUndoCommand.undo();

		myRedoCommand = myUndoCommand;
		myCurrentIndex--;
		if (myCurrentIndex > 0) {
			myUndoCommand = myCommandHistory.get(myCurrentIndex - 1);
		} else {
			myUndoCommand = null;
		}

		sendEvent(new UndoEvent(this));

		return rtn;
    }

    /**
	 * Возврат
	 * @return Возвращённая команда или null, если возвращать нечего
	 */
	public UndoableCommand redo() {

		if (myRedoCommand == null) {
			return null;
		}

		UndoableCommand rtn = myRedoCommand;

		myRedoCommand.redo();

		myUndoCommand = myRedoCommand;
		myCurrentIndex++;
		if (myCurrentIndex < myCommandHistory.size()) {
			myRedoCommand = myCommandHistory.get(myCurrentIndex);
		} else {
			myRedoCommand = null;
		}

		sendEvent(new UndoEvent(this));

		return rtn;
	}

	/**
	 * Проверка возможности извлечения
	 * @return true, если есть команда для отмены
	 */
	public boolean canUndo() {
		return (myUndoCommand != null);
	}

	/**
	 * Проверка возможности возврата
	 * @return true, если есть команда для возврата
	 */
	public boolean canRedo() {
		return (myRedoCommand != null);
	}

	/**
	 * Удаление всех команд, находящихся до текущего undo-элемента. То есть,
	 * происходит удаление всех команд, которые нельзя отменить, вызвав undo
	 */
	public void commit() {
		for (int i = 0; i < myCurrentIndex; i++) {
			UndoableCommand doneCmd = myCommandHistory.remove(0);
			doneCmd.commit();
		}
		myUndoCommand = null;
		myCurrentIndex = 0;

		sendEvent(new UndoEvent(this));
	}

	/**
	 * Чистка истории
	 */
	public void clearHistory() {
		myCommandHistory.clear();
		myUndoCommand = null;
		myRedoCommand = null;
		myCurrentIndex = 0;

		sendEvent(new UndoEvent(this));
	}

	/**
	 * Добавление слушателя
	 * @param listener Слушатель
	 */
	public void addListener(UndoListener listener) {

		if (listener == null) {
			return;
		}

		Object[] listeners = myListeners.getListeners(UndoListener.class);
		for (Object o: listeners) {
			if (o == listener) {
				return;
			}
		}

		myListeners.add(UndoListener.class, listener);
	}

	/**
	 * Удаление слушателя
	 * @param listener Слушатель
	 */
	public void removeListener(UndoListener listener) {

		if (listener == null) {
			return;
		}

		myListeners.remove(UndoListener.class, listener);
	}

	/**
	 * Проброс события
	 * @param e Событие изменения долдно быть проброшено
	 */
	protected void sendEvent(UndoEvent e) {
		Object[] listeners = myListeners.getListeners(UndoListener.class);
		for (Object listener: listeners) {
			((UndoListener) listener).update(e);
		}
	}
}
