/*
 * Keeps a window's last bounds as a ComponentListener and stores them with Java serialization.
 * Move and resize events take the component's bounds. load skips stream objects that are not
 * FrameGeometry, clamps negative x and y to zero and adopts the bounds. save writes this object,
 * and stream errors are swallowed, leaving the current bounds.
 */
package ru.telbeza.tango.util;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FrameGeometry implements ComponentListener, Serializable
{
	static final long serialVersionUID = 1234567890;

	/**
	 * The origin at 900 by 700 stays until an event or load replaces it.
	 */
	private Rectangle myBounds = new Rectangle(0, 0, 900, 700);

	public void componentHidden(ComponentEvent e)
	{
	}
	public void componentShown(ComponentEvent e)
	{
	}
	public void componentMoved(ComponentEvent e)
	{
		setBounds(e.getComponent().getBounds());
	}
	public void componentResized(ComponentEvent e)
	{
		setBounds(e.getComponent().getBounds());
	}

	public FrameGeometry()
	{
	}

	public void load(ObjectInputStream ois)
	{
		while (true)
		{
			try
			{
				FrameGeometry geom = (FrameGeometry)ois.readObject();
				if (geom.myBounds.x < 0)
				{
					geom.myBounds.x = 0;
				}
				if (geom.myBounds.y < 0)
				{
					geom.myBounds.y = 0;
				}
				// Keeps the deserialized Rectangle itself, not a copy.
				setBounds(geom.myBounds);
			}
			catch (IOException io)
			{
			}
			catch (ClassNotFoundException cnf)
			{
			}
			catch (ClassCastException cce)
			{
				// skip objects of other types and read the next one
				continue;
			}

			return;
		}
	}

	public void save(ObjectOutputStream oos)
	{
		try
		{
			oos.writeObject(this);
		}
		catch (IOException io)
		{
		}
	}

	public Rectangle getBounds()
	{
		return myBounds;
	}

	public void setBounds(Rectangle bounds)
	{
		myBounds = bounds;
	}
}
