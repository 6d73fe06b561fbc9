// Stand-in for the help API and the carpool edge API, which can't be had here: two okhttp MockWebServers
// whose Dispatchers answer the paths the app's Retrofit interfaces declare, from state kept in memory and
// seeded from /server/seed.json (users and helpers around Lyon, places for address search, the app's client).
// It also stands in for sign-in, a service not rebuilt: issueSignInToken gives the token that the other app or
// the login page would hand to the app, and POST /authenticate/bbc takes it.
package com.syleto.stubs

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.text.Normalizer
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Chains tokens through two in-memory servers. issueSignInToken records a random token for a
 * seeded user, and POST authenticate/bbc swaps it for a help token. Every help route except the
 * open helper lookups needs that help token as a Bearer header. The edge server accepts only
 * access tokens from a grant that POST /token issued and that is still within edgeTokenLifetime
 * seconds; a refresh_token replaces the client's matching grant with a new one that keeps its
 * scopes. start() must run before the URLs reach the app: it starts both servers and publishes
 * their base URLs in the HELP_PROPERTY and EDGE_PROPERTY system properties, which shutdown()
 * clears. PUT me, POST helper and PUT helper change the seeded users in place. POST contact adds
 * to the contact list, allowing one contact per user and helper pair and at most contactLimit per
 * helper. Both dispatchers, issueSignInToken, contacts and isAvailable lock on this instance, so
 * test code reads consistent state while server threads change it.
 */
