/*
 * Opens a per-server settings dialog on a long click in the server list. It records the row index,
 * binds the quality, desktop-mode, password and sound widgets from the inflated layout into
 * PCList, and fills them from the saved database row whose name and IP match that row. Then it
 * shows the dialog. The OK, cancel and delete buttons go to SettingsSaveListener,
 * SettingsCancelListener and DeleteClickListener, which reach PCList through this listener's task
 * field. They therefore read the same selected index stored here.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import tw.garnetor.phoneyourpc.plus.ad.PCList;
import tw.garnetor.phoneyourpc.plus.ad.R;

final class PcLongClickListener implements AdapterView.OnItemLongClickListener
{
	ServerSearchTask task;
	
	PcLongClickListener(ServerSearchTask m_task)
	{
		task=m_task;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if(PCList.isDebug(task.pcList)==true)
		{
			Log.e("PCList","=============================================");
			Log.e("PCList","mServerListView.setOnItemLongClickListener");
			Log.e("PCList","=============================================");
		}
		Context mContext=task.pcList;							
					
		LayoutInflater factory = LayoutInflater.from(mContext);
		
		View settingdesktop = factory.inflate(R.layout.pc_setting_dialog, null);	
		
		// Stored before any handler can run; the save and delete handlers use it to look up this
		// row's name and IP.
		PCList.setSelectedIndex(task.pcList, position);
		PCList.setRefreshNeeded(task.pcList, false);
		PCList.setQualitySpinner(task.pcList, (Spinner) settingdesktop.findViewById(R.id.spinnerScreenQuality));
		
		PCList.getQualityAdapter(task.pcList).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PCList.getQualitySpinner(task.pcList).setAdapter(PCList.getQualityAdapter(task.pcList));
		
		PCList.setDesktopModeSpinner(task.pcList, (Spinner) settingdesktop.findViewById(R.id.spinnerDesktopMode));
		
		PCList.getDesktopModeAdapter(task.pcList).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PCList.getDesktopModeSpinner(task.pcList).setAdapter(PCList.getDesktopModeAdapter(task.pcList));
		
		PCList.setPasswordField(task.pcList, (EditText) settingdesktop.findViewById(R.id.editTextPassword));
		// A null key listener stops keyboard input, so the password is shown but cannot be typed
		// over here.
		PCList.getPasswordField(task.pcList).setKeyListener(null);
		
		PCList.setSoundCheckBox(task.pcList, (CheckBox) settingdesktop.findViewById(R.id.checkboxSound));
		
		String[] columns = { "_id", "Name", "IP", "Quality" ,"Sound","Password","DesktopMode"};
		String[] whereargs={(String) PCList.getDisplayNames(task.pcList).get(position),(String) PCList.getDisplayIps(task.pcList).get(position)};
		Cursor cursor=null;

		try
		{
			cursor=PCList.getDatabase(task.pcList).query(PCList.getTableNames(task.pcList)[0], columns, "Name=? and IP=?", whereargs , null, null, null);
		}
		catch(Exception e)
		{
		
		}

		if(cursor!= null)
		{
		 	if( cursor.getCount()>0)
			{
			 	// Defaults used when the row's values are missing or unparsable; both parses share
			 	// one try, so a bad Quality also leaves DesktopMode at 0.
			 	int quality=1;
			 	int mqmode=0;
			 	
			 	cursor.moveToFirst();
		
			 	try
				{
					quality=Integer.parseInt(cursor.getString(cursor.getColumnIndex("Quality")));
					mqmode=Integer.parseInt(cursor.getString(cursor.getColumnIndex("DesktopMode")));
				}
			 	catch(Exception e)
				{
			 	}

			 	// Caps the stored quality at 2, so a stored 5 selects position 2; values below 0
			 	// pass through unchanged.
			 	if(quality>2)
			 	{
			 		quality=2;
			 	}
					
			 	PCList.getQualitySpinner(task.pcList).setSelection(quality);
			 	PCList.getDesktopModeSpinner(task.pcList).setSelection(mqmode);
			 	PCList.getPasswordField(task.pcList).setText(cursor.getString(cursor.getColumnIndex("Password")));

			 	// A NULL Sound column counts as 0, which leaves the box unchecked; any positive
			 	// number checks it.
			 	int ischecked= cursor.isNull(cursor.getColumnIndex("Sound"))?0:Integer.parseInt(cursor.getString(cursor.getColumnIndex("Sound")));
			 	
			 	if(ischecked<=0)
			 		PCList.getSoundCheckBox(task.pcList).setChecked(false);
			 	else
				 	PCList.getSoundCheckBox(task.pcList).setChecked(true);
	
			 	if(!cursor.isClosed())
					 cursor.close();
			}
			else
			{
				cursor.close();
			 }
		}
					
		PCList.setSettingBuilder(task.pcList, new AlertDialog.Builder(task.pcList)
		.setTitle(PCList.getDisplayNames(task.pcList).get(position)+" "+task.pcList.getResources().getString(R.string.main_preference_title))
		.setView(settingdesktop)
		.setPositiveButton(task.pcList.getResources().getString(R.string.dialog_button_ok), new SettingsSaveListener(this))
		.setNegativeButton(task.pcList.getResources().getString(R.string.dialog_button_cancel), new SettingsCancelListener(this)));
		
		// The dialog is created and shown before the delete button is wired. The shown dialog is
		// handed to the delete handler so that a confirmed delete can close it.
		Dialog settingsPopup = PCList.getSettingBuilder(task.pcList).create();
		settingsPopup.show();
		
		PCList.setDeleteButton(task.pcList, (Button) settingdesktop.findViewById(R.id.buttonDeletePC));
		PCList.getDeleteButton(task.pcList).setText(task.pcList.getResources().getString(R.string.dialog_pc_setting_delete_pc));
		PCList.getDeleteButton(task.pcList).setOnClickListener(new DeleteClickListener(this,settingsPopup));
			
		// Reports the long click as not consumed.
		return false;
	}
}
