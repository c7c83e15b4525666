/*
 * Lets a type render itself as a JSON string via toJson.
 */
package com.dralevo

interface GsonSerializable {
    fun toJson(): String
}
