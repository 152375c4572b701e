package Game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Saved data by a pair of numbers: one record store for each pair, holding one record.
 */
public final class Store
{
	private static String name( int kind, int index )
	{
		return "save" + kind + "_" + index;
	}
	
	/** Returns the stored bytes, or null when nothing is stored. */
	public byte[] load( int kind, int index ) throws RecordStoreException
	{
		RecordStore rs;
		try
		{
			rs = RecordStore.openRecordStore( name( kind, index ), false );
		} catch ( RecordStoreNotFoundException e )
		{
			return null;
		}
		
		try
		{
			return rs.getNumRecords() == 0 ? null : rs.getRecord( 1 );
		} finally
		{
			rs.closeRecordStore();
		}
	}
	
	public void save( int kind, int index, byte[] data ) throws RecordStoreException
	{
		RecordStore rs = RecordStore.openRecordStore( name( kind, index ), true );
		try
		{
			if ( rs.getNumRecords() == 0 )
			{
				rs.addRecord( data, 0, data.length );
			} else
			{
				rs.setRecord( 1, data, 0, data.length );
			}
		} finally
		{
			rs.closeRecordStore();
		}
	}
	
	/** Deletes what is stored; deleting what is not there does nothing. */
	public void delete( int kind, int index )
	{
		try
		{
			RecordStore.deleteRecordStore( name( kind, index ) );
		} catch ( RecordStoreException e )
		{
		}
	}
}
