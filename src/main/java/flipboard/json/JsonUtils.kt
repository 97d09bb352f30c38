/*
 * Every call goes through one shared Gson instance. The TypeToken overload of fromJson keeps
 * generic element types, such as a List of some model, which the Class overload loses to erasure.
 */
package flipboard.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** JSON reading and writing with the app's one Gson. */
object JsonUtils {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmStatic
    fun toJson(value: Any): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String, type: TypeToken<*>): T? = gson.fromJson<T>(json, type.type)

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T? = gson.fromJson(json, type)
}
