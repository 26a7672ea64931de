/*
 * Pairs a Tencent conversation with an optional, changeable alias name.
 */
package com.velvidex.frog.zim_plugin.bean

import com.tencent.imsdk.v2.V2TIMConversation

class WraperConversation(var aliasName: String?, var conversation: V2TIMConversation)
