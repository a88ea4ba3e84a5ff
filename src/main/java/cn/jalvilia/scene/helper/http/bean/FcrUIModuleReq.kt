/*
 * Base for UI module request bodies. Being sealed, its subclasses stay in this package and module.
 */
package cn.jalvilia.scene.helper.http.bean

internal sealed class FcrUIModuleReq
