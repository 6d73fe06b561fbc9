// Stand-in for Google's map renderer, the part of Google Play services that SupportMapFragment loads at run time and
// that is not there under Robolectric. It plays the renderer's "creator" that MapsInitializer and SupportMapFragment
// ask for: a map fragment whose getMapAsync answers, on the main looper, with a real GoogleMap built on a
// java.lang.reflect.Proxy delegate, and the delegates of CameraUpdateFactory and BitmapDescriptorFactory. Each map keeps
// a small state in memory: the camera (target, zoom), a visible region worked out from it (its span halves at each
// zoom level), markers (position, title, icon, tag), the listeners set, my-location and the UI settings. Camera
// listeners and animation callbacks come on the main looper after the move, as from the renderer.
// MapStandIn.current is the last map handed out, for tests and the start program. ShadowMapsInitializer installs it.
// The delegate interfaces have obfuscated names in play-services-maps 17.0.0, so they are served by method name and
// signature.
package com.syleto.blablasolidarityshopping.host

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IInterface
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapFragmentDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow

private typealias CameraChange = (CameraPosition) -> CameraPosition

object MapStandIn {
    const val MIN_ZOOM = 2f
    const val MAX_ZOOM = 21f

    /** The last map handed out by a map fragment. */
    @Volatile
    var current: StandInMap? = null
        private set

    // CameraUpdate wraps a function of the camera; BitmapDescriptor wraps the argument it was made from (a Bitmap, a
    // resource id, an asset or file name, or a hue; defaultMarker() is the red hue 0).
    private val cameraChanges = mapOf<String, (Array<Any?>, CameraPosition) -> CameraPosition>(
        "newLatLngZoom" to { a, _ -> at(a[0] as LatLng, a[1] as Float) },
        "newLatLng" to { a, c -> at(a[0] as LatLng, c.zoom) },
        "newCameraPosition" to { a, _ -> a[0] as CameraPosition },
        "zoomTo" to { a, c -> at(c.target, a[0] as Float) },
        "zoomBy" to { a, c -> at(c.target, c.zoom + a[0] as Float) },
        "zoomIn" to { _, c -> at(c.target, c.zoom + 1) },
        "zoomOut" to { _, c -> at(c.target, c.zoom - 1) }
    )
    private val cameraFactory = proxy(ICameraUpdateFactoryDelegate::class.java) { m, a ->
        val change = cameraChanges[m.name] ?: throw UnsupportedOperationException("map stand-in: CameraUpdateFactory.${m.name}")
        ObjectWrapper.wrap<CameraChange> { c -> change(a, c) }
    }
    private val bitmapFactory = proxy(initMethod(BitmapDescriptorFactory::class.java).parameterTypes[0]) { _, a ->
        ObjectWrapper.wrap(a.firstOrNull() ?: 0f)
    }

    // The renderer's entry point, which play-services-maps keeps in a static field of com.google.android.gms.maps.
    // internal.zzbz and would otherwise load from Play services.
    private val creatorField = Class.forName("com.google.android.gms.maps.internal.zzbz").declaredFields
        .first { Modifier.isStatic(it.modifiers) && it.type.isInterface }.apply { isAccessible = true }
    private val creator = proxy(creatorField.type) { m, a ->
        when (m.returnType) {
            IMapFragmentDelegate::class.java -> mapFragment(ObjectWrapper.unwrap<Context>(a[0] as IObjectWrapper))
            ICameraUpdateFactoryDelegate::class.java -> cameraFactory
            bitmapFactory.javaClass.interfaces[0] -> bitmapFactory
            Void.TYPE -> null
            else -> throw UnsupportedOperationException("map stand-in: renderer ${m.name}")
        }
    }

    /** Makes MapsInitializer, SupportMapFragment and the two factories use this renderer. */
    @JvmStatic
    fun install() {
        if (creatorField.get(null) === creator) return
        creatorField.set(null, creator)
        initMethod(CameraUpdateFactory::class.java).invoke(null, cameraFactory)
        initMethod(BitmapDescriptorFactory::class.java).invoke(null, bitmapFactory)
    }

    private fun mapFragment(context: Context): IMapFragmentDelegate {
        val map = StandInMap(context).also { current = it }
        return proxy(IMapFragmentDelegate::class.java) { m, a ->
            when (m.name) {
                "onCreateView" -> ObjectWrapper.wrap(FrameLayout(ObjectWrapper.unwrap<LayoutInflater>(a[0] as IObjectWrapper).context))
                "getMapAsync" -> map.main.post { call(a[0]!!, null, map.delegate) }
                "getMap" -> map.delegate
                "isReady" -> true
                else -> unsupported(m) // the fragment's lifecycle calls
            }
        }
    }

    // The static (obfuscated) method through which MapsInitializer hands a factory its delegate.
    private fun initMethod(factory: Class<*>): Method = factory.methods.first {
        Modifier.isStatic(it.modifiers) && it.parameterTypes.size == 1 && IInterface::class.java.isAssignableFrom(it.parameterTypes[0])
    }

