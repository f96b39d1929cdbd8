/*
 * Caches the five child views of one list row between bindings.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class PcListViewHolder
{
  TextView nameView;
  TextView detailView;
  TextView statusView;
  ImageView iconView;
  ImageView actionView;
}
