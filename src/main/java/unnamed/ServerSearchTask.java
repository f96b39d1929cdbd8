/*
 * Discovers servers over UDP and rebuilds the server list from the saved PCHISTORY table.
 * onPreExecute shows a progress dialog whose message depends on the searching flag and on whether
 * the server IP is unset or the broadcast address. doInBackground sends requests and collects each
 * matching reply into parallel IP, name and status lists. It also saves unseen servers to the
 * database, then publishes progress once. onProgressUpdate then merges the saved rows with those
 * answers into display lists and list rows on the UI thread, and installs the listeners that later
 * read those lists by row position.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;

import tw.garnetor.phoneyourpc.plus.ad.PCList;
import tw.garnetor.phoneyourpc.plus.ad.R;

public final class ServerSearchTask extends AsyncTask
{
	/**
	 * The activity whose shared state and database every step here reads and writes.
	 */
	PCList pcList;	
	public ServerSearchTask(PCList obj_ser)
	{	
		super();		
		pcList=obj_ser;		
	}		
	/**
	 * Runs off the UI thread. Each of the two rounds, and one more when no server has answered,
	 * sends one request, then reads replies until receive-done is set or the socket holder is
	 * null. A receive timeout sets receive-done.
	 */
	private Void doInBackground()
	{						
		// Fifty bytes per reply; the same buffer is reused for every receive, so it is zeroed
		// before each one.
		byte[] receiveData = new byte[50];
		
		// Cleared here rather than in onProgressUpdate, which only appends; the display lists must
		// start empty so that their indexes line up with the list rows built later.
		PCList.setSearching(pcList, false);
		PCList.getIpList(pcList).clear();
		PCList.getNameList(pcList).clear();
		PCList.getStatusList(pcList).clear();	
		PCList.getDisplayIps(pcList).clear();
		PCList.getDisplayNames(pcList).clear();
		PCList.getDisplayStatuses(pcList).clear();
		
		int rec_retry=0;
		for (int jj=0; jj<2; jj++)
		{					
			Arrays.fill(receiveData, (byte) 0 );			
			PCList.setTimedOut(pcList, false);
			// The request: three header bytes followed by three bytes of 1.
			byte[] socket_id_str = {PacketCodes.HEADER_BYTE_1, PacketCodes.HEADER_BYTE_2, PacketCodes.HEADER_BYTE_3, 1, 1, 1};						
			try
			{				
				DatagramPacket sendPacket;				
				// Broadcast the request when no server address is saved
				if(PCList.getPreferences(pcList).getString(PCList.getIpPreferenceKey(pcList), "").equalsIgnoreCase("255.255.255.255")||PCList.getPreferences(pcList).getString(PCList.getIpPreferenceKey(pcList), "").equalsIgnoreCase(""))
				{						
					sendPacket=new DatagramPacket(socket_id_str, socket_id_str.length, InetAddress.getByName("255.255.255.255"), PacketCodes.SERVER_PORT);
					// Broadcast sends need this socket option turned on.
					PCList.getSocketHolder(pcList).socket.setBroadcast(true);															
				}
				else
				{					
					sendPacket=new DatagramPacket(socket_id_str, socket_id_str.length, InetAddress.getByName(PCList.getServerIp(pcList)), PacketCodes.SERVER_PORT);
				}
				
				PCList.getSocketHolder(pcList).socket.send(sendPacket);				
			}
			catch (SocketException e)
			{				
				e.printStackTrace();
			}
			catch (UnknownHostException e)
			{				
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}				
			
			while(PCList.getSocketHolder(pcList)!=null&&!PCList.isReceiveDone(pcList))
			{
				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e2)
				{
					
					e2.printStackTrace();
				}
				Arrays.fill(receiveData, (byte) 0 );
				PCList.setTimedOut(pcList, false);
				DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
				
				try
				{
					PCList.getSocketHolder(pcList).receive(receivePacket);
				}
				catch (SocketTimeoutException e)
				{										
					// A timeout raises the flag, which is receive-done, so the loop ends.
					PCList.setTimedOut(pcList, true);
					e.printStackTrace();
					continue;
				}
				catch (IOException e)
				{					
					// Any other read error sets the same flag as a timeout, so it also ends the
					// round.
					PCList.setTimedOut(pcList, true);
					e.printStackTrace();
					continue;
				}
				
				// Replies of 25 bytes or fewer are ignored, as is anything read after the round
				// was marked done.
				if(!PCList.isReceiveDone(pcList) && receivePacket.getLength() > 25)
				{
					String serverid_str= new String("");
					// Zeroing the buffer matters because this string is built from the whole
					// buffer, not from the reply length; trim then drops the trailing zero bytes.
					serverid_str = new String(receivePacket.getData()).trim();
					
					// Expected reply: a comma-separated marker, server name and status; a reply
					// with fewer than three fields is only logged as not a server.
					String[] server_id_str_array=serverid_str.trim().split(",");
					
					if(PCList.isDebug(pcList)==true)
						Log.e("PCList","serverid_str="+serverid_str);
					
					if(server_id_str_array.length>2)
					{
						if(server_id_str_array[0].trim().equalsIgnoreCase("P_C_2_T_V_-_S_E_R_V_E_R"))
						{
							PCList.setDebug(pcList, false);							
							PCList.setSearching(pcList, true);
							
							if(PCList.isDebug(pcList)==true)
								Log.w("PCList,Detecting server:","Server found !!-->"+server_id_str_array[1].trim()+" at "+receivePacket.getAddress().getHostAddress());
							
							int ip_replace=0;
							// The server's address comes from the packet's sender, not from the
							// reply text, and becomes the current server IP.
							PCList.setServerIp(pcList, receivePacket.getAddress().getHostAddress());
							
							// An address already seen in this run only has its status updated, so
							// a server that answers in several rounds is listed once.
							for(int i=0; i<PCList.getIpList(pcList).size(); i++)
							{
								if(PCList.getIpList(pcList).get(i).toString().trim().equals(PCList.getServerIp(pcList)))
								{									
									PCList.getStatusList(pcList).set(i,server_id_str_array[2].trim());
									ip_replace=1;
									break;
								}
							}
							if(ip_replace==0)
							{
								PCList.getIpList(pcList).add(PCList.getServerIp(pcList));
								PCList.getNameList(pcList).add(server_id_str_array[1].trim());
								PCList.getStatusList(pcList).add(server_id_str_array[2].trim());
								
								String[] servercolumns = { "Name", "IP"};
								String[] wherevalue={server_id_str_array[1].trim(),PCList.getServerIp(pcList)};
								Cursor cursor=PCList.getDatabase(pcList).query(PCList.getTableNames(pcList)[0], servercolumns, "Name=? and IP=?", wherevalue , null, null, null);	
								
								// Only servers with no saved row of the same name and IP are
								// inserted, so a server whose name has changed gets a new row.
								if( cursor.getCount()<=0)
								{								
									cursor.close();									
									ContentValues values = new ContentValues();								
									String[] query_2_col = new String[1];
									query_2_col[0]="";
									// Picks the next _id as the largest saved _id plus 1; for
									// example, a largest _id of 4 gives 5. On an empty table the
									// subquery yields NULL, no row matches, and _id 0 is used.
									Cursor query_2 = PCList.getDatabase(pcList).rawQuery( "SELECT * FROM PCHISTORY WHERE _id = (SELECT MAX(_id) FROM PCHISTORY)" , null);
									if( query_2.getCount()<=0)
										values.put("_id", 0);
									else
									{
										query_2.moveToFirst();						 
										int query_2_int = query_2.getInt(0)+1;
										values.put("_id", Integer.toString(query_2_int));
									}
									values.put("Name", server_id_str_array[1].trim());								
									values.put("IP", PCList.getServerIp(pcList));								
									// New servers start with quality 1 and sound on; the
									// DesktopMode column is not set here.
									values.put("Quality","1");
									values.put("Sound", "1");
									values.put("Reserved", "0");
																		
									PCList.getDatabase(pcList).insert(PCList.getTableNames(pcList)[0], null, values);
									if(!query_2.isClosed())
									{
										query_2.close();
									}
								}
								
								else if(PCList.isDebug(pcList)==true)
								{
									Log.w("PCList,Detecting server:","PC already in database !!, _id="+cursor.getCount());
								}
								if(!cursor.isClosed())
								{
									cursor.close();
								}									
							}
						}
					}
					else
					{
						if(PCList.isDebug(pcList)==true)
						Log.e("PCList,Detecting server:","Server not found !!-->"+serverid_str);
					}
				}				
			}
			
			// Retry: after the second round, if no server has been found, jj is reset to 0, and
			// the loop increment turns it into 1. Exactly one extra round runs, for three rounds
			// in all, and rec_retry blocks a second retry.
			if(jj>=1)
			{
				if(PCList.isServerFound(pcList)==false&&rec_retry==0)
				{
					jj=0;
					rec_retry=1;
				}
			}
		}		
		// One progress event hands control to onProgressUpdate on the UI thread, which rebuilds
		// the list.
		publishProgress(new Void[0]);
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{	   	
		// The varargs override that AsyncTask requires forwards to the typed worker above; the
		// parameters are unused.
		return doInBackground();
	}

	@Override
	protected final void onPreExecute()
	{
		pcList.getResources().getConfiguration();
		
		// Closes any progress dialog left from an earlier run before a new one is shown.
		if(PCList.getProgressDialog(pcList)!=null)
		{
			if (PCList.getProgressDialog(pcList).isShowing())
			{
				PCList.getProgressDialog(pcList).dismiss();
			}
		}		
		PCList.resetState(pcList);
		
		if (PCList.isSearching(pcList))
		{			
			// An empty or broadcast server IP means a local network search, so the message names
			// no address; otherwise it names the IP being searched.
			if(PCList.getServerIp(pcList).equalsIgnoreCase("")||PCList.getServerIp(pcList).equalsIgnoreCase("255.255.255.255"))
			{
				PCList.setProgressDialog(pcList, ProgressDialog.show(pcList, pcList.getResources().getString(R.string.dialog_title_information), pcList.getResources().getString(R.string.dialog_message_searching_local)));
			}
			else
			{
				PCList.setProgressDialog(pcList, ProgressDialog.show(pcList, pcList.getResources().getString(R.string.dialog_title_information), pcList.getResources().getString(R.string.dialog_message_searching_on)+" "+PCList.getServerIp(pcList)+"..."));
			}
			
			PCList.setDialogPending(pcList, false);			
		}
		else
		{
			if(PCList.isDebug(pcList)==true)
			Log.e("PCList","["+PCList.getServerIp(pcList)+"]");
			if(PCList.getServerIp(pcList).equalsIgnoreCase("")||PCList.getServerIp(pcList).equalsIgnoreCase("255.255.255.255"))
			{
				PCList.setProgressDialog(pcList, ProgressDialog.show(pcList, pcList.getResources().getString(R.string.dialog_title_information), pcList.getResources().getString(R.string.dialog_message_refresh_local)));
			}
			else
			{
				PCList.setProgressDialog(pcList, ProgressDialog.show(pcList, pcList.getResources().getString(R.string.dialog_title_information), pcList.getResources().getString(R.string.dialog_message_refresh_on)+" "+PCList.getServerIp(pcList)+"..."));
			}
		}	    	        
	}
	@Override
	protected final void onProgressUpdate(Object... params)
	{		
		// Clears the rows and installs an empty adapter first, so the list shows nothing while it
		// is rebuilt.
		PCList.getRowData(pcList).clear();
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(pcList, PCList.getRowData(pcList), R.layout.pc_list_row, 
				new String[] { "textview_desktop_name", "textview_desktop_ip"	, "textview_desktop_status", "imageview_status_icon", "imageview_setting_icon" },
				new int[] { R.id.textview_desktop_name, R.id.textview_desktop_ip, R.id.textview_desktop_status, R.id.imageview_status_icon, R.id.imageview_setting_icon });

		PCList.getServerListView(pcList).setAdapter(simpleAdapter);
		
		if (PCList.getProgressDialog(pcList) != null)
		{
			if (PCList.getProgressDialog(pcList).isShowing())
			{
				PCList.getProgressDialog(pcList).dismiss();
			}
		}
		
		// The timeout dialog is shown when no server has answered; saved servers are still listed
		// below as offline.
		if(!PCList.isServerFound(pcList) )
		{
			PCList.getDialog(pcList).setTitle(pcList.getResources().getString(R.string.dialog_title_connect_timeout));
			PCList.getDialog(pcList).setMessage(pcList.getResources().getString(R.string.dialog_message_connect_timeout));
			PCList.getDialog(pcList).show();
		}
		
		int PCList_count=PCList.getIpList(pcList).size();
		
		PCList.getRowData(pcList).clear();
		// Every row comes from the saved table, in the order the query returns; the answers only
		// set each row's status.
		if(PCList.getDatabase(pcList).isOpen() )
		{
			Cursor cursor = PCList.getDatabase(pcList).rawQuery("SELECT * FROM PCHISTORY" , null);
			cursor.moveToFirst();
			
			if(PCList.isDebug(pcList)==true)
				Log.e("PCList", cursor.getCount()+" PCS in database !!"  );
			
			// Each saved row adds exactly one entry to the display names, IPs and statuses and to
			// the list rows, keeping all four parallel so that a list position indexes them
			// directly.
			for(int i=0;i<cursor.getCount();i++)
			{
				int discover=0;
				for(int j=0;j<PCList.getIpList(pcList).size(); j++)
				{
					// Name and IP are compared ignoring case, and the first match decides the row.
					if(new String((String) PCList.getIpList(pcList).get(j)).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("IP")))&& new String((String) PCList.getNameList(pcList).get(j)).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("Name"))))
					{
						discover=1;
						PCList.getDisplayNames(pcList).add((String) PCList.getNameList(pcList).get(j));
						
						PCList.getDisplayIps(pcList).add((String) PCList.getIpList(pcList).get(j));								
						
						HashMap<String, Object> item = new HashMap<String, Object>();									
						item.put("textview_desktop_name", new String(PCList.getNameList(pcList).get(j).toString().trim()));
						item.put("textview_desktop_ip", new String(PCList.getIpList(pcList).get(j).toString().trim()));
						
						if(PCList.isDebug(pcList)==true)
							Log.e("PCList",new String(PCList.getNameList(pcList).get(j).toString().trim())+", "+new String(PCList.getIpList(pcList).get(j).toString().trim())+", "+new String(PCList.getStatusList(pcList).get(j).toString().trim()));
						
						// A server status of "1" shows as busy and is stored as "1"; anything else
						// shows as available and is stored as "0".
						if(new String((String) PCList.getStatusList(pcList).get(j)).equalsIgnoreCase("1"))
						{
							item.put("textview_desktop_status", pcList.getResources().getString(R.string.pc_status_busy)); 
							item.put("imageview_status_icon", R.drawable.connected_icon);
							PCList.getDisplayStatuses(pcList).add("1");
						}
						else
						{
							item.put("textview_desktop_status", pcList.getResources().getString(R.string.pc_status_avaliable));
							item.put("imageview_status_icon", R.drawable.icon);
							PCList.getDisplayStatuses(pcList).add("0");
						}
						
						
						item.put("imageview_setting_icon", R.drawable.setting);						
						PCList.getRowData(pcList).add(item);
						break;
					}			
				}
				
				// A saved server that did not answer is shown as offline with status "2".
				if(discover==0)
				{
					PCList.getDisplayNames(pcList).add(cursor.getString(cursor.getColumnIndex("Name")));
					PCList.getDisplayIps(pcList).add(cursor.getString(cursor.getColumnIndex("IP")));														
					PCList.getDisplayStatuses(pcList).add("2");
					
					HashMap<String, Object> item = new HashMap<String, Object>();				
					item.put("textview_desktop_name",cursor.getString(cursor.getColumnIndex("Name")));
					item.put("textview_desktop_ip", cursor.getString(cursor.getColumnIndex("IP")));
					
					if(PCList.isDebug(pcList)==true)
						Log.e("PCList",cursor.getString(cursor.getColumnIndex("Name"))+", "+ cursor.getString(cursor.getColumnIndex("IP"))+", OFFLINE !!");
					
					item.put("textview_desktop_status", pcList.getResources().getString(R.string.pc_status_offline)); 
					item.put("imageview_status_icon", R.drawable.offline_icon);
					item.put("imageview_setting_icon", R.drawable.setting);
										
					PCList.getRowData(pcList).add(item);
				}
				cursor.moveToNext();
			}
			if(!cursor.isClosed())
			{
		    	cursor.close();
		    }						
			
			PcListAdapter adapter = new PcListAdapter(pcList, PCList.getRowData(pcList),
					new String[] { "textview_desktop_name", "textview_desktop_ip"	, "textview_desktop_status", "imageview_status_icon", "imageview_setting_icon" },
					new int[] { R.id.textview_desktop_name, R.id.textview_desktop_ip, R.id.textview_desktop_status, R.id.imageview_status_icon, R.id.imageview_setting_icon });
			
			PCList.getServerListView(pcList).setAdapter(adapter);
			
			if (PCList.isDebug(pcList)==true)
			{
				Log.e("PCList","=============================================");
				Log.e("PCList","child:"+PCList.getServerListView(pcList).getLastVisiblePosition());					
				Log.e("PCList","=============================================");
			}			
						
			// The long-click listener looks up rows by position in the display lists that were
			// just filled.
			PCList.getServerListView(pcList).setOnItemLongClickListener(new PcLongClickListener(this));
			PCList.getServerListView(pcList).setOnItemClickListener(new PcListItemClickListener(this));
		}
	}
}
