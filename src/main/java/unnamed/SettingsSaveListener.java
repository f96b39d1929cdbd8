/*
 * Saves the settings dialog's values to the database row of the long-clicked server when OK is
 * pressed. It finds the row by the name and IP at the selected index stored by the long-click
 * listener, and reads the widgets that listener bound into PCList. Nothing is saved when saving is
 * disabled or no row matches.
 */
package unnamed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

final class SettingsSaveListener implements DialogInterface.OnClickListener
{
	private PcLongClickListener settingItem;
	
	SettingsSaveListener(PcLongClickListener sptr)
	{
		settingItem=sptr;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		if(!PCList.isSaveDisabled(settingItem.task.pcList))
		{
			
			String[] columns1 = { "_id", "Name", "IP", "Quality","Password"};
			String[] whereargs1={(String) PCList.getDisplayNames(settingItem.task.pcList).get(PCList.getSelectedIndex(settingItem.task.pcList)),(String) PCList.getDisplayIps(settingItem.task.pcList).get(PCList.getSelectedIndex(settingItem.task.pcList))};
			ContentValues values = new ContentValues();
			
			Cursor cursor=PCList.getDatabase(settingItem.task.pcList).query(PCList.getTableNames(settingItem.task.pcList)[0], columns1, "Name=? and IP=?", whereargs1 , null, null, null);
			if( cursor.getCount()<=0)
				cursor.close();
			else
			{   
				cursor.moveToFirst();
				// Identity columns are copied from the found row, so the update rewrites them
				// unchanged.
				values.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			 	values.put("Name",cursor.getString(cursor.getColumnIndex("Name")));
			 	values.put("IP", cursor.getString(cursor.getColumnIndex("IP")));
			 	// Quality and desktop mode are stored as spinner positions in text form, which the
			 	// long-click listener parses back.
			 	values.put("Quality",String.valueOf(PCList.getQualitySpinner(settingItem.task.pcList).getSelectedItemPosition()));
			 	values.put("DesktopMode",String.valueOf(PCList.getDesktopModeSpinner(settingItem.task.pcList).getSelectedItemPosition()));
			
			 	// Sound is stored as "1" or "0", matching the long-click listener's rule that a
			 	// positive value means checked.
			 	if (PCList.getSoundCheckBox(settingItem.task.pcList).isChecked())
			 		values.put("Sound", "1");
			 	else
			 		values.put("Sound", "0");
				 	
			 	values.put("Password", PCList.getPasswordField(settingItem.task.pcList).getText().toString());
		 		
				try
				{
					PCList.getDatabase(settingItem.task.pcList).update(PCList.getTableNames(settingItem.task.pcList)[0], values,"Name=? and IP=?", whereargs1);
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
			
					// Older tables lack the DesktopMode column
					PCList.getDatabase(settingItem.task.pcList).execSQL("ALTER TABLE "+PCList.getTableNames(settingItem.task.pcList)[0]+ " ADD COLUMN DesktopMode INTEGER DEFAULT 0");
					
					// Retries the same update once after adding the column; a second failure is
					// not caught here.
					PCList.getDatabase(settingItem.task.pcList).update(PCList.getTableNames(settingItem.task.pcList)[0], values,"Name=? and IP=?", whereargs1);
				}
			
				if(!cursor.isClosed())
					 cursor.close();
			}	
		}	
	}
}
