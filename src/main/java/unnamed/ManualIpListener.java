/*
 * Reads the dialog's text field and writes it to PCList's preferences under PCList's IP key. It
 * then sets the server IP PCList uses and triggers a refresh.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * OK of the manual IP dialog: saves the typed IP, an empty field meaning broadcast, and rescans.
 * The scan reloads the preferences, so the IP is committed first.
 */
public final class ManualIpListener implements DialogInterface.OnClickListener
{
	private PCList pcList;
	private EditText input;

	public ManualIpListener(PCList list, EditText text)
	{
		pcList=list;
		input=text;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// trim makes a field of only spaces count as empty.
		String ip=input.getText().toString().trim();
		PCList.getPreferencesEditor(pcList).putString(PCList.getIpPreferenceKey(pcList), ip).commit();
		// Only the in-memory server IP gets the broadcast address; the stored preference keeps the
		// empty string.
		PCList.setServerIp(pcList, ip.equals("")?"255.255.255.255":ip);
		// This goes through the refresh button's own click handling instead of starting a scan
		// directly.
		PCList.getRefreshButton(pcList).performClick();
	}
}
