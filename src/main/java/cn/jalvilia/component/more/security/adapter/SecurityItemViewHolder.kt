/*
 * Views that switch and navigation row holders both expose, so items bind either layout through
 * one type.
 */
package cn.jalvilia.component.more.security.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

interface SecurityItemViewHolder {

    val icon: ImageView
    val title: TextView
    val subtitle: TextView
    val switchView: CompoundButton
    val arrowView: ImageView
    val itemView: View
}
