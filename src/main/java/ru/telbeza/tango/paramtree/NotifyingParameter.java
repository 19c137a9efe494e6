package ru.telbeza.tango.paramtree;

import javax.swing.event.EventListenerList;

import ru.telbeza.tango.util.TreeNode;

/**
 * Базовый класс параметров. Содержит список слушетелей, которым каждый объект
 * дерева параметров оповещает об обновлениях своего состояния. Для некоторых
 * типов параметров метод buildJAXBData возвращает null
 */

abstract class NotifyingParameter extends TreeNode implements VisualizableParameter {
    /**
     * Список слушателей дерева
     */
    private final EventListenerList myListeners = new EventListenerList();

    /**
     * Конструктор класса
     * @param nodename Название узла
     */
    public NotifyingParameter (String nodename) {
        super(nodename);
    }

    /**
     * Добавление слушателей дерева
     * @param vis Слушатель дерева
     */
    @Override
    public void addVisualizer(ParameterListener vis) {
        if (vis != null) {
            Object[] listeners = myListeners.getListeners(ParameterListener.class);
            for (Object listener: listeners)
                if (listener == vis) 
                    return;
            myListeners.add(ParameterListener.class, vis);
        }
    }
    
    @Override
    public void removeVisualizer(ParameterListener vis) {
        if (vis != null)
            myListeners.remove(ParameterListener.class, vis);
    }
    
    public void transferVisualizers(NotifyingParameter from) {
        for (ParameterListener l: from.myListeners.getListeners(ParameterListener.class)) {
            addVisualizer(l);
            from.removeVisualizer(l);
            l.notifyTransfer(from, this);
        }        
    }
    
    /**
     * Этот объект посылает событие своим слушателям и в цепочку родителей.
     * Какие действия нужно предпринять при получении такого события --- решают
     * в тех узах ветки, которые это событие получили.
     * @param e Посылаемое событие
     */
    
    protected void sendEvent(ParameterEvent e) {  
        dispatchEvent(e);
        for (NotifyingParameter p = (NotifyingParameter)this.getParent(); p != null; p = (NotifyingParameter)p.getParent()) {
            if (p instanceof Parameter) {
                ((Parameter)p).setTransient(false);
                ((Parameter)p).setTemporary(false);
            }
            p.dispatchEvent(new ParameterEvent((Parameter)e.getSource(),
                ParameterEvent.Type.Content_Changed, e.getType()));
        }
    }

    /**
     * Оповещение слушателей дерева об обновлении состояния
     * @param e Событие, оповещающее слушателей об обновлении
     */
    protected void dispatchEvent(ParameterEvent e) {
        Object[] listeners = myListeners.getListeners(ParameterListener.class);
        for (Object listener: listeners) 
            ((ParameterListener)listener).update(e);
    }

    /**
     * Замена узла child типа TreeNode узлом типа with в позиции index в списке
     * потомков this-узла.
     * И генерация события изменения содержимого поддерева.
     * @param child Старый элемент
     * @param with Новый элемент
     * @param index Индекс в списке потомков
     */
    public void replaceChildAt(TreeNode child, TreeNode with, int index) {
        this.remove(child);
        this.insert(with, index);
        for (NotifyingParameter p = this; p != null; p = (NotifyingParameter)p.getParent())
            p.dispatchEvent(new ParameterEvent(this, ParameterEvent.Type.Content_Changed, null));
    }

    /**
     * Отмечаем, что узел изменился, передавая отметку родителю.
     */
    public void markAsDirty() {
        if (getParent() != null)
            ((NotifyingParameter)getParent()).markAsDirty();
    }
    
    public abstract Object buildJAXBData();
}