    internal fun at(target: LatLng, zoom: Float) = CameraPosition(target, zoom.coerceIn(MIN_ZOOM, MAX_ZOOM), 0f, 0f)

    /** The region a phone screen shows around the camera: 720° of longitude at zoom 0, halved at each zoom level. */
    fun visibleRegion(camera: CameraPosition): VisibleRegion {
        val halfLng = 360.0 / 2.0.pow(camera.zoom.toDouble())
        val halfLat = min(85.0, halfLng * 1.5 * cos(Math.toRadians(camera.target.latitude)))
        val south = (camera.target.latitude - halfLat).coerceAtLeast(-85.0)
        val north = (camera.target.latitude + halfLat).coerceAtMost(85.0)
        val west = if (halfLng >= 180) -180.0 else camera.target.longitude - halfLng
        val east = if (halfLng >= 180) 179.999999 else camera.target.longitude + halfLng
        val bounds = LatLngBounds(LatLng(south, west), LatLng(north, east))
        return VisibleRegion(bounds.southwest, LatLng(south, east), LatLng(north, west), bounds.northeast, bounds)
    }

    internal fun <T> proxy(type: Class<T>, handler: (Method, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
            val args = a ?: emptyArray()
            when {
                m.declaringClass == Any::class.java -> when (m.name) {
                    "equals" -> self === args[0]
                    "hashCode" -> System.identityHashCode(self)
                    else -> "map stand-in ${type.name}"
                }
                m.name == "asBinder" -> null
                else -> handler(m, args).takeUnless { m.returnType == Void.TYPE }
            }
        })

    /** Void calls the stand-in has no use for are taken and dropped; others are refused. */
    internal fun unsupported(m: Method): Any? =
        if (m.returnType == Void.TYPE) null else throw UnsupportedOperationException("map stand-in: ${m.name}")

