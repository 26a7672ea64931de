package com.velvidex.frog.zim_plugin.bean.elem

/**
 * messageType holds one of the ZIM_ELEM_TYPE codes below. Its default 0 equals ZIM_ELEM_TYPE_NONE,
 * so an element that was never set reads as a null message rather than as text.
 */
class MessageElem {
    /**
     * Message Type
     */
    var messageType: Int = 0


    companion object{


        /**
         * message type : null message
         */
        const val ZIM_ELEM_TYPE_NONE = 0

        /**
         * message type : a string of text
         */
        const val ZIM_ELEM_TYPE_TEXT = 1

        /**
         * message type : custom message.
         */
        const val ZIM_ELEM_TYPE_CUSTOM = 2

        /**
         * message type : image
         */
        const val ZIM_ELEM_TYPE_IMAGE = 3

        /**
         * message type : sound
         */
        const val ZIM_ELEM_TYPE_SOUND = 4

        /**
         * message type : video
         */
        const val ZIM_ELEM_TYPE_VIDEO = 5

        /**
         * message type : file
         */
        const val ZIM_ELEM_TYPE_FILE = 6

        /**
         * message type : geo location
         */
        const val ZIM_ELEM_TYPE_LOCATION = 7

        /**
         * message type : custom face
         */
        const val ZIM_ELEM_TYPE_FACE = 8

        /**
         * message type : group notice
         */
        const val ZIM_ELEM_TYPE_GROUP_TIPS = 9


    }



}
