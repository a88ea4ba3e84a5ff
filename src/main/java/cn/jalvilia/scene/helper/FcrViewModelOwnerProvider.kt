/*
 * Keeps a file-private map from string keys to optional ViewModelStoreOwner values.
 */
package cn.jalvilia.scene.helper

import androidx.lifecycle.ViewModelStoreOwner

private val viewModelOwnerMap = mutableMapOf<String, ViewModelStoreOwner?>()