    /** Calls a callback that GoogleMap wrapped (one method, or [name] when it has several). */
    internal fun call(callback: Any, name: String?, vararg args: Any?): Any? {
        val method = generateSequence<Class<*>>(callback.javaClass) { it.superclass }
            .flatMap { it.interfaces.asSequence() }.flatMap { it.methods.asSequence() }
            .first { it.name != "asBinder" && it.parameterTypes.size == args.size && (name == null || it.name == name) }
        try {
            return method.invoke(callback, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}

class StandInMap internal constructor(private val context: Context) {
    var camera: CameraPosition = MapStandIn.at(LatLng(0.0, 0.0), MapStandIn.MIN_ZOOM)
        private set
    var isMyLocationEnabled = false
        private set
    private val markerList = mutableListOf<StandInMarker>()
    private val listeners = mutableMapOf<String, Any?>()
    private val uiSettings = mutableMapOf<String, Boolean>()
    private var animation: Pair<Runnable, Any?>? = null
    internal val main = Handler(Looper.getMainLooper())

    val markers: List<StandInMarker> get() = markerList.toList()
    val visibleBounds: LatLngBounds get() = MapStandIn.visibleRegion(camera).latLngBounds

    internal val delegate: IGoogleMapDelegate = MapStandIn.proxy(IGoogleMapDelegate::class.java) { m, a ->
        when (m.name) {
            "getCameraPosition" -> camera
            "getMaxZoomLevel" -> MapStandIn.MAX_ZOOM
            "getMinZoomLevel" -> MapStandIn.MIN_ZOOM
            "moveCamera" -> { stopAnimation(); moveTo(change(a[0])(camera)) }
            "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" ->
                animate(change(a[0])(camera), if (a.size > 1) a.last() else null)
            "stopAnimation" -> stopAnimation()
            "addMarker" -> StandInMarker(this, a[0] as MarkerOptions).also { markerList += it }.delegate
            "clear" -> markerList.clear()
            "isMyLocationEnabled" -> isMyLocationEnabled
            "setMyLocationEnabled" -> setMyLocation(a[0] as Boolean)
            "getUiSettings" -> uiDelegate
            "getProjection" -> projection(camera)
            else -> if (m.name.startsWith("setOn") || m.name == "setInfoWindowAdapter") {
                listeners[m.name.removePrefix("set")] = a[0]
            } else {
                MapStandIn.unsupported(m)
            }
        }
    }

    /** The map as the app sees it. */
    val googleMap = GoogleMap(delegate)

    // Defaults as on a device: everything on but the zoom controls.
    private val uiDelegate = MapStandIn.proxy(IUiSettingsDelegate::class.java) { m, a ->
        when {
            m.name == "setAllGesturesEnabled" ->
                listOf("Scroll", "Zoom", "Tilt", "Rotate").forEach { uiSettings[it + "GesturesEnabled"] = a[0] as Boolean }
            m.name.startsWith("set") -> { uiSettings[m.name.removePrefix("set")] = a[0] as Boolean }
            else -> m.name.removePrefix("is").let { uiSettings[it] ?: (it != "ZoomControlsEnabled") }
        }
    }

    fun fireCameraMove() = fire("OnCameraMoveListener")

    fun fireCameraIdle() = fire("OnCameraIdleListener")

    /** Taps the first marker whose tag or title equals [tagOrTitle]; true if the app's listener consumed it. */
    fun clickMarker(tagOrTitle: Any): Boolean =
        click(markerList.first { it.tag == tagOrTitle || it.title == tagOrTitle })

    /** Taps [marker]. Unless the app's listener consumes it, the map shows its info window and centres on it. */
    fun click(marker: StandInMarker): Boolean {
        val consumed = fire("OnMarkerClickListener", marker.delegate) as Boolean? ?: false
        if (!consumed) {
            marker.isInfoWindowShown = marker.title != null
            animate(MapStandIn.at(marker.position, camera.zoom), null)
        }
        return consumed
    }

    internal fun remove(marker: StandInMarker) = markerList.remove(marker)

    private fun fire(listener: String, vararg args: Any?): Any? =
        listeners[listener]?.let { MapStandIn.call(it, null, *args) }

    @Suppress("UNCHECKED_CAST")
    private fun change(update: Any?) = ObjectWrapper.unwrap<Any>(update as IObjectWrapper) as CameraChange

    private fun moveTo(target: CameraPosition) {
        camera = target
        main.post { cameraMoved() }
    }

    private fun cameraMoved() {
        fire("OnCameraMoveStartedListener", GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        fire("OnCameraMoveListener")
        fire("OnCameraChangeListener", camera)
        fire("OnCameraIdleListener")
    }

    // An animation ends on a later pass of the main looper; a new move or stopAnimation before then cancels it.
    private fun animate(target: CameraPosition, callback: Any?) {
        stopAnimation()
        val step = Runnable {
            animation = null
            camera = target
            cameraMoved()
            callback?.let { MapStandIn.call(it, "onFinish") }
        }
        animation = step to callback
        main.post(step)
    }

    private fun stopAnimation() {
        val (step, callback) = animation ?: return
        animation = null
        main.removeCallbacks(step)
        callback?.let { MapStandIn.call(it, "onCancel") }
    }

    private fun setMyLocation(enabled: Boolean) {
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (enabled && !permitted) {
            throw SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
        }
        isMyLocationEnabled = enabled
    }

    // Like the renderer's, a projection is a snapshot of the camera it was taken at.
    private fun projection(at: CameraPosition) = MapStandIn.proxy(IProjectionDelegate::class.java) { m, _ ->
        if (m.name == "getVisibleRegion") MapStandIn.visibleRegion(at) else MapStandIn.unsupported(m)
    }
}

class StandInMarker internal constructor(private val map: StandInMap, options: MarkerOptions) {
    val id = "m" + count++
    var position: LatLng = options.position
        private set
    var title: String? = options.title
        private set
    /** What its BitmapDescriptor was made from (a Bitmap, resource id, file name or hue); null for the default pin. */
    var icon: Any? = options.icon?.zzb()?.let { ObjectWrapper.unwrap<Any>(it) }
        private set
    var tag: Any? = null
        private set
    var isInfoWindowShown = false
        internal set
    private val others = mutableMapOf<String, Any?>(
        "Snippet" to options.snippet, "Visible" to options.isVisible, "Alpha" to options.alpha,
        "ZIndex" to options.zIndex, "Rotation" to options.rotation, "Flat" to options.isFlat,
        "Draggable" to options.isDraggable
    )
    val isVisible: Boolean get() = others["Visible"] as Boolean

    // zzg/zze/zzk/zzj are the icon, tag and equality calls of Marker in play-services-maps 17.0.0.
    internal val delegate: Any = MapStandIn.proxy(type) { m, a ->
        when (m.name) {
            "remove" -> map.remove(this)
            "getId" -> id
            "setPosition" -> { position = a[0] as LatLng }
            "getPosition" -> position
            "setTitle" -> { title = a[0] as String? }
            "getTitle" -> title
            "zzg" -> { icon = (a[0] as IObjectWrapper?)?.let { ObjectWrapper.unwrap<Any>(it) } }
            "zze" -> { tag = ObjectWrapper.unwrap<Any>(a[0] as IObjectWrapper) }
            "zzk" -> ObjectWrapper.wrap(tag)
            "zzj" -> if (a.isEmpty()) id.hashCode() else a[0] === delegate
            "showInfoWindow", "hideInfoWindow" -> { isInfoWindowShown = m.name == "showInfoWindow" }
            "isInfoWindowShown" -> isInfoWindowShown
            else -> when {
                m.name.startsWith("set") -> { others[m.name.removePrefix("set")] = if (a.size == 1) a[0] else a.toList() }
                m.name.startsWith("get") || m.name.startsWith("is") ->
                    others[m.name.removePrefix("get").removePrefix("is")] ?: MapStandIn.unsupported(m)
                else -> MapStandIn.unsupported(m)
            }
        }
    }

    private companion object {
        var count = 0
        val type: Class<*> = IGoogleMapDelegate::class.java.getMethod("addMarker", MarkerOptions::class.java).returnType
    }
}