class ApiStandIn(
    seedResource: String = "/server/seed.json",
    private val helperLimit: Int = 50,
    private val contactLimit: Int = 5,
    private val edgeTokenLifetime: Long = 3600L
) {
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    private val seed = gson.fromJson(javaClass.getResource(seedResource)!!.readText(), Seed::class.java)

    /** The users by id, with their current address, phone and helper record. */
    val users: Map<String, User> = seed.users.associateBy { it.userId }
    private val contactList = mutableListOf<Contact>()
    val contacts: List<Contact> get() = synchronized(this) { contactList.toList() }

    private val signInTokens = mutableMapOf<String, String>()
    private val helpTokens = mutableMapOf<String, String>()
    private val edgeGrants = mutableListOf<EdgeGrant>()

    private val helpServer = MockWebServer().apply { setDispatcher(dispatcher(::answerHelp)) }
    private val edgeServer = MockWebServer().apply { setDispatcher(dispatcher(::answerEdge)) }

    /** Base URL of the help API, with the trailing slash of DatasourceProperties.BLABLAHELP_SERVER_URL. */
    val helpUrl: String get() = helpServer.url("/").toString()
    /** Base URL of the edge API, without a trailing slash, as DatasourceProperties.BLABLACAR_SERVER_URL. */
    val edgeUrl: String get() = edgeServer.url("/").toString().removeSuffix("/")

    fun start() {
        // MockWebServer logs every request at INFO; the app's own output is what a run shows.
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        helpServer.start()
        edgeServer.start()
        System.setProperty(HELP_PROPERTY, helpUrl)
        System.setProperty(EDGE_PROPERTY, edgeUrl)
    }

    fun shutdown() {
        System.clearProperty(HELP_PROPERTY)
        System.clearProperty(EDGE_PROPERTY)
        helpServer.shutdown()
        edgeServer.shutdown()
    }

    /** The token the sign-in (the other app or the login page) hands over for this user. */
    @Synchronized
    fun issueSignInToken(userId: String): String {
        require(userId in users) { "No user $userId in the seed" }
        return UUID.randomUUID().toString().also { signInTokens[it] = userId }
    }

    fun isAvailable(helperId: String): Boolean? = synchronized(this) { users[helperId]?.helper?.isActive }

    @Synchronized
    private fun answerHelp(request: RecordedRequest): MockResponse {
        val path = request.requestUrl.pathSegments()
        val id = path.getOrNull(1)
        // The map and the public profiles are open to signed-out users: the app sends those without a token.
        if (request.method == "GET" && path.size <= 2 && path[0] == "helper") {
            return if (id == null) helpersIn(request.requestUrl)
            else users[id]?.offer()?.let { ok(it) } ?: error(404, "user_is_not_helper_anymore")
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ") ?: return error(401, "unauthorized")
        if (request.method == "POST" && path == listOf("authenticate", "bbc")) {
            val user = signInTokens[token]?.let { users[it] } ?: return error(403, "invalid_token")
            val helpToken = UUID.randomUUID().toString().also { helpTokens[it] = user.userId }
            return ok(mapOf("token" to helpToken, "user" to user.me()))
        }
        val user = helpTokens[token]?.let { users[it] } ?: return error(403, "invalid_token")
        val body = readBody(request)
        val route = if (path.size > 2) "" else "${request.method} ${path[0]}${if (id != null) "/{id}" else ""}"
        return when (route) {
            "GET me" -> ok(user.me())
            "PUT me" -> {
                body?.get("coordinates")?.let { user.coordinates = gson.fromJson(it, Coordinates::class.java) }
                body?.get("phone")?.let { user.phone = gson.fromJson(it, Phone::class.java) }
                ok(null)
            }
            "POST helper" -> {
                val comment = body?.get("comment")?.asString ?: return error(400, "comment_is_missing")
                user.helper = HelperRecord(comment, body.get("has_car")?.asBoolean ?: false, user.helper?.isActive ?: true)
                ok(null)
            }
            "PUT helper/{id}" -> {
                val helper = users[id]?.helper ?: return error(404, "user_is_not_helper_anymore")
                if (id != user.userId) return error(403, "forbidden")
                helper.isActive = body?.get("is_active")?.asBoolean ?: return error(400, "is_active_is_missing")
                ok(null)
            }
            "POST contact/{id}" -> contact(user, id!!, body?.getAsJsonObject("carrefour")?.get("order_id")?.asString)
            else -> error(404, "not_found")
        }
    }

    private fun helpersIn(url: HttpUrl): MockResponse {
        val box = listOf("sw_lat", "sw_lon", "ne_lat", "ne_lon").map { url.queryParameter(it)?.toDoubleOrNull() }
        if (box.any { it == null }) return error(400, "bounding_box_is_missing")
        val (swLat, swLon, neLat, neLon) = box.map { it!! }
        val inside = users.values.filter { user ->
            val at = user.coordinates
            user.helper?.isActive == true && at != null && at.latitude in swLat..neLat &&
                    if (swLon <= neLon) at.longitude in swLon..neLon else at.longitude >= swLon || at.longitude <= neLon
        }
        // Past the limit no offer is sent, only how many helpers the box holds.
        return if (inside.size > helperLimit) ok(mapOf("offers" to emptyList<Any>(), "too_many_helpers" to inside.size))
        else ok(mapOf("offers" to inside.map { it.offer() }, "too_many_helpers" to 0))
    }

    private fun contact(user: User, helperId: String, orderId: String?): MockResponse {
        val helper = users[helperId]
        return when {
            helper?.helper?.isActive != true -> error(400, "user_is_not_helper_anymore")
            user.phone?.nationalNumber == null -> error(400, "your_phone_number_is_not_set")
            helper.phone?.nationalNumber == null -> error(400, "helper_phone_number_is_not_set")
            contactList.any { it.userId == user.userId && it.helperId == helperId } -> error(400, "helper_already_contacted")
            contactList.count { it.helperId == helperId } >= contactLimit -> error(429, "helper_received_too_many_requests")
            else -> {
                contactList += Contact(user.userId, helperId, orderId)
                ok(null)
            }
        }
    }

    @Synchronized
    private fun answerEdge(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val now = System.currentTimeMillis() / 1000
        if (request.method == "POST" && url.encodedPath() == "/token") return token(readBody(request), now)
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        if (edgeGrants.none { it.accessToken == token && it.expiresAt > now }) return error(401, "invalid_token")
        return when ("${request.method} ${url.encodedPath()}") {
            "GET /location/suggestions" -> {
                val query = url.queryParameter("query") ?: return error(400, "query_is_missing")
                val type = url.queryParameter("type")
                ok(seed.places.filter { it.matches(query) && (type == null || it.type == type) }.take(5).map { it.suggestion() })
            }
            "GET /location/details" ->
                seed.places.firstOrNull { it.id == url.queryParameter("id") }?.let { ok(it.details()) } ?: error(404, "place_not_found")
            else -> error(404, "not_found")
        }
    }

    private fun token(body: JsonObject?, now: Long): MockResponse {
        val clientId = body?.get("client_id")?.asString
        if (clientId == null || seed.clients[clientId] != body.get("client_secret")?.asString) return error(401, "invalid_client")
        val scopes = when (body.get("grant_type")?.asString) {
            "client_credentials" -> body.getAsJsonArray("scopes")?.map { it.asString } ?: emptyList()
            "refresh_token" -> {
                val refreshToken = body.get("refresh_token")?.asString
                val old = edgeGrants.firstOrNull { it.clientId == clientId && it.refreshToken == refreshToken }
                    ?: return error(401, "invalid_grant")
                edgeGrants.remove(old)
                old.scopes
            }
            else -> return error(400, "unsupported_grant_type")
        }
        val grant = EdgeGrant(clientId, scopes, UUID.randomUUID().toString(), UUID.randomUUID().toString(), now + edgeTokenLifetime)
        edgeGrants += grant
        return ok(mapOf(
            "access_token" to grant.accessToken, "refresh_token" to grant.refreshToken, "token_type" to "bearer",
            "issued_at" to now, "expires_in" to edgeTokenLifetime, "user_id" to "", "client_id" to clientId, "scopes" to scopes
        ))
    }

    private fun readBody(request: RecordedRequest): JsonObject? =
        runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull()

    private fun ok(body: Any?): MockResponse =
        if (body == null) MockResponse().setResponseCode(200)
        else MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /** The ApiError shape that ErrorControllerImpl reads: errors, main_error and success. */
    private fun error(code: Int, mainError: String): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json")
        .setBody(gson.toJson(mapOf("errors" to listOf(mainError), "main_error" to mainError, "success" to false)))

    private fun dispatcher(answer: (RecordedRequest) -> MockResponse) = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
    }

    companion object {
        const val HELP_PROPERTY = "BLABLAHELP_SERVER_URL"
        const val EDGE_PROPERTY = "BLABLACAR_SERVER_URL"
        private val GRADES = listOf("BEGINNER", "REGULAR", "CONFIRMED", "EXPERT", "AMBASSADOR")
    }

    class Coordinates(val latitude: Double, val longitude: Double)
    class Phone(val countryCode: Int?, val nationalNumber: Long?)
    class HelperRecord(var comment: String, var hasCar: Boolean, var isActive: Boolean)
    class Contact(val userId: String, val helperId: String, val orderId: String?)
    private class EdgeGrant(val clientId: String, val scopes: List<String>, val accessToken: String, val refreshToken: String, val expiresAt: Long)
    private class Seed(val clients: Map<String, String>, val users: List<User>, val places: List<Place>)

    class User(
        val userId: String, val legacyUserId: Int, val firstname: String, val lastname: String, val email: String,
        val age: Int, val gender: String, val bio: String, val picture: String,
        val emailVerified: Boolean, val phoneVerified: Boolean, val idChecked: Boolean,
        val rating: Double, val ratingCount: Int, val grade: Int, val memberSince: String, val isCarrefour: Boolean,
        var phone: Phone?, var coordinates: Coordinates?, var helper: HelperRecord?
    ) {
        val displayName: String get() = "$firstname ${lastname.take(1)}."

        internal fun me() = mapOf(
            "age" to age, "bio" to bio, "display_name" to displayName, "email" to email, "email_verified" to emailVerified,
            "firstname" to firstname, "gender" to gender, "grade" to grade, "helper_grade" to GRADES.getOrElse(grade) { "UNKNOWN" },
            "id_checked" to idChecked.toString(), "lastname" to lastname, "phone_verified" to phoneVerified, "picture" to picture,
            "rating" to rating, "rating_count" to ratingCount, "legacy_user_id" to legacyUserId, "user_id" to userId,
            "phone" to phone, "coordinates" to coordinates, "is_helper" to (helper != null),
            "feature_flags" to mapOf("is_carrefour" to isCarrefour)
        )

        internal fun offer() = helper?.let {
            mapOf(
                "id" to userId, "comment" to it.comment, "transport_mode" to if (it.hasCar) "car" else "foot",
                "coordinates" to coordinates, "is_active" to it.isActive,
                "helper" to mapOf(
                    "user_id" to userId, "phone_number" to phone?.nationalNumber?.let { n -> "+${phone?.countryCode}$n" },
                    "name" to displayName, "age" to age, "picture" to picture, "phone_verified" to phoneVerified,
                    "email_verified" to emailVerified, "id_check" to idChecked, "has_car" to it.hasCar,
                    "bbc_rating" to rating, "bbc_rating_count" to ratingCount, "grade" to grade, "member_since" to memberSince
                )
            )
        }
    }

    private class Place(
        val id: String, val mainText: String, val secondaryText: String, val streetNumber: String, val streetName: String,
        val postalCode: String, val city: String, val state: String, val countryCode: String, val countryName: String,
        val latitude: Double, val longitude: Double, val precise: Boolean, val type: String
    ) {
        val address: String get() = "$mainText, $secondaryText"

        /** Every word of the query is in the address, ignoring case and accents. */
        fun matches(query: String): Boolean {
            val words = query.folded().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
            return words.isNotEmpty() && words.all { it in address.folded() }
        }

        fun suggestion() = mapOf(
            "address" to address, "main_text" to mainText, "secondary_text" to secondaryText, "id" to id,
            "precise" to precise, "user_history" to false
        )

        fun details() = mapOf(
            "address" to address, "formatted_address" to address, "city" to city, "country_code" to countryCode,
            "country_name" to countryName, "street_number" to streetNumber, "street_name" to streetName,
            "postal_code" to postalCode, "state" to state, "id" to id, "latitude" to latitude, "longitude" to longitude,
            "precision" to mapOf("precise" to precise, "type" to type)
        )

        private fun String.folded() = Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()
    }
}
