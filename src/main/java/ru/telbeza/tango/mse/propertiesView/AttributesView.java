/*
 * Text field for a module attribute that belongs to either the input or the output buffer. It is
 * enabled only while the module has that buffer.
 */
package ru.telbeza.tango.mse.propertiesView;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.mse.EditorFrame;

@SuppressWarnings("serial")
public class AttributesView extends TextFieldEditor {
	private final boolean myInputNotOutput;
	private final ModuleSpecification myModule;

	public AttributesView(EditableProperty prop, ModuleSpecification m, boolean inputNotOutput, EditorFrame parent) {
		super(prop, parent);
		myModule = m;
		myInputNotOutput = inputNotOutput;
		// The initial enabled state follows the buffer chosen by inputNotOutput.
		if (inputNotOutput)
			setEnabled(myModule.hasInput());
		else
			setEnabled(myModule.hasOutput());
	}
	
	@Override
	public void update(ParameterSpecificationEvent event) {
		switch (event.getType()) {
		case InputBuffer_Changed:
			if (myInputNotOutput)
				setEnabled(myModule.hasInput());
			break;
		case OutputBuffer_Changed:
			if (!myInputNotOutput)
				setEnabled(myModule.hasOutput());
			break;
		default:
			break;
		}
		// Buffer events change enablement first; every event is then passed on to the base text
		// field.
		super.update(event);
	}
}
