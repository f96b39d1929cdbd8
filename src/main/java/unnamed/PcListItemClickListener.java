/*
 * Handles a tap on a PC list entry by recording the position as the selected index and then
 * checking that entry's display status. Status "1" or "2" reuses the list's dialog to show a busy
 * or offline message naming the PC. Any other status connects to the selected entry.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

final class PcListItemClickListener implements AdapterView.OnItemClickListener
{
  private ServerSearchTask activity;
  
  PcListItemClickListener(ServerSearchTask activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    PCList.setSelectedIndex(this.activity.pcList, position);
    // A null status throws NullPointerException, because the String copy constructor is given
    // null.
    if (new String((String)PCList.getDisplayStatuses(this.activity.pcList).get(position)).equalsIgnoreCase("1"))
    {
      PCList.getDialog(this.activity.pcList).setTitle("Desktop busy");
      PCList.getDialog(this.activity.pcList).setMessage("Can't connect to " + PCList.getDisplayNames(this.activity.pcList).get(position) + ":\n\nAlready connected by other device!");
      PCList.getDialog(this.activity.pcList).show();
    }
    else if (new String((String)PCList.getDisplayStatuses(this.activity.pcList).get(position)).equalsIgnoreCase("2"))
    {
      PCList.getDialog(this.activity.pcList).setTitle("Desktop offline");
      PCList.getDialog(this.activity.pcList).setMessage("Can't connect to " + PCList.getDisplayNames(this.activity.pcList).get(position) + ":\n\nRemote PC is offline!");
      PCList.getDialog(this.activity.pcList).show();
    }
    else
    {
      // The index stored just above equals position, so this connects to the tapped entry with a
      // last argument of 0.
      PCList.connect(this.activity.pcList, PCList.getSelectedIndex(this.activity.pcList), 0);
    }
  }
}
