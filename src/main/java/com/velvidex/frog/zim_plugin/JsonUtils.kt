/*
 * Wraps fastjson serialization in two static entry points that differ in options: one turns off
 * reference detection, the other applies the byte-array filter.
 */
package com.velvidex.frog.zim_plugin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.fastjson.serializer.ValueFilter

class JsonUtils {

    companion object {
        // Serializes byte arrays as UTF-8 text
        private val filter = ValueFilter { obj, name, value ->
            if (value is ByteArray) {
                String(value)
            } else value
        }
        fun objectToJson(objects: Any): String {
            // With detection off, an object reached twice is written out in full each time instead
            // of as a fastjson reference marker.
            return JSON.toJSONString(objects, SerializerFeature.DisableCircularReferenceDetect)
        }

        fun toJSONString(data: Any?): String? {
            return JSON.toJSONString(data, filter)
        }
    }


}
