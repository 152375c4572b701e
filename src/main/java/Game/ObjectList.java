/*
 * An ordered list of objects backed by a Vector. An index out of range fails as the Vector's does,
 * and remove shifts later items down by one.
 */
package Game;

import java.util.Vector;

public final class ObjectList
{
	private Vector	items	= new Vector();
	
	public void add( Object item )
	{
		this.items.addElement( item );
	}
	
	public Object get( int index )
	{
		return this.items.elementAt( index );
	}
	
	public int size()
	{
		return this.items.size();
	}
	
	public void clear()
	{
		this.items.removeAllElements();
	}
	
	public void remove( int index )
	{
		this.items.removeElementAt( index );
	}
}
