package ru.telbeza.tango.paramtree;

/**
 * Интерфейс письменного описания параметра. Помогает формировать читабельные
 * и не очень README-файлы. Путь в дереве используется для образования
 * задеплоченной структуры read me-файлов в папках системы.
 */
public interface HelpProvider {

    /**
     * Вытаскивает имя параметра
     * @return Имя параметра
     */
    public String getName ();

    /**
     * Вытаскивает короткое описание параметра
     * @return Описание параметра
     */
    public String getTitle ();

    /**
     * Вытаскивает читабельное описание парамтра
     * @return Читабельное описание параметра
     */
    public String getHelp ();

    /**
     * Вытаскивает Read Me-текст параметра
     * @return ReadMe-текст
     */
    public String getReadmeText ();

    /**
     * ВЫтаскивает полный путь в дереве параметров до этого узла
     * @return Полный путь до этого узла
     */
    public String getFullPath ();
}
