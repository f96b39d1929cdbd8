/*
 * Binds a list of PC entries to rows of the pc_list_row layout. Each item is a HashMap read
 * through five keys, and the values go into five views whose ids come in the same order. Keys and
 * view ids are copied when the adapter is built, while the items list is held by reference. Rows
 * are reused through a holder stored as the view's tag, and the text colors depend on which icon
 * the row shows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tw.garnetor.phoneyourpc.plus.ad.R;

public final class PcListAdapter extends BaseAdapter
{
  /**
   * Holder of the row bound most recently; every getView call overwrites it, so it only matches
   * the view returned by that call.
   */
  private PcListViewHolder viewHolder;
  private ArrayList items;
  /**
   * Ids in the order name, detail, status, icon, action; getView reads indexes 0 to 4, so fewer
   * than five throws ArrayIndexOutOfBoundsException.
   */
  private int[] viewIds;
  /**
   * Keys in the same order as viewIds; the first three must map to Strings and the last two to
   * Integer drawable ids.
   */
  private String[] keys;
  private Context context;
  private LayoutInflater inflater;
  
  public PcListAdapter(Context context, ArrayList items, String[] keys, int[] viewIds)
  {
    this.items = items;
    this.context = context;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
    this.keys = new String[keys.length];
    this.viewIds = new int[viewIds.length];
    System.arraycopy(keys, 0, this.keys, 0, keys.length);
    System.arraycopy(viewIds, 0, this.viewIds, 0, viewIds.length);
  }
  
  @Override
  public final int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View v = convertView;
    // A recycled row already carries its holder as its tag, so the findViewById lookups are
    // skipped.
    if (v != null) {
      this.viewHolder = ((PcListViewHolder)v.getTag());
    } else {
      v = this.inflater.inflate(R.layout.pc_list_row, null);
      this.viewHolder = new PcListViewHolder();
      this.viewHolder.nameView = ((TextView)v.findViewById(this.viewIds[0]));
      this.viewHolder.detailView = ((TextView)v.findViewById(this.viewIds[1]));
      this.viewHolder.statusView = ((TextView)v.findViewById(this.viewIds[2]));
      this.viewHolder.iconView = ((ImageView)v.findViewById(this.viewIds[3]));
      this.viewHolder.actionView = ((ImageView)v.findViewById(this.viewIds[4]));
      v.setTag(this.viewHolder);
    }
    HashMap data = (HashMap)this.items.get(position);
    // A null item leaves a recycled row showing whatever it held before.
    if (data != null)
    {
      String nameValue = (String)data.get(this.keys[0]);
      String detailValue = (String)data.get(this.keys[1]);
      String statusValue = (String)data.get(this.keys[2]);
      // Unboxing throws NullPointerException if an icon key is missing from the map.
      int icon_id = ((Integer)data.get(this.keys[3])).intValue();
      int action_icon_id = ((Integer)data.get(this.keys[4])).intValue();
      this.viewHolder.nameView.setText(nameValue);
      // The name color is set on every bind because the offline branch recolors it and recycled
      // views keep that color.
      this.viewHolder.nameView.setTextColor(-15712160);
      this.viewHolder.detailView.setText(detailValue);
      this.viewHolder.statusView.setText(statusValue);
      // The offline icon gives all three texts one shared color, and the two other listed icons
      // recolor only detail and status. Any other icon keeps the previous colors.
      if (icon_id == R.drawable.offline_icon)
      {
        this.viewHolder.statusView.setTextColor(-6250336);
        this.viewHolder.nameView.setTextColor(-6250336);
        this.viewHolder.detailView.setTextColor(-6250336);
      }
      else if (icon_id == R.drawable.connected_icon)
      {
        this.viewHolder.detailView.setTextColor(-13606784);
        this.viewHolder.statusView.setTextColor(-8376272);
      }
      else if (icon_id == R.drawable.icon)
      {
        this.viewHolder.detailView.setTextColor(-13606784);
        this.viewHolder.statusView.setTextColor(-14639072);
      }
      this.viewHolder.iconView.setImageDrawable(this.viewHolder.iconView.getResources().getDrawable(icon_id));
      this.viewHolder.actionView.setImageDrawable(this.viewHolder.iconView.getResources().getDrawable(action_icon_id));
      // A new listener is attached on every bind so the position it logs matches the row's current
      // item.
      this.viewHolder.actionView.setOnClickListener(new AdapterRowClickListener(this, position));
    }
    return v;
  }
}
