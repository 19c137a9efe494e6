/*
 * Lets a specification expose its value ranges and append new ones.
 */
package ru.telbeza.tango.modspec;

import java.util.List;

public interface Rangeable {
	public List<? extends AbstractRange> getRanges();
	public void addRange(AbstractRange range);
}
