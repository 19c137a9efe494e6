package ru.telbeza.tango.mse.undo;

/**
 * Объект, поддерживающий операции Execute (исполнения) и Undo (извлечения)
 * 
 */
public abstract class UndoableCommand {

    /**
     * Исполнение операции
     */
	public abstract void execute();

    /**
     * Отмена операции
     */
	public abstract void undo();

    /**
     * Возврат операции. По умолчанию redo вызывает метод execute.
     */
	public void redo() {
        execute();
    }

	public void commit() {

    }

    public void discard() {

    }

	public abstract Object getChangedObject();

	/**
	 * Возвращает название команды
	 * @return Название команды
	 */
    public String getChangedName() {
        return null;
    }

    private Object data;
    private Object xtra;

    /**
     * Задание данных
     * @param d Данные
     */
    public void setData(Object d) {
        data = d;
    }

    /**
     * Получение данных
     * @return Данные
     */
    public Object getData() {
        return data;
    }

    /**
     * Задание дополнительных данных
     * @param d Дополнительные данные
     */
    public void setXtraData(Object d) {
        xtra = d;
    }

    /**
     * Получение дополнительных данных
     * @return Дополнительные данные
     */
    public Object getXtraData() {
        return xtra;
    }
}
