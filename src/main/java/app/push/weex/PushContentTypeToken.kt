/*
 * Gives Gson the type to use when parsing push messages into PushContent.
 */
package app.push.weex

import com.google.gson.reflect.TypeToken

class PushContentTypeToken : TypeToken<PushUpdater.PushContent>()
