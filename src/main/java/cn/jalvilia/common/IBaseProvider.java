/*
 * Minimal context shared by providers: the core engine and the hosting activity.
 * Written in Java so that Kotlin callers may read these members both as properties
 * (provider.engine) and as getters (provider.getEngine()).
 */
package cn.jalvilia.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import io.agora.agoracore.core2.FcrCoreEngine;

public interface IBaseProvider {
    @NonNull
    FcrCoreEngine getEngine();

    @NonNull
    FragmentActivity getActivityPage();
}
