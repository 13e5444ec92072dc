/*
 * Shows the data list as square tiles, plus one trailing add tile. A tile's delete corner removes
 * its entry from the same list the caller passed in, so the caller sees the removal without a
 * callback. Taps on the add tile go to openPicture, and taps on photos go to onItemClick, both
 * through the listener from setOnItemClickListener. Tiles are built in code, with no layout file.
 */
package com.galnera.mylibrary.widget.pictureselector

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chatapp.yinyuan.R
import com.luck.picture.lib.utils.DensityUtil

/**
 * Square photo tiles (uploaded urls and picked files alike) with a delete corner, followed by an
 * "add" tile while fewer than selectMax photos are shown.
 */
class GridImageAdapter2(private val context: Context, val data: ArrayList<MyLocalMedia>) :
    RecyclerView.Adapter<GridImageAdapter2.Holder>() {

    interface OnItemClickListener {
        /** The add tile was tapped. */
        fun openPicture()

        fun onItemClick(v: View, position: Int)
    }

    /**
     * Defaults to 9. Changing it does not notify the adapter, so set it before the grid is shown.
     */
    private var selectMax = 9
    private var listener: OnItemClickListener? = null

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class Holder(view: FrameLayout, val image: ImageView, val delete: ImageView) : RecyclerView.ViewHolder(view)

    /**
     * With selectMax 9, three photos give four items, the last being the add tile; nine photos
     * give nine items and no add tile.
     */
    override fun getItemCount(): Int = if (data.size < selectMax) data.size + 1 else data.size

    /**
     * The add tile is at index data.size, one past the last photo. It exists only when
     * getItemCount has counted it.
     */
    override fun getItemViewType(position: Int): Int = if (position == data.size) ADD else PHOTO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tile = FrameLayout(context)
        // The side is a quarter of the parent's width inside its padding. For example, 1080 pixels
        // with 20 pixels of padding on each side gives (1080 - 40) / 4 = 260. Before the parent is
        // measured this is 0 or less, and the height falls back to 80dp.
        val side = (parent.width - parent.paddingLeft - parent.paddingRight) / 4
        tile.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (side > 0) side else DensityUtil.dip2px(context, 80f))
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        tile.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val delete = ImageView(context)
        delete.setImageResource(R.drawable.ic_dialog_close)
        val size = DensityUtil.dip2px(context, 20f)
        tile.addView(delete, FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.TOP))
        return Holder(tile, image, delete)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (getItemViewType(position) == ADD) {
            holder.image.setImageResource(R.mipmap.ic_add_image)
            holder.delete.visibility = View.GONE
            holder.itemView.setOnClickListener { listener?.openPicture() }
            return
        }
        val media = data[position]
        // Type 2 loads the server URL. Every other type loads the picked file's available path.
        val source: Any? = if (media.type == 2) media.imageUrl else media.localMedia.availablePath
        Glide.with(context).load(source).into(holder.image)
        holder.delete.visibility = View.VISIBLE
        holder.delete.setOnClickListener {
            // The position is read when the tap happens, not when the tile was bound, so it stays
            // correct after earlier removals. NO_POSITION (-1) fails the indices check, and
            // nothing is removed.
            val index = holder.bindingAdapterPosition
            if (index in data.indices) {
                data.removeAt(index)
                // A full refresh also recounts the add tile, which comes back once fewer than
                // selectMax photos remain.
                notifyDataSetChanged()
            }
        }
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition) }
    }

    companion object {
        private const val ADD = 1
        private const val PHOTO = 2
    }
}
