/*
 * Shows photo thumbnails from arrPhotosList, loaded by Glide with a center crop and rounded
 * corners, and opens GalleryDialog at the tapped index. When thumbnailSizePx is given, each
 * thumbnail view is forced to that square size in pixels; when it is null, the layout's own size
 * is kept.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.isapscanner.R

class GalleryAdapter(
    private val activity: Activity,
    private val arrPhotosList: List<Any>,
    private val thumbnailSizePx: Int? = null
) : RecyclerView.Adapter<GalleryAdapter.VH>() {
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.imagePicutre)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_picture_gellary, parent, false)
        val vh = VH(v)

        // Optional: force fixed thumbnail size
        thumbnailSizePx?.let { size ->
            vh.ivImage.layoutParams = vh.ivImage.layoutParams.apply {
                // Applied once at creation; recycled holders keep these params.
                width = size
                height = size
            }
        }

        return vh
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // CenterCrop runs before RoundedCorners, so the 15-pixel corners are cut from the already
        // cropped image.
        Glide.with(holder.itemView.context)
            .load(arrPhotosList[position])
            .transform(CenterCrop(), RoundedCorners(15))
            .into(holder.ivImage)

        // Passes the whole list and this bind's position, so the dialog can swipe through every
        // photo starting at the tapped one.
        holder.itemView.setOnClickListener {
            GalleryDialog(activity, arrPhotosList, position).show()
        }
    }

    override fun getItemCount() = arrPhotosList.size
}
