/*
 * Turns a tap on a row's action icon into a long click on that same view, after logging the row
 * position.
 */
package unnamed;

import android.util.Log;
import android.view.View;

final class AdapterRowClickListener implements View.OnClickListener
{
  private int position;
  
  AdapterRowClickListener(PcListAdapter adapter, int position)
  {
    this.position = position;
  }
  
  @Override
  public final void onClick(View v)
  {
    Log.e("PCListAdapter", "Click on adapter item : " + this.position);
    v.performLongClick();
  }
}
