/*
 * Extends the base provider with the scene config, lifecycle and view model owners, room control
 * accessors, room info and the root UI node that UI code reads from.
 * Written in Java so that Kotlin callers may use both the property and the getter form.
 */
package cn.jalvilia.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.jalvilia.scene.FcrUISceneConfig;
import cn.jalvilia.scene.node.FcrUINode;

import io.agora.agoracore.core2.bean.FcrRoomInfo;
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl;
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver;

public interface IUIProvider extends IBaseProvider {

    @NonNull
    FcrUISceneConfig getSceneInfo();

    @NonNull
    LifecycleOwner getLifecycleOwner();

    @NonNull
    ViewModelStoreOwner getViewModelStoreOwner();

    /**
     * Nullable, so implementations can run without any room control.
     */
    @Nullable
    FcrBaseRoomControl<?> getRoomControl();

    @Nullable
    FcrBaseRoomControl<FcrBaseRoomObserver> getBaseRoomControl();

    @Nullable
    FcrRoomInfo getRoomInfo();

    @NonNull
    FcrUINode getRootNode();
}
