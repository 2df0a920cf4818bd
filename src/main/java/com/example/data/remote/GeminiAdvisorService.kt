/*
 * Asks Gemini for a reply to the advisor conversation: it posts the chat history plus the
 * catalogue text to the generateContent endpoint and returns the first candidate's first text
 * part. The call runs on the IO dispatcher. runCatching turns any failure (connection error,
 * non-2xx status, unexpected JSON or empty reply) into Result.failure.
 */
package com.example.data.remote

import com.example.BuildConfig
import com.example.ui.viewmodel.AdvisorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class GeminiAdvisorService {
    suspend fun consultAdvisorMultiTurn(history: List<AdvisorMessage>, catalogContext: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                // A gemini.base.url system property replaces the default host. trimEnd removes
                // trailing slashes, so a base ending in / does not produce a double slash before
                // v1beta.
                val baseUrl = System.getProperty("gemini.base.url") ?: DEFAULT_BASE_URL
                val key = URLEncoder.encode(BuildConfig.GEMINI_API_KEY, "UTF-8")
                val connection = URL("${baseUrl.trimEnd('/')}/v1beta/models/$MODEL:generateContent?key=$key")
                    .openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.connectTimeout = 10_000
                    connection.readTimeout = 30_000
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // toByteArray encodes as UTF-8, matching the charset named in the Content-Type
                    // header.
                    connection.outputStream.use { it.write(buildRequest(history, catalogContext).toString().toByteArray()) }

                    val code = connection.responseCode
                    // A non-2xx status fails before the body is read, and the error message
                    // carries the status code.
                    if (code !in 200..299) error("Gemini HTTP $code")
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    // Each get call throws if its key or index is absent, for example a response
                    // without candidates. optString does not throw when text is absent; the
                    // isEmpty check below catches that case.
                    val text = JSONObject(body).getJSONArray("candidates").getJSONObject(0)
                        .getJSONObject("content").getJSONArray("parts").getJSONObject(0)
                        .optString("text").trim()
                    if (text.isEmpty()) error("Gemini reply has no text")
                    text
                } finally {
                    // Disconnecting in finally releases the connection both on success and after
                    // any thrown error.
                    connection.disconnect()
                }
            }
        }

    private fun buildRequest(history: List<AdvisorMessage>, catalogContext: String): JSONObject {
        val contents = JSONArray()
        // Gemini wants the conversation to start with a user turn, so the greeting is left out.
        history.dropWhile { it.sender != "user" }.forEach { msg ->
            contents.put(JSONObject().apply {
                // Any sender other than "user" is sent with the model role.
                put("role", if (msg.sender == "user") "user" else "model")
                put("parts", JSONArray().put(JSONObject().put("text", msg.text)))
            })
        }
        // The catalogue is appended to the fixed instruction and sent as systemInstruction, not as
        // a chat turn.
        val instruction = "$ADVISOR_INSTRUCTION\n\nStore catalogue:\n$catalogContext"
        return JSONObject().apply {
            put("systemInstruction", JSONObject().put("parts", JSONArray().put(JSONObject().put("text", instruction))))
            put("contents", contents)
        }
    }

    companion object {
        private const val DEFAULT_BASE_URL = "https://generativelanguage.googleapis.com"
        private const val MODEL = "gemini-2.0-flash"
        private const val ADVISOR_INSTRUCTION =
            "You are the compatibility and tech advisor of a mobile accessories shop in India. " +
                "Answer briefly and only recommend products from the store catalogue below, with their prices in ₹. " +
                "Check each product's compatible models against the customer's phone, and ask for the phone model when it is unknown."
    }
}
